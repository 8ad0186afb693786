package com.sylanix.apps.tamil.sidhdha.dialog

import android.app.Activity
import android.app.Dialog
import android.view.View
import android.view.Window
import android.widget.Button

/**
 * Base of the app's dialogs: a plain Dialog that shows layoutRes, so findViewById works as soon as
 * it is built.
 */
open class AppDialog(activity: Activity, layoutRes: Int) : Dialog(activity) {

    init {
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(layoutRes)
    }

    /**
     * Shows the button with this title; a tap closes the dialog, then runs action.
     */
    fun Button.prepareButton(title: String, action: () -> Unit) {
        visibility = View.VISIBLE
        text = title
        setOnClickListener {
            dismiss()
            action()
        }
    }
}
