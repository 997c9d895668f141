/*
 * Resolves two views by id from a three-slot array and keeps them as fields. The constructor tags
 * the root and calls invalidateAll. No variables are bound.
 */
package unnamed;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.renvatec.apps.accelerator.overseas.tv.R;
import com.renvatec.apps.accelerator.overseas.tv.view.BaseConstraintLayout;
import com.renvatec.apps.accelerator.overseas.tv.view.RoundImageView;

/**
 * Binding of layout_login: the user centre header, with the avatar and the log-in button.
 */
public final class LayoutLoginBinding extends DataBindingBase {
    public static final SparseIntArray sViewsWithIds;
    public final RoundImageView avatar;
    public final BaseConstraintLayout loginButton;

    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.avatar, 1);
        sViewsWithIds.put(R.id.loginButton, 2);
    }

    public LayoutLoginBinding(View view, DataBindingComponent component) {
        // Slot 0 is the root, which is not stored here, and slots 1 and 2 come from the ids in
        // sViewsWithIds.
        this(component, view, ViewDataBinding.mapBindings(component, view, 3, null, sViewsWithIds));
    }

    private LayoutLoginBinding(DataBindingComponent component, View view, Object[] bindings) {
        super(component, view);
        // If a view does not have the expected type, its cast throws here.
        this.avatar = (RoundImageView) bindings[1];
        this.loginButton = (BaseConstraintLayout) bindings[2];
        setRootTag(view);
        invalidateAll();
    }
}
