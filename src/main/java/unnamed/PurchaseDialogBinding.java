/*
 * Binds a purchase dialog layout to a PurchaseDangBeiViewModel, feeding the first four entries of
 * the view model's product list into four included product-item bindings and also driving an
 * included retry layout. Changes are recorded as bits in mDirtyFlags: setViewModel, invalidateAll
 * and the onFieldChange callbacks set bits, and executeBindings reads and clears them, pushes
 * products only when a relevant bit is set, then runs every child binding. The constructor wires
 * the child bindings to this parent and tags the root view before requesting the first full
 * refresh.
 */
package unnamed;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.library.R;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MutableLiveData;

import com.renvatec.apps.accelerator.overseas.tv.beans.ProductBean;
import com.renvatec.apps.accelerator.overseas.tv.ui.viewmodel.PurchaseDangBeiViewModel;
import com.renvatec.apps.accelerator.overseas.tv.view.BaseConstraintLayout;
import com.renvatec.apps.accelerator.overseas.tv.view.RotationImageView;

import java.util.ArrayList;

public final class PurchaseDialogBinding extends BasePurchaseDialogBinding {
    /**
     * Layout slot 2 includes four item_product layouts at binding slots 5 to 8, and slot 3
     * includes layout_network_error at slot 9.
     */
    public static final ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * Maps plain view ids to binding slots 10 to 15 so mapBindings can place those views in the
     * array.
     */
    public static final SparseIntArray sViewsWithIds;
    /**
     * Bitmask of pending changes: 1, 2, 4, 8 and 16 come from field ids 0 to 4, 32 from field id
     * 5, 64 from a new view model and 256 from invalidateAll.
     */
    public long mDirtyFlags;

    static {
        ViewDataBinding.IncludedLayouts includedLayouts = new ViewDataBinding.IncludedLayouts(16);
        sIncludes = includedLayouts;
        includedLayouts.setIncludes(2, new String[]{"item_product", "item_product", "item_product", "item_product"}, new int[]{5, 6, 7, 8}, new int[]{2131492921, 2131492921, 2131492921, 2131492921});
        sIncludes.setIncludes(3, new String[]{"layout_network_error"}, new int[]{9}, new int[]{2131492928});
        SparseIntArray sparseIntArray = new SparseIntArray();
        sViewsWithIds = sparseIntArray;
        sparseIntArray.put(com.jeremyliao.liveeventbus.R.id.title, 10);
        sViewsWithIds.put(2131296973, 11);
        sViewsWithIds.put(2131296905, 12);
        sViewsWithIds.put(2131296670, 13);
        sViewsWithIds.put(2131296672, 14);
        sViewsWithIds.put(2131296673, 15);
    }

    @Override
    public final boolean hasPendingBindings() {
        synchronized (this) {
            // Own changes are checked under the lock first; only when none are pending does the
            // answer depend on the included children, tested in order until one reports work.
            if (this.mDirtyFlags != 0) {
                return true;
            }
        }
        return this.monthlyLayout.hasPendingBindings() || this.quarterlyLayout.hasPendingBindings() || this.halfYearLayout.hasPendingBindings() || this.yearLayout.hasPendingBindings() || this.retryLayout.hasPendingBindings();
    }

    @Override
    public final void invalidateAll() {
        synchronized (this) {
            // Overwrites rather than ORs, leaving just bit 256, which falls inside the 336 mask
            // executeBindings uses, so the product list is re-read.
            this.mDirtyFlags = 256L;
        }
        this.monthlyLayout.invalidateAll();
        this.quarterlyLayout.invalidateAll();
        this.halfYearLayout.invalidateAll();
        this.yearLayout.invalidateAll();
        this.retryLayout.invalidateAll();
        requestRebind();
    }

    public PurchaseDialogBinding(View view, DataBindingComponent component) {
        this(component, view, ViewDataBinding.mapBindings(component, view, 16, sIncludes, sViewsWithIds));
    }

    private PurchaseDialogBinding(DataBindingComponent component, View view, Object[] objArr) {
        super(component, view, (ProductItemBinding) objArr[7], (FrameLayout) objArr[13], (ButtonBinding) objArr[9],
                (LinearLayout) objArr[1], (ProductItemBinding) objArr[5], (FrameLayout) objArr[3], (LinearLayout) objArr[2],
                (ProductItemBinding) objArr[6], (TextView) objArr[12], (BaseConstraintLayout) objArr[11],
                (ProductItemBinding) objArr[8]);
        // Every bit is set while views are wired up; the invalidateAll call at the end then leaves
        // only bit 256.
        this.mDirtyFlags = -1L;
        RotationImageView rotationImageView = (RotationImageView) objArr[14];
        TextView textView = (TextView) objArr[15];
        ImageView imageView = (ImageView) objArr[10];
        ProductItemBinding productItem = this.halfYearLayout;
        if (productItem != null) {
            // Each included child records this binding as its container so its rebind requests go
            // through this parent.
            productItem.mContainingBinding = this;
        }
        ButtonBinding button = this.retryLayout;
        if (button != null) {
            button.mContainingBinding = this;
        }
        // mapBindings has already located these views, so their layout tags are cleared.
        this.contentLayout.setTag(null);
        ((ConstraintLayout) objArr[0]).setTag(null);
        Object rowView = objArr[4];
        if (rowView != null) {
            LinearLayout linearLayout = (LinearLayout) (View) rowView;
        }
        ProductItemBinding productItem4 = this.monthlyLayout;
        if (productItem4 != null) {
            productItem4.mContainingBinding = this;
        }
        this.notNetwork.setTag(null);
        this.productContainer.setTag(null);
        ProductItemBinding productItem5 = this.quarterlyLayout;
        if (productItem5 != null) {
            productItem5.mContainingBinding = this;
        }
        ProductItemBinding productItem6 = this.yearLayout;
        if (productItem6 != null) {
            productItem6.mContainingBinding = this;
        }
        // Lets a lookup on the root view return this binding.
        view.setTag(R.id.dataBinding, this);
        invalidateAll();
    }

    @Override
    public final boolean onFieldChange(int i, Object obj, int i2) {
        switch (i) {
            case 0:
                // Only a whole-object change (i2 of 0) marks the field dirty; any other property
                // id returns false and triggers no rebind.
                if (i2 != 0) {
                    return false;
                }
                synchronized (this) {
                    this.mDirtyFlags |= 1;
                }
                return true;
            case 1:
                // Each field id maps to its own bit; the product list LiveData is registered under
                // id 4 in executeBindings, so its changes arrive through case 4 and set bit 16.
                return onChangeProductList(i2);
            case 2:
                return onChangeSelectedPrice(i2);
            case 3:
                return onChangeProductIndex(i2);
            case 4:
                return onChangeProductDisplay(i2);
            case 5:
                return onChangeProductItem(i2);
            default:
                return false;
        }
    }

    public final boolean onChangeProductList(int i) {
        if (i != 0) {
            return false;
        }
        synchronized (this) {
            this.mDirtyFlags |= 2;
        }
        return true;
    }

    public final boolean onChangeSelectedPrice(int i) {
        if (i != 0) {
            return false;
        }
        synchronized (this) {
            this.mDirtyFlags |= 4;
        }
        return true;
    }

    public final boolean onChangeProductIndex(int i) {
        if (i != 0) {
            return false;
        }
        synchronized (this) {
            this.mDirtyFlags |= 8;
        }
        return true;
    }

    public final boolean onChangeProductDisplay(int i) {
        if (i != 0) {
            return false;
        }
        synchronized (this) {
            this.mDirtyFlags |= 16;
        }
        return true;
    }

    public final boolean onChangeProductItem(int i) {
        if (i != 0) {
            return false;
        }
        synchronized (this) {
            this.mDirtyFlags |= 32;
        }
        return true;
    }

    @Override
    public final void setViewModel(PurchaseDangBeiViewModel purchaseDangBeiViewModel) {
        this.mviewModel = purchaseDangBeiViewModel;
        synchronized (this) {
            this.mDirtyFlags |= 64;
        }
        // Notifies observers of variable id 7, then requestRebind schedules executeBindings.
        notifyPropertyChanged(7);
        requestRebind();
    }

    @Override
    public final void executeBindings() {
        long j;
        ProductBean productBean1;
        ProductBean productBean3;
        ProductBean productBean;
        synchronized (this) {
            // Snapshotting and clearing under the lock means a change arriving during binding sets
            // fresh bits for the next pass instead of being lost.
            j = this.mDirtyFlags;
            this.mDirtyFlags = 0L;
        }
        PurchaseDangBeiViewModel purchaseDangBeiViewModel = this.mviewModel;
        ProductBean productBean2 = null;
        // 336 is 256 + 64 + 16, so only invalidateAll, a new view model or a product list change
        // refresh the products; for example j of 64 gives 64 and proceeds, while j of 2 gives 0
        // and skips setProduct.
        long j2 = j & 336;
        if (j2 != 0) {
            MutableLiveData productList = purchaseDangBeiViewModel != null ? purchaseDangBeiViewModel.getProductList() : null;
            // Re-registers field id 4 on each refresh so observation follows whatever LiveData the
            // current view model returns, including none when it is null.
            updateLiveDataRegistration(4, productList);
            ArrayList arrayList = productList != null ? (ArrayList) productList.getValue() : null;
            if (arrayList != null) {
                // getFromList yields null for an index past the end, so a list of three products
                // leaves yearLayout with null; index 0 goes to monthly, 1 to quarterly, 2 to
                // half-year and 3 to year.
                productBean2 = (ProductBean) ViewDataBinding.getFromList(arrayList, 2);
                productBean = (ProductBean) ViewDataBinding.getFromList(arrayList, 0);
                productBean1 = (ProductBean) ViewDataBinding.getFromList(arrayList, 1);
                productBean3 = (ProductBean) ViewDataBinding.getFromList(arrayList, 3);
            } else {
                productBean = null;
                productBean1 = null;
                productBean3 = null;
            }
        } else {
            productBean = null;
            productBean1 = null;
            productBean3 = null;
        }
        if (j2 != 0) {
            this.halfYearLayout.setProduct(productBean2);
            this.monthlyLayout.setProduct(productBean);
            this.quarterlyLayout.setProduct(productBean1);
            this.yearLayout.setProduct(productBean3);
        }
        // Children always run their own dirty check, even when no product was set on this pass.
        this.monthlyLayout.executeBindingsInternal();
        this.quarterlyLayout.executeBindingsInternal();
        this.halfYearLayout.executeBindingsInternal();
        this.yearLayout.executeBindingsInternal();
        this.retryLayout.executeBindingsInternal();
    }

    @Override
    public final void setLifecycleOwner(LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        // Each child gets the same owner so any LiveData it observes follows this dialog's
        // lifecycle.
        this.monthlyLayout.setLifecycleOwner(lifecycleOwner);
        this.quarterlyLayout.setLifecycleOwner(lifecycleOwner);
        this.halfYearLayout.setLifecycleOwner(lifecycleOwner);
        this.yearLayout.setLifecycleOwner(lifecycleOwner);
        this.retryLayout.setLifecycleOwner(lifecycleOwner);
    }
}
