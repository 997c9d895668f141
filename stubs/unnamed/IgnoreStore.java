package unnamed;

import android.content.Context;

/**
 * Stand-in of the update framework's ignored-version store (org.lzh.framework.updatepluginlib,
 * not served), under the name the rewrite gave it: keeps the version code that the user chose to
 * ignore in the application's preferences.
 */
public final class IgnoreStore {
    private IgnoreStore() {
    }

    public static void save(int versionCode) {
        ActivityTracker.instance.context.getSharedPreferences("update_ignore", Context.MODE_PRIVATE)
                .edit().putInt("ignored_version", versionCode).apply();
    }
}
