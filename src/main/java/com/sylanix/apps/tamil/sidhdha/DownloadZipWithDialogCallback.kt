package com.sylanix.apps.tamil.sidhdha

/**
 * Empty callback used by the download with progress bar dialog.
 * Does nothing.
 *
 */
object DownloadZipWithDialogCallback : () -> Unit {
  /**
   * Stateless singleton for any parameter expecting a () -> Unit callback.
   */
  override fun invoke() { // Do nothing
  }
}
