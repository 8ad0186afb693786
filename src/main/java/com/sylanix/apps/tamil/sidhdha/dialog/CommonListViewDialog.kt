/*
 * Shows a list dialog with a header text on a caller-supplied background and a ListView of the
 * given titles. It passes the tapped row's position to a callback and then closes itself. An
 * anonymous adapter serves the titles and reuses row views through a ViewHolder kept in each row's
 * tag.
 */
package com.sylanix.apps.tamil.sidhdha.dialog

import android.app.Activity
import android.graphics.drawable.Drawable
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ListView
import android.widget.TextView
import com.sylanix.apps.tamil.sidhdha.R

class CommonListViewDialog(val mContext: Activity) : AppDialog(mContext, R.layout.dialog_common_list) {
    fun setDialog(header: String, titles: Array<String>,
        drawable: Drawable,
        listener: (pos: Int) -> Unit) {
        findViewById<TextView>(R.id.dialog_common_list_title_txt).text = header
        findViewById<TextView>(R.id.dialog_common_list_title_txt).background = drawable

        findViewById<ListView>(R.id.dialog_common_list).adapter = object : BaseAdapter() {
            override fun getCount(): Int {
                return titles.size
            }

            // The item is the position itself, not the title string.
            override fun getItem(position: Int): Int {
                return position
            }

            override fun getItemId(position: Int): Long {
                return position.toLong()
            }

            override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
                val view: View
                val holder: ViewHolder
                // A row is inflated only when there is no view to reuse. A reused view's tag holds
                // the ViewHolder stored at inflation, so the cast below relies on every row coming
                // from this branch.
                if (convertView == null) {
                    view = layoutInflater.inflate(R.layout.view_common_list_view_dialog, null)
                    holder = ViewHolder()
                    holder.textView = view.findViewById(R.id.textName)
                    view.tag = holder
                } else {
                    view = convertView
                    holder = convertView.tag as ViewHolder
                }

                holder.textView.text = titles[position]
                return view
            }

        }
        // The listener runs before dismiss. A tap on the third row passes 2, which indexes
        // titles[2].
        findViewById<ListView>(R.id.dialog_common_list).setOnItemClickListener({ _, _, pos, _ ->
            listener(pos)
            dismiss()
        })
    }



    /**
     * Caches the row's TextView so getView skips findViewById on reuse; reading textView before it
     * is assigned throws.
     */
    class ViewHolder {
        lateinit var textView: TextView
    }
}
