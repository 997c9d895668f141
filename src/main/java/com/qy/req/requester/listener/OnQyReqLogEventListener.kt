package com.qy.req.requester.listener

/**
 * @Description Receives every log line of the requester
 */
interface OnQyReqLogEventListener {
    fun onEvent(eventStr: String?)
}
