package com.sylanix.apps.tamil.sidhdha

/**
 * Callback function which gets called when
 * the Zip file download failed.
 * Does nothing.
 *
 */
object DownloadZipFileFailedCallback : () -> Unit {
  /**
   * Being an object, every caller shares this one stateless instance.
   */
  override fun invoke() { // Do nothing
  }
}
