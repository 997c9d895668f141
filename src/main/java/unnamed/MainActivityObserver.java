/*
 * Passes LiveData updates to MainActivity's static handlers, with one observer instance per
 * stream. The type index given at construction picks the handler and the class the value is cast
 * to: 0 login info, 1 banner list, 2 login refresh, 3 background event, 4 scanning finished. Every
 * other index, including negative ones, falls to the message-operation handler. A value of the
 * wrong class throws ClassCastException.
 */
package unnamed;

import androidx.lifecycle.Observer;

import com.renvatec.apps.accelerator.overseas.tv.beans.BeanLoginInfo;
import com.renvatec.apps.accelerator.overseas.tv.event.BackGroundEvent;
import com.renvatec.apps.accelerator.overseas.tv.event.MsgOperationEvent;
import com.renvatec.apps.accelerator.overseas.tv.event.RefreshLoginStatusSuccessEvent;
import com.renvatec.apps.accelerator.overseas.tv.event.ScanningFinishEvent;
import com.renvatec.apps.accelerator.overseas.tv.ui.MainActivity;

import java.util.List;

public final class MainActivityObserver implements Observer {
    /**
     * Fixed for the observer's lifetime, so each instance serves only one stream.
     */
    public final int type;
    public final MainActivity activity;

    public MainActivityObserver(MainActivity activity, int i) {
        this.type = i;
        this.activity = activity;
    }

    @Override
    public final void onChanged(Object obj) {
        switch (this.type) {
            case 0:
                MainActivity.onLoginInfoChanged(this.activity, (BeanLoginInfo) obj);
                return;
            case 1:
                MainActivity.onBannerDataChanged(this.activity, (List) obj);
                return;
            case 2:
                MainActivity.onRefreshLoginStatus(this.activity, (RefreshLoginStatusSuccessEvent) obj);
                return;
            case 3:
                MainActivity.onBackGroundEvent(this.activity, (BackGroundEvent) obj);
                return;
            case 4:
                MainActivity.onScanningFinished(this.activity, (ScanningFinishEvent) obj);
                return;
            default:
                // For example, type 5 or type -1 both end here and cast obj to MsgOperationEvent.
                MainActivity.onMsgOperationEvent(this.activity, (MsgOperationEvent) obj);
                return;
        }
    }
}
