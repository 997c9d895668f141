package com.qy.req.requester

import android.app.Activity
import android.app.Application
import android.net.Uri
import com.alibaba.cloudapi.qy.enums.Scheme
import com.alibaba.cloudapi.qy.model.ApiRequest
import com.alibaba.cloudapi.qy.util.SignUtil
import com.qy.req.requester.listener.QyReqRequesterStateListener
import com.qy.req.requester.listener.QyReqRequesterTrackEventListener
import java.net.HttpURLConnection
import java.security.SecureRandom
import java.util.Date
import java.util.UUID
import java.util.concurrent.ArrayBlockingQueue
import java.util.concurrent.ExecutorService
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit
import javax.net.ssl.HttpsURLConnection
import javax.net.ssl.SSLContext
import kotlin.jvm.JvmStatic

class QyReqRequester private constructor() {
    companion object {
        private var mInstance: QyReqRequester? = null

        /**
         * The synchronized getter makes the lazy creation happen only once across threads.
         */
        @get:JvmStatic
        @get:Synchronized
        val instance: QyReqRequester
            get() {
                if (mInstance == null) {
                    mInstance = QyReqRequester()
                }
                return mInstance!!
            }

        const val CodeNetWork = -2048
        const val CodeUnknown = -1024
        const val ReqSuccessStr = "Data acquisition OK!"
        const val ReqErrorStr = "Data acquisition failed, please try again!"
        const val ReqNotNetStr = "Network connection failed, please try again!"
        const val sdkVerCode = "20240408_195006"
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
        Upload;
    }

    // 外接传入设置
    internal var application: Application? = null
    internal var curActivity: Activity? = null
    private var commonLoadingMsgStr: String? = null
    private var serverLocalTimeDiffVal: Long? = null
    private var qyUserTokenKey: String? = null
    private var qyUserTokenVal: String? = null
    private var commonUserAgent: String? = null
    private var commonHeaderMap: Map<String, String>? = null
    private var commonReqRequesterStateListener: QyReqRequesterStateListener? =
        null
    private var apiGateWayKey: String? = null
    private var apiGateWaySecret: String? = null
    private var apiGateWaySignMethod: String? = null
    private var isUseInSdk: Boolean? = false
    private var qyReqRequesterTrackEventListener: QyReqRequesterTrackEventListener? =
        null
    // 外接传入设置

    // 多种方式共享
    private var commonBaseUrl: String? = null
    private var apiKeyForCode: String? = null
    private var isDebug = false
    private var requestBackUpServerAddressAry: ArrayList<String>? = null
    private var isBuildInLoadingShow: Boolean? = true
    private var domainCorrespondBackUpKeyMap: HashMap<String, String>? =
        null
    private var backUpKeyCorrespondBackUpUrlMap: HashMap<String, ArrayList<String>>? =
        HashMap()
    private var requestErrorUrlMap: HashMap<String, Int>? = HashMap() // 请求错误url集合
    private var reqErrOriginHostMap: HashMap<String, String>? = HashMap() // 对应错误域名和host
    // 多种方式共享

    private var isPrintRequestParam = true
    private val requestMillMap = HashMap<String, Long>()
    /**
     * Ten threads and ten queue slots: an eleventh task waits, and a twenty-first is rejected with
     * RejectedExecutionException under the default policy.
     */
    private val threadPool: ExecutorService = ThreadPoolExecutor(
        10, 10, 60, TimeUnit.SECONDS,
        ArrayBlockingQueue(10)
    )
    private val boundaryVal = ""

    /**
     * 检测参数初始化
     */
    private fun checkApplicationContextIsInit() {
        // Throws until application has been set, so callers must run init first.
        if (application == null) {
            throw IllegalArgumentException("=======QyReqRequester====getRequestRetrofit: Necessary Context is not initialized! Please call init function ahead of time")
        }
    }


    /**
         * 判断获取失败请求时候可以返回url备用
         */
    private fun checkLoadRetryUrl(failingUrl: String?, callback: (String?) -> Unit) {
        try {
            // Blank input, or a URL without a path, reports no retry URL.
            if (failingUrl == null || failingUrl.isBlank()) {
                return callback(null)
            }
            val uri = Uri.parse(failingUrl)
            val reqErrCurUrlPath = uri?.encodedPath
            if (reqErrCurUrlPath == null || reqErrCurUrlPath.isBlank()) {
                return callback(null)
            }
            // Records are keyed by path alone, so the same path on different hosts shares one
            // counter.
            val subscript = requestErrorUrlMap?.get(reqErrCurUrlPath)
            // The first failure of a path gives 0; each later failure adds 1 to the stored count.
            val realSubscript = if (requestErrorUrlMap?.containsKey(reqErrCurUrlPath) == true && subscript != null) {
                (subscript + 1)
            } else {
                0
            }
            if(reqErrOriginHostMap?.containsKey(reqErrCurUrlPath) != true) {
                reqErrOriginHostMap?.put(reqErrCurUrlPath, uri.scheme + "://" + uri.host)
            }
            // Lookups use the host recorded when this path first failed, so a failing backup URL
            // still resolves to the original host's backup list.
            val canUseReqErrBackUpHost = canGetErrUrlBackUpHost(reqErrOriginHostMap?.get(reqErrCurUrlPath), realSubscript)
            if (!canUseReqErrBackUpHost) { // 没有可请求备用域名
                // With no backup left, both records are dropped so the next failure of this path
                // starts again at 0.
                clearErrBackUpRecord(reqErrCurUrlPath)
                return callback(null)
            }
            // Stored before getErrUrlBackUpHost runs, because that method reads this value back.
            requestErrorUrlMap?.put(reqErrCurUrlPath, realSubscript)
            if (requestErrorUrlMap?.containsKey(reqErrCurUrlPath) == true) {
                var backUpCanUseHost = getErrUrlBackUpHost(reqErrOriginHostMap?.get(reqErrCurUrlPath), reqErrCurUrlPath)
                if (backUpCanUseHost != null && (!backUpCanUseHost.isBlank())) {
                    if (backUpCanUseHost.endsWith("/")) {
                        backUpCanUseHost = backUpCanUseHost.substring(0, backUpCanUseHost.length - 1)
                    }
                    val backUpCanUseReqUrl = "${backUpCanUseHost}${reqErrCurUrlPath}"
                        .replace("///", "//")
                    QyReqUtilsTool.getInstance()
                        .logPrintln("=============>重试链接:$backUpCanUseReqUrl")
                    callback(backUpCanUseReqUrl)
                } else {
                    callback(null)
                }
            } else {
                callback(null)
            }
        } catch (e: Exception) {
            QyReqUtilsTool.getInstance()
                .logPrintln("==========检查重试url异常=====>${e.message}")
            callback(null)
        }
    }

    private fun clearErrBackUpRecord(errUrlPath: String?) {
        try {
            if (errUrlPath == null || errUrlPath.isBlank()) {
                return
            }
            requestErrorUrlMap?.remove(errUrlPath)
            reqErrOriginHostMap?.remove(errUrlPath)
        } catch (e: Exception) {
            QyReqUtilsTool.getInstance()
                .logPrintln("==========清除备用域名异常=====>${e.message}")
        }
    }

    private fun canGetErrUrlBackUpHost(errHostName: String?, replaceIndex: Int): Boolean {
        try {
            // True only when the host maps to a backup key whose list has more entries than
            // replaceIndex.
            return (if (errHostName != null && domainCorrespondBackUpKeyMap != null) domainCorrespondBackUpKeyMap!!.get(
                errHostName
            ) else null).let { errCorrespondBackUpKey ->
                (if (errCorrespondBackUpKey != null && backUpKeyCorrespondBackUpUrlMap != null) backUpKeyCorrespondBackUpUrlMap!!.get(
                    errCorrespondBackUpKey
                ) else null).let { backUpUrlAry ->
                    if (backUpUrlAry != null && backUpUrlAry.isNotEmpty()) {
                        (backUpUrlAry.size > replaceIndex)
                    } else {
                        false
                    }
                }
            }
        } catch (e: Exception) {
            QyReqUtilsTool.getInstance()
                .logPrintln("==========判断备用域名异常=====>${e.message}")
            return false
        }
    }

    /**
         * 检测设置https证书
         * @param urlScheme Scheme
         * @param httpURLConnection HttpURLConnection
         */
    private fun checkSetHttpsCertificate(urlScheme: Scheme, httpURLConnection: HttpURLConnection) {
        try {
            if (urlScheme == Scheme.HTTPS) {
                val sslContext = SSLContext.getInstance("SSL")
                // no own trust managers: the platform's default certificate checks apply
                sslContext.init(null, null, SecureRandom())
                val sslSocketFactory = sslContext.socketFactory
                (httpURLConnection as HttpsURLConnection).sslSocketFactory = sslSocketFactory
            }
        } catch (e: Exception) {
            // On failure, including a non-HTTPS connection passed with the HTTPS scheme, the
            // connection keeps its default socket factory.
            QyReqUtilsTool.getInstance().logPrintln(e.message)
        }
    }

    /**
         * 检测设置所有请求头
         * @param reqGetType ReqNetType
         * @param aliApiSignRequest ApiRequest
         * @param httpURLConnection HttpURLConnection
         * @param presetHeaderMap Map<String, String>?
         * @param selfHeaderMap Map<String, String>?
         */
    private fun checkSetAllRequestProperty(
        reqGetType: ReqNetType,
        aliApiSignRequest: ApiRequest,
        httpURLConnection: HttpURLConnection,
        presetHeaderMap: Map<String, String>?,
        selfHeaderMap: Map<String, String>?,
    ) {
        // Sent on every request, whatever per-call headers are given.
        aliApiSignRequest.addHeader("reqSdkVerCode", sdkVerCode)
        var ingoreHeaderKey = ArrayList<String>()
        // Per-call headers go first, and their keys block token, user-agent and common headers of
        // the same name. Matching is case-sensitive, so "User-Agent" here does not block
        // "user-agent".
        if (selfHeaderMap != null && selfHeaderMap.isNotEmpty()) { //  请求时候自定义传入
            for (inputHeaderKey in selfHeaderMap.keys) {
                if (inputHeaderKey != null && (!inputHeaderKey.isBlank()) && (!selfHeaderMap[inputHeaderKey].isNullOrBlank())) {
                    aliApiSignRequest.addHeader(inputHeaderKey, selfHeaderMap[inputHeaderKey])
                    ingoreHeaderKey.add(inputHeaderKey)
                }
            }
        }

        // 判断是否需要qyUserToken
        getQyUserTokenInfo().also { qyUserTokenInfoAry ->
            if ((qyUserTokenInfoAry.size > 0) && (!qyUserTokenInfoAry[0].isNullOrBlank()) && (!ingoreHeaderKey.contains(
                    qyUserTokenInfoAry[0]
                ))
            ) {
                aliApiSignRequest.addHeader(qyUserTokenInfoAry[0], qyUserTokenInfoAry[1])
            }
        }
        // 判断是否需要qyUserToken

        // 客户端说明
        if ((!commonUserAgent.isNullOrBlank()) && (!ingoreHeaderKey.contains("user-agent"))) {
            aliApiSignRequest.addHeader("user-agent", commonUserAgent)
        }
        // 客户端说明

        // 其他自定义设置
        if (commonHeaderMap != null && commonHeaderMap!!.isNotEmpty()) {
            for (headerKey in commonHeaderMap!!.keys) {
                if (headerKey != null && (!headerKey.isBlank()) && (!ingoreHeaderKey.contains(
                        headerKey
                    ))
                ) {
                    aliApiSignRequest.addHeader(headerKey, commonHeaderMap!![headerKey])
                }
            }
        }
        // 其他自定义设置

        if (isGateWayApiReqType(reqGetType)) {
            val currNowDateVal = Date()
            aliApiSignRequest.addHeader(
                "date",
                QyReqUtilsTool.getInstance()
                    .getHttpDateHeaderValue(currNowDateVal)
            )
            aliApiSignRequest.addHeader(
                "x-ca-timestamp",
                (currNowDateVal.time + (serverLocalTimeDiffVal ?: 0L)).toString()
            )
            aliApiSignRequest.addHeader("x-ca-nonce", UUID.randomUUID().toString())
            aliApiSignRequest.addHeader("host", aliApiSignRequest.host)
            aliApiSignRequest.addHeader("x-ca-key", apiGateWayKey)
            aliApiSignRequest.addHeader("CA_VERSION", "1")
            aliApiSignRequest.addHeader("content-type", aliApiSignRequest.method.requestContentType)
            aliApiSignRequest.addHeader("accept", aliApiSignRequest.method.acceptContentType)
            if (!apiGateWaySignMethod.isNullOrBlank()) {
                aliApiSignRequest.addHeader("X-Ca-Signature-Method", apiGateWaySignMethod)
            }
            // content-md5 is sent only for a non-empty body.
            if (aliApiSignRequest.body != null && ((aliApiSignRequest.body).size > 0)) {
                aliApiSignRequest.addHeader(
                    "content-md5",
                    QyReqUtilsTool.getInstance()
                        .httpBodyBase64AndMD5(aliApiSignRequest.body)
                )
            }
            aliApiSignRequest.addHeader(
                "x-ca-signature",
                SignUtil.sign(aliApiSignRequest, apiGateWaySecret)
            )
            // Preset headers below may not override accept or content-type; they are also added
            // only after the signature has been computed.
            ingoreHeaderKey.add("accept")
            ingoreHeaderKey.add("content-type")
        }

        // 最终检查自定义设置
        if (presetHeaderMap != null && presetHeaderMap.isNotEmpty()) {
            for (headerKey in presetHeaderMap.keys) {
                if ((headerKey.isNotBlank()) && (!ingoreHeaderKey.contains(headerKey))) {
                    aliApiSignRequest.addHeader(headerKey, presetHeaderMap[headerKey])
                }
            }
        }
        // 最终检查自定义设置

        StringBuffer().also { buffer ->
            aliApiSignRequest.headers.also { headers ->
                for (entry in headers.entries) {
                    for (value in entry.value) {
                        httpURLConnection.setRequestProperty(entry.key, value)
                        buffer.append(entry.key).append(":").append(value).append("  ")
                    }
                }
            }
            QyReqUtilsTool.getInstance()
                .logPrintln("=====${reqGetType}====setHeader====>$buffer")
        }
    }


    private fun getErrUrlBackUpHost(
            errHostName: String?,
            errUrlPath: String?,
        ): String? {
            return try {
                if (errHostName == null || errHostName.isBlank() || errUrlPath == null || errUrlPath.isBlank()) {
                    return null
                } else if (domainCorrespondBackUpKeyMap == null || domainCorrespondBackUpKeyMap!!.isEmpty() || backUpKeyCorrespondBackUpUrlMap == null || backUpKeyCorrespondBackUpUrlMap!!.isEmpty()) {

                    return null
                }

                // No stored count means index 0; otherwise one past the stored count is used, so
                // after checkLoadRetryUrl stores 0 the entry at index 1 is picked.
                var errSubscript = requestErrorUrlMap?.get(errUrlPath)

                if (errSubscript == null) {
                    errSubscript = 0
                } else {
                    errSubscript++
                }

                domainCorrespondBackUpKeyMap!![errHostName].let { backUpCorrespondKey ->
                    backUpKeyCorrespondBackUpUrlMap!![backUpCorrespondKey].let { backUpUrlAry ->
                        (if (backUpUrlAry == null || backUpUrlAry.isEmpty() || backUpUrlAry.size < errSubscript) {
                            null
                        } else {
                            backUpUrlAry[errSubscript]
                        })
                    }
                }
            } catch (e: Exception) {
                // Any lookup failure, including an index past the end of the list, yields null
                // instead of throwing.
                QyReqUtilsTool.getInstance().logPrintln("============获取错误地址异常===>${e.message}")
                return null
            }
        }

}
