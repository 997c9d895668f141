package unnamed;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;

/**
 * Stand-in of the update framework's update-dialog holder (org.lzh.framework.updatepluginlib,
 * not served), under the name the rewrite gave it: the session and update of the last check, and
 * the framework's own plain update dialog, shown when the policy asks for it. Its ignore button
 * reports to the check callback, kept as callback.
 */
public final class DialogContainer {
    public Object session;
    public Object info;
    public int kind;
    public Object dialogConfig;
    public Object callback;

    public Dialog createDialog(Activity activity) {
        DownloadSession session = (DownloadSession) this.session;
        UpdateInfo update = (UpdateInfo) info;
        AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                .setTitle(update.versionName)
                .setMessage(update.updateContent)
                .setCancelable(!update.forced)
                .setPositiveButton(android.R.string.ok,
                        (dialog, which) -> UpdateInstaller.getInstance().runUpdate(session, update));
        if (!update.forced) {
            builder.setNegativeButton(android.R.string.cancel,
                    (dialog, which) -> session.stateHolder.checkCallback.onUserCancel());
            callback = session.stateHolder.checkCallback;
            builder.setNeutralButton("忽略此版本", new DialogIgnoreListener(this));
        }
        return builder.create();
    }
}
