/*
 * Holds the two lists of the line screen and four included no-data and loading layouts, and drives
 * their bindings. mapBindings fills nine slots from the view tree, and the constructor casts them
 * into fields and marks the includes as contained, so their rebind requests go through this
 * binding. The layout has no expressions and no observed fields, so mDirtyFlags only records that
 * a pass is due. invalidateAll, hasPendingBindings, executeBindings and setLifecycleOwner each
 * forward to the four includes in the same order.
 */
package unnamed;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LifecycleOwner;
import androidx.recyclerview.widget.RecyclerView;

import com.renvatec.apps.accelerator.overseas.tv.R;

/**
 * Binding of activity_linelist: the game zones and the nodes of the chosen zone, each list with
 * its loading and no-data states.
 */
public final class ActivityLinelistBinding extends ViewDataBinding {
    public static final ViewDataBinding.IncludedLayouts sIncludes;
    public static final SparseIntArray sViewsWithIds;
    public final RecyclerView areaRecyclerView;
    public final RecyclerView nodeRecyclerView;
    public final RelativeLayout nodeRecyclerRy;
    public final View defaultFocusView;
    public final LayoutNoDataBinding areaHintCy;
    public final LayoutLoadingDataBinding areaLoadingCy;
    public final LayoutNoDataBinding nodeHintCy;
    public final LayoutLoadingDataBinding nodeLoadingCy;
    public long mDirtyFlags = -1L;

    static {
        // The included layouts sit directly under the root (slot 0).
        sIncludes = new ViewDataBinding.IncludedLayouts(9);
        // The name, slot and layout arrays are matched by position, so slots 5 to 8 get the
        // include bindings: the first no-data and loading pair lands in areaHintCy and
        // areaLoadingCy, and the second pair in nodeHintCy and nodeLoadingCy.
        sIncludes.setIncludes(0, new String[]{"layout_no_data", "layout_loading_data", "layout_no_data", "layout_loading_data"}, new int[]{5, 6, 7, 8},
                new int[]{R.layout.layout_no_data, R.layout.layout_loading_data, R.layout.layout_no_data, R.layout.layout_loading_data});
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.areaRecyclerView, 1);
        sViewsWithIds.put(R.id.nodeRecyclerView, 2);
        sViewsWithIds.put(R.id.nodeRecyclerRy, 3);
        sViewsWithIds.put(R.id.defaultFocusView, 4);
    }

    public ActivityLinelistBinding(View view, DataBindingComponent component) {
        this(component, view, ViewDataBinding.mapBindings(component, view, 9, sIncludes, sViewsWithIds));
    }

    private ActivityLinelistBinding(DataBindingComponent component, View view, Object[] bindings) {
        // The last argument 0 declares no local observable fields, which is why onFieldChange
        // always returns false.
        super(component, view, 0);
        this.areaRecyclerView = (RecyclerView) bindings[1];
        this.nodeRecyclerView = (RecyclerView) bindings[2];
        this.nodeRecyclerRy = (RelativeLayout) bindings[3];
        this.defaultFocusView = (View) bindings[4];
        this.areaHintCy = (LayoutNoDataBinding) bindings[5];
        this.areaLoadingCy = (LayoutLoadingDataBinding) bindings[6];
        this.nodeHintCy = (LayoutNoDataBinding) bindings[7];
        this.nodeLoadingCy = (LayoutLoadingDataBinding) bindings[8];
        // Once contained, an include's requestRebind defers to this binding, and its pass runs
        // inside executeBindings here instead of on its own.
        setContainedBinding(this.areaHintCy);
        setContainedBinding(this.areaLoadingCy);
        setContainedBinding(this.nodeHintCy);
        setContainedBinding(this.nodeLoadingCy);
        setRootTag(view);
        invalidateAll();
    }

    /**
     * Brings the views and the included layouts up to date before the screen sets them up.
     */
    public void setupViews() {
        // Runs the pending pass synchronously, so the includes are bound before the caller reads
        // or changes them.
        executePendingBindings();
    }

    @Override
    public final void invalidateAll() {
        synchronized (this) {
            // Bit 1 is the only flag this layout uses; the initial -1 sets every bit, so a pass is
            // pending from the start.
            this.mDirtyFlags = 1L;
        }
        this.areaHintCy.invalidateAll();
        this.areaLoadingCy.invalidateAll();
        this.nodeHintCy.invalidateAll();
        this.nodeLoadingCy.invalidateAll();
        requestRebind();
    }

    @Override
    public final boolean hasPendingBindings() {
        synchronized (this) {
            // The binding's own flag is checked under the lock; the includes are asked outside it
            // with short-circuit, so the first pending include ends the check.
            if (this.mDirtyFlags != 0L) {
                return true;
            }
        }
        return this.areaHintCy.hasPendingBindings() || this.areaLoadingCy.hasPendingBindings() || this.nodeHintCy.hasPendingBindings() || this.nodeLoadingCy.hasPendingBindings();
    }

    @Override
    public final boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public final void executeBindings() {
        // The layout has no expressions of its own: a pass runs those of its includes.
        synchronized (this) {
            this.mDirtyFlags = 0L;
        }
        this.areaHintCy.executeBindingsInternal();
        this.areaLoadingCy.executeBindingsInternal();
        this.nodeHintCy.executeBindingsInternal();
        this.nodeLoadingCy.executeBindingsInternal();
    }

    /**
     * Included bindings observe their LiveData for the same owner.
     */
    @Override
    public final void setLifecycleOwner(LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        this.areaHintCy.setLifecycleOwner(lifecycleOwner);
        this.areaLoadingCy.setLifecycleOwner(lifecycleOwner);
        this.nodeHintCy.setLifecycleOwner(lifecycleOwner);
        this.nodeLoadingCy.setLifecycleOwner(lifecycleOwner);
    }
}
