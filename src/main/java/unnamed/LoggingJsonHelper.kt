package unnamed

import android.text.TextUtils

object LoggingJsonHelper {
    fun toJson(src: Any?, callback: ((msg: String) -> Unit )?): String? {
        // Input is logged before serializing, so it appears even when serialization fails.
        callback?.invoke("=======toJson=====>$src")
        // Returns null on failure; success sends no callback message.
        return try {
            val json = JsonBuilder().createGson().toJson(src)
            json
        } catch (e: Exception) {
            e.printStackTrace()
            callback?.invoke("=======toJson===Err==>" + e.message)
            null
        }
    }

    fun fromJson(json: String?, clazz: Class<*>, callback: ((msg: String) -> Unit )?): Any? {
        callback?.invoke( "=======fromJson=====>$json")
        // Empty input is still logged first, then returns null.
        if (TextUtils.isEmpty(json)) return null
        if (clazz.simpleName == "String") return json
        return try {
            JsonBuilder().also {
                // Set before createGson so the built instance applies it.
                it.fieldNamingPolicy = JsonBuilderPolicy.STRING
            }.createGson().fromJson(json, clazz)
        } catch (e: Exception) {
            e.printStackTrace()
            callback?.invoke("=======fromJson===Err==>" + e.message)
            null
        }
    }
}
