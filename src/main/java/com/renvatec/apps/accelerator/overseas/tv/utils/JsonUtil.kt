/*
 * Converts between JSON text and objects, building a new Gson from GsonHelper(1) on each call.
 * Every method catches its exceptions and returns null, so null means either empty input or a
 * failed conversion.
 */
package com.renvatec.apps.accelerator.overseas.tv.utils

import android.text.TextUtils
import com.google.gson.reflect.TypeToken
import org.json.JSONObject
import unnamed.GsonHelper
import unnamed.ResultType

object JsonUtil {

    fun fromJson(json: String?, typeToken: TypeToken<*>): List<*>? {
        return try {
            GsonHelper(1).createGson().fromJson<List<*>>(json, typeToken.type)
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

    /**
     * Null, blank or invalid object text gives null; unlike the Gson methods, failures here are
     * not logged.
     */
    fun fromJsonToObj(json: String?): JSONObject? {
        return if (json.isNullOrBlank()) {
            null
        } else try {
            JSONObject(json)
        } catch (_e: Exception) {
            null
        }
    }

    fun toJson(src: Any?): String? {
        return try {
            GsonHelper(1).createGson().toJson(src)
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

    fun toJson(list: List<*>?): String? {
        return try {
            GsonHelper(1).createGson().toJson(list)
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

    fun <T> fromJson(json: String?, clazz: Class<T>): T? {
        if (TextUtils.isEmpty(json)) {
            return null
        }
        // The match is by simple name, so a String target returns the input unchanged and non-JSON
        // text passes through unparsed.
        if (clazz.simpleName == String::class.java.simpleName) {
            @Suppress("UNCHECKED_CAST")
            return json as T
        }
        try {
            val gsonBuilder = GsonHelper(1)
            // Only this method sets the result type on the helper before building Gson.
            gsonBuilder.resultType = ResultType.STRING
            val gson = gsonBuilder.createGson()
            return gson.fromJson(json, clazz)
        } catch (e: Exception) {
            e.printStackTrace()
            return null
        }

    }

}
