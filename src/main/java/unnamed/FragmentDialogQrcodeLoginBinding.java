package unnamed;

import android.view.View;

import androidx.databinding.DataBindingComponent;

/**
 * Binding of fragment_dialog_qrcode_login: the QR login dialog. The layout has no views with ids and no expressions.
 */
public final class FragmentDialogQrcodeLoginBinding extends DataBindingBase {
    public FragmentDialogQrcodeLoginBinding(View view, DataBindingComponent component) {
        super(component, view);
        setRootTag(view);
        invalidateAll();
    }
}
