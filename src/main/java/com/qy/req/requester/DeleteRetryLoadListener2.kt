/*
 * Keeps all settings of one DELETE call apart from the URL, fixed at construction, so the
 * identical request can be sent again. QyReqRequester calls onExecRetryLoad on it as an
 * OnExecRetryLoadListener, passing the address to retry.
 */
package com.qy.req.requester

import android.content.Context

import com.qy.req.requester.listener.QyReqRequesterCallback
import com.qy.req.requester.listener.QyReqRequesterStateListener

/**
 * Repeats the DELETE request with the same settings against the retry URL.
 */
class DeleteRetryLoadListener2(
    private val requester: QyReqRequester,
    private val context: Context?,
    private val reqPostType: QyReqRequester.ReqNetType,
    private val paramMap: Map<String, Any>?,
    private val selfHeaderMap: Map<String, String>?,
    private val httpProxyIp: String?,
    private val httpProxyPort: Int?,
    private val reqFlagParam: Any?,
    private val isToastErrMsg: Boolean,
    private val loadingMsgStr: String?,
    private val isSelfLoadingShow: Boolean?,
    private val curNetRequesterStateListener: QyReqRequesterStateListener?,
    private val listener: QyReqRequesterCallback?
) : QyReqRequester.OnExecRetryLoadListener {
    override fun onExecRetryLoad(retryUrlStr: String) {
        // The stored request type, parameters, headers, proxy and flag are replayed as they were;
        // results reach the same listener and callback.
        requester.doDelete(context,
            retryUrlStr, reqPostType, paramMap, selfHeaderMap, httpProxyIp,
            httpProxyPort, reqFlagParam, isToastErrMsg, loadingMsgStr, isSelfLoadingShow,
            curNetRequesterStateListener, listener
        )
    }
}
