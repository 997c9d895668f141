/*
 * Binds one product card to a ProductBean. The constructor maps the layout's views into eight
 * slots, clears the tags of the five text views and schedules a first bind. setProduct and
 * invalidateAll record their reason in mDirtyFlags and request a rebind. executeBindings takes and
 * clears the flags under the lock, then rewrites all five texts if either flag is set.
 */
package unnamed;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.renvatec.apps.accelerator.overseas.tv.R;
import com.renvatec.apps.accelerator.overseas.tv.beans.ProductBean;
import com.renvatec.apps.accelerator.overseas.tv.view.BaseConstraintLayout;

/**
 * Binding of item_product: one package card of the purchase screens, filled from its product.
 * Bit 1 marks a new product and bit 2 a full rebind.
 */
public final class ItemProductBinding extends ProductItemBinding {
    public static final SparseIntArray sViewsWithIds = new SparseIntArray();
    /**
     * Starting at -1, with every bit set, makes hasPendingBindings true until the first bind. The
     * constructor's invalidateAll replaces this value.
     */
    public long mDirtyFlags = -1L;

    static {
        // Slots 1 to 5 are the tagged views the product fills.
        sViewsWithIds.put(R.id.imageArrow, 6);
        sViewsWithIds.put(R.id.textY, 7);
    }

    public ItemProductBinding(View view, DataBindingComponent component) {
        // Slot 0 is the root. Slots 1 to 5 come from view tags, and slots 6 and 7 from the ids in
        // sViewsWithIds.
        this(component, view, ViewDataBinding.mapBindings(component, view, 8, null, sViewsWithIds));
    }

    private ItemProductBinding(DataBindingComponent component, View view, Object[] bindings) {
        // The casts fix which slot feeds each superclass parameter. Swapping two slots either
        // fails at runtime with ClassCastException or binds the wrong view.
        super(component, view, (TextView) bindings[4], (ImageView) bindings[6], (TextView) bindings[1],
                (TextView) bindings[3], (BaseConstraintLayout) bindings[0], (TextView) bindings[2],
                (TextView) bindings[5], (TextView) bindings[7]);
        // These tags only served mapBindings in finding the views, so they are cleared.
        this.nameTv.setTag(null);
        this.sellingPriceTv.setTag(null);
        this.originalPriceTv.setTag(null);
        this.contentTv.setTag(null);
        this.tagTv.setTag(null);
        setRootTag(view);
        invalidateAll();
    }

    @Override
    public final void setProduct(ProductBean productBean) {
        this.product = productBean;
        synchronized (this) {
            // ORing keeps any pending full-rebind bit. The lock pairs with the read-and-clear in
            // executeBindings.
            this.mDirtyFlags |= 1L;
        }
        requestRebind();
    }

    @Override
    public final void invalidateAll() {
        synchronized (this) {
            // Plain assignment is enough because executeBindings treats bits 1 and 2 alike.
            this.mDirtyFlags = 2L;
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
        // No observable fields are bound, so a field change never marks anything dirty.
        return false;
    }

    @Override
    public final void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            // Clearing under the lock means a setProduct arriving during the writes sets a bit
            // again and gets another pass.
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0L;
        }
        // Mask 3 covers both bits. After a finished bind with nothing new, the flags are 0 and the
        // method returns here.
        if ((dirtyFlags & 3L) == 0L) {
            return;
        }
        // Without a product every text is emptied.
        ProductBean productBean = this.product;
        TextViewBindingAdapter.setText(this.nameTv, productBean != null ? productBean.getName() : null);
        TextViewBindingAdapter.setText(this.sellingPriceTv,
                productBean != null ? String.format("%s", productBean.getSellingPrice()) : null);
        TextViewBindingAdapter.setText(this.originalPriceTv, productBean != null ? productBean.getOriginalPrice() : null);
        TextViewBindingAdapter.setText(this.contentTv, productBean != null ? productBean.getContent() : null);
        TextViewBindingAdapter.setText(this.tagTv, productBean != null ? productBean.getTag() : null);
    }
}
