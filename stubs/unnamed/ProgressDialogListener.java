package unnamed;

import android.app.ProgressDialog;

import java.io.File;

/**
 * Stand-in of the update framework's progress-dialog listener (org.lzh.framework.updatepluginlib,
 * not served), under the name the rewrite gave it: shows the download's percentage and closes the
 * dialog when the download ends.
 */
public final class ProgressDialogListener implements DownloadListener2 {
    private final ProgressDialog dialog;

    public ProgressDialogListener(DownloadDialogHandler handler, ProgressDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onDownloadStart() {
    }

    @Override
    public void onDownloadProgress(long downloadSize, long fileSize) {
        if (fileSize > 0) {
            dialog.setProgress((int) (downloadSize * 100 / fileSize));
        }
    }

    @Override
    public void onDownloadComplete(File apkFile) {
        DialogUtils.dismiss(dialog);
    }

    @Override
    public void onDownloadError(Throwable t) {
        DialogUtils.dismiss(dialog);
    }
}
