package unnamed;

import android.content.Context;

import java.util.Map;

/**
 * Re-issues a request when an error is reported, choosing the verb from index.
 */
public final class ErrorDispatcher implements ApiClient.ErrorCallback {
    public final int index;
    public final Context context;
    public final Map primaryMap;
    public final Map secondaryMap;
    public final HttpCallback callback;

    public ErrorDispatcher(Context context, Map primaryMap, Map secondaryMap, HttpCallback callback, int index) {
        this.index = index;
        this.context = context;
        this.primaryMap = primaryMap;
        this.secondaryMap = secondaryMap;
        this.callback = callback;
    }

    /**
     * The error string is passed as doGet or doPost's second argument.
     */
    @Override public final void onError(String error) {
        // Indexes 0 and 2 send GET; 1 and every other value send POST.
        switch (index) {
            case 0:
                ApiClient.doGet(this.context, error, this.primaryMap, this.secondaryMap, this.callback);
                break;
            case 1:
                ApiClient.doPost(this.context, error, this.primaryMap, this.secondaryMap, this.callback);
                break;
            case 2:
                ApiClient.doGet(this.context, error, this.primaryMap, this.secondaryMap, this.callback);
                break;
            default:
                ApiClient.doPost(this.context, error, this.primaryMap, this.secondaryMap, this.callback);
                break;
        }
    }
}
