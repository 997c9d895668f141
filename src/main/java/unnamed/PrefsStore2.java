/*
 * Holds one SharedPreferences file opened by name in mode 0 (private) from AppInitializer's
 * context. The static instances map is shared by every user of the class.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;

@SuppressLint("ApplySharedPref")
public final class PrefsStore2 {

    public static final HashMap instances = new HashMap();

    public final SharedPreferences prefs;

    public PrefsStore2(String name) {
        Context context = AppInitializer.getContext();
        this.prefs = context.getSharedPreferences(name,0);
    }

}
