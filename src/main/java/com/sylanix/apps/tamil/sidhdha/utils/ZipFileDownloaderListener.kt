package com.sylanix.apps.tamil.sidhdha.utils

/**
 * Progress and outcome callbacks for a zip download; implementations provide all three.
 */
interface ZipFileDownloaderListener {
    abstract fun zipFileDownloading(percentage: Int)
    abstract fun zipFileDownloadCompleted()
    abstract fun zipFileFailed()
}
