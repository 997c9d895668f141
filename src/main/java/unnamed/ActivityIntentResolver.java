/*
 * Reports whether any activity can handle an intent, by querying the package manager for
 * MATCH_DEFAULT_ONLY matches and checking that the list is non-empty.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;

public final class ActivityIntentResolver {

    public static boolean canResolveIntent(Activity activity, Intent intent) {
        return activity.getPackageManager()
                .queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY)
                .size() > 0;
    }
}
