package com.qy.req.requester.listener;

/**
 * @Description Request Result Callback with failures
 */
public interface QyReqRequesterAllCallback extends QyReqRequesterCallback {
    /**
     * Receives the error text and HTTP code of a failed request. Returning true lets the
     * requester also report the message to the state listener and toast it.
     */
    boolean onFailure(String errMsg, int httpCode, Object reqFlagParam);
}
