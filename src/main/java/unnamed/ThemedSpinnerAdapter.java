/*
 * SpinnerAdapter that also exposes a drop-down theme and a refresh call.
 */
package unnamed;

import android.content.res.Resources;
import android.widget.SpinnerAdapter;

public interface ThemedSpinnerAdapter extends SpinnerAdapter {

    void refresh();

    Resources.Theme getDropDownViewTheme();
}
