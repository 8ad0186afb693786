/*
 * Fills three buttons of the help layout with Rate us, Mail us and More apps; each tap dismisses
 * the dialog and then runs its own action.
 */
package com.sylanix.apps.tamil.sidhdha.dialog

import android.app.Activity
import android.widget.Button
import com.sylanix.apps.tamil.sidhdha.R

class HelpUsDialog(mContext: Activity) : AppDialog(mContext, R.layout.dialog_help_us) {

    fun setDialog(rateNowAction: () -> Unit, mailNowAction: () -> Unit, moreAppsAction: () -> Unit) {
        findViewById<Button>(R.id.btn_dialog_ok).prepareButton("Rate us", rateNowAction)
        findViewById<Button>(R.id.maybeDialogBtn).prepareButton("Mail us", mailNowAction)
        findViewById<Button>(R.id.btn_dialog_cancel).prepareButton("More apps", moreAppsAction)
    }
}
