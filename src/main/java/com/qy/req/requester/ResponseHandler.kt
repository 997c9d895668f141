/*
 * Turns messages posted to it into calls on a QyReqRequesterCallback, on the thread of the looper
 * it was built with. The message what selects the outcome, obj carries the payload and arg2 a code
 * passed to onFailure. Failures go through checkShowRequestErrMsg, which reports the text to the
 * state listener and may toast it.
 */
package com.qy.req.requester

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.os.Message

import com.qy.req.requester.listener.QyReqRequesterAllCallback
import com.qy.req.requester.listener.QyReqRequesterCallback
import com.qy.req.requester.listener.QyReqRequesterStateListener

import java.io.Serializable

/**
 * Delivers request results to the callback on the given looper.
 * what 0: text response, what 1: byte response, any other value: failure.
 */
class ResponseHandler(
    looper: Looper,
    private val listener: QyReqRequesterCallback?,
    private val reqFlagParam: Any?,
    private val urlString: String?,
    private val curNetRequesterStateListener: QyReqRequesterStateListener?,
    private val isToastErrMsg: Boolean?,
    private val context: Context?
) : Handler(looper) {

    /**
     * Notifies the state listener first, then toasts only when isToastErrMsg is exactly true, so
     * null means no toast; any exception is only logged.
     */
    private fun checkShowRequestErrMsg(errMsg: String?) {
        try {
            curNetRequesterStateListener?.onQyReqRequesterRequestErrMsg(errMsg)
            if (true == isToastErrMsg) {
                QyReqUtilsTool.getInstance().showMessageToast(context, errMsg, true)
            }
        } catch (e: Exception) {
            QyReqUtilsTool.getInstance().logPrintln(e.message)
        }
    }

    override fun handleMessage(msg: Message) {
        try {
            super.handleMessage(msg)
            when (msg.what) {
                0 -> {
                    // A null obj gives a null response string rather than the text null.
                    val responseStr: String? = msg.obj?.toString()
                    listener?.onSuccess(responseStr, reqFlagParam)
                }
                1 -> {
                    try {
                        // The extra list holds arg1 boxed as an Int and obj when it is a
                        // ByteArray, otherwise null.
                        listener?.onSuccess("Response Data in resExtendData",
                            reqFlagParam,
                            arrayListOf<Serializable?>(
                                msg.arg1,
                                msg.obj?.let { it as? ByteArray })
                        )
                    } catch (e: Exception) {
                        listener?.run {
                            if (this is QyReqRequesterAllCallback) {
                                onFailure(
                                    "Convert ${msg.obj} To String Failure, " + "errMsg: ${e.message}",
                                    msg.arg2,
                                    reqFlagParam
                                )
                            }
                        }
                    }
                }
                else -> {
                    listener?.run {
                        val urlStr = urlString
                        // Only an HttpErrorException payload supplies its own errorInfo; any other
                        // obj falls back to the fixed text.
                        val errorMsg: String = (msg.obj as? QyReqRequester.HttpErrorException)?.errorInfo ?: "Data acquisition failed, please try again!"
                        if (this is QyReqRequesterAllCallback) {
                            // The Boolean from onFailure decides whether the message is also
                            // shown; a plain callback always shows it, and with no callback set
                            // nothing is reported.
                            if (onFailure(errorMsg, msg.arg2, reqFlagParam)) {
                                checkShowRequestErrMsg(errorMsg)
                            }
                        } else {
                            checkShowRequestErrMsg(errorMsg)
                        }
                    }
                }
            }
        } catch (e: Exception) {
            // Exceptions are logged and swallowed so they do not escape to the looper.
            QyReqUtilsTool.getInstance().logPrintln(e.message)
        }
    }
}
