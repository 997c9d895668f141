/*
 * Click handler for a dialog button: it passes the dialog's update info to an optional callback,
 * records that update's version code through IgnoreStore, then dismisses the dialog.
 */
package unnamed;

import android.app.Dialog;
import android.content.DialogInterface;

public final class DialogIgnoreListener implements DialogInterface.OnClickListener {
    public final DialogContainer owner;

    public DialogIgnoreListener(DialogContainer owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        IgnoreCallback ignoreCallback = (IgnoreCallback) owner.callback;
        if (ignoreCallback != null) {
            ignoreCallback.onCheckIgnore((UpdateInfo) owner.info);
        }
        // The version code is saved even when no callback is set.
        IgnoreStore.save(((UpdateInfo) owner.info).versionCode);
        DialogUtils.dismiss((Dialog) dialogInterface);
    }
}
