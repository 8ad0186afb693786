/*
 * Offers Rate now, Later and Never on three buttons; each tap dismisses the dialog before its
 * action runs, so remembering the choice is up to the three actions.
 */
package com.sylanix.apps.tamil.sidhdha.dialog

import android.app.Activity
import android.widget.Button
import com.sylanix.apps.tamil.sidhdha.R

class RateNowDialog(mContext: Activity) : AppDialog(mContext, R.layout.dialog_rate_now) {

    fun setDialog(rateNow: () -> Unit, later: () -> Unit, never: () -> Unit) {
        findViewById<Button>(R.id.btn_dialog_ok).prepareButton("Rate now", rateNow)
        findViewById<Button>(R.id.maybeDialogBtn).prepareButton("Later", later)
        findViewById<Button>(R.id.btn_dialog_cancel).prepareButton("Never", never)
    }
}
