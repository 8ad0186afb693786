/*
 * Turns a list of Tips into rows, inflating one of three layouts by tip length and filling in its
 * title and detail text. Each row also gets a colour strip with a random colour. getView inflates
 * a new row on every call and does not use convertView, so the colour is picked again whenever a
 * row is rebuilt.
 */
package com.sylanix.apps.tamil.sidhdha.view;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sylanix.apps.tamil.sidhdha.R;
import com.sylanix.apps.tamil.sidhdha.data.Tips;

import java.util.List;
import java.util.Random;

public class TipsAdapter extends BaseAdapter {

    private final Context mContext;

    private final List<Tips> tipsList;

    public TipsAdapter(Context context, List<Tips> tipsList) {
        this.mContext = context;
        this.tipsList = tipsList;
    }

    @Override
    public int getCount() {
        return tipsList.size();
    }

    @Override
    public Object getItem(int position) {
        return tipsList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is simply the position.
        return position;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup parent) {

        Tips currTips = tipsList.get(i);

        RelativeLayout rl;
        //pick the layout by the length of the tip
        if(currTips.tip.length() < 100) {
            rl = (RelativeLayout) LayoutInflater.from(mContext)
                    .inflate(R.layout.tips_fragment, parent, false);
        } else if(currTips.tip.length() < 200) {
            rl = (RelativeLayout) LayoutInflater.from(mContext)
                    .inflate(R.layout.tips_fragment_medium, parent, false);
        } else {
            rl = (RelativeLayout) LayoutInflater.from(mContext)
                    .inflate(R.layout.tips_fragment_large, parent, false);
        }

        View colorView = rl.findViewById(R.id.colorCode);
        Random random = new Random();
        // Each channel is drawn from 0 to 255 inclusive.
        colorView.setBackgroundColor(Color.rgb(random.nextInt(256), random.nextInt(256), random.nextInt(256)));

        TextView tips_title = rl.findViewById(R.id.tipsTitle);
        TextView tips_detail = rl.findViewById(R.id.tipsDetail);

        //Display the data
        tips_title.setText(currTips.title);
        tips_detail.setText(currTips.tip);

        return rl;
    }
}
