/*
 * Binds the user center: mapBindings fills eleven slots, with the three includes in slots 1 to 3
 * under the root and the seven menu views in slots 4 to 10. The caller supplies a view model and a
 * login info through the setters, each of which sets its dirty bit and requests a rebind.
 * executeBindings then pushes the VIP level and the login info into the vipLayout include and runs
 * all three includes. The VIP level is a LiveData observed as local field 0, so its changes come
 * back through onFieldChange, and observing it needs a lifecycle owner set through
 * setLifecycleOwner.
 */
package unnamed;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MutableLiveData;

import com.renvatec.apps.accelerator.overseas.tv.R;
import com.renvatec.apps.accelerator.overseas.tv.beans.BeanLoginInfo;
import com.renvatec.apps.accelerator.overseas.tv.beans.EntityVipLevel;
import com.renvatec.apps.accelerator.overseas.tv.ui.viewmodel.UserCenterViewModel;
import com.renvatec.apps.accelerator.overseas.tv.view.BaseConstraintLayout;

/**
 * Binding of activity_user_center: the header, the VIP entry and the download QR code are included
 * layouts; the VIP entry shows the login info and the view model's VIP level. Bit 1 marks a new
 * level from the view model, bit 2 a new view model, bit 4 a new login info and bit 8 a full rebind.
 */
public final class ActivityUserCenterBinding extends ViewDataBinding {
    public static final ViewDataBinding.IncludedLayouts sIncludes;
    public static final SparseIntArray sViewsWithIds;
    public final LayoutLoginBinding userHeader;
    public final LayoutLoggedBinding vipLayout;
    public final LayoutQrCodeBinding qrLayout;
    public final BaseConstraintLayout loginItem;
    public final TextView loginText;
    public final ImageView loginArrow;
    public final BaseConstraintLayout logRecordItem;
    public final ImageView logRecordIcon;
    public final BaseConstraintLayout logUploadItem;
    public final BaseConstraintLayout agreementItem;
    private UserCenterViewModel mViewModel;
    private BeanLoginInfo mLoginInfo;
    public long mDirtyFlags = -1L;

    static {
        sIncludes = new ViewDataBinding.IncludedLayouts(11);
        sIncludes.setIncludes(0, new String[]{"layout_login", "layout_logged", "layout_qr_code"}, new int[]{1, 2, 3},
                new int[]{R.layout.layout_login, R.layout.layout_logged, R.layout.layout_qr_code});
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.loginItem, 4);
        sViewsWithIds.put(R.id.loginText, 5);
        sViewsWithIds.put(R.id.loginArrow, 6);
        sViewsWithIds.put(R.id.logRecordItem, 7);
        sViewsWithIds.put(R.id.logRecordIcon, 8);
        sViewsWithIds.put(R.id.logUploadItem, 9);
        sViewsWithIds.put(R.id.agreementItem, 10);
    }

    public ActivityUserCenterBinding(View view, DataBindingComponent component) {
        this(component, view, ViewDataBinding.mapBindings(component, view, 11, sIncludes, sViewsWithIds));
    }

    private ActivityUserCenterBinding(DataBindingComponent component, View view, Object[] bindings) {
        // Local field 0 is the view model's VIP level.
        super(component, view, 1);
        this.userHeader = (LayoutLoginBinding) bindings[1];
        this.vipLayout = (LayoutLoggedBinding) bindings[2];
        this.qrLayout = (LayoutQrCodeBinding) bindings[3];
        this.loginItem = (BaseConstraintLayout) bindings[4];
        this.loginText = (TextView) bindings[5];
        this.loginArrow = (ImageView) bindings[6];
        this.logRecordItem = (BaseConstraintLayout) bindings[7];
        this.logRecordIcon = (ImageView) bindings[8];
        this.logUploadItem = (BaseConstraintLayout) bindings[9];
        this.agreementItem = (BaseConstraintLayout) bindings[10];
        setContainedBinding(this.userHeader);
        setContainedBinding(this.vipLayout);
        setContainedBinding(this.qrLayout);
        setRootTag(view);
        invalidateAll();
    }

    public UserCenterViewModel getViewModel() {
        return this.mViewModel;
    }

    public void setViewModel(UserCenterViewModel viewModel) {
        // A null view model is allowed: the next pass unregisters the level and gives vipLayout
        // null.
        this.mViewModel = viewModel;
        synchronized (this) {
            this.mDirtyFlags |= 2L;
        }
        requestRebind();
    }

    public BeanLoginInfo getLoginInfo() {
        return this.mLoginInfo;
    }

    public void setLoginInfo(BeanLoginInfo loginInfo) {
        // Only bits 4 and 8 make the next pass hand the login info to vipLayout, so this setter
        // does not cause the VIP level to be re-read.
        this.mLoginInfo = loginInfo;
        synchronized (this) {
            this.mDirtyFlags |= 4L;
        }
        requestRebind();
    }

    @Override
    public final void invalidateAll() {
        synchronized (this) {
            // Bit 8 is in both masks of executeBindings, so a full pass updates both the level and
            // the login info.
            this.mDirtyFlags = 8L;
        }
        this.userHeader.invalidateAll();
        this.vipLayout.invalidateAll();
        this.qrLayout.invalidateAll();
        requestRebind();
    }

    @Override
    public final boolean hasPendingBindings() {
        synchronized (this) {
            if (this.mDirtyFlags != 0L) {
                return true;
            }
        }
        return this.userHeader.hasPendingBindings() || this.vipLayout.hasPendingBindings()
                || this.qrLayout.hasPendingBindings();
    }

    @Override
    public final boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Any change on local field 0, whatever its fieldId, sets bit 1, so the next pass re-reads
        // the level's value.
        if (localFieldId == 0) {
            synchronized (this) {
                this.mDirtyFlags |= 1L;
            }
            return true;
        }
        return false;
    }

    @Override
    public final void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            // Taking the flags and zeroing them under one lock means changes that arrive during
            // the pass set fresh bits and request another pass.
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0L;
        }
        UserCenterViewModel viewModel = this.mViewModel;
        // Mask 11 is bits 1, 2 and 8: a new level value, a new view model or a full rebind. After
        // setViewModel alone the flags are 2, and 2 & 11 = 2, so this block runs, while 2 & 12 = 0
        // skips the login info.
        if ((dirtyFlags & 11L) != 0L) {
            MutableLiveData<EntityVipLevel> level = viewModel != null ? viewModel.getEntityVipLevelLiveData() : null;
            // Re-registering on each pass moves the observation to the current view model's
            // LiveData, and drops it when the view model is null.
            updateLiveDataRegistration(0, level);
            this.vipLayout.setVipLevel(level != null ? level.getValue() : null);
        }
        // Mask 12 is bits 4 and 8: a new login info or a full rebind. The initial -1 passes both
        // masks.
        if ((dirtyFlags & 12L) != 0L) {
            this.vipLayout.setLoginInfo(this.mLoginInfo);
        }
        // The includes run after their setters, so they bind the values just given.
        this.userHeader.executeBindingsInternal();
        this.vipLayout.executeBindingsInternal();
        this.qrLayout.executeBindingsInternal();
    }

    @Override
    public final void setLifecycleOwner(LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        this.userHeader.setLifecycleOwner(lifecycleOwner);
        this.vipLayout.setLifecycleOwner(lifecycleOwner);
        this.qrLayout.setLifecycleOwner(lifecycleOwner);
    }
}
