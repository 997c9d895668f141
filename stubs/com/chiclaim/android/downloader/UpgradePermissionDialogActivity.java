/*
 * Stand-in for com.chiclaim.android.downloader.UpgradePermissionDialogActivity, the downloader
 * library's dialog (not served) that asks for the permission to install a downloaded update. The
 * stand-in downloader installs nothing, so nothing shows it; it has the one member the app calls,
 * the handler of a click on the dialog (unnamed.ClickDispatcher's last case), which closes it.
 */
package com.chiclaim.android.downloader;

import android.app.Activity;
import android.view.View;

public class UpgradePermissionDialogActivity extends Activity {
    public static void oOooOęoOooOၑę(UpgradePermissionDialogActivity activity, View view) {
        activity.finish();
    }
}
