/*
 * Previews a bitmap under a header and shares a snapshot of the dialog when its button is tapped.
 * The header is set before show(), and the image and listener after it. The capture hides the
 * button, renders the root layout, gets a URI for it and sends it through an ACTION_SEND intent.
 */
package com.sylanix.apps.tamil.sidhdha.dialog

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.sylanix.apps.tamil.sidhdha.R
import com.sylanix.apps.tamil.sidhdha.createBitmapFromView
import com.sylanix.apps.tamil.sidhdha.getImageUri

class SharePreviewDialog(
    val mContext: Activity, private val bitmap: Bitmap
) : AppDialog(mContext, R.layout.dialog_share_preview) {
    fun setDialog(header: String) {
        findViewById<TextView>(R.id.share_header).text = header
        show()
        findViewById<ImageView>(R.id.share_bitmap).setImageBitmap(bitmap)
        findViewById<ImageView>(R.id.share_btn).setOnClickListener {
            // This runs on the main looper after 1500 ms because the capture and the visibility
            // change touch views.
            Handler(Looper.getMainLooper()).postDelayed({
                // hide the share button so it is not part of the captured image
                findViewById<ImageView>(R.id.share_btn).visibility = View.GONE
                mContext.getImageUri(
                    mContext.createBitmapFromView(
                        findViewById<RelativeLayout>(
                            R.id.root_layout
                        )
                    )
                )?.let { shareImageUri ->
                    Intent(Intent.ACTION_SEND).apply {
                        type = "image/*"
                        putExtra(Intent.EXTRA_STREAM, shareImageUri)
                        mContext.startActivity(this)
                    }
                }
                dismiss()
            }, 1500)
        }
    }
}
