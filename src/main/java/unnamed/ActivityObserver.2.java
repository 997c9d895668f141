/*
 * Forwards each value from an androidx Observer to one of five activity handlers, choosing by the
 * kind fixed at construction. The stored activity and the incoming value are cast to the types
 * that handler expects, so a kind paired with the wrong activity class or value type throws
 * ClassCastException in onChanged.
 */
package unnamed;

import androidx.lifecycle.Observer;

import com.renvatec.apps.accelerator.overseas.tv.base.BaseActivity;
import com.renvatec.apps.accelerator.overseas.tv.event.RefreshLoginStatusSuccessEvent;
import com.renvatec.apps.accelerator.overseas.tv.ui.AreaCodeListActivity;
import com.renvatec.apps.accelerator.overseas.tv.ui.LineListActivity;
import com.renvatec.apps.accelerator.overseas.tv.ui.LoginDialogActivity;
import com.renvatec.apps.accelerator.overseas.tv.ui.UserCenterActivity;

import java.util.ArrayList;
import java.util.List;

public final class ActivityObserver implements Observer {

    /**
     * Branch selector: 0 shows a toast, 1 to 3 go to the area-code, line-list and login handlers,
     * and any other value, negatives included, goes to the user-center refresh handler.
     */
    public final int kind;
    public final BaseActivity activity;


    public ActivityObserver(BaseActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final void onChanged(Object message) {
        int kind = this.kind;
        BaseActivity activity = this.activity;
        switch (kind) {
            case 0:
                BaseActivity.showToastMessage(activity, (String) message);
                return;
            case 1:
                AreaCodeListActivity.onAreaCodeListChanged((AreaCodeListActivity) activity, (ArrayList) message);
                return;
            case 2:
                LineListActivity.observeLineNodeData((LineListActivity) activity, (List) message);
                return;
            case 3:
                LoginDialogActivity.onLoginStateChanged((LoginDialogActivity) activity, (String) message);
                return;
            default:
                // Reached for every kind outside 0 to 3, so the message must be a
                // RefreshLoginStatusSuccessEvent.
                UserCenterActivity.onRefreshLoginStatusSuccess((UserCenterActivity) activity, (RefreshLoginStatusSuccessEvent) message);
                return;
        }
    }

}
