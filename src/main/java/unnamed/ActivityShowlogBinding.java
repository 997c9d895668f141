package unnamed;

import android.view.View;

import androidx.databinding.DataBindingComponent;

/**
 * Binding of activity_showlog: the log screen. The layout has no views with ids and no expressions.
 */
public final class ActivityShowlogBinding extends DataBindingBase {
    public ActivityShowlogBinding(View view, DataBindingComponent component) {
        super(component, view);
        setRootTag(view);
        invalidateAll();
    }
}
