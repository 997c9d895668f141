/*
 * Abstract view source that reports readiness and returns a child view by index.
 */
package unnamed;

import android.view.View;

public abstract class ViewLookup {

    public abstract boolean isReady();

    public abstract View getChildAt(int index);
}
