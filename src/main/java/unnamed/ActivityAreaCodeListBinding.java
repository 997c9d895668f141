/*
 * Wraps the inflated area-code screen: the constructor maps the view tree into a two-slot array,
 * with the root in slot 0 and the RecyclerView, found by its id, in slot 1. It then keeps the
 * list, tags the root and marks a first pass as due.
 */
package unnamed;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.renvatec.apps.accelerator.overseas.tv.R;

/**
 * Binding of activity_area_code_list: the list of phone area codes.
 */
public final class ActivityAreaCodeListBinding extends DataBindingBase {
    public static final SparseIntArray sViewsWithIds;
    public final RecyclerView recyclerView;

    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.recyclerView, 1);
    }

    public ActivityAreaCodeListBinding(View view, DataBindingComponent component) {
        // The count 2 sizes the slot array, so every id in sViewsWithIds must map to a slot below
        // it.
        this(component, view, ViewDataBinding.mapBindings(component, view, 2, null, sViewsWithIds));
    }

    private ActivityAreaCodeListBinding(DataBindingComponent component, View view, Object[] bindings) {
        super(component, view);
        this.recyclerView = (RecyclerView) bindings[1];
        setRootTag(view);
        invalidateAll();
    }
}
