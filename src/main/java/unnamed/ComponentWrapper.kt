package unnamed

import android.content.Context
import com.google.gson.Gson

/**
 * The app's key-value store: each value is kept as its class name and its JSON in one private
 * preferences file, so it survives a restart and comes back as the type it was put as.
 */
class ComponentWrapper(contextProvider: ContextProvider) {
    private val prefs = contextProvider.context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE)
    private val gson = Gson()

    fun <T> put(key: String, value: T?): Boolean {
        if (value == null) return delete(key)
        return prefs.edit().putString(key, value!!::class.java.name + SEPARATOR + gson.toJson(value)).commit()
    }

    /** The value under [key], or [defaultValue] when there is none or it can't be read back. */
    @Suppress("UNCHECKED_CAST")
    fun <T> get(key: String, defaultValue: T): T {
        val stored = prefs.getString(key, null) ?: return defaultValue
        val cut = stored.indexOf(SEPARATOR)
        if (cut < 0) return defaultValue
        return try {
            gson.fromJson(stored.substring(cut + 1), Class.forName(stored.substring(0, cut))) as T ?: defaultValue
        } catch (e: Exception) {
            defaultValue
        }
    }

    fun delete(key: String): Boolean = prefs.edit().remove(key).commit()

    private companion object {
        const val FILE_NAME = "component_registry"
        const val SEPARATOR = '|'
    }
}
