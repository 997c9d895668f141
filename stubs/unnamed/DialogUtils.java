package unnamed;

import android.app.Dialog;

/**
 * Stand-in of the update framework's dialog helper (org.lzh.framework.updatepluginlib, not
 * served), under the name the rewrite gave it.
 */
public final class DialogUtils {
    private DialogUtils() {
    }

    public static void show(Dialog dialog) {
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }

    public static void dismiss(Dialog dialog) {
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
