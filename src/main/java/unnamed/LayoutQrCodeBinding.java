package unnamed;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.renvatec.apps.accelerator.overseas.tv.R;

/**
 * Binding of layout_qr_code: the download QR code of the user centre.
 */
public final class LayoutQrCodeBinding extends DataBindingBase {
    public static final SparseIntArray sViewsWithIds;
    public final ImageView qrImage;

    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.qrImage, 1);
    }

    public LayoutQrCodeBinding(View view, DataBindingComponent component) {
        this(component, view, ViewDataBinding.mapBindings(component, view, 2, null, sViewsWithIds));
    }

    private LayoutQrCodeBinding(DataBindingComponent component, View view, Object[] bindings) {
        super(component, view);
        this.qrImage = (ImageView) bindings[1];
        setRootTag(view);
        invalidateAll();
    }
}
