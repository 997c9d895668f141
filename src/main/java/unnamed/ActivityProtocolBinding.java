/*
 * Wraps the protocol screen: mapBindings fills three slots, with the root in 0 and the title and
 * content TextViews in 1 and 2 by their ids. The constructor keeps the two text views, tags the
 * root and invalidates for a first pass.
 */
package unnamed;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.renvatec.apps.accelerator.overseas.tv.R;

/**
 * Binding of activity_protocol: the title and text of the user agreement or the privacy policy.
 */
public final class ActivityProtocolBinding extends DataBindingBase {
    public static final SparseIntArray sViewsWithIds;
    public final TextView titleText;
    public final TextView contentText;

    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.titleText, 1);
        sViewsWithIds.put(R.id.contentText, 2);
    }

    public ActivityProtocolBinding(View view, DataBindingComponent component) {
        // Any new view id needs an entry in sViewsWithIds and a larger count here.
        this(component, view, ViewDataBinding.mapBindings(component, view, 3, null, sViewsWithIds));
    }

    private ActivityProtocolBinding(DataBindingComponent component, View view, Object[] bindings) {
        super(component, view);
        this.titleText = (TextView) bindings[1];
        this.contentText = (TextView) bindings[2];
        setRootTag(view);
        invalidateAll();
    }
}
