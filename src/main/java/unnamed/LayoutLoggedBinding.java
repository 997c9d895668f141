/*
 * Shows a member's VIP badge and status text from two variables. setLoginInfo and setVipLevel
 * store the value, set their dirty bit, notify listeners and request a rebind. executeBindings
 * takes and clears the flags under the lock, then updates only the views whose input changed.
 */
package unnamed;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.renvatec.apps.accelerator.overseas.tv.R;
import com.renvatec.apps.accelerator.overseas.tv.base.ViewBindingAdapter;
import com.renvatec.apps.accelerator.overseas.tv.beans.BeanLoginInfo;
import com.renvatec.apps.accelerator.overseas.tv.beans.EntityVipLevel;
import com.renvatec.apps.accelerator.overseas.tv.view.BaseConstraintLayout;

/**
 * Binding of layout_logged: the user centre's VIP entry, with the VIP badge of the level and the
 * member's status text. Bit 1 marks a new login info, bit 2 a new level and bit 4 a full rebind.
 */
public final class LayoutLoggedBinding extends UserInfoBinding {
    public static final SparseIntArray sViewsWithIds;
    /** The root, which the user centre opens the purchase from. */
    public final BaseConstraintLayout vipEntry;
    public final TextView vipStatusText;
    /**
     * -1 sets every bit, so bindings stay pending until the constructor's invalidateAll replaces
     * it with 4.
     */
    public long mDirtyFlags = -1L;

    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.vipLevelText, 1);
        sViewsWithIds.put(R.id.vipStatusText, 2);
    }

    public LayoutLoggedBinding(View view, DataBindingComponent component) {
        this(component, view, ViewDataBinding.mapBindings(component, view, 3, null, sViewsWithIds));
    }

    private LayoutLoggedBinding(DataBindingComponent component, View view, Object[] bindings) {
        super(component, view, (BaseConstraintLayout) bindings[0], (TextView) bindings[1]);
        // This is the same object as the superclass's rootLayout, not a separate view.
        this.vipEntry = this.rootLayout;
        this.vipStatusText = (TextView) bindings[2];
        setRootTag(view);
        invalidateAll();
    }

    @Override
    public final void setLoginInfo(BeanLoginInfo info) {
        this.loginInfo = info;
        synchronized (this) {
            this.mDirtyFlags |= 1L;
        }
        // Tells listeners registered on this binding that property 1 changed.
        notifyPropertyChanged(1);
        requestRebind();
    }

    @Override
    public final void setVipLevel(EntityVipLevel info) {
        this.vipLevel = info;
        synchronized (this) {
            this.mDirtyFlags |= 2L;
        }
        notifyPropertyChanged(2);
        requestRebind();
    }

    @Override
    public final void invalidateAll() {
        synchronized (this) {
            // Bit 4 alone satisfies both masks below, so a full rebind updates both views.
            this.mDirtyFlags = 4L;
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
        long dirtyFlags;
        synchronized (this) {
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0L;
        }
        // Mask 5 is bits 1 and 4. If only setVipLevel ran since the last bind, the flags are 2: 2
        // & 5 = 0 leaves the status text alone, while 2 & 6 = 2 updates the badge.
        if ((dirtyFlags & 5L) != 0L) {
            ViewBindingAdapter.setLoginUserVipStatus(this.vipStatusText, this.loginInfo);
        }
        if ((dirtyFlags & 6L) != 0L) {
            // vipLevelText is the superclass field filled from slot 1.
            ViewBindingAdapter.setVipFlag(this.vipLevelText, this.vipLevel);
        }
    }
}
