package unnamed;

import android.util.SparseIntArray;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

/**
 * Binding of layout_qr_success_vip: the scanned state of the purchase QR code.
 */
public final class LayoutQrSuccessVipBinding extends DataBindingBase {
    public static final SparseIntArray sViewsWithIds;
    public final ConstraintLayout clQrSuccess;

    static {
        sViewsWithIds = new SparseIntArray();
        // The root, clQrSuccess, is the layout's only view with an id: slot 0.
    }

    public LayoutQrSuccessVipBinding(View view, DataBindingComponent component) {
        this(component, view, ViewDataBinding.mapBindings(component, view, 1, null, sViewsWithIds));
    }

    private LayoutQrSuccessVipBinding(DataBindingComponent component, View view, Object[] bindings) {
        super(component, view);
        this.clQrSuccess = (ConstraintLayout) bindings[0];
        setRootTag(view);
        invalidateAll();
    }
}
