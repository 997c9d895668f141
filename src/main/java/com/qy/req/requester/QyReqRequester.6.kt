package com.qy.req.requester

import android.content.Context
import android.net.Uri
import android.text.TextUtils
import com.alibaba.cloudapi.qy.enums.HttpMethod
import com.alibaba.cloudapi.qy.enums.ParamPosition
import com.alibaba.cloudapi.qy.enums.Scheme
import com.alibaba.cloudapi.qy.model.ApiRequest
import com.alibaba.cloudapi.qy.util.HttpCommonUtil
import com.qy.req.requester.listener.QyReqRequesterCallback
import com.qy.req.requester.listener.QyReqRequesterStateListener
import unnamed.toStringMap
import java.io.BufferedReader
import java.io.DataOutputStream
import java.io.InputStreamReader
import java.io.PrintWriter
import java.net.HttpURLConnection
import java.net.InetSocketAddress
import java.net.Proxy
import java.net.URL
import java.nio.charset.StandardCharsets
import java.util.HashMap
import java.util.Locale
import java.util.UUID
import java.util.concurrent.ArrayBlockingQueue
import java.util.concurrent.ExecutorService
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit

class QyReqRequester private constructor() {
    private var commonLoadingMsgStr: String? = null
    private val requestMillMap = HashMap<String, Long>()
    /**
     * Ten threads and a queue of ten, so at most twenty requests can be running or waiting. One
     * more is rejected by execute(), and the outer catch in doPut only logs it; no callback is
     * called.
     */
    private val threadPool: ExecutorService = ThreadPoolExecutor(10, 10, 60, TimeUnit.SECONDS, ArrayBlockingQueue(10))

    private var isPrintRequestParam = true

    /**
     * Created once per instance, so every multipart body sent by this requester uses the same
     * boundary string.
     */
    private val boundaryVal = UUID.randomUUID().toString()

    companion object {
        private var mInstance: QyReqRequester? = null

        @JvmStatic
        @Synchronized
        fun getInstance(): QyReqRequester {
            // Lazily created under the class lock, so concurrent first calls still share one
            // requester and one thread pool.
            if (mInstance == null) {
                mInstance = QyReqRequester()
            }
            return mInstance!!
        }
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
        Upload
    }

    interface OnExecRetryLoadListener {
        fun onExecRetryLoad(retryUrlStr: String)
    }

    /**
     * doPut，增加代理设置IP和端口
     * @param urlString String       请求地址
     * @param reqPostType ReqNetType  请求类型，唯获取阿里云类请求时，其他任意类型取任意值
     * @param paramMap Map<String, Any>? 请求的参数地址
     * @param httpProxyIp String?//代理IP或主机名称
     * @param httpProxyPort Int?//代理端口
     * @param reqFlagParam Any?              请求标识，可用于结果回调时进行区分等
     * @param isToastErrMsg Boolean         是否弹出请求失败信息提示
     * @param loadingMsgStr String?            加载提示语
     * @param curNetRequesterStateListener QyReqRequesterStateListener?自定义请求动作触发监听，可用于更新一些Loading等动画
     * @param listener QyReqRequesterCallback请求结果回调
     */
    @JvmOverloads
    fun doPut(
        context: Context,//需传递当前的上下文,UI绑定生命周期避免内存泄露，并确保弹窗等能正确执行
        urlString: String,
        reqPostType: ReqNetType,
        paramMap: Map<String, Any>? = null,
        selfHeaderMap: Map<String, String>? = null,
        httpProxyIp: String? = null,//代理IP或主机名称
        httpProxyPort: Int? = null,//代理端口
        reqFlagParam: Any? = null,
        isToastErrMsg: Boolean = false,
        loadingMsgStr: String? = this.commonLoadingMsgStr,
        isSelfLoadingShow: Boolean? = true,
        curNetRequesterStateListener: QyReqRequesterStateListener? = null,
        listener: QyReqRequesterCallback
    ) {
        // An empty URL fails at once with code 777 and makes no network call. A retry re-runs
        // doPut with the new URL and the same other arguments.
        if (TextUtils.isEmpty(urlString)) {
            requestFailureCallback(
                context,
                urlString,
                reqFlagParam,
                isToastErrMsg,
                listener,
                "No Parameters",
                777,
                "url为空",
                false,
                loadingMsgStr,
                isSelfLoadingShow,
                curNetRequesterStateListener,
                object : OnExecRetryLoadListener {
                    override fun onExecRetryLoad(retryUrlStr: String) {
                        this@QyReqRequester.doPut(
                            context,
                            retryUrlStr,
                            reqPostType,
                            paramMap,
                            selfHeaderMap,
                            httpProxyIp,
                            httpProxyPort,
                            reqFlagParam,
                            isToastErrMsg,
                            loadingMsgStr,
                            isSelfLoadingShow,
                            curNetRequesterStateListener,
                            listener
                        )
                    }
                }
            )
            return
        }
        val uri = Uri.parse(urlString)
        // Gateway requests use PUT_FORM. Every other type is described as PUT_BODY.
        val request = ApiRequest(
            if (ReqNetType.PutByGateWay != reqPostType) HttpMethod.PUT_BODY else HttpMethod.PUT_FORM,
            uri.path
        )
        // The scheme is HTTP only when the URL scheme is "http", compared without case. A missing
        // or any other scheme becomes HTTPS.
        request.scheme = run {
            val httpShort = Scheme.HTTP.name.lowercase(Locale.ROOT)
            if (httpShort == uri.scheme?.lowercase(Locale.ROOT)) Scheme.HTTP else Scheme.HTTPS
        }
        request.host = uri.host
        request.url = urlString.replace("\\+", "%20")

        // Keyed by URL, so two requests to the same URL that overlap share one entry, and the
        // later start time replaces the earlier one.
        requestMillMap[urlString] = System.currentTimeMillis()
        val buffer = StringBuffer()
        try {
            // Only PutByForm and PutByGateWay get their own body format. Every other ReqNetType
            // falls to the JSON-style branch below.
            if (ReqNetType.PutByForm == reqPostType) {
                if (paramMap != null && paramMap.isNotEmpty()) {
                    // Each part begins with six dashes and the boundary, followed by a blank line
                    // and then the value. A null value is appended as the text "null". For {a=1}
                    // the body is "------<boundary>\r\nContent-Disposition: form-data;
                    // name="a"\r\n\r\n1\r\n------<boundary>--\r\n".
                    paramMap.keys.forEach { title ->
                        buffer.append("------$boundaryVal\r\n")
                        buffer.append("Content-Disposition: form-data; name=\"")
                        buffer.append(title)
                        buffer.append("\"")
                        buffer.append("\r\n\r\n")
                        buffer.append(paramMap[title])
                        buffer.append("\r\n")
                    }
                }
                // The closing delimiter is always written, so an empty or null map sends only this
                // line.
                buffer.append("------$boundaryVal--\r\n")
            } else if (ReqNetType.PutByGateWay == reqPostType) {
                // This query-style string is the body that is written and logged. The same pairs
                // are also added to the request as BODY params.
                buffer.append(HttpCommonUtil.buildParamString(paramMap.toStringMap()))
                if (paramMap != null && paramMap.isNotEmpty()) {
                    paramMap.keys.forEach { title ->
                        request.addParam(title, paramMap[title].toString(), ParamPosition.BODY, false)
                    }
                }
            } else {
                // Every value is written as a quoted string with no escaping, and entries with an
                // empty key or a null value are left out. For example, {a=1, b=x} becomes
                // {"a":"1","b":"x"}. An empty or null map gives {}.
                buffer.append("{")
                if (paramMap != null && paramMap.isNotEmpty()) {
                    paramMap.keys.forEach { title ->
                        if (!TextUtils.isEmpty(title) && paramMap[title] != null) {
                            buffer.append("\"$title\"")
                            buffer.append(":")
                            buffer.append("\"${paramMap[title]}\",")
                        }
                    }
                    // Removes the trailing comma left by the last written entry.
                    buffer.deleteCharAt(buffer.length - 1)
                }
                buffer.append("}")
            }
        } catch (ex: Exception) {
            QyReqUtilsTool.getInstance().logPrintln(ex.message)
        }

        if (isPrintRequestParam) QyReqUtilsTool.getInstance().logPrintln(
            StringBuilder("=====doPut===>请求Url:$urlString====请求数据:").append(
                if (httpProxyIp.isNullOrBlank()) "" else ",httpProxyIp:$httpProxyIp"
            ).append(
                if (httpProxyPort.run { this ?: -1 } <= 0) "" else ",httpProxyPort:$httpProxyPort"
            ).append(",Param:").append(buffer.toString().replace("\n", "")).toString()
        )
        try {
            // Everything below runs on a pool thread, and the callbacks are invoked from that
            // thread.
            threadPool.execute {
                var urlConnection: HttpURLConnection? = null
                var resCode = -1
                try {
                    val url = URL(urlString)
                    // Route through an HTTP proxy only when both host and a positive port are given
                    val proxy = if (!httpProxyIp.isNullOrBlank() && (httpProxyPort ?: -1) > 0) {
                        Proxy(Proxy.Type.HTTP, InetSocketAddress(httpProxyIp, httpProxyPort!!))
                    } else {
                        null
                    }
                    urlConnection = (proxy?.run {
                        url.openConnection(this)
                    } ?: kotlin.run {
                        url.openConnection()
                    }) as HttpURLConnection
                    urlConnection.requestMethod = "PUT"
                    // Allows 5 s to connect and 8 s for each read before the exception path
                    // reports the failure.
                    urlConnection.connectTimeout = 5000
                    urlConnection.readTimeout = 8000
                    urlConnection.doInput = true
                    urlConnection.doOutput = true
                    urlConnection.useCaches = false

                    this.checkSetHttpsCertificate(request.scheme, urlConnection)

                    val headerMap = hashMapOf(
                        "accept" to "*/*",
                        "connection" to "Keep-Alive",
                        "content-type" to "application/json",
                        "Charset" to "UTF-8",
                    )
                    this.checkSetAllRequestProperty(reqPostType, request, urlConnection, headerMap, selfHeaderMap)

                    // PrintWriter encodes with the platform default charset. The gateway branch
                    // writes explicit UTF-8 bytes.
                    if (ReqNetType.PutByGateWay != reqPostType) {
                        val os = PrintWriter(urlConnection.outputStream)
                        os.write(buffer.toString())
                        os.flush()
                        os.close()
                    } else {
                        val outPutStream = DataOutputStream(urlConnection.outputStream)
                        outPutStream.write(buffer.toString().toByteArray(StandardCharsets.UTF_8))
                    }
                    // Reading the response code completes the request. On the gateway path the
                    // output stream is never closed, so this is the point where the body is sent.
                    resCode = urlConnection?.responseCode ?: -1
                    // Only 200 counts as success. Any other code, including other 2xx codes, is
                    // read from the error stream and goes to the failure callback.
                    val isNormal = resCode == HttpURLConnection.HTTP_OK
                    val inputStream = if (isNormal) urlConnection?.inputStream
                    else urlConnection?.errorStream
                    val reader = BufferedReader(
                        inputStream?.run { InputStreamReader(this, StandardCharsets.UTF_8) })
                    val responseBuffer = StringBuffer()
                    var temp: String?
                    while (reader.readLine().apply { temp = this } != null) {
                        responseBuffer.append(temp)
                    }
                    reader.close()
                    inputStream?.close()

                    var apiErrorDesc = ""
                    var apiErrorCode = ""
                    var responseDesc = responseBuffer.toString()
                    if (!isNormal) {
                        // For gateway calls, error details from the response headers are added in
                        // parentheses. A body "denied" with message header "quota" and code header
                        // "E1" is reported as "denied(quota)(E1)".
                        if (ReqNetType.PutByGateWay == reqPostType) {
                            //阿里云接口额外错误信息获取
                            try {
                                apiErrorDesc = urlConnection.getHeaderField("x-ca-error-message")
                                if (!apiErrorDesc.isNullOrBlank()) {
                                    if (responseDesc.isBlank()) {
                                        responseDesc = apiErrorDesc
                                    } else {
                                        responseDesc =
                                            "$responseDesc($apiErrorDesc)"
                                    }
                                }
                            } catch (ignored: Exception) {
                            }
                            apiErrorCode = try {
                                urlConnection.getHeaderField("X-Ca-Error-Code") ?: ""
                            } catch (ignored: Exception) {
                                ""
                            }
                        }
                        this.requestFailureCallback(context,
                            urlString,
                            reqFlagParam,
                            isToastErrMsg,
                            listener,
                            buffer.toString(),
                            resCode,
                            "$responseDesc${if (apiErrorCode.isNullOrBlank()) "" else "($apiErrorCode)"}",
                            false,
                            loadingMsgStr,
                            isSelfLoadingShow,
                            curNetRequesterStateListener,
                            object : OnExecRetryLoadListener {
                                // Retries repeat the call with identical arguments except the URL,
                                // so the body is rebuilt and a new start time is recorded.
                                override fun onExecRetryLoad(retryUrlStr: String) {
                                    this@QyReqRequester.doPut(
                                        context,
                                        retryUrlStr,
                                        reqPostType,
                                        paramMap,
                                        selfHeaderMap,
                                        httpProxyIp,
                                        httpProxyPort,
                                        reqFlagParam,
                                        isToastErrMsg,
                                        loadingMsgStr,
                                        isSelfLoadingShow,
                                        curNetRequesterStateListener,
                                        listener
                                    )
                                }
                            }
                        )
                    } else {
                        this.requestSuccessCallback(
                            context,
                            urlString,
                            reqFlagParam,
                            listener,
                            buffer.toString(),
                            responseBuffer.toString(),
                            loadingMsgStr,
                            isSelfLoadingShow,
                            curNetRequesterStateListener
                        )
                    }
                } catch (ex: Exception) {
                    // Any exception, including connect or read timeouts, ends up here. resCode
                    // stays -1 if no response code was read.
                    this.requestFailureCallback(context,
                        urlString,
                        reqFlagParam,
                        isToastErrMsg,
                        listener,
                        buffer.toString(),
                        resCode,
                        "$ex",
                        true,
                        loadingMsgStr,
                        isSelfLoadingShow,
                        curNetRequesterStateListener,
                        object : OnExecRetryLoadListener {
                            override fun onExecRetryLoad(retryUrlStr: String) {
                                this@QyReqRequester.doPut(
                                    context,
                                    retryUrlStr,
                                    reqPostType,
                                    paramMap,
                                    selfHeaderMap,
                                    httpProxyIp,
                                    httpProxyPort,
                                    reqFlagParam,
                                    isToastErrMsg,
                                    loadingMsgStr,
                                    isSelfLoadingShow,
                                    curNetRequesterStateListener,
                                    listener
                                )
                            }
                        }
                    )
                } finally {
                    // Runs on success, on failure and after exceptions, so the connection is
                    // always released.
                    urlConnection?.disconnect()
                }
            }
        } catch (ex: Exception) {
            QyReqUtilsTool.getInstance().logPrintln(ex.message)
        }
    }

}
