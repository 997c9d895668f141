/*
 * Data-binding base class whose only addition is a public Button, passed in at construction and
 * stored as retryButton.
 */
package unnamed;

import android.view.View;
import android.widget.Button;

import androidx.databinding.ViewDataBinding;

public abstract class ButtonBinding extends ViewDataBinding {
    public final Button retryButton;

    public ButtonBinding(Object obj, View view, Button button) {
        super(obj, view, 0);
        this.retryButton = button;
    }
}
