package unnamed

import android.content.Context

/**
 * Hands the application context to the app's key-value store.
 */
class ContextProvider(context: Context) {
    val context: Context = context.applicationContext ?: context
}
