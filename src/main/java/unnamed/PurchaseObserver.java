/*
 * A LiveData observer whose kind, fixed at construction, routes every change to one of three
 * static callbacks on the activity.
 */
package unnamed;

import androidx.lifecycle.Observer;

import com.renvatec.apps.accelerator.overseas.tv.event.TokenFailEvent;
import com.renvatec.apps.accelerator.overseas.tv.ui.PurchaseDangBeiActivity;

public final class PurchaseObserver implements Observer {
    public final int kind;
    public final PurchaseDangBeiActivity activity;

    public PurchaseObserver(PurchaseDangBeiActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final void onChanged(Object t) {
        // Kind 0 sends a Boolean to enableProductFocus, 1 sends a Boolean to onStateChanged, and
        // any other kind sends a TokenFailEvent to onTokenFail; a value of the wrong type fails
        // its cast with ClassCastException.
        switch (kind) {
            case 0:
                PurchaseDangBeiActivity.enableProductFocus(this.activity, (Boolean) t);
                return;
            case 1:
                PurchaseDangBeiActivity.onStateChanged(this.activity, (Boolean) t);
                return;
            default:
                PurchaseDangBeiActivity.onTokenFail(this.activity, (TokenFailEvent) t);
                return;
        }
    }
}
