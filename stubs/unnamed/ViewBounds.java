package unnamed;

import android.widget.RelativeLayout;

/**
 * Stand-in of the Dangbei pay SDK's layout helper (com.dangbei.dangbeipaysdknew, not served),
 * under the name the rewrite gave it: a view's place in its RelativeLayout, given in design pixels.
 */
public final class ViewBounds {
    private ViewBounds() {
    }

    public static RelativeLayout.LayoutParams of(int left, int top, int width, int height) {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(HashUtils.dp(width), HashUtils.dp(height));
        params.leftMargin = HashUtils.dp(left);
        params.topMargin = HashUtils.dp(top);
        return params;
    }
}
