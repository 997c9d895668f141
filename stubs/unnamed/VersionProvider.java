package unnamed;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Stand-in of the update framework's version helper (org.lzh.framework.updatepluginlib, not
 * served), under the name the rewrite gave it: the installed app's version name.
 */
public final class VersionProvider {
    private VersionProvider() {
    }

    public static String currentVersion() {
        Context context = ActivityTracker.instance.context;
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
