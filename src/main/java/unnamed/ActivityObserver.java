/*
 * Forwards each value from an androidx Observer to one of four static activity handlers, chosen by
 * the index fixed at construction. The stored activity and the new value are cast to the types
 * that handler expects.
 */
package unnamed;

import android.graphics.Bitmap;

import androidx.lifecycle.Observer;

import com.renvatec.apps.accelerator.overseas.tv.base.BaseActivity;
import com.renvatec.apps.accelerator.overseas.tv.beans.BeanLoginInfo;
import com.renvatec.apps.accelerator.overseas.tv.ui.LineListActivity;
import com.renvatec.apps.accelerator.overseas.tv.ui.LoginDialogActivity;
import com.renvatec.apps.accelerator.overseas.tv.ui.UserCenterActivity;

import java.util.List;

public final class ActivityObserver implements Observer {

    public final int index;
    public final BaseActivity activity;

    public ActivityObserver(BaseActivity activity, int index) {
        this.index = index;
        this.activity = activity;
    }

    @Override
    public final void onChanged(Object data) {
        // Index 0 takes a Boolean, 1 a List and 2 a Bitmap. Any other index falls to the
        // user-center case, so an activity or value of the wrong type throws ClassCastException.
        switch (index) {
            case 0: BaseActivity.closeActivityOnSignal(activity, (Boolean) data); break;
            case 1: LineListActivity.observeLineAreaData((LineListActivity) activity, (List) data); break;
            case 2: LoginDialogActivity.onBitmapChanged((LoginDialogActivity) activity, (Bitmap) data); break;
            default: UserCenterActivity.onLoginStatusChanged((UserCenterActivity) activity, (BeanLoginInfo) data); break;
        }
    }
}
