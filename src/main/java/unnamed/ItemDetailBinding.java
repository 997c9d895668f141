/*
 * View binding for an item layout that has no bound variables. It tracks pending work with a
 * single dirty flag: any non-zero value means a rebind is pending, invalidateAll sets it to 1 and
 * executeBindings clears it. The constructor finds the layout's views and attaches the binding to
 * the root view's tag.
 */
package unnamed;

import android.util.SparseIntArray;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.library.R;

public final class ItemDetailBinding extends ItemDetailBindingBase {
    public static final SparseIntArray sViewsWithIds = new SparseIntArray();
    public long mDirtyFlags = -1L;

    static {
        // Maps four view ids to binding slots 1 to 4; slot 0 is the root layout.
        sViewsWithIds.put(2131296614, 1);
        sViewsWithIds.put(2131296582, 2);
        sViewsWithIds.put(2131296902, 3);
        sViewsWithIds.put(2131296890, 4);
    }

    public ItemDetailBinding(View view, DataBindingComponent bindingComponent) {
        super(bindingComponent, view,
                (ConstraintLayout) ViewDataBinding.mapBindings(bindingComponent, view, 5, null, sViewsWithIds)[0]);
        this.lyQrSuccess.setTag(null);
        view.setTag(R.id.dataBinding, this);
        invalidateAll();
    }

    @Override
    public final void invalidateAll() {
        synchronized (this) {
            this.mDirtyFlags = 1L;
        }
        requestRebind();
    }

    @Override
    public final boolean onFieldChange(int i, Object obj, int i2) {
        // Returns false because there are no observed fields, so nothing else ever marks the
        // binding dirty.
        return false;
    }

    @Override
    public final void executeBindings() {
        synchronized (this) {
            this.mDirtyFlags = 0L;
        }
    }

    @Override
    public final boolean hasPendingBindings() {

        synchronized (this) {
            if (this.mDirtyFlags != 0L) {
                return true;
            }
            return false;
        }
    }
}
