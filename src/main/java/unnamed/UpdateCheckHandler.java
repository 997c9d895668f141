/*
 * Wraps an optional IgnoreCallback, forwarding each update-check event to it and routing anything
 * thrown to onCheckError. On hasUpdate it also fills the session's dialog container with the
 * session and update info. It then either shows a dialog over the top activity or starts the
 * update directly.
 */
package unnamed;

import android.app.Activity;

public final class UpdateCheckHandler implements IgnoreCallback {

    public DownloadSession config;
    public IgnoreCallback callback;


    @Override
    public final void hasUpdate(UpdateInfo info) {
        try {
            // The callback runs first; if it throws, container setup, dialog and install are all
            // skipped.
            if (callback != null) {
                callback.hasUpdate(info);
            }
            // Update state holder
            if (config.containerState == null) {
                // Creates the shared container lazily and caches it on the session, so later
                // checks reuse the same container.
                if (config.stateHolder.container == null) {
                    config.stateHolder.container = new DialogContainer();
                }
                config.containerState = config.stateHolder.container;
            }
            config.containerState.session = config;
            // Containers of kind 1 also carry the session's dialog configuration
            if (config.containerState.kind == 1) {
                config.containerState.dialogConfig = config.dialogConfig;
            }
            config.containerState.info = info;
            // Activity available check
            Activity activity = ActivityTracker.instance.getTopActivity();
            // A finishing activity cannot host a dialog, so it counts as unavailable.
            boolean isActivityAvailable = activity != null && !activity.isFinishing();
            if (isActivityAvailable && config.getPolicy().isShowUpdateDialog(info)) {
                DialogUtils.show(config.containerState.createDialog(activity));
            } else {
                // Reached when no usable activity exists or the policy declines the dialog, so the
                // update runs without a prompt.
                UpdateInstaller.getInstance().runUpdate(config, info);
            }
        } catch (Throwable t) {
            onCheckError(t);
        }
    }

    @Override
    public final void noUpdate() {
        try {
            if (callback != null) {
                callback.noUpdate();
            }
        } catch (Throwable t) {
            onCheckError(t);
        }
    }

    @Override
    public final void onUserCancel() {
        try {
            if (callback != null) {
                callback.onUserCancel();
            }
        } catch (Throwable t) {
            onCheckError(t);
        }
    }

    @Override
    public final void onCheckError(Throwable t) {
        try {
            if (callback != null) {
                callback.onCheckError(t);
            }
        } catch (Throwable th) {
            // Failures inside the error callback are only printed, because calling onCheckError
            // again would recurse.
            th.printStackTrace();
        }
    }

    @Override
    public final void onCheckStart() {
        try {
            if (callback != null) {
                callback.onCheckStart();
            }
        } catch (Throwable t) {
            onCheckError(t);
        }
    }

    @Override
    public final void onCheckIgnore(UpdateInfo info) {
        try {
            if (callback != null) {
                callback.onCheckIgnore(info);
            }
        } catch (Throwable t) {
            onCheckError(t);
        }
    }
}
