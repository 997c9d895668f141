/*
 * Wraps the start screen: mapBindings fills two slots from the tree, and the constructor keeps the
 * logo ImageView of slot 1. It then tags the root so the binding can be found from it, and marks a
 * first pass as due.
 */
package unnamed;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.renvatec.apps.accelerator.overseas.tv.R;

/**
 * Binding of activity_splash: the start page, with the Dangbei logo of that channel.
 */
public final class ActivitySplashBinding extends DataBindingBase {
    public static final SparseIntArray sViewsWithIds;
    public final ImageView imageDangbei;

    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.imageDangbei, 1);
    }

    public ActivitySplashBinding(View view, DataBindingComponent component) {
        this(component, view, ViewDataBinding.mapBindings(component, view, 2, null, sViewsWithIds));
    }

    private ActivitySplashBinding(DataBindingComponent component, View view, Object[] bindings) {
        super(component, view);
        this.imageDangbei = (ImageView) bindings[1];
        setRootTag(view);
        invalidateAll();
    }

    /**
     * Binds the screen's variables to its views now.
     */
    public void bindVariables() {
        // Runs any pending pass now on the calling thread, instead of at the next scheduled frame.
        executePendingBindings();
    }
}
