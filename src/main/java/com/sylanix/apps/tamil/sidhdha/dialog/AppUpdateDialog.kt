/*
 * Fills the update dialog's layout from optional arguments: a title, a message, an image resource
 * and up to two buttons, each a label paired with a click action. Any argument left null keeps
 * what the layout already shows.
 */
package com.sylanix.apps.tamil.sidhdha.dialog

import android.app.Activity
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import com.sylanix.apps.tamil.sidhdha.R

class AppUpdateDialog(mContext: Activity) : AppDialog(mContext, R.layout.dialog_app_update) {

    fun setDialog(title: String? = null, message: String? = null,
                  btn1: Pair<String, ()->Unit>? = null,
                  btn2: Pair<String, ()->Unit>? = null,
                  img: Int? = null) {
        if (title != null) {
            findViewById<TextView>(R.id.titleDialogTxt).text = title
        }
        if (message != null) {
            findViewById<TextView>(R.id.descDialogTxt).text = message
        }
        // The image view is made visible only when a resource id is passed.
        if (img != null) {
            findViewById<ImageView>(R.id.imgDialog).visibility = View.VISIBLE
            findViewById<ImageView>(R.id.imgDialog).setImageResource(img)
        }

        // With zero or two buttons the else branch runs. With two, btn1 goes to btn_dialog_ok and
        // btn2 to btn_dialog_cancel; with none, no button is set up.
        if (((if (btn1 != null) 1 else 0) + (if(btn2 != null) 1 else 0)) == 1) {
                //A single button goes to maybeDialogBtn
            if (btn1 != null) {
                findViewById<Button>(R.id.maybeDialogBtn).prepareButton(btn1.first, btn1.second)
            }
            // A lone btn2 also lands on maybeDialogBtn, so a caller may pass a single button in
            // either slot.
            if (btn2 != null) {
                findViewById<Button>(R.id.maybeDialogBtn).prepareButton(btn2.first, btn2.second)
            }
        } else {
            if (btn1 != null) {
                findViewById<Button>(R.id.btn_dialog_ok).prepareButton(btn1.first, btn1.second)
            }
            if (btn2 != null) {
                findViewById<Button>(R.id.btn_dialog_cancel).prepareButton(btn2.first, btn2.second)
            }
        }
    }

}
