/*
 * Resolves the SDK's config file paths under the app's files directory and offers small file,
 * encoding, process and activity helpers around them. Without a context, paths fall back to the
 * JVM temp directory, or to the working directory. All three companion accessors return the same
 * single instance. Writes create missing parent folders first. readFileContent and writeFile catch
 * exceptions and report failure as null or false. The top-activity lookup returns the class name
 * and also hands it to an optional listener on the calling thread.
 */
package unnamed

import android.app.ActivityManager
import android.content.Context
import android.os.Handler
import android.util.Base64
import java.io.File
import java.nio.charset.Charset

/**
 * 加速SDK 的配置文件路径，都在应用私有目录下；写入方与读取方都从这里取路径。
 */
class AppEnvironment private constructor() {

    companion object {
        /**
         * Created once when the class loads; the private constructor keeps it the only instance.
         */
        private val shared = AppEnvironment()

        @JvmStatic
        fun getInstance(): AppEnvironment = shared

        @JvmStatic
        fun peekInstance(): AppEnvironment = shared

        @JvmStatic
        fun getInstance2(): AppEnvironment = shared
    }

    /**
     * For example, with a context, "qy_acc_cache_config.json" becomes
     * filesDir/qy_acc_cache_config.json. With a null context and no tmpdir property, it resolves
     * against "." and is made absolute from the working directory.
     */
    private fun path(context: Context?, name: String): String =
        File(context?.filesDir ?: File(System.getProperty("java.io.tmpdir") ?: "."), name).absolutePath

    val osName: String get() = "android"

    /**
     * 字节转大写十六进制文本，例如 {0x0a, 0xff} 得到 "0AFF"
     */
    fun toHexString2(bytes: ByteArray?): String? = bytes?.joinToString("") { "%02X".format(it) }

    fun getCacheConfigPath(context: Context?): String = path(context, "qy_acc_cache_config.json")

    fun getMainMultiLinkCacheConfigPath(context: Context?): String = path(context, "qy_acc_main_multi_link_config.json")

    fun getOtherMultiLinkCacheConfigPath(context: Context?): String = path(context, "qy_acc_other_multi_link_config.json")

    fun getAccSplitFlowConfigPath(context: Context?): String = path(context, "qy_acc_split_flow_config.json")

    fun getSessionInfoCacheConfigPath(context: Context?): String = path(context, "qy_acc_session_info_config.json")

    fun writeText(file: File, text: String) {
        // Creating parents first keeps a missing folder from failing the write. Unlike writeFile,
        // any exception here reaches the caller.
        file.parentFile?.mkdirs()
        file.writeText(text)
    }

    /**
     * 写入文件，成功返回 true；isAppend 为 true 时追加在末尾
     */
    @JvmOverloads
    fun writeFile(file: File, text: String?, charset: Charset = Charsets.UTF_8, isAppend: Boolean? = false): Boolean = try {
        file.parentFile?.mkdirs()
        // A null text still creates or keeps the file, writing or appending nothing. A null
        // isAppend counts as overwrite.
        if (isAppend == true) file.appendText(text ?: "", charset) else file.writeText(text ?: "", charset)
        true
    } catch (e: Exception) {
        e.printStackTrace()
        false
    }

    /**
     * 文件内容；文件不存在或读取失败时为 null
     */
    fun readFileContent(path: String?): String? = try {
        // A null path, a directory or a missing file gives null without throwing; readText decodes
        // as UTF-8.
        path?.let { File(it) }?.takeIf { it.isFile }?.readText()
    } catch (e: Exception) {
        e.printStackTrace()
        null
    }

    /**
     * 日志行加密为 Base64 文本（不换行），加密失败时为 null
     */
    fun encryptAes(text: String?): String? =
        AesCipher.getInstance().encrypt(text).takeIf { it.isNotEmpty() }?.let { Base64.encodeToString(it, Base64.NO_WRAP) }

    /**
     * 是否有名为 processName 的本应用进程在运行
     */
    fun isProcessRunning(context: Context?, processName: String): Boolean {
        // A null context, or a service that is not an ActivityManager, answers false.
        val am = context?.getSystemService(Context.ACTIVITY_SERVICE) as? ActivityManager ?: return false
        // runningAppProcesses can be null; comparing with true turns that into false.
        return am.runningAppProcesses?.any { it.processName == processName } == true
    }

    /**
     * 在主线程延时执行
     */
    fun runDelayed(context: Context?, delayMillis: Long, task: Runnable) {
        // With a null context the task is dropped and never runs.
        val looper = context?.mainLooper ?: return
        Handler(looper).postDelayed(task, delayMillis)
    }

    /**
     * 收到当前栈顶 Activity 的类名
     */
    interface GetTopAClsListener {
        fun get(clsName: String?)
    }

    fun getTopActivityName(context: Context?, listener: GetTopAClsListener?): String? {
        val am = context?.getSystemService(Context.ACTIVITY_SERVICE) as? ActivityManager
        @Suppress("DEPRECATION")
        val name = try {
            // Asks for at most one task, the front one; any exception from the call yields null.
            am?.getRunningTasks(1)?.firstOrNull()?.topActivity?.className
        } catch (e: Exception) {
            null
        }
        // Called before returning, and with null too when the lookup failed.
        listener?.get(name)
        return name
    }

    /**
     * A null name never equals clsName, so a failed lookup reads as not on top.
     */
    fun isTopActivity(context: Context?, clsName: String, listener: GetTopAClsListener?): Boolean =
        getTopActivityName(context, listener) == clsName
}
