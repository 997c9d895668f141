/*
 * Forwards each observed change to one of three static handlers on a PurchaseDangBeiActivity,
 * chosen by the kind given at construction. Kind 0 passes a Boolean to setLoadingVisible, kind 1
 * passes a pay-success event, and any other value refreshes the login status. One instance per
 * kind lets a single class serve several observed values.
 */
package unnamed;

import androidx.lifecycle.Observer;

import com.renvatec.apps.accelerator.overseas.tv.event.PaySuccessSureEvent;
import com.renvatec.apps.accelerator.overseas.tv.event.RefreshLoginStatusSuccessEvent;
import com.renvatec.apps.accelerator.overseas.tv.ui.PurchaseDangBeiActivity;

public final class PurchaseDangBeiObserver implements Observer {
    public final PurchaseDangBeiActivity activity;
    public final int kind;

    public PurchaseDangBeiObserver(PurchaseDangBeiActivity activity, int n) {
        this.kind=n;
        this.activity=activity;
    }

    @Override
    public final void onChanged(Object object) {
        // Each branch casts the value to the type its handler expects, so a value of another type
        // throws ClassCastException.
        switch (this.kind) {
            case 0:
                PurchaseDangBeiActivity.setLoadingVisible(this.activity, (Boolean) object);

                break;
            case 1:
                PurchaseDangBeiActivity.onPaySuccessSure(this.activity, (PaySuccessSureEvent) object);
                break;
            default:
                PurchaseDangBeiActivity.refreshLoginStatus(this.activity, (RefreshLoginStatusSuccessEvent) object);
                break;
        }
    }
}
