package unnamed;

import android.content.Context;

/**
 * Stand-in of the update framework's installer (org.lzh.framework.updatepluginlib, not served),
 * under the name the rewrite gave it: installs the downloaded package at filename.
 */
public abstract class InstallCallback {
    public abstract void install(Context context, String filename, UpdateInfo update);
}
