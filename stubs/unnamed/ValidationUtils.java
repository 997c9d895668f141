package unnamed;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Stand-in of the Dangbei pay SDK's pre-request check (com.dangbei.dangbeipaysdknew, not served),
 * under the name the rewrite gave it: a request is sent only while the device has a connected
 * network.
 */
public final class ValidationUtils {
    private ValidationUtils() {
    }

    public static boolean isValid(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = manager == null ? null : manager.getActiveNetworkInfo();
        return network != null && network.isConnected();
    }
}
