/*
 * Puts a title and a message into the loading layout; it sets up no buttons, so closing it is left
 * to the caller.
 */
package com.sylanix.apps.tamil.sidhdha.dialog

import android.app.Activity
import android.widget.TextView
import com.sylanix.apps.tamil.sidhdha.R

class LoadingDialog(mContext: Activity) : AppDialog(mContext, R.layout.dialog_loading) {

    fun setDialog(title: String, message: String) {
        findViewById<TextView>(R.id.titleDialogTxt).text = title
        findViewById<TextView>(R.id.descDialogTxt).text = message
    }
}
