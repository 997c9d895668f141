/*
 * Stores the settings of a single download, minus its address, so QyReqRequester can repeat it.
 * Acting as an OnExecRetryLoadListener, onExecRetryLoad receives the retry URL and passes
 * everything else to doDownload unchanged.
 */
package com.qy.req.requester

import android.content.Context

import com.qy.req.requester.listener.QyReqRequesterCallback
import com.qy.req.requester.listener.QyReqRequesterStateListener

/**
 * Repeats the download with the same settings against the retry URL.
 */
class DownloadRetryLoadListener2(
    private val requester: QyReqRequester,
    private val context: Context?,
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
        // The retry uses the same callback and reqFlagParam, so its result is delivered as if it
        // answered the first request.
        requester.doDownload(context,
            retryUrlStr, paramMap, selfHeaderMap, httpProxyIp, httpProxyPort,
            reqFlagParam,
            isToastErrMsg, loadingMsgStr, isSelfLoadingShow, curNetRequesterStateListener,
            listener
        )
    }
}
