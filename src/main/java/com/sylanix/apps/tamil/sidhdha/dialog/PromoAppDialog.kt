/*
 * Shows one promoted app with the title, description and image URL given at construction, and
 * loads the image through showImage. Both buttons dismiss the dialog, but only the ok button runs
 * okBtnHandler; the cancel button's action is empty.
 */
package com.sylanix.apps.tamil.sidhdha.dialog

import android.app.Activity
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import com.sylanix.apps.tamil.sidhdha.R
import com.sylanix.apps.tamil.sidhdha.showImage

class PromoAppDialog(
    val mContext: Activity, private val appTitle: String,
    private val appDescription: String, private val appImgUrl: String
) : AppDialog(mContext, R.layout.dialog_promo_app) {

    fun setDialog(okBtnHandler: () -> Unit) {
        findViewById<TextView>(R.id.titleDialogTxt).text = appTitle
        findViewById<TextView>(R.id.descDialogTxt).text = appDescription
        mContext.showImage(appImgUrl, findViewById<ImageView>(R.id.imgDialog))
        findViewById<Button>(R.id.btn_dialog_ok).prepareButton("நிறுவு", okBtnHandler)
        findViewById<Button>(R.id.btn_dialog_cancel).prepareButton("பிறகு") {}
    }
}
