/*
 * Data-binding base class for a product card. It holds the card's text and image views, the
 * focusable root layout and the bound ProductBean. Concrete subclasses implement setProduct to
 * push a bean into those views.
 */
package unnamed;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import com.renvatec.apps.accelerator.overseas.tv.beans.ProductBean;
import com.renvatec.apps.accelerator.overseas.tv.view.BaseConstraintLayout;

public abstract class ProductItemBinding extends ViewDataBinding {
    public final TextView sellingPriceTv;
    public final BaseConstraintLayout focusItem;
    public final TextView originalPriceTv;
    public final ImageView imageArrow;
    /**
     * Not final, unlike the views, so the bound bean can change after construction.
     */
    public ProductBean product;
    public final TextView nameTv;
    public final TextView tagTv;
    public final TextView contentTv;
    public final TextView textY;

    /**
     * Views are bound by position, not declaration order: textView is contentTv, imageView
     * imageArrow, textView2 nameTv, textView3 originalPriceTv, textView4 sellingPriceTv, textView5
     * tagTv, textView6 textY.
     */
    public ProductItemBinding(Object obj, View view, TextView textView, ImageView imageView, TextView textView2, TextView textView3, BaseConstraintLayout baseConstraintLayout, TextView textView4, TextView textView5, TextView textView6) {
        // A local field count of zero means the base class tracks no observable fields for this
        // binding.
        super(obj, view, 0);
        this.contentTv = textView;
        this.imageArrow = imageView;
        this.nameTv = textView2;
        this.originalPriceTv = textView3;
        this.focusItem = baseConstraintLayout;
        this.sellingPriceTv = textView4;
        this.tagTv = textView5;
        this.textY = textView6;
    }

    /**
     * The card's root, which takes the focus.
     */
    @Override
    public BaseConstraintLayout getRoot() {
        // The cast holds only when the bound root view is a BaseConstraintLayout; otherwise it
        // throws ClassCastException.
        return (BaseConstraintLayout) super.getRoot();
    }

    public abstract void setProduct(ProductBean productBean);
}
