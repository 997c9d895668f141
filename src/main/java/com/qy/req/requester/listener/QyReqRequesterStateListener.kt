package com.qy.req.requester.listener

/**
 * @Description Request State Listener, for a loading view and error messages
 */
interface QyReqRequesterStateListener {
    fun onQyReqRequesterRequestStart(loadingMsgStr: String?)

    fun onQyReqRequesterRequestFinish(loadingMsgStr: String?)

    fun onQyReqRequesterRequestErrMsg(errMsg: String?)
}
