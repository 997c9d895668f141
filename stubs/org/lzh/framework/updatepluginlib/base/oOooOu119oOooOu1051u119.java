package org.lzh.framework.updatepluginlib.base;

import android.os.Handler;
import android.os.Looper;

import java.io.File;

import unnamed.DownloadListener2;

/**
 * Stand-in of the update framework's download worker base (org.lzh.framework.updatepluginlib, not
 * served), under the name the code calls it by: the app's worker downloads the package to target
 * and reports through these methods, which hand each event to the framework's listener on the
 * main thread.
 */
public abstract class oOooOu119oOooOu1051u119 {
    private final Handler main = new Handler(Looper.getMainLooper());
    public DownloadListener2 listener;

    public abstract void download(String uri, File target);

    public final void sendDownloadStart() {
        main.post(() -> listener.onDownloadStart());
    }

    public final void sendDownloadProgress(long current, long total) {
        main.post(() -> listener.onDownloadProgress(current, total));
    }

    public final void sendDownloadComplete(File file) {
        main.post(() -> listener.onDownloadComplete(file));
    }

    public final void sendDownloadError(Throwable t) {
        main.post(() -> listener.onDownloadError(t));
    }
}
