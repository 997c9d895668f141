/*
 * Gson conversion helpers that log each input through an optional callback before converting. On
 * an exception they send the message to the callback as well and return null.
 */
package unnamed

import android.text.TextUtils
import com.google.gson.FieldNamingPolicy
import com.google.gson.GsonBuilder

object LoggingJsonHelper {
    fun toJson(src: Any?, callback: ((msg: String) -> Unit )?): String? {
        callback?.invoke("=======toJson=====>$src")
        return try {
            val json = GsonBuilder().create().toJson(src)
            json
        } catch (e: Exception) {
            e.printStackTrace()
            callback?.invoke("=======toJson===Err==>" + e.message)
            null
        }
    }

    fun fromJson(json: String?, clazz: Class<*>, callback: ((msg: String) -> Unit )?): Any? {
        callback?.invoke( "=======fromJson=====>$json")
        if (TextUtils.isEmpty(json)) return null
        // Only the simple class name is compared, so any class named String gets the input text
        // back as it is.
        if (clazz.simpleName == "String") return json
        return try {
            GsonBuilder().also {
                // Set before create so the built instance applies it.
                it.setFieldNamingPolicy(FieldNamingPolicy.IDENTITY)
            }.create().fromJson(json, clazz)
        } catch (e: Exception) {
            e.printStackTrace()
            callback?.invoke("=======fromJson===Err==>" + e.message)
            null
        }
    }
}
