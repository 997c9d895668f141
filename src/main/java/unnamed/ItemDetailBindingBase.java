package unnamed;

import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

/**
 * Base of the layout_qr_success_login binding: the scanned state of the login QR code.
 */
public abstract class ItemDetailBindingBase extends ViewDataBinding {
    public final ConstraintLayout lyQrSuccess;

    public ItemDetailBindingBase(Object bindingComponent, View root, ConstraintLayout lyQrSuccess) {
        super(bindingComponent, root, 0);
        this.lyQrSuccess = lyQrSuccess;
    }
}
