/*
 * Abstract mapper from layout tags and ids to data-binding objects, for a single root view or an
 * array of views. It can also expose child mappers.
 */
package unnamed;

import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import java.util.Collections;
import java.util.List;

public abstract class ViewBinderMapper {

    public abstract int getLayoutId(String tag);

    public abstract ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId);

    public abstract ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId);

    /**
     * Defaults to no children; subclasses override this to contribute further mappers.
     */
    public List<ViewBinderMapper> getChildBinders() {
        return Collections.emptyList();
    }

}
