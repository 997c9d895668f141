/*
 * Declares a callback that receives a request URL and its result bean.
 */
package com.qy.req.requester.listener

import com.qy.req.requester.bean.QyReqOnceRequestBean

/**
 * @Description Request Result Listener
 */
interface QyReqRequesterTrackEventListener {
    /**
     * Either argument may be null.
     */
    fun onQyOnceRequestEvent(requestUrl: String?,qyReqOnceRequestBean:QyReqOnceRequestBean?)
}
