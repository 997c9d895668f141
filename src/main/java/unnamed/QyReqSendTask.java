/*
 * Packages the arguments of a QyReqRequester request so it can run later as a Runnable, with the
 * constructor overload choosing the target. Passing a String body sets mode 1, and run forwards
 * everything to QyReqRequester.doGetRequest. Passing a StringBuffer body sets mode 0, and run
 * forwards to doDeleteRequest. Only the constructors set mode and payload, and they always set
 * them together, so the cast in run always matches the stored payload type.
 */
package unnamed;

import android.content.Context;

import com.alibaba.cloudapi.sdk.model.ApiRequest;
import com.qy.req.requester.QyReqRequester;
import com.qy.req.requester.listener.QyReqRequesterCallback;
import com.qy.req.requester.listener.QyReqRequesterStateListener;

import java.util.Map;

public final class QyReqSendTask implements Runnable {
    public final String path;
    public final String baseUrl;
    public final Integer timeout;
    public final QyReqRequester requester;
    public final ApiRequest request;
    public final QyReqRequester.ReqNetType netType;
    public final Map headers;
    public final Context context;
    public final Object tag;
    public final QyReqRequesterCallback callback;
    public final String cacheKey;
    public final Boolean useCache;
    public final QyReqRequesterStateListener listener;
    public final boolean verbose;
    public final Map extras;
    public final int mode;
    // Holds a String (mode 1) or a StringBuffer (mode 0)
    public final Object payload;

    /**
     * The body sits after cacheKey here but after headers in the StringBuffer overload, so the
     * argument order differs between the two constructors.
     */
    public QyReqSendTask(String path, String baseUrl, Integer timeout, QyReqRequester requester, ApiRequest request, QyReqRequester.ReqNetType netType, Map headers, Context context, Object tag, QyReqRequesterCallback callback, String cacheKey, String body, Boolean useCache, QyReqRequesterStateListener listener, boolean verbose, Map extras) {
        this.mode = 0x1;
        this.path = path;
        this.baseUrl = baseUrl;
        this.timeout = timeout;
        this.requester = requester;
        this.request = request;
        this.netType = netType;
        this.headers = headers;
        this.context = context;
        this.tag = tag;
        this.callback = callback;
        this.cacheKey = cacheKey;
        this.payload = body;
        this.useCache = useCache;
        this.listener = listener;
        this.verbose = verbose;
        this.extras = extras;
    }

    public QyReqSendTask(String path, String baseUrl, Integer timeout, QyReqRequester requester, ApiRequest request, QyReqRequester.ReqNetType netType, Map headers, StringBuffer body, Context context, Object tag, QyReqRequesterCallback callback, String cacheKey, Boolean useCache, QyReqRequesterStateListener listener, boolean verbose, Map extras) {
        this.mode = 0x0;
        this.path = path;
        this.baseUrl = baseUrl;
        this.timeout = timeout;
        this.requester = requester;
        this.request = request;
        this.netType = netType;
        this.headers = headers;
        this.payload = body;
        this.context = context;
        this.tag = tag;
        this.callback = callback;
        this.cacheKey = cacheKey;
        this.useCache = useCache;
        this.listener = listener;
        this.verbose = verbose;
        this.extras = extras;
    }

    @Override
    public void run() {
        // Any mode other than 1 lands in default, but the constructors only produce 0 or 1.
        switch (this.mode) {
            case 0x1:
                // The payload is cast to String, matching the overload that set mode 1, and
                // doGetRequest receives it after cacheKey, mirroring that constructor's parameter
                // order.
                QyReqRequester.doGetRequest(this.path, this.baseUrl, this.timeout, this.requester, this.request, this.netType, this.headers, this.context, this.tag, this.callback, this.cacheKey, (String) this.payload, this.useCache, this.listener, this.verbose, this.extras);
                return;
            default:
                // Mode 0 carries a StringBuffer, passed by reference so anything the callee
                // appends is visible to the caller that built the task.
                QyReqRequester.doDeleteRequest(this.path, this.baseUrl, this.timeout, this.requester, this.request, this.netType, this.headers, (StringBuffer) this.payload, this.context, this.tag, this.callback, this.cacheKey, this.useCache, this.listener, this.verbose, this.extras);
        }
    }
}
