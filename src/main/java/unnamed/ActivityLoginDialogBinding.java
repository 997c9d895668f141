/*
 * Binds the login dialog: mapBindings fills six slots, with slot 3 being the frame whose two
 * includes land in slots 4 and 5. The constructor passes the QR image, loading include, success
 * include, frame and hint to the superclass in that order, then marks both includes as contained,
 * so their rebinds run through this binding's executeBindings. mDirtyFlags keeps bit 4 for a full
 * pass, and bits 1 and 2 for changes reported on local fields 0 and 1. A pass clears them all and
 * runs both includes whatever was set.
 */
package unnamed;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LifecycleOwner;

import com.renvatec.apps.accelerator.overseas.tv.R;
import com.renvatec.apps.accelerator.overseas.tv.view.RoundImageView;

/**
 * Binding of activity_login_dialog: the login QR code with its hint, and its loading and scanned
 * states, which are included layouts.
 */
public final class ActivityLoginDialogBinding extends AvatarItemBinding {
    public static final ViewDataBinding.IncludedLayouts sIncludes;
    public static final SparseIntArray sViewsWithIds;
    public long mDirtyFlags = -1L;

    static {
        // Both included layouts sit in the frame of slot 3.
        sIncludes = new ViewDataBinding.IncludedLayouts(6);
        sIncludes.setIncludes(3, new String[]{"layout_loading_data", "layout_qr_success_login"}, new int[]{4, 5},
                new int[]{R.layout.layout_loading_data, R.layout.layout_qr_success_login});
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.loginIvCode, 1);
        sViewsWithIds.put(R.id.loginTvHint, 2);
        sViewsWithIds.put(R.id.frameLayout, 3);
    }

    public ActivityLoginDialogBinding(View view, DataBindingComponent component) {
        this(component, view, ViewDataBinding.mapBindings(component, view, 6, sIncludes, sViewsWithIds));
    }

    private ActivityLoginDialogBinding(DataBindingComponent component, View view, Object[] bindings) {
        // The slot casts must follow sViewsWithIds and sIncludes: 1 is the image, 2 the hint, 3
        // the frame, 4 the loading include and 5 the success include.
        super(component, view, (RoundImageView) bindings[1], (LayoutLoadingDataBinding) bindings[4],
                (ItemDetailBindingBase) bindings[5], (FrameLayout) bindings[3], (TextView) bindings[2]);
        setContainedBinding(this.loginQrLoadingLyt);
        setContainedBinding(this.loginQrSuccessLyt);
        setRootTag(view);
        invalidateAll();
    }

    @Override
    public final void invalidateAll() {
        synchronized (this) {
            // Bit 4 stays clear of the bits 1 and 2 that onFieldChange sets.
            this.mDirtyFlags = 4L;
        }
        this.loginQrLoadingLyt.invalidateAll();
        this.loginQrSuccessLyt.invalidateAll();
        requestRebind();
    }

    @Override
    public final boolean hasPendingBindings() {
        synchronized (this) {
            if (this.mDirtyFlags != 0L) {
                return true;
            }
        }
        return this.loginQrLoadingLyt.hasPendingBindings() || this.loginQrSuccessLyt.hasPendingBindings();
    }

    /**
     * Local fields 0 and 1 are the two included bindings; a change of either marks its bit.
     */
    @Override
    public final boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        if ((localFieldId == 0 || localFieldId == 1) && fieldId == 0) {
            synchronized (this) {
                // Field 1, for example, sets 1L << 1 = 2. Returning true lets the library schedule
                // a rebind, while any other field or field id returns false and schedules none.
                this.mDirtyFlags |= 1L << localFieldId;
            }
            return true;
        }
        return false;
    }

    @Override
    public final void executeBindings() {
        synchronized (this) {
            this.mDirtyFlags = 0L;
        }
        // These run even when only a local-field bit was set, since this method does not test the
        // flags.
        this.loginQrLoadingLyt.executeBindingsInternal();
        this.loginQrSuccessLyt.executeBindingsInternal();
    }

    @Override
    public final void setLifecycleOwner(LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        this.loginQrLoadingLyt.setLifecycleOwner(lifecycleOwner);
        this.loginQrSuccessLyt.setLifecycleOwner(lifecycleOwner);
    }
}
