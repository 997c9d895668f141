package unnamed;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import com.renvatec.apps.accelerator.overseas.tv.view.RoundImageView;

/**
 * Holds the views of one inflated layout; each reference is set once in the constructor and never
 * reassigned.
 */
public abstract class AvatarItemBinding extends ViewDataBinding {
    public final RoundImageView avatarView;
    public final InfoLayoutBinding infoLayout;
    public final ViewBindingBase viewBinding;
    public final FrameLayout frameLayout;
    public final TextView textView;


    /**
     * Arguments are stored as given, with no null checks.
     */
    public AvatarItemBinding(Object obj, View view, RoundImageView roundImageView, InfoLayoutBinding infoLayoutBinding, ViewBindingBase viewBindingBase, FrameLayout frameLayout, TextView textView) {
        super(2, view, obj);
        this.avatarView = roundImageView;
        this.infoLayout = infoLayoutBinding;
        this.viewBinding = viewBindingBase;
        this.frameLayout = frameLayout;
        this.textView = textView;
    }
}
