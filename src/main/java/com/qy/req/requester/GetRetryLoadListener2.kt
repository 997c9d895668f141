/*
 * Keeps the arguments of a single GET call, without its URL, so it can be sent once more. As an
 * OnExecRetryLoadListener, it is called by QyReqRequester through onExecRetryLoad with the retry
 * URL, then hands that URL and the saved values to doGet.
 */
package com.qy.req.requester

import android.content.Context

import com.qy.req.requester.listener.QyReqRequesterCallback
import com.qy.req.requester.listener.QyReqRequesterStateListener

/**
 * Repeats the GET request with the same settings against the retry URL.
 */
class GetRetryLoadListener2(
    private val requester: QyReqRequester,
    private val context: Context?,
    private val reqGetType: QyReqRequester.ReqNetType,
    private val paramMap: Map<String, String>?,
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
        // The request type, string parameters, headers, proxy and flag are reused unchanged, so
        // the callback sees the retry under the same reqFlagParam.
        requester.doGet(context,
            retryUrlStr,
            reqGetType,
            paramMap,
            selfHeaderMap,
            httpProxyIp,
            httpProxyPort,
            reqFlagParam,
            isToastErrMsg, loadingMsgStr, isSelfLoadingShow, curNetRequesterStateListener,
            listener
        )
    }
}
