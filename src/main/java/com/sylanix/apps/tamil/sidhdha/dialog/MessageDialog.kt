/*
 * Shows a title, a message and one OK button; a tap on OK first dismisses the dialog and then runs
 * the given action.
 */
package com.sylanix.apps.tamil.sidhdha.dialog

import android.app.Activity
import android.widget.Button
import android.widget.TextView
import com.sylanix.apps.tamil.sidhdha.R

class MessageDialog(mContext: Activity) : AppDialog(mContext, R.layout.dialog_message) {

    fun setDialog(title: String, message: String, action: () -> Unit) {
        findViewById<TextView>(R.id.titleDialogTxt).text = title
        findViewById<TextView>(R.id.descDialogTxt).text = message
        findViewById<Button>(R.id.btn_dialog_ok).prepareButton("OK", action)
    }
}
