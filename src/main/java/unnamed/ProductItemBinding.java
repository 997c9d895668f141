package unnamed;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import com.renvatec.apps.accelerator.overseas.tv.beans.ProductBean;
import com.renvatec.apps.accelerator.overseas.tv.view.BaseConstraintLayout;

public abstract class ProductItemBinding extends ViewDataBinding {
    public final TextView badgeView;
    public final BaseConstraintLayout contentLayout;
    public final TextView detailView;
    public final ImageView iconView;
    public ProductBean product;
    public final TextView subtitleView;
    public final TextView tagView;
    public final TextView titleView;
    public final TextView labelView;

    /**
     * Views are bound by position, not declaration order: textView is titleView, imageView
     * iconView, textView2 subtitleView, textView3 detailView, textView4 badgeView, textView5
     * tagView, textView6 labelView.
     */
    public ProductItemBinding(Object obj, View view, TextView textView, ImageView imageView, TextView textView2, TextView textView3, BaseConstraintLayout baseConstraintLayout, TextView textView4, TextView textView5, TextView textView6) {
        // The zero tells ViewDataBinding that no local observable fields are tracked.
        super(obj, view, 0);
        this.titleView = textView;
        this.iconView = imageView;
        this.subtitleView = textView2;
        this.detailView = textView3;
        this.contentLayout = baseConstraintLayout;
        this.badgeView = textView4;
        this.tagView = textView5;
        this.labelView = textView6;
    }

    public abstract void setProduct(ProductBean productBean);
}
