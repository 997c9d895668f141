package org.lzh.framework.updatepluginlib.util;

import android.app.Application;
import android.content.Context;
import android.net.Uri;

import androidx.core.content.FileProvider;

import java.io.File;

import unnamed.ActivityTracker;

/**
 * Stand-in of the update framework's install provider (org.lzh.framework.updatepluginlib, not
 * served): the FileProvider that shares the downloaded package with the installer. Created by the
 * system at start, it also hands the framework the application and its activities.
 */
public class UpdateInstallProvider extends FileProvider {

    @Override
    public boolean onCreate() {
        Context application = getContext().getApplicationContext();
        ActivityTracker.instance.context = application;
        ((Application) application).registerActivityLifecycleCallbacks(ActivityTracker.instance);
        return super.onCreate();
    }

    /** The content address of file under this provider's authority. */
    public static Uri oOooOęoOooOၑę(File file, String authority) {
        return getUriForFile(ActivityTracker.instance.context, authority, file);
    }
}
