package unnamed;

import android.app.Application;
import android.content.Context;

/**
 * Keeps the application for the app-wide helpers; App.onCreate calls init once.
 */
public final class AppInitializer {
    private static Application sApplication;

    private AppInitializer() {
    }

    public static void init(Application application) {
        sApplication = application;
    }

    public static Context getContext() {
        return sApplication;
    }
}
