/*
 * Decides what happens after a request fails, given an optional retry URL. A blank or null URL
 * ends the request: the failure is reported to the callback, recorded with httpOnceEventOperation
 * and closed with onRequestFinishFunction. Any other URL is handed to the retry listener, which
 * reissues the request.
 */
package com.qy.req.requester

import android.content.Context

import com.qy.req.requester.listener.QyReqRequesterCallback
import com.qy.req.requester.listener.QyReqRequesterStateListener


internal class QyReqRequesterRequestFailureCallback(
    private val callback: QyReqRequesterCallback?,
    private val context: Context?,
    private val urlString: String,
    private val reqFlagParam: Any?,
    private val isToastErrMsg: Boolean,
    private val curNetRequesterStateListener: QyReqRequesterStateListener?,
    private val isNotNetWork: Boolean,
    private val httpCode: Int,
    private val errMsg: String?,
    private val requester: QyReqRequester,
    private val requestParam: String,
    private val loadingMsgStr: String?,
    private val isSelfLoadingShow: Boolean?,
    private val onExecRetryLoadListener: QyReqRequester.OnExecRetryLoadListener?)
    : (String?) -> Unit {

    override fun invoke(retryUrlStr: String?) {
        // no retry url: report the failure, otherwise retry with the given url
        if (retryUrlStr.isNullOrBlank()) {
            // Without a callback no failure is reported to it; the event is still logged and
            // onRequestFinishFunction is still called.
            if (callback != null) {
                // Example: with a network present, httpCode 500 and a null errMsg, doFail receives
                // code 500 and the fixed fallback text. Only a null errMsg is replaced here, so a
                // blank one passes through unchanged.
                QyReqRequester.HttpResponseCall(context, urlString, reqFlagParam, callback, isToastErrMsg, curNetRequesterStateListener)
                    .doFail(QyReqRequester.HttpErrorException(if (isNotNetWork) (-2048) else httpCode, errMsg
                        ?: "报错信息为空", urlString))
            }

            // Unlike the doFail message, a blank errMsg is replaced here too. With the same inputs
            // the event gets code -1024 and "Data acquisition failed, please try again!".
            val msg = if (errMsg.isNullOrBlank()) (if (isNotNetWork) "Network connection failed, please try again!" else "Data acquisition failed, please try again!") else (errMsg
                ?: "")
            val eventErrCode = if (isNotNetWork) -2048 else -1024

            requester.httpOnceEventOperation(urlString, requestParam, httpCode, eventErrCode, msg)
            requester.onRequestFinishFunction(loadingMsgStr, isSelfLoadingShow, curNetRequesterStateListener)
        } else {
            // If the listener is null, a non-blank retry URL does nothing: the callback gets no
            // report and onRequestFinishFunction is not called.
            onExecRetryLoadListener?.onExecRetryLoad(retryUrlStr)
        }
    }
}
