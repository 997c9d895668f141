package unnamed;

import android.view.View;

import androidx.databinding.ViewDataBinding;

public abstract class DataBindingBase extends ViewDataBinding {

    /**
     * Subclasses pass their binding component and root view to the base binding.
     */
    public DataBindingBase(Object bindingComponent, View root) {
        super(0, root, bindingComponent);
    }

}
