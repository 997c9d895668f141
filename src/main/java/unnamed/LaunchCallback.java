package unnamed;

import android.content.Context;

import java.util.Map;

/**
 * Captures one upload's context, headers, params, URL, body and listener, so that onError can pass
 * the JSON it receives to HttpManager.doUpload with them.
 */
public final class LaunchCallback implements HttpManager.ErrorCallback {
    public final Context context;
    public final Map headers;
    public final Map params;
    public final byte[] sessionBody;
    public final UploadCallback sessionProgress;
    public final String url;

    public LaunchCallback(Context context, Map headers, Map params, String url, byte[] sessionBody, UploadCallback sessionProgress) {
        this.context = context;
        this.headers = headers;
        this.params = params;
        this.url = url;
        this.sessionBody = sessionBody;
        this.sessionProgress = sessionProgress;
    }

    @Override
    public final void onError(String json) {
        HttpManager.doUpload(this.context, json, this.headers, this.params, this.url, this.sessionBody, this.sessionProgress);
    }
}
