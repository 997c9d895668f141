/*
 * Keeps a list of live activities in creation order while this object is registered as the
 * application's lifecycle callbacks. onActivityCreated appends each new activity and
 * onActivityDestroyed removes it, so the most recently created activity still alive sits last.
 * getTopActivity reads that end of the list, and the other callbacks do nothing.
 */
package unnamed;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import java.util.LinkedList;

public final class ActivityTracker implements Application.ActivityLifecycleCallbacks {

    public static final ActivityTracker instance = new ActivityTracker();

    public final LinkedList<Activity> activities = new LinkedList<>();
    public Context context;

    /**
     * Returns null for an empty list, because LinkedList.getLast would throw
     * NoSuchElementException there.
     */
    public final Activity getTopActivity() {
        if (activities.isEmpty()) {
            return null;
        }
        return activities.getLast();
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        // The contains check stops an activity from being listed twice if creation is reported
        // again for the same instance.
        if (!activities.contains(activity)) {
            activities.add(activity);
        }
    }

    @Override
    public void onActivityStarted(Activity activity) {

    }

    @Override
    public void onActivityResumed(Activity activity) {

    }

    @Override
    public void onActivityPaused(Activity activity) {

    }

    @Override
    public void onActivityStopped(Activity activity) {

    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        if (activities.contains(activity)) {
            activities.remove(activity);
        }
    }
}
