/*
 * Offers two share choices in a dialog; tapping either one closes the dialog and then runs the
 * matching caller-supplied handler.
 */
package com.sylanix.apps.tamil.sidhdha.dialog

import android.app.Activity
import android.widget.TextView
import com.sylanix.apps.tamil.sidhdha.R

class ShareDialog(mContext: Activity) : AppDialog(mContext, R.layout.dialog_share) {

    fun setDialog(
        textShareHandler: () -> Unit,
        imageShareHandler: () -> Unit
    ) {
        findViewById<TextView>(R.id.shareText).setOnClickListener {
            // The dialog is dismissed before the handler runs, so it is already closing when the
            // share flow starts.
            dismiss()
            textShareHandler()
        }
        findViewById<TextView>(R.id.imageShareText).setOnClickListener {
            dismiss()
            imageShareHandler()
        }
    }
}
