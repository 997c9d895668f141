package com.chiclaim.android.downloader

import android.content.Context
import android.net.Uri
import android.os.Handler
import android.os.Looper
import androidx.core.app.NotificationChannelCompat
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import java.io.File
import java.net.URL
import kotlin.concurrent.thread

/**
 * Stand-in of the downloader library (com.chiclaim.android.downloader, not served), with the
 * members the app calls: downloads url to the destination file on a background thread, shows its
 * progress in a notification unless the visibility is 0, and reports to the listener on the main
 * thread. With ignoreLocal false, a file already at the destination counts as downloaded. It
 * neither installs nor shows a tip about disabled notifications.
 */
class DownloadRequest(private val context: Context, private val url: String, private val id: Int) {
    private var destination: File? = null
    private var notificationTitle: String? = null
    private var notificationContent: String? = null
    private var ignoreLocal = false
    private var notificationVisibility = 1
    private var notificationSmallIcon = android.R.drawable.stat_sys_download
    private var listener: DownloadListener? = null

    fun setDestinationUri(uri: Uri) = apply { destination = File(uri.path!!) }

    fun setNotificationTitle(title: String) = apply { notificationTitle = title }

    fun setNotificationContent(content: String) = apply { notificationContent = content }

    fun setIgnoreLocal(ignore: Boolean) = apply { ignoreLocal = ignore }

    fun setNeedInstall(needInstall: Boolean) = this

    fun setNotificationVisibility(visibility: Int) = apply { notificationVisibility = visibility }

    fun setNotificationSmallIcon(icon: Int) = apply { notificationSmallIcon = icon }

    fun setShowNotificationDisableTip(show: Boolean) = this

    fun registerListener(listener: DownloadListener) = apply { this.listener = listener }

    fun startDownload() {
        val main = Handler(Looper.getMainLooper())
        val target = requireNotNull(destination)
        main.post { listener?.onDownloadStart() }
        if (!ignoreLocal && target.isFile) {
            main.post { listener?.onDownloadComplete(Uri.fromFile(target)) }
            return
        }
        val notifications = NotificationManagerCompat.from(context)
        val notification = NotificationCompat.Builder(context, CHANNEL)
            .setContentTitle(notificationTitle)
            .setContentText(notificationContent)
            .setSmallIcon(notificationSmallIcon)
            .setOngoing(true)
        if (notificationVisibility != 0) {
            notifications.createNotificationChannel(
                NotificationChannelCompat.Builder(CHANNEL, NotificationManagerCompat.IMPORTANCE_LOW)
                    .setName(notificationTitle ?: CHANNEL).build()
            )
        }
        thread {
            try {
                target.parentFile?.mkdirs()
                val connection = URL(url).openConnection()
                val total = connection.contentLengthLong
                var done = 0L
                var percent = -1
                connection.getInputStream().use { input ->
                    target.outputStream().use { output ->
                        val buffer = ByteArray(8192)
                        while (true) {
                            val count = input.read(buffer)
                            if (count < 0) break
                            output.write(buffer, 0, count)
                            done += count
                            val now = if (total > 0) (done * 100 / total).toInt() else 0
                            if (now != percent) {
                                percent = now
                                main.post { listener?.onProgressUpdate(now) }
                                if (notificationVisibility != 0) {
                                    notifications.notify(id, notification.setProgress(100, now, total <= 0).build())
                                }
                            }
                        }
                    }
                }
                notifications.cancel(id)
                main.post { listener?.onDownloadComplete(Uri.fromFile(target)) }
            } catch (e: Throwable) {
                notifications.cancel(id)
                main.post { listener?.onDownloadFailed(e) }
            }
        }
    }

    private companion object {
        const val CHANNEL = "download"
    }
}
