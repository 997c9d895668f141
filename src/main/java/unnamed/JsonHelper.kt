/*
 * Converts between objects, JSON strings and JSONObject values using Gson and org.json. Every
 * failure prints its stack trace and returns null. Each call builds a fresh Gson instance, so
 * calls share no state.
 */
package unnamed

import android.text.TextUtils
import com.google.gson.FieldNamingPolicy
import com.google.gson.GsonBuilder
import org.json.JSONObject

object JsonHelper {
    val instance: JsonHelper @JvmName("instance") get() = this

    fun getInstance(): JsonHelper = this

    /**
     * Delegates to toJsonObject, so null input, blank input and malformed JSON all give null.
     */
    fun parseJsonObject(json: String?): JSONObject? = toJsonObject(json)

    /**
     * When a callback is given, it receives an Ok marker on success or an Err marker with the
     * exception message, and json stays null.
     */
    fun toJson(src: Any?, callback: ((msg: String) -> Unit)? = null): String? {
        var json: String? = null
        try {
            json = GsonBuilder().create().toJson(src)
            callback?.invoke("=======toJson===Ok==>")
        } catch (e: Exception) {
            e.printStackTrace()
            callback?.invoke("=======toJson===Err==>" + e.message)
        }
        return json
    }

    fun toJsonList(list: List<*>?): String? {
        return try {
            GsonBuilder().create().toJson(list)
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }


    fun toJsonObject(json: String?): JSONObject? {
        if( null == json || json.isBlank()){
            return null
        }
        return try {
            JSONObject(json)
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

    fun <T> fromJson(json: String?, clazz: Class<T & Any>): T? {
        // TextUtils.isEmpty stops only null or zero-length input, so a whitespace-only string
        // still reaches Gson.
        if (TextUtils.isEmpty(json)) return null
        @Suppress("UNCHECKED_CAST")
        if (clazz.simpleName == "String") return json as T
        return try {
            GsonBuilder().also {
                // The policy must be set before create so the built instance uses it.
                it.setFieldNamingPolicy(FieldNamingPolicy.IDENTITY)
            }.create().fromJson(json, clazz)
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }
}
