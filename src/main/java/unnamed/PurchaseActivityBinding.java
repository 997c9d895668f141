/*
 * Binds a purchase screen's views to a PurchaseViewModel through Android data binding. The
 * constructor maps the inflated layout into 27 slots, hands most of them to PurchaseBinding, keeps
 * two itself and links six nested bindings. A LiveData change reaches onFieldChange, which sets
 * one bit in mDirtyFlags and returns true so a rebind gets scheduled. executeBindings then
 * snapshots and clears the bits, re-reads only the view-model values whose bits are set, pushes
 * them into views and product items, and finally runs the six nested bindings. invalidateAll and
 * setViewModel set the two bits that every value mask includes, forcing every value to be re-read.
 */
package unnamed;

import android.graphics.Bitmap;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MutableLiveData;

import com.cy.necessaryview.shapeview.RecShapeLinearLayout;
import com.renvatec.apps.accelerator.overseas.tv.base.ViewBindingAdapter;
import com.renvatec.apps.accelerator.overseas.tv.beans.EntityVipLevel;
import com.renvatec.apps.accelerator.overseas.tv.beans.ProductBean;
import com.renvatec.apps.accelerator.overseas.tv.ui.viewmodel.PurchaseViewModel;
import com.renvatec.apps.accelerator.overseas.tv.view.BaseConstraintLayout;

import java.util.ArrayList;

public final class PurchaseActivityBinding extends PurchaseBinding {
    /**
     * Sized to 27, the same slot count the public constructor gives mapBindings, so include slots
     * 13 to 18 fall inside the mapped array.
     */
    public static final ViewDataBinding.IncludedLayouts INCLUDES = new ViewDataBinding.IncludedLayouts(27);
    public static final SparseIntArray VIEWS_WITH_IDS;
    public final TextView sellingPriceText;
    public final ImageView vipLevelImage;

    static {
        // Slot 2 contains one include whose binding lands in slot 13, the slot the constructor
        // casts to LayoutQrSuccessVipBinding.
        INCLUDES.setIncludes(2, new String[]{"layout_qr_success_vip"}, new int[]{13}, new int[]{2131492932});
        // Slot 7 contains four includes of the same layout, landing in slots 14 to 17; each is
        // cast to ItemProductBinding, so this order decides which slot each product item fills.
        INCLUDES.setIncludes(7,
                new String[]{"item_product", "item_product", "item_product", "item_product"}, new int[]{14, 15, 16, 17},
                new int[]{2131492921, 2131492921, 2131492921, 2131492921});
        // Slot 11 contains one include that lands in slot 18, cast to LayoutNetworkErrorBinding.
        INCLUDES.setIncludes(11, new String[]{"layout_network_error"}, new int[]{18}, new int[]{2131492928});
        // Views found by id rather than by tag get slots 19 to 26; slots 20 to 24 are among those
        // passed to the superclass.
        VIEWS_WITH_IDS = new SparseIntArray();
        VIEWS_WITH_IDS.put(com.jeremyliao.liveeventbus.R.id.title, 19);
        VIEWS_WITH_IDS.put(2131296972, 20);
        VIEWS_WITH_IDS.put(2131296974, 21);
        VIEWS_WITH_IDS.put(2131296970, 22);
        VIEWS_WITH_IDS.put(2131296971, 23);
        VIEWS_WITH_IDS.put(2131296670, 24);
        VIEWS_WITH_IDS.put(2131296672, 25);
        VIEWS_WITH_IDS.put(2131296673, 26);
    }

    /**
     * The mapping runs inside the this() call because that call must come first in a constructor,
     * so the array can't be built in a local beforehand.
     */
    public PurchaseActivityBinding(View rootView, DataBindingComponent bindings) {
        this(bindings, rootView, mapBindings(bindings, rootView, 27, INCLUDES, VIEWS_WITH_IDS));
    }

    /**
     * Hands the cast slots to PurchaseBinding, then clears tags and links nested bindings; fields
     * used below, such as halfYearLayout, exist only once the super call has returned.
     */
    private PurchaseActivityBinding(DataBindingComponent bindings, View rootView, Object[] bindingComponents) {
        super(bindings, rootView, (ImageView) bindingComponents[8], (TextView) bindingComponents[5],
                (RecShapeLinearLayout) bindingComponents[4], (ItemProductBinding) bindingComponents[16],
                (ImageView) bindingComponents[3], (FrameLayout) bindingComponents[24],
                (LayoutNetworkErrorBinding) bindingComponents[18], (LayoutQrSuccessVipBinding) bindingComponents[13],
                (LinearLayout) bindingComponents[1], (ItemProductBinding) bindingComponents[14],
                (FrameLayout) bindingComponents[11], (LinearLayout) bindingComponents[7],
                (LinearLayout) bindingComponents[2], (ItemProductBinding) bindingComponents[15],
                (TextView) bindingComponents[10], (BaseConstraintLayout) bindingComponents[22],
                (TextView) bindingComponents[23], (BaseConstraintLayout) bindingComponents[20],
                (TextView) bindingComponents[21], (ItemProductBinding) bindingComponents[17]);
        // Each mapped view's tag is cleared after the cast, which already holds the view.
        this.userAvatarImage.setTag(null);
        this.benefitsCountdownText.setTag(null);
        this.firstBenefitsLayout.setTag(null);
        // setContainedBinding registers each nested binding with this one; the invalidateAll,
        // hasPendingBindings, setLifecycleOwner and executeBindings overrides then forward to all
        // six by hand.
        setContainedBinding(this.halfYearLayout);;
        this.imageQr.setTag(null);
        setContainedBinding(this.retryLayout);;
        setContainedBinding(this.lyQrSuccess);;
        this.contentLayout.setTag(null);
        ((ConstraintLayout) bindingComponents[0]).setTag(null);
        // Two views are kept as fields here rather than in PurchaseBinding: slot 6 for the price
        // text and slot 9 for the VIP level image.
        this.sellingPriceText = (TextView) bindingComponents[6];
        this.sellingPriceText.setTag(null);
        this.vipLevelImage = (ImageView) bindingComponents[9];
        this.vipLevelImage.setTag(null);
        setContainedBinding(this.monthlyLayout);;
        this.notNetwork.setTag(null);
        this.productListLayout.setTag(null);
        this.qrCodeLayout.setTag(null);
        setContainedBinding(this.quarterlyLayout);;
        this.vipStatusText.setTag(null);
        setContainedBinding(this.yearLayout);;
        // Stores this binding on the root view so it can be looked up from that view.
        super.setRootTag(rootView);
        // Starts the first full bind; this replaces the all-ones initial value of mDirtyFlags with
        // the full-rebind bit alone.
        invalidateAll();
    }

    @Override
    public final void invalidateAll() {
        // Assigning rather than ORing drops pending per-field bits, which loses nothing: 0x8000
        // (32768) is part of every mask executeBindings checks, so every value is re-read anyway.
        synchronized(this) {
                mDirtyFlags = 32768L;
        }
        // Each nested binding is reset as well, so its executeBindingsInternal call at the end of
        // the next pass rebinds it fully.
        this.lyQrSuccess.invalidateAll();
        this.monthlyLayout.invalidateAll();
        this.quarterlyLayout.invalidateAll();
        this.halfYearLayout.invalidateAll();
        this.yearLayout.invalidateAll();
        this.retryLayout.invalidateAll();
        // Schedules the pass instead of binding at once.
        requestRebind();
    }

    @Override
    public final boolean hasPendingBindings() {
        // Own bits are read under the lock that onFieldChange and executeBindings also take; the
        // nested checks run outside it, in the order listed, and the first one with work returns
        // true.
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        if (lyQrSuccess.hasPendingBindings()) {
            return true;
        }
        if (monthlyLayout.hasPendingBindings()) {
            return true;
        }
        if (quarterlyLayout.hasPendingBindings()) {
            return true;
        }
        if (halfYearLayout.hasPendingBindings()) {
            return true;
        }
        if (yearLayout.hasPendingBindings()) {
            return true;
        }
        if (retryLayout.hasPendingBindings()) {
            return true;
        }
        // Reached only when this binding and all six nested ones are clean.
        return false;
    }

    @Override
    public final void setLifecycleOwner(LifecycleOwner lifecycleOwner) {
        // The same owner goes to each nested binding so their LiveData observers follow the same
        // lifecycle as this one.
        super.setLifecycleOwner(lifecycleOwner);
        this.lyQrSuccess.setLifecycleOwner(lifecycleOwner);
        this.monthlyLayout.setLifecycleOwner(lifecycleOwner);
        this.quarterlyLayout.setLifecycleOwner(lifecycleOwner);
        this.halfYearLayout.setLifecycleOwner(lifecycleOwner);
        this.yearLayout.setLifecycleOwner(lifecycleOwner);
        this.retryLayout.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    public final void setViewModel(com.renvatec.apps.accelerator.overseas.tv.ui.viewmodel.PurchaseViewModel ViewModel) {
        // The field is set before the bit so the scheduled pass reads the new model. Bit 0x4000
        // (16384) is in every value mask, so all seven view-model values are re-read and
        // re-registered; a null model leaves each of them null.
        this.mViewModel = ViewModel;
        synchronized(this) {
            mDirtyFlags |= 16384L;
        }
        // Tells property listeners of this binding that the model changed, then schedules the
        // pass.
        notifyPropertyChanged(8);
        super.requestRebind();
    }

    @Override
    public final boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            // Id 0 is the QR code LiveData registered in executeBindings; it is handled inline
            // rather than by a helper.
            case 0 : {
                boolean changed = false;
                if (fieldId == 0) {
                    synchronized(this) {
                            mDirtyFlags |= 0x1L;
                            changed = true;
                    }
                }
                return changed;
            }
            case 1 :
                return onChangeViewModelProductList(fieldId);
            // Ids 2, 3, 5, 6, 7 and 12 belong to no mask in executeBindings, so their bits only
            // trigger a pass that reaches the nested bindings at its end.
            case 2 :
                return onChangeProductItemField2(fieldId);
            case 3 :
                return onChangeQrSuccessVipBinding(fieldId);
            case 4 :
                return onChangeViewModelEntityVipLevel(fieldId);
            case 5 :
                return onChangeProductItemField5(fieldId);
            case 6 :
                return onChangeNetworkErrorBinding(fieldId);
            case 7 :
                return onChangeProductItemField7(fieldId);
            case 8 :
                return onChangeViewModelUserAvatarUrl(fieldId);
            case 9 :
                return onChangeViewModelBenefitsCountdownText(fieldId);
            case 10 :
                return onChangeViewModelShowFirstBenefits(fieldId);
            case 11 :
                return onChangeViewModelSelectedProduct(fieldId);
            case 12 :
                return onChangeProductItemField12(fieldId);
        }
        return false;
    }

    /**
     * Product list, local id 1, sets bit 0x2, which makes executeBindings refill all four product
     * items.
     */
    public final boolean onChangeViewModelProductList(int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
                    return true;
            }
        }
        return false;
    }
    public final boolean onChangeProductItemField2(int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
                    return true;
            }
        }
        return false;
    }
    public final boolean onChangeQrSuccessVipBinding(int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
                    return true;
            }
        }
        return false;
    }
    /**
     * VIP level, local id 4, sets bit 0x10, which refreshes only the VIP image.
     */
    public final boolean onChangeViewModelEntityVipLevel(int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
                    return true;
            }
        }
        return false;
    }
    public final boolean onChangeProductItemField5(int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x20L;
                    return true;
            }
        }
        return false;
    }
    public final boolean onChangeNetworkErrorBinding(int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x40L;
                    return true;
            }
        }
        return false;
    }
    public final boolean onChangeProductItemField7(int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x80L;
                    return true;
            }
        }
        return false;
    }
    public final boolean onChangeViewModelUserAvatarUrl(int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x100L;
                    return true;
            }
        }
        return false;
    }
    public final boolean onChangeViewModelBenefitsCountdownText(int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x200L;
                    return true;
            }
        }
        return false;
    }
    /**
     * First-benefits flag, local id 10, sets bit 0x400, which drives only the layout's visibility.
     */
    public final boolean onChangeViewModelShowFirstBenefits(int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x400L;
                    return true;
            }
        }
        return false;
    }
    /**
     * Selected product, local id 11, sets bit 0x800, which drives the price text and the
     * clickability of all four product items.
     */
    public final boolean onChangeViewModelSelectedProduct(int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x800L;
                    return true;
            }
        }
        return false;
    }
    public final boolean onChangeProductItemField12(int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1000L;
                    return true;
            }
        }
        return false;
    }

    @Override
    public final void executeBindings() {
        // Snapshot and clear under the lock, so bits that onFieldChange sets during this pass stay
        // for the next pass instead of being wiped.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Read once so the whole pass uses one model; a null model makes every LiveData below
        // null, and registering null drops the previous observer for that id.
        PurchaseViewModel viewModel = mViewModel;
        Bitmap qrCodeBitmap;
        EntityVipLevel vipLevel;
        String countdownText;
        String priceText;
        ProductBean fourthProduct;
        ProductBean firstProduct;
        ProductBean secondProduct;
        ProductBean thirdProduct;
        String avatarUrl;
        boolean productSelected;
        int firstBenefitsVisibility;

        // 0xcf13 is the union of the seven value masks below, each being one field bit plus 0x4000
        // and 0x8000; if none is set, every value keeps its default.
        if ((dirtyFlags & 0xcf13L) != 0L) {
            // Example: with only bit 0x1 set, 0x1 & 0xc001 is nonzero and the QR code is re-read,
            // while the other six blocks are skipped and their views left untouched.
            if ((dirtyFlags & 0xc001L) != 0L) {
                MutableLiveData<Bitmap> selectedProductQRCode = viewModel != null ? viewModel.getSelectedProductQRCode() : null;
                // Registering before reading makes later changes to this LiveData reach
                // onFieldChange as id 0.
                updateLiveDataRegistration(0, selectedProductQRCode);
                qrCodeBitmap = selectedProductQRCode != null ? selectedProductQRCode.getValue() : null;
            } else {
                qrCodeBitmap = null;
            }
            thirdProduct = null;
            fourthProduct = null;
            firstProduct = null;
            secondProduct = null;
            if ((dirtyFlags & 0xc002L) != 0L) {
                MutableLiveData<ArrayList<ProductBean>> productList = viewModel != null ? viewModel.getProductList() : null;
                updateLiveDataRegistration(1, productList);
                ArrayList<ProductBean> products = productList != null ? productList.getValue() : null;
                // getFromList returns null for an index past the end, so a two-item list fills the
                // monthly and quarterly items and leaves the other two null.
                if (products != null) {
                    fourthProduct = (ProductBean) ViewDataBinding.getFromList(products, 3);
                    firstProduct = (ProductBean) ViewDataBinding.getFromList(products, 0);
                    secondProduct = (ProductBean) ViewDataBinding.getFromList(products, 1);
                    thirdProduct = (ProductBean) ViewDataBinding.getFromList(products, 2);
                }
            }
            if ((dirtyFlags & 0xc010L) != 0L) {
                MutableLiveData<EntityVipLevel> entityVipLevel = viewModel != null ? viewModel.getEntityVipLevel() : null;
                updateLiveDataRegistration(4, entityVipLevel);
                vipLevel = entityVipLevel != null ? entityVipLevel.getValue() : null;
            } else {
                vipLevel = null;
            }
            if ((dirtyFlags & 0xc100L) != 0L) {
                MutableLiveData<String> userAvatarUrl = viewModel != null ? viewModel.getUserAvatarUrl() : null;
                updateLiveDataRegistration(8, userAvatarUrl);
                avatarUrl = userAvatarUrl != null ? userAvatarUrl.getValue() : null;
            } else {
                avatarUrl = null;
            }
            if ((dirtyFlags & 0xc200L) != 0L) {
                MutableLiveData<String> benefitsCountdown = viewModel != null ? viewModel.getBenefitsCountdownText() : null;
                updateLiveDataRegistration(9, benefitsCountdown);
                countdownText = benefitsCountdown != null ? benefitsCountdown.getValue() : null;
            } else {
                countdownText = null;
            }
            long showFirstBenefitsDirty = dirtyFlags & 0xc400L;
            if (showFirstBenefitsDirty != 0L) {
                MutableLiveData<Boolean> showFirstBenefits = viewModel != null ? viewModel.getShowFirstBenefits() : null;
                updateLiveDataRegistration(10, showFirstBenefits);
                Boolean showFirstBenefitsValue = showFirstBenefits != null ? showFirstBenefits.getValue() : null;
                // A null Boolean counts as false, so the layout goes INVISIBLE, not GONE, and
                // keeps its space.
                boolean showBenefits = showFirstBenefitsValue == null ? false : showFirstBenefitsValue;
                if (showFirstBenefitsDirty != 0L) {
                    dirtyFlags |= showBenefits ? 131072L : 65536L;
                }
                firstBenefitsVisibility = showBenefits ? View.VISIBLE : View.INVISIBLE;
            } else {
                // This default never reaches the view, because the step that sets visibility
                // checks the same mask.
                firstBenefitsVisibility = 0;
            }
            long selectedProductDirty = dirtyFlags & 0xc800L;
            if (selectedProductDirty != 0L) {
                MutableLiveData<ProductBean> selectedProduct = viewModel != null ? viewModel.getSelectedProduct() : null;
                updateLiveDataRegistration(11, selectedProduct);
                ProductBean selectedProductValue = selectedProduct != null ? selectedProduct.getValue() : null;
                // productSelected below ends up equal to this flag.
                boolean hasSelectedProduct = selectedProductValue != null;
                if (selectedProductDirty != 0L) {
                    dirtyFlags |= hasSelectedProduct ? 524288L : 262144L;
                }
                // With no selection the price is 0.0F, formatted as "0.0"; a price of 19.9F reads
                // "19.9", since %s uses Float.toString.
                float sellingPrice = selectedProductValue != null ? selectedProductValue.getSellingPrice() : 0.0F;
                Boolean selectable = hasSelectedProduct ? Boolean.TRUE : Boolean.FALSE;
                priceText = String.format("%s", sellingPrice);
                productSelected = selectable == null ? false : selectable.booleanValue();
            } else {
                productSelected = false;
                priceText = null;
            }
        } else {
            // None of these is ever applied, since every apply step below checks a mask contained
            // in 0xcf13; Java only needs them assigned.
            priceText = null;
            qrCodeBitmap = null;
            countdownText = null;
            firstBenefitsVisibility = 0;
            productSelected = false;
            thirdProduct = null;
            avatarUrl = null;
            fourthProduct = null;
            firstProduct = null;
            vipLevel = null;
            secondProduct = null;
        }
        // Each apply step reuses the mask of its read step, so a view is written only when its
        // value was just re-read.
        if ((dirtyFlags & 0xc100L) != 0L) {
            ViewBindingAdapter.setImageViewUrl(this.userAvatarImage, avatarUrl);
        }
        if ((dirtyFlags & 0xc200L) != 0L) {
            TextViewBindingAdapter.setText(this.benefitsCountdownText, countdownText);
        }
        if ((dirtyFlags & 0xc400L) != 0L) {
            this.firstBenefitsLayout.setVisibility(firstBenefitsVisibility);
        }
        // One selection flag gates all four product items: with no selected product none of them
        // can be clicked or focused, and the price shows "0.0".
        if ((dirtyFlags & 0xc800L) != 0L) {
                this.halfYearLayout.getRoot().setClickable(productSelected);
                    this.halfYearLayout.getRoot().setFocusable(productSelected);
                    TextViewBindingAdapter.setText(this.sellingPriceText, priceText);
                    this.monthlyLayout.getRoot().setClickable(productSelected);
                    this.monthlyLayout.getRoot().setFocusable(productSelected);
                    this.quarterlyLayout.getRoot().setClickable(productSelected);
                    this.quarterlyLayout.getRoot().setFocusable(productSelected);
                    this.yearLayout.getRoot().setClickable(productSelected);
                    this.yearLayout.getRoot().setFocusable(productSelected);
        }
        // List positions map to items by index: 0 monthly, 1 quarterly, 2 half-year, 3 year.
        if ((dirtyFlags & 0xc002L) != 0L) {
            this.halfYearLayout.setProduct(thirdProduct);
                    this.monthlyLayout.setProduct(firstProduct);
                    this.quarterlyLayout.setProduct(secondProduct);
                    this.yearLayout.setProduct(fourthProduct);
        }
        if ((dirtyFlags & 0xc001L) != 0L) {
                ViewBindingAdapter.setImageViewBmp(this.imageQr, qrCodeBitmap);
        }
        if ((dirtyFlags & 0xc010L) != 0L) {
                ViewBindingAdapter.setImageViewVip(this.vipLevelImage, vipLevel);
        }
        // 0x8000 is only set by invalidateAll
        if ((dirtyFlags & 0x8000L) != 0L) {
                // Passes null on every full rebind; no view-model value feeds this view.
                ViewBindingAdapter.setLoginUserVipStatus(this.vipStatusText, null);
        }
        // Nested bindings run after this binding's own views on every pass, whatever bits were
        // set, each handling its own pending changes.
        lyQrSuccess.executeBindingsInternal();
        monthlyLayout.executeBindingsInternal();
        quarterlyLayout.executeBindingsInternal();
        halfYearLayout.executeBindingsInternal();
        yearLayout.executeBindingsInternal();
        retryLayout.executeBindingsInternal();
    }
    // one bit per observed field; bit 14 marks a new view model, bit 15 a full rebind
    public long mDirtyFlags = 0xffffffffffffffffL;
}
