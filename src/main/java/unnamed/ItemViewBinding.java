/*
 * Data-binding base for an item layout with one image view and one text view, which subclasses
 * refresh through updateBinding. The super call passes 0 as the local field count.
 */
package unnamed;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

public abstract class ItemViewBinding extends ViewDataBinding {
    public final ImageView imageView;

    public final TextView textView;

    public ItemViewBinding(Object bindingComponent, View root, ImageView imageview, TextView textview) {
        super(bindingComponent, root, 0);
        this.imageView = imageview;
        this.textView = textview;
    }

    public abstract void updateBinding();
}
