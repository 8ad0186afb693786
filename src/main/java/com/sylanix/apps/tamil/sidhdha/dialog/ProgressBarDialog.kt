/*
 * Shows a title and a message with a progress bar; setProgress moves the bar and its label
 * together, so 42 sets the bar to 42 and the label to "42%".
 */
package com.sylanix.apps.tamil.sidhdha.dialog

import android.app.Activity
import android.widget.ProgressBar
import android.widget.TextView
import com.sylanix.apps.tamil.sidhdha.R

class ProgressBarDialog(mContext: Activity) : AppDialog(mContext, R.layout.dialog_progress) {

    fun setDialog(title: String, message: String) {
        findViewById<TextView>(R.id.titleDialogTxt).text = title
        findViewById<TextView>(R.id.descDialogTxt).text = message
    }

    fun setProgress(percent: Int) {
        findViewById<ProgressBar>(R.id.dialog_progress_bar).progress = percent
        findViewById<TextView>(R.id.dialog_progress_text).text = "$percent%"
    }
}
