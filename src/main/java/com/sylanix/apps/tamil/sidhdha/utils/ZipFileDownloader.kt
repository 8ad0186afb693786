/*
 * execute runs download, unzip and the optional delete in that order on one new thread, so
 * unpacking starts only after the whole file is written. An exception from any step skips the
 * remaining steps, is logged and becomes zipFileFailed; only a full run reaches
 * zipFileDownloadCompleted.
 */
package com.sylanix.apps.tamil.sidhdha.utils

import android.app.Activity
import android.util.Log
import java.io.File
import java.io.IOException
import java.net.URL
import java.util.zip.ZipInputStream

/**
 * Downloads a zip into filesDir/zipFileName on a background thread and unpacks it into
 * filesDir/targetDir. Progress (percent of fileLength, in KB) and completion reach the listener on
 * the UI thread; a failure is reported from the download thread.
 *
 * deleteZipWhenUnpacked: when true, the downloaded zip is deleted once it is unpacked.
 */
class ZipFileDownloader(
    private val activity: Activity,
    private val zipFileName: String,
    private val targetDir: String,
    private val fileLength: Int,
    private val listener: ZipFileDownloaderListener,
    private val deleteZipWhenUnpacked: Boolean
) {

    fun execute(url: String) {
        Thread {
            try {
                val zipFile = File(activity.filesDir, zipFileName)
                download(url, zipFile)
                unzip(zipFile, File(activity.filesDir, targetDir))
                if (deleteZipWhenUnpacked) zipFile.delete()
                activity.runOnUiThread { listener.zipFileDownloadCompleted() }
            } catch (e: Exception) {
                Log.e("WHILOGS", "Zip download failed: $url", e)
                listener.zipFileFailed()
            }
        }.start()
    }

    private fun download(url: String, zipFile: File) {
        // Both streams are closed by use even when reading fails, which leaves a partial zip file
        // behind.
        URL(url).openStream().use { input ->
            zipFile.outputStream().use { output ->
                val buffer = ByteArray(8192)
                var total = 0L
                var lastPercent = -1
                while (true) {
                    val count = input.read(buffer)
                    if (count < 0) break
                    output.write(buffer, 0, count)
                    total += count
                    // total is a Long, so total * 100 cannot overflow. With fileLength 2048,
                    // reading 1,048,576 bytes gives 50; reads past the stated size stay at 100,
                    // and a fileLength of 0 or below always gives 0.
                    val percent = if (fileLength > 0) minOf(100, (total * 100 / 1024 / fileLength).toInt()) else 0
                    // Percent only grows, so the listener gets at most 101 posts however many
                    // reads there are.
                    if (percent != lastPercent) {
                        lastPercent = percent
                        activity.runOnUiThread { listener.zipFileDownloading(percent) }
                    }
                }
            }
        }
    }

    private fun unzip(zipFile: File, target: File) {
        var entries = 0
        ZipInputStream(zipFile.inputStream()).use { zip ->
            while (true) {
                val entry = zip.nextEntry ?: break
                entries++
                val file = File(target, entry.name)
                if (entry.isDirectory) {
                    file.mkdirs()
                } else {
                    // Parent folders are created here too, since an archive need not list its
                    // directories as entries.
                    file.parentFile?.mkdirs()
                    file.outputStream().use { zip.copyTo(it) }
                }
            }
        }
        // ZipInputStream finds no entries in data that is not a zip, so this count turns such
        // data, and an empty archive, into a failure.
        if (entries == 0) throw IOException("$zipFile is not a zip archive")
    }
}
