/*
 * Callback for a finished zip download; invoking it does nothing.
 */
package com.sylanix.apps.tamil.sidhdha

object DownloadZipFileCompletedCallback : () -> Unit {
  override fun invoke() { // Do nothing
  }
}
