package com.qy.req.requester.listener;

/**
 * @Description Request Result Callback
 * <p>
 * Written in Java so that callers may take the response as String or String? alike.
 */
public interface QyReqRequesterCallback {
    /**
     * Receives the response text; for a download the text is fixed and resExtendData holds the
     * length and the bytes.
     */
    void onSuccess(String data, Object reqFlagParam, Object resExtendData);

    default void onSuccess(String data, Object reqFlagParam) {
        onSuccess(data, reqFlagParam, null);
    }
}
