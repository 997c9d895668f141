/*
 * Keeps the two views of the loading layout as fields: the root and an animated image. The
 * constructor fills them from the mapped slots, tags the root and calls invalidateAll. No
 * variables are bound.
 */
package unnamed;

import android.util.SparseIntArray;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.renvatec.apps.accelerator.overseas.tv.R;
import com.renvatec.apps.accelerator.overseas.tv.view.RotationImageView;

/**
 * Binding of layout_loading_data: the spinning loading state included by the lists and the QR
 * login.
 */
public final class LayoutLoadingDataBinding extends DataBindingBase {
    public static final SparseIntArray sViewsWithIds;
    public final ConstraintLayout loadingCV;
    public final RotationImageView loadingAnim;

    static {
        sViewsWithIds = new SparseIntArray();
        // The root, loadingCV, is slot 0.
        sViewsWithIds.put(R.id.loadingAnim, 1);
    }

    public LayoutLoadingDataBinding(View view, DataBindingComponent component) {
        // The array has two slots: 0 is the root and 1 comes from sViewsWithIds.
        this(component, view, ViewDataBinding.mapBindings(component, view, 2, null, sViewsWithIds));
    }

    private LayoutLoadingDataBinding(DataBindingComponent component, View view, Object[] bindings) {
        super(component, view);
        this.loadingCV = (ConstraintLayout) bindings[0];
        // If the view with id loadingAnim is not a RotationImageView, this cast throws.
        this.loadingAnim = (RotationImageView) bindings[1];
        setRootTag(view);
        invalidateAll();
    }
}
