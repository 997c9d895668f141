package com.chiclaim.android.downloader

import android.net.Uri

/**
 * Stand-in of the downloader library's listener (com.chiclaim.android.downloader, not served):
 * the events of one [DownloadRequest], on the main thread.
 */
interface DownloadListener {
    fun onDownloadStart()

    fun onProgressUpdate(percent: Int)

    fun onDownloadFailed(e: Throwable)

    fun onDownloadComplete(uri: Uri)
}
