package unnamed;

/**
 * Stand-in of the Dangbei pay SDK's size helper (com.dangbei.dangbeipaysdknew, not served), under
 * the name the rewrite gave it: the pay page is laid out on a 1920-pixel-wide design and scaled to
 * the screen width held in ApiEndpoints.screenWidth.
 */
public final class HashUtils {
    private static final float DESIGN_WIDTH = 1920f;

    private HashUtils() {
    }

    /** The screen pixels of a design size. */
    public static int dp(int designPixels) {
        return Math.round(designPixels * ApiEndpoints.screenWidth / DESIGN_WIDTH);
    }
}
