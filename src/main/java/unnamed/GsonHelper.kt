package unnamed

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.LongSerializationPolicy

/**
 * Builds the Gson of the app's JSON helpers for a model version (fields marked with a later
 * `@Since` are left out) and a [resultType] for long values.
 */
class GsonHelper(private val version: Int) {
    var resultType: ResultType = ResultType.NUMBER

    fun createGson(): Gson = GsonBuilder()
        .setVersion(version.toDouble())
        .setLongSerializationPolicy(
            if (resultType == ResultType.STRING) LongSerializationPolicy.STRING else LongSerializationPolicy.DEFAULT
        )
        .create()
}
