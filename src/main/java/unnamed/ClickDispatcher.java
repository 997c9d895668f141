package unnamed;

import android.view.View;

import com.chiclaim.android.downloader.UpgradePermissionDialogActivity;
import com.renvatec.apps.accelerator.overseas.tv.jacoco.JacocoFloatBallTools;

/**
 * Routes a click to one of several handlers, selected by {@code kind}.
 */
public final class ClickDispatcher implements View.OnClickListener {
    /**
     * kind 0 and 1 expect target to be a JacocoFloatBallBinding; any other kind expects an
     * UpgradePermissionDialogActivity, otherwise the cast throws ClassCastException.
     */
    public final int kind;
    public final Object target;

    public ClickDispatcher(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void onClick(View view) {
        switch (kind) {
            case 0:
                JacocoFloatBallTools.showInputPanel(((JacocoFloatBallBinding) target), view);
                return;
            case 1:
                JacocoFloatBallTools.submitOwner(((JacocoFloatBallBinding) target), view);
                return;
            default:
                UpgradePermissionDialogActivity.oOooOęoOooOၑę(((UpgradePermissionDialogActivity) target), view);
        }
    }
}
