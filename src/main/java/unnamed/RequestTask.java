/*
 * Captures every argument of one upload request and, when run, passes them unchanged to
 * QyReqRequester.doUploadRequest. As a Runnable the call can be handed to a thread or executor and
 * performed later. Fields are final but only hold references: the maps, body array, StringBuffer
 * and context are not copied, so changes made by the caller before run executes are seen by the
 * request.
 */
package unnamed;

import android.content.Context;

import com.alibaba.cloudapi.sdk.model.ApiRequest;
import com.qy.req.requester.QyReqRequester;
import com.qy.req.requester.listener.QyReqRequesterCallback;
import com.qy.req.requester.listener.QyReqRequesterStateListener;

import java.util.Map;

public final class RequestTask implements Runnable {
    public final boolean async;
    public final Object tag;
    public final String host;
    public final Map headers;
    public final String path;
    public final Map params;
    public final String contentType;
    public final QyReqRequester requester;
    public final String secret;
    public final byte[] body;
    public final String charset;
    public final Integer timeout;
    public final StringBuffer buffer;
    public final Context context;
    public final ApiRequest request;
    public final Boolean cacheEnabled;
    public final QyReqRequesterCallback callback;
    public final QyReqRequesterStateListener stateListener;

    /**
     * Parameter order differs from field declaration order; run follows this parameter order, so
     * both must change together.
     */
    public RequestTask(final String requestHost, final String requestPath, final Integer requestTimeout, final QyReqRequester requester, final ApiRequest request, final Map requestHeaders,
                final Map requestParams, final String requestContentType, final String requestSecret, final byte[] requestBody, final Context requestContext, final Object requestTag, final QyReqRequesterCallback requestCallback, final StringBuffer buffer, final String charset, final Boolean requestCacheEnabled, final QyReqRequesterStateListener requestStateListener, final boolean requestAsync) {
        this.host = requestHost;
        this.path = requestPath;
        this.timeout = requestTimeout;
        this.requester = requester;
        this.request = request;
        this.headers = requestHeaders;
        this.params = requestParams;
        this.contentType = requestContentType;
        this.secret = requestSecret;
        this.body = requestBody;
        this.context = requestContext;
        this.tag = requestTag;
        this.callback = requestCallback;
        this.buffer = buffer;
        this.charset = charset;
        this.cacheEnabled = requestCacheEnabled;
        this.stateListener = requestStateListener;
        this.async = requestAsync;
    }

    @Override
    public final void run() {
        // Arguments are passed in the constructor's order; any of them may be null, since nothing
        // here checks them.
        QyReqRequester.doUploadRequest(this.host, this.path, this.timeout, this.requester, this.request, this.headers, this.params, this.contentType, this.secret, this.body, this.context, this.tag, this.callback, this.buffer, this.charset, this.cacheEnabled, this.stateListener, this.async);
    }
}
