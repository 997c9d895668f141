package unnamed

import android.content.Context
import android.content.Intent
import android.os.Build

/**
 * Starts a service the way the running Android version allows from the background.
 */
object ServiceStarter {
    @JvmStatic
    fun startServiceCompat(context: Context, intent: Intent) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            context.startForegroundService(intent)
        } else {
            context.startService(intent)
        }
    }
}
