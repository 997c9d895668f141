/*
 * Abstract data-binding holder that keeps final references to one round image view, two nested
 * layout bindings, a frame layout and a text view, each passed in by a subclass constructor and
 * never reassigned.
 */
package unnamed;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import com.renvatec.apps.accelerator.overseas.tv.view.RoundImageView;

public abstract class AvatarItemBinding extends ViewDataBinding {
    public final RoundImageView loginIvCode;
    public final LayoutLoadingDataBinding loginQrLoadingLyt;
    public final ItemDetailBindingBase loginQrSuccessLyt;
    public final FrameLayout frameLayout;
    public final TextView loginTvHint;


    public AvatarItemBinding(Object obj, View view, RoundImageView roundImageView, LayoutLoadingDataBinding infoLayoutBinding, ItemDetailBindingBase viewBindingBase, FrameLayout frameLayout, TextView textView) {
        // The 2 is the local field count handed to ViewDataBinding, reserving two slots for
        // observed values.
        super(obj, view, 2);
        this.loginIvCode = roundImageView;
        this.loginQrLoadingLyt = infoLayoutBinding;
        this.loginQrSuccessLyt = viewBindingBase;
        this.frameLayout = frameLayout;
        this.loginTvHint = textView;
    }
}
