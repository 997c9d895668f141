/*
 * Replays a failed upload against another URL. The constructor captures the form map, headers,
 * proxy, loading settings and file name, bytes and key of the original doUpload call.
 * onExecRetryLoad then sends the same upload with only the URL replaced.
 */
package com.qy.req.requester

import android.content.Context

import com.qy.req.requester.listener.QyReqRequesterCallback
import com.qy.req.requester.listener.QyReqRequesterStateListener

internal class QyReqRequesterDoUploadRetryListener2(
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
    private val uploadFileName: String?,
    private val uploadFileByteAry: ByteArray?,
    private val uploadFileKey: String?,
    private val curNetRequesterStateListener: QyReqRequesterStateListener?,
    private val callback: QyReqRequesterCallback?)
    : QyReqRequester.OnExecRetryLoadListener {

    override fun onExecRetryLoad(retryUrlStr: String) {
        // The arguments follow doUpload's parameter order. Any parameter added to doUpload must
        // also be captured here so the retry sends the same file and settings.
        requester.doUpload(context, retryUrlStr, paramMap, selfHeaderMap, httpProxyIp, httpProxyPort, reqFlagParam, isToastErrMsg, loadingMsgStr, isSelfLoadingShow, uploadFileName, uploadFileByteAry, uploadFileKey, curNetRequesterStateListener, callback)
    }
}
