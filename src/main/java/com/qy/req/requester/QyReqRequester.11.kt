package com.qy.req.requester

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.os.Message
import com.qy.req.requester.listener.QyReqRequesterCallback
import com.qy.req.requester.listener.QyReqRequesterStateListener
import com.qy.req.requester.listener.QyReqRequesterTrackEventListener
import java.util.ArrayList
import java.util.HashMap
import java.util.UUID
import kotlin.jvm.JvmName
import kotlin.jvm.JvmStatic
import kotlin.jvm.Synchronized

class QyReqRequester {

    private var qyUserTokenVal: String? = null
    private var qyUserTokenKey: String? = null
    private var commonUserAgent: String? = null
    private var commonHeaderMap: MutableMap<String, String>? = null
    private var commonReqRequesterStateListener: QyReqRequesterStateListener? = null
    var qyReqRequesterTrackEventListener: QyReqRequesterTrackEventListener? = null
        private set

    private constructor() {
    }

    companion object {
        /**
         * Synchronized, so threads calling this together still share one instance.
         */
        @JvmStatic
        @Synchronized
        fun getInstance(): QyReqRequester {
            mInstance = if (mInstance == null) {
                QyReqRequester()
            } else {
                mInstance!!
            }
            return mInstance!!
        }

        private var mInstance: QyReqRequester? = null
    }

    enum class ReqNetType {

        GetByNormal,

        GetByGateWay,

        PostByNormal,

        PostByRaw,
        PostByForm,

        PostByGateWay,
        PutByNormal,
        PutByForm,
        PutByGateWay,
        DeleteByNormal,
        DeleteByGateWay,

        Download,
        Upload,

    }

    interface OnExecRetryLoadListener {
        fun onExecRetryLoad(retryUrlStr: String?)
    }

    @JvmName("setQyReqRequesterTrackEventListener1")
    fun setQyReqRequesterTrackEventListener(qyReqRequesterTrackEventListener: QyReqRequesterTrackEventListener?) {
        // The property setter is private; this method is the public way to change the listener.
        this.qyReqRequesterTrackEventListener = qyReqRequesterTrackEventListener
    }

    fun updateCommonHeaderMap(commonHeaderMap: Map<String, String>?) {
        if (commonHeaderMap != null) {
            if (this.commonHeaderMap == null) {
                this.commonHeaderMap = HashMap()
            }
            // Entries are merged, never cleared: a repeated key is overwritten and a null map
            // keeps the old headers.
            for ((key, value) in commonHeaderMap) {
                this.commonHeaderMap!!.put(key, value)
            }
        }
        QyReqUtilsTool.getInstance()?.logPrintln("==updateCommonUserAgent====>${this.commonHeaderMap}")
    }

    fun updateCommonReqRequesterStateListener(commonReqRequesterStateListener: QyReqRequesterStateListener?) {
        this.commonReqRequesterStateListener = commonReqRequesterStateListener
    }

    fun updateCommonUserAgent(commonUserAgent: String?) {
        this.commonUserAgent = commonUserAgent
        QyReqUtilsTool.getInstance()?.logPrintln("==updateCommonUserAgent====>${this.commonUserAgent}")
    }

    fun updateQyUserToken(qyUserTokenVal: String?, qyUserTokenKey: String?) {
        this.qyUserTokenVal = qyUserTokenVal
        this.qyUserTokenKey = qyUserTokenKey
        // Only the token key is logged, never the token value.
        QyReqUtilsTool.getInstance()?.logPrintln("==updateQyUserToken====>${this.qyUserTokenKey}")
    }


    var domainCorrespondBackUpKeyMap: HashMap<String, String>? = null
        private set
    var backUpKeyCorrespondBackUpUrlMap: HashMap<String, ArrayList<String>> = HashMap()
        private set
    //原始域名对应BackupKey   backUpKeyCorrespondBackUpUrlMap(有哪些Backup)
    fun enableBackupDomainAbility(domainCorrespondBackUpKeyMap: HashMap<String, String>?, backUpKeyCorrespondBackUpUrlMap: HashMap<String, ArrayList<String>>, callback: (() -> Unit)?=null) {
        // 原始域名和备份域名处理完成后，的回调
        this.domainCorrespondBackUpKeyMap = domainCorrespondBackUpKeyMap
        // Both maps are replaced, not merged, and the callback runs right after on the calling
        // thread.
        this.backUpKeyCorrespondBackUpUrlMap = backUpKeyCorrespondBackUpUrlMap
        callback?.invoke()
    }

    // 上传
    val boundaryVal = UUID.randomUUID().toString()

    //日志输出
    var isDebug = false

    //sdk标记
    var isUseInSdk: Boolean? = false

    var serverLocalTimeDiffVal: Long?=null

    /**
     * The exception message is errorInfo; urlString can be set after construction.
     */
    data class HttpErrorException(val httpCode: Int, val errorInfo: String, var urlString: String?) : Exception(errorInfo)


    /*~ ************************************************************************************************************************** ~*
     * 网络请求回调
     *~ ************************************************************************************************************************** ~*/
    class HttpResponseCall(context: Context?, urlString: String?, reqFlagParam: Any? = null, listener: QyReqRequesterCallback?, isToastErrMsg: Boolean? = true, curNetRequesterStateListener:QyReqRequesterStateListener?=null) {

        private var mHandler: Handler? = null

        init {
            if (context != null) {
                val mainLooper: Looper? = context.mainLooper
                if (mainLooper != null) {
                    // The handler is built only when a context with a main looper is given;
                    // otherwise mHandler stays null and every do* method silently returns, so the
                    // listener is never called.
                    mHandler = ResponseHandler(mainLooper, listener, reqFlagParam, urlString, curNetRequesterStateListener, isToastErrMsg, context)
                }
            }
        }

        fun doSuccess(response: String?) {
            try {
                val mHandler = mHandler ?: return
                val msg = Message.obtain()
                msg.arg2 = 200
                // A null response leaves msg.obj null, so the handler gets what 0 with no body.
                if (response != null) {
                    msg.obj = response
                }
                // Message codes the handler tells apart: 0 is a text response, 1 is file bytes, 2
                // is a failure; arg2 always carries the HTTP status, 200 on both success paths.
                msg.what = 0
                mHandler.sendMessage(msg)
            } catch (e: Exception) {
                QyReqUtilsTool.getInstance()?.logPrintln(e?.message)
            }
        }

        fun doFileSuccess(length: Int, fileByteAry: ByteArray?) {
            try {
                val mHandler = mHandler ?: return
                val msg = Message.obtain()
                // arg1 carries the file length next to the bytes, for example 1024 with a
                // 1024-byte array.
                msg.arg1 = length
                msg.arg2 = 200
                if (fileByteAry != null) {
                    msg.obj = fileByteAry
                }
                msg.what = 1
                mHandler.sendMessage(msg)
            } catch (e: Exception) {
                QyReqUtilsTool.getInstance()?.logPrintln(e?.message)
            }
        }

        fun doFail(httpErrorException: QyReqRequester.HttpErrorException) {
            try {
                val mHandler = mHandler ?: return
                val msg = Message.obtain()
                msg.arg2 = httpErrorException.httpCode
                // The whole exception is passed on, so the handler can read httpCode, errorInfo
                // and urlString.
                msg.obj = httpErrorException
                msg.what = 2
                mHandler.sendMessage(msg)
            } catch (e: Exception) {
                QyReqUtilsTool.getInstance()?.logPrintln(e?.message)
            }
        }

    }

}
