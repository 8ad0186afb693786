/*
 * Renders each menu string as a MenuView inside a freshly inflated layout, without reusing
 * convertView. The text path depends on the platform version: before KitKat the string is
 * converted by UnicodeUtil.unicode2tsc and drawn with the supplied typeface.
 */
package com.sylanix.apps.tamil.sidhdha.view;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

import com.sylanix.apps.tamil.sidhdha.R;
import com.sylanix.apps.tamil.sidhdha.util.UnicodeUtil;

import java.util.List;

public class MenuAdapter extends BaseAdapter {

    private Context mContext;

    private List<String> menusList;
    private Typeface typeface;
    private int menuType;

    public MenuAdapter(Context mContext, List<String> menusList, Typeface typeface, int menuType) {
        this.mContext = mContext;
        this.menusList = menusList;
        this.typeface = typeface;
        this.menuType = menuType;
    }

    //---returns the number of menu entries---
    public int getCount() {
        return menusList.size();
    }

    public Object getItem(int position) {
        return menusList.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    //---returns a layout holding a MenuView---
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LinearLayout listLayout = (LinearLayout) LayoutInflater.from(mContext)
                .inflate(R.layout.menu_layout, parent, false);

        // The cast relies on menu_layout holding a MenuView with this id.
        MenuView menuView = (MenuView) listLayout.findViewById(R.id.tamilMenuView);

        // older platforms cannot render Tamil Unicode, so convert to TSC and use the bundled font
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            menuView.setMenuText(UnicodeUtil.unicode2tsc(menusList.get(position)));
            menuView.setTypeface(typeface);
        } else {
            // No typeface is set here, so the new MenuView keeps a null one and its onDraw falls
            // back to Typeface.DEFAULT.
            menuView.setMenuText(menusList.get(position));
        }

        return listLayout;
    }
}
