package unnamed;

import android.view.View;

import androidx.databinding.DataBindingComponent;

/**
 * Binding of activity_webview: the web page screen. The layout has no views with ids and no expressions.
 */
public final class ActivityWebviewBinding extends DataBindingBase {
    public ActivityWebviewBinding(View view, DataBindingComponent component) {
        super(component, view);
        setRootTag(view);
        invalidateAll();
    }
}
