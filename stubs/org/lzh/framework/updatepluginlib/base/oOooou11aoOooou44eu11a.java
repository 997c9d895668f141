package org.lzh.framework.updatepluginlib.base;

/**
 * Stand-in of the update framework's file checker (org.lzh.framework.updatepluginlib, not served),
 * under the name the code calls it by.
 */
public abstract class oOooou11aoOooou44eu11a {
    /** True when the package is already in place, so the download is skipped. */
    public abstract boolean onCheckBeforeDownload();

    /** Throws to stop the install of the downloaded package. */
    public abstract void onCheckBeforeInstall() throws Exception;
}
