package unnamed;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.renvatec.apps.accelerator.overseas.tv.R;

/**
 * Binding of layout_no_data: the empty or offline state of a list, with its retry button.
 */
public final class LayoutNoDataBinding extends DataBindingBase {
    public static final SparseIntArray sViewsWithIds;
    public final ConstraintLayout noDataCy;
    public final ImageView noDataImgV;
    public final TextView noDataT;
    public final Button noDataBtn;

    static {
        sViewsWithIds = new SparseIntArray();
        // The root, noDataCy, is slot 0.
        sViewsWithIds.put(R.id.noDataImgV, 1);
        sViewsWithIds.put(R.id.noDataT, 2);
        sViewsWithIds.put(R.id.noDataBtn, 3);
    }

    public LayoutNoDataBinding(View view, DataBindingComponent component) {
        this(component, view, ViewDataBinding.mapBindings(component, view, 4, null, sViewsWithIds));
    }

    private LayoutNoDataBinding(DataBindingComponent component, View view, Object[] bindings) {
        super(component, view);
        this.noDataCy = (ConstraintLayout) bindings[0];
        this.noDataImgV = (ImageView) bindings[1];
        this.noDataT = (TextView) bindings[2];
        this.noDataBtn = (Button) bindings[3];
        setRootTag(view);
        invalidateAll();
    }
}
