package unnamed

import android.app.ActivityManager
import android.content.Context
import java.io.File

/**
 * 加速SDK 的配置文件路径，都在应用私有目录下；写入方与读取方都从这里取路径。
 */
class AppEnvironment private constructor() {

    companion object {
        private val shared = AppEnvironment()

        @JvmStatic
        fun getInstance(): AppEnvironment = shared

        @JvmStatic
        fun peekInstance(): AppEnvironment = shared
    }

    private fun path(context: Context?, name: String): String =
        File(context?.filesDir ?: File(System.getProperty("java.io.tmpdir") ?: "."), name).absolutePath

    val osName: String get() = "android"

    fun getCacheConfigPath(context: Context?): String = path(context, "qy_acc_cache_config.json")

    fun getMainMultiLinkCacheConfigPath(context: Context?): String = path(context, "qy_acc_main_multi_link_config.json")

    fun getOtherMultiLinkCacheConfigPath(context: Context?): String = path(context, "qy_acc_other_multi_link_config.json")

    fun getAccSplitFlowConfigPath(context: Context?): String = path(context, "qy_acc_split_flow_config.json")

    fun writeText(file: File, text: String) {
        file.parentFile?.mkdirs()
        file.writeText(text)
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
            am?.getRunningTasks(1)?.firstOrNull()?.topActivity?.className
        } catch (e: Exception) {
            null
        }
        listener?.get(name)
        return name
    }

    fun isTopActivity(context: Context?, clsName: String, listener: GetTopAClsListener?): Boolean =
        getTopActivityName(context, listener) == clsName
}
