/*
 * Binds the paid-guide screen: the constructor passes the image in slot 1 and the countdown text
 * in slot 2 to the superclass. The layout has no expressions, so mDirtyFlags only marks a pass as
 * due. It is -1 at construction and 1 after invalidateAll, and a pass sets it to 0.
 */
package unnamed;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.renvatec.apps.accelerator.overseas.tv.R;

/**
 * Binding of activity_paid_guide: the guide image and its countdown.
 */
public final class ActivityPaidGuideBinding extends ItemViewBinding {
    public static final SparseIntArray sViewsWithIds = new SparseIntArray();
    public long mDirtyFlags = -1L;

    static {
        sViewsWithIds.put(R.id.imageView, 1);
        sViewsWithIds.put(R.id.textView, 2);
    }

    public ActivityPaidGuideBinding(View view, DataBindingComponent component) {
        this(component, view, ViewDataBinding.mapBindings(component, view, 3, null, sViewsWithIds));
    }

    private ActivityPaidGuideBinding(DataBindingComponent component, View view, Object[] bindings) {
        super(component, view, (ImageView) bindings[1], (TextView) bindings[2]);
        setRootTag(view);
        invalidateAll();
    }

    /**
     * Runs a whole pass now.
     */
    @Override
    public final void updateBinding() {
        // Setting the flag first makes executePendingBindings see a pending pass and run it
        // synchronously, instead of waiting for the scheduled frame.
        invalidateAll();
        executePendingBindings();
    }

    @Override
    public final void invalidateAll() {
        synchronized (this) {
            this.mDirtyFlags = 1L;
        }
        requestRebind();
    }

    @Override
    public final boolean hasPendingBindings() {
        synchronized (this) {
            // Reads under the same lock that invalidateAll and executeBindings write under.
            return this.mDirtyFlags != 0L;
        }
    }

    @Override
    public final boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public final void executeBindings() {
        // The layout has no expressions: a pass only clears the pending state.
        synchronized (this) {
            this.mDirtyFlags = 0L;
        }
    }
}
