/*
 * Forwards each download event to an optional caller callback and then to an optional
 * progress-dialog listener. The dialog listener is built on start, and only when the controller's
 * config asks for a dialog and a live top activity exists. An exception from either listener
 * during start, progress or completion goes to onDownloadError, which only prints further
 * failures.
 */
package unnamed;

import android.app.Activity;
import android.app.ProgressDialog;

import java.io.File;

public final class DownloadDispatcher implements DownloadListener2 {
    public DownloadListener2 dialogListener;
    public DownloadRequest request;
    public DownloadController controller;
    public DownloadListener2 callback;

    /**
     * Builds the dialog listener at most once: later calls, or calls with the dialog option off,
     * return the stored field unchanged, and that may be null.
     */
    public final DownloadListener2 createDialogListener() {
        if (dialogListener == null && this.controller.getConfig().isShowDownloadDialog()) {
            Activity topActivity = ActivityTracker.instance.getTopActivity();
            // With no top activity, or one that is finishing, nothing is built and null is
            // returned, so the next start call tries again.
            if (topActivity != null && !topActivity.isFinishing()) {
                DownloadController controller = this.controller;
                // The dialog handler is shared through the session and created on first use
                if (controller.dialogHandler == null) {
                    DownloadSession session = controller.session;
                    if (session.dialogHandler == null) {
                        session.dialogHandler = new DownloadDialogHandler();
                    }
                    controller.dialogHandler = session.dialogHandler;
                }
                DownloadDialogHandler dialogHandler = controller.dialogHandler;
                dialogHandler.request = request;
                dialogHandler.controller = controller;
                ProgressDialog dialog = new ProgressDialog(topActivity);
                // Style 1 is the horizontal bar, and the maximum of 100 means progress is shown in
                // percent.
                dialog.setProgressStyle(1);
                dialog.setMax(100);
                dialog.setProgress(0);
                dialog.setCancelable(false);
                dialog.setCanceledOnTouchOutside(false);
                DialogUtils.show(dialog);
                dialogListener = new ProgressDialogListener(dialogHandler, dialog);
            }
            return dialogListener;
        } else {
            return dialogListener;
        }
    }

    @Override
    public final void onDownloadComplete(File file) {

        try {
            // The callback runs first, so if it throws, the dialog never sees completion and both
            // listeners receive onDownloadError instead.
            if (this.callback != null) {
                this.callback.onDownloadComplete(file);
            }
            if (this.dialogListener != null) {
                this.dialogListener.onDownloadComplete(file);
            }
        } catch (Throwable th) {
            onDownloadError(th);
        }
    }

    @Override
    public final void onDownloadError(Throwable th) {

        try {
            if (this.callback != null) {
                this.callback.onDownloadError(th);
            }
            if (this.dialogListener != null) {
                this.dialogListener.onDownloadError(th);
            }
        } catch (Throwable th2) {
            // Failures while reporting an error are only printed, which stops this method from
            // calling itself again.
            th2.printStackTrace();
        }
    }

    @Override
    public final void onDownloadProgress(long j, long j2) {

        try {
            if (this.callback != null) {
                this.callback.onDownloadProgress(j, j2);
            }
            if (this.dialogListener != null) {
                this.dialogListener.onDownloadProgress(j, j2);
            }
        } catch (Throwable e) {
            onDownloadError(e);
        }
    }

    @Override
    public final void onDownloadStart() {

        try {
            if (this.callback != null) {
                this.callback.onDownloadStart();
            }
            // The callback is told about the start before any dialog is shown.
            this.dialogListener = createDialogListener();
            if (this.dialogListener != null) {
                this.dialogListener.onDownloadStart();
            }
        } catch (Throwable e) {
            onDownloadError(e);
        }
    }
}
