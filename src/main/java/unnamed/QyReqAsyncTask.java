/*
 * Captures every argument of a QyReqRequester call so it can run later as a Runnable. The
 * constructor stores the sixteen request values plus a mode number. run passes them unchanged, in
 * declaration order, to QyReqRequester.invokePut when mode is 0, or to invokePost for any other
 * mode. The task keeps no state beyond these final fields, so each run of one instance gets
 * identical arguments.
 */
package unnamed;

import android.content.Context;

import com.alibaba.cloudapi.sdk.model.ApiRequest;
import com.qy.req.requester.QyReqRequester;
import com.qy.req.requester.listener.QyReqRequesterCallback;
import com.qy.req.requester.listener.QyReqRequesterStateListener;

import java.util.Map;

public final class QyReqAsyncTask implements Runnable {
    public final String path;
    public final String baseUrl;
    public final Integer timeout;
    public final QyReqRequester requester;
    public final ApiRequest request;
    public final QyReqRequester.ReqNetType netType;
    public final Map headers;
    public final StringBuffer buffer;
    public final Context context;
    public final Object tag;
    public final QyReqRequesterCallback callback;
    public final String cacheKey;
    public final Boolean useCache;
    public final QyReqRequesterStateListener stateListener;
    public final boolean verbose;
    public final Map extras;
    /**
     * Only 0 picks invokePut; every other value, negative ones included, falls to invokePost.
     */
    public final int mode;

    /**
     * The last parameter becomes mode; the rest map one-to-one onto the same-named fields.
     */
    public QyReqAsyncTask(String path, String baseUrl, Integer timeout, QyReqRequester requester, ApiRequest request, QyReqRequester.ReqNetType netType, Map headers, StringBuffer buffer, Context context, Object tag, QyReqRequesterCallback callback, String cacheKey, Boolean useCache, QyReqRequesterStateListener stateListener, boolean verbose, Map extras, int i) {
        this.mode = i;
        this.path = path;
        this.baseUrl = baseUrl;
        this.timeout = timeout;
        this.requester = requester;
        this.request = request;
        this.netType = netType;
        this.headers = headers;
        this.buffer = buffer;
        this.context = context;
        this.tag = tag;
        this.callback = callback;
        this.cacheKey = cacheKey;
        this.useCache = useCache;
        this.stateListener = stateListener;
        this.verbose = verbose;
        this.extras = extras;
    }

    @Override
    public void run() {
        switch (this.mode) {
            case 0x0:
                // The buffer is passed by reference, so anything the callee writes into it is
                // visible to whoever supplied it.
                QyReqRequester.invokePut(this.path, this.baseUrl, this.timeout, this.requester, this.request, this.netType, this.headers, this.buffer, this.context, this.tag, this.callback, this.cacheKey, this.useCache, this.stateListener, this.verbose, this.extras);
                return;
            default:
                QyReqRequester.invokePost(this.path, this.baseUrl, this.timeout, this.requester, this.request, this.netType, this.headers, this.buffer, this.context, this.tag, this.callback, this.cacheKey, this.useCache, this.stateListener, this.verbose, this.extras);
                return;
        }
    }
}
