/*
 * Base for data-binding classes whose layouts bind nothing. mDirtyFlags starts at -1, so a new
 * binding reports pending work; invalidateAll sets it to 1 and requests a rebind, and
 * executeBindings clears it to zero.
 */
package unnamed;

import android.view.View;

import androidx.databinding.ViewDataBinding;

public abstract class DataBindingBase extends ViewDataBinding {
    public long mDirtyFlags = -1L;

    public DataBindingBase(Object bindingComponent, View root) {
        super(bindingComponent, root, 0);
    }

    /**
     * The layouts of the subclasses hold no expressions: a pass only clears the pending state.
     */
    @Override
    public final void invalidateAll() {
        // hasPendingBindings and executeBindings take the same lock, so they see this write.
        synchronized (this) {
            this.mDirtyFlags = 1L;
        }
        requestRebind();
    }

    @Override
    public final boolean hasPendingBindings() {
        synchronized (this) {
            return this.mDirtyFlags != 0L;
        }
    }

    @Override
    public final boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public final void executeBindings() {
        synchronized (this) {
            this.mDirtyFlags = 0L;
        }
    }

}
