package com.sylanix.apps.tamil.sidhdha.utils

/**
 * Progress and outcome callbacks for a zip download; subclasses implement all three.
 */
abstract class ZipFileDownloaderListener {
    abstract fun zipFileDownloading(percentage: Int)
    abstract fun zipFileDownloadCompleted()
    abstract fun zipFileFailed()
}
