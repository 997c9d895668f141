package unnamed

import android.content.Context
import android.content.SharedPreferences

/**
 * 加速SDK 的本地存储，文件 qy_info_share；VPN 服务进程也直接写这个文件。
 */
object PrefsStore {
    private const val FILE_NAME = "qy_info_share"

    private fun prefs(context: Context?): SharedPreferences? =
        context?.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE)

    @JvmStatic
    fun getString(context: Context?, key: String): String? = prefs(context)?.getString(key, null)

    @JvmStatic
    fun putString(context: Context?, key: String, value: String?) {
        prefs(context)?.edit()?.putString(key, value)?.apply()
    }

    /**
     * 不存在时返回 -1
     */
    @JvmStatic
    fun getInt(context: Context?, key: String): Int = prefs(context)?.getInt(key, -1) ?: -1

    @JvmStatic
    fun putInt(context: Context?, key: String, value: Int) {
        prefs(context)?.edit()?.putInt(key, value)?.apply()
    }

    @JvmStatic
    fun getLong(context: Context?, key: String): Long = prefs(context)?.getLong(key, -1L) ?: -1L

    @JvmStatic
    fun putLong(context: Context?, key: String, value: Long) {
        prefs(context)?.edit()?.putLong(key, value)?.apply()
    }

    @JvmStatic
    fun remove(context: Context?, vararg keys: String) {
        val editor = prefs(context)?.edit() ?: return
        keys.forEach { editor.remove(it) }
        editor.apply()
    }

    @JvmStatic
    fun getKeys(context: Context?): Set<String> = prefs(context)?.all?.keys ?: emptySet()
}
