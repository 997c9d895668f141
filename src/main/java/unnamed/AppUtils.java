/*
 * Static helpers: a whitespace-only text test, a dp-to-pixel conversion using the system display
 * density, and a lazily created shared PrefsStore2 kept in PrefsStore2.instances.
 */
package unnamed;

import android.content.res.Resources;

import java.util.HashMap;

public final class AppUtils {

    /**
     * Null, empty and all-whitespace text count as blank; the first non-whitespace character ends
     * the scan with false.
     */
    public static boolean isBlank(String text) {
        if (text != null) {
            int length = text.length();
            for (int i = 0; i < length; i++) {
                if (!Character.isWhitespace(text.charAt(i))) {
                    return false;
                }
            }
        }
        return true;
    }

    public static int dpToPx(float dp) {
        float scale = Resources.getSystem().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds positive results to the nearest pixel, e.g. 3 dp at
        // density 1.5 gives 4.5 + 0.5 = 5.0, so 5.
        return (int) (dp * scale + 0.5F);
    }

    public static PrefsStore2 getInstance() {
        // "Utils" is not blank, so the key is always "Utils".
        String name = isBlank("Utils") ? "spUtils" : "Utils";
        HashMap cache = PrefsStore2.instances;
        PrefsStore2 store;
        synchronized (PrefsStore2.class) {
            store = (PrefsStore2) cache.get(name);
        }
        // The second lookup under the same lock stops two threads that both saw null from each
        // creating and storing a store.
        if (store == null) {
            synchronized (PrefsStore2.class) {
                store = (PrefsStore2) cache.get(name);
                if (store == null) {
                    store = new PrefsStore2(name);
                    cache.put(name, store);
                }
            }
        }
        return store;
    }

}
