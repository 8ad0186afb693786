/*
 * Relays zip download progress to a progress dialog, then on completion or failure dismisses the
 * dialog and shows an alert with the matching title and message.
 */
package com.sylanix.apps.tamil.sidhdha

import android.app.Activity

import com.sylanix.apps.tamil.sidhdha.dialog.ProgressBarDialog
import com.sylanix.apps.tamil.sidhdha.utils.ZipFileDownloaderListener

class ZipWithDialogDownloadListener(
  private val dialog: ProgressBarDialog,
  private val activity: Activity,
  private val successTitle: String,
  private val successMessage: String,
  private val success: () -> Unit,
  private val failTitle: String,
  private val failMessage: String,
  private val finishActivityOnFail: Boolean
) : ZipFileDownloaderListener {
  override fun zipFileDownloading(percentage: Int) {
    dialog.setProgress(percentage)
  }

  override fun zipFileDownloadCompleted() {
    dialog.dismiss()
    // success runs from the alert's callback, after the dialog is dismissed.
    activity.showMessage(successTitle, successMessage) {
      success()
    }
  }

  override fun zipFileFailed() {
    // Failure handling is posted to the activity's UI thread.
    activity.runOnUiThread {
      dialog.dismiss()
      activity.showMessage(failTitle, failMessage) {
        if (finishActivityOnFail) {
          activity.finish()
        }
      }
    }
  }
}
