/*
 * Replays a failed PUT against another URL. The constructor captures every argument of the
 * original doPut call, and onExecRetryLoad reissues that call with only the URL replaced.
 */
package com.qy.req.requester

import android.content.Context

import com.qy.req.requester.listener.QyReqRequesterCallback
import com.qy.req.requester.listener.QyReqRequesterStateListener

internal class QyReqRequesterDoPutRetryListener2(
    private val requester: QyReqRequester,
    private val context: Context?,
    private val reqPostType: QyReqRequester.ReqNetType,
    private val paramMap: Map<String, Any?>?,
    private val selfHeaderMap: Map<String, String>?,
    private val httpProxyIp: String?,
    private val httpProxyPort: Int?,
    private val reqFlagParam: Any?,
    private val isToastErrMsg: Boolean,
    private val loadingMsgStr: String?,
    private val isSelfLoadingShow: Boolean?,
    private val curNetRequesterStateListener: QyReqRequesterStateListener?,
    private val callback: QyReqRequesterCallback?)
    : QyReqRequester.OnExecRetryLoadListener {

    override fun onExecRetryLoad(retryUrlStr: String) {
        // The arguments follow doPut's parameter order, including reqPostType. A parameter added
        // to doPut must also be captured here so the retry matches.
        requester.doPut(context, retryUrlStr, reqPostType, paramMap, selfHeaderMap, httpProxyIp, httpProxyPort, reqFlagParam, isToastErrMsg, loadingMsgStr, isSelfLoadingShow, curNetRequesterStateListener, callback)
    }
}
