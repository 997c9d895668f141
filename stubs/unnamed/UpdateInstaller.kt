package unnamed

import android.os.Handler
import android.os.Looper
import java.io.File
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder
import kotlin.concurrent.thread

/**
 * Stand-in of the update framework's launcher (org.lzh.framework.updatepluginlib, not served),
 * under the name the rewrite gave it. [run] asks the session's request address with its
 * parameters on a background thread, hands the body to the parser and reports to the check
 * callback on the main thread; [runUpdate] has the configured worker download the package to the
 * app's external cache and, once it is there, installs it as the policy says.
 */
class UpdateInstaller private constructor() {

    fun run(session: DownloadSession) {
        val holder = session.stateHolder
        val handler = UpdateCheckHandler()
        handler.config = session
        handler.callback = holder.checkCallback
        val main = Handler(Looper.getMainLooper())
        handler.onCheckStart()
        thread {
            try {
                val query = holder.request.params.orEmpty().entries
                    .joinToString("&") { URLEncoder.encode(it.key, "UTF-8") + "=" + URLEncoder.encode(it.value, "UTF-8") }
                val address = holder.request.url + if (query.isEmpty()) "" else "?$query"
                val connection = URL(address).openConnection() as HttpURLConnection
                val body = try {
                    connection.inputStream.readBytes().toString(Charsets.UTF_8)
                } finally {
                    connection.disconnect()
                }
                val update = holder.parser.parse(body)
                main.post { if (update?.updateUrl.isNullOrEmpty()) handler.noUpdate() else handler.hasUpdate(update) }
            } catch (t: Throwable) {
                main.post { handler.onCheckError(t) }
            }
        }
    }

    fun runUpdate(session: DownloadSession?, update: UpdateInfo?) {
        if (session == null || update == null) return
        val holder = session.stateHolder
        val context = ActivityTracker.instance.context
        val folder = File(context.externalCacheDir ?: context.cacheDir, "update")
        val request = DownloadRequest(update.updateUrl, File(folder, "update_${update.versionName}.apk"))
        val dispatcher = DownloadDispatcher()
        dispatcher.request = request
        dispatcher.controller = DownloadController(session)
        dispatcher.callback = holder.listener
        val listener = object : DownloadListener2 by dispatcher {
            override fun onDownloadComplete(apkFile: File) {
                dispatcher.onDownloadComplete(apkFile)
                try {
                    holder.updateHooks?.onCheckBeforeInstall()
                    if (holder.policy.isAutoInstall) holder.installer.install(context, apkFile.absolutePath, update)
                } catch (t: Throwable) {
                    dispatcher.onDownloadError(t)
                }
            }
        }
        if (holder.updateHooks?.onCheckBeforeDownload() == true) {
            listener.onDownloadComplete(request.target)
            return
        }
        folder.mkdirs()
        val worker = holder.workerClass.getDeclaredConstructor().newInstance()
        worker.listener = listener
        worker.download(request.url, request.target)
    }

    companion object {
        private val instance = UpdateInstaller()

        @JvmStatic
        fun getInstance(): UpdateInstaller = instance
    }
}
