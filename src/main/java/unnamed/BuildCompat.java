/*
 * Constant flag, true when the device runs API level 27 or newer.
 */
package unnamed;

import android.os.Build;

public interface BuildCompat {
   boolean SDK_27_OR_LATER = Build.VERSION.SDK_INT >= 27;
}
