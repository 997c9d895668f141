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
import java.io.BufferedReader
import java.io.InputStreamReader
import java.net.HttpURLConnection
import java.net.InetSocketAddress
import java.net.Proxy
import java.net.URL
import java.nio.charset.StandardCharsets
import java.util.Locale
import java.util.concurrent.ArrayBlockingQueue
import java.util.concurrent.ExecutorService
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit
import unnamed.LogBuilder
import unnamed.ParamSorter
import unnamed.QyReqAsyncTask

/**
 * 数据交互、与服务器之间的接口
 */
class QyReqRequester private constructor() {

    private var commonLoadingMsgStr: String? = null
    private var isPrintRequestParam = true
    private val requestMillMap = HashMap<String, Long>()
    /**
     * With 10 threads and a queue of 10, at most 20 requests can be pending. A further submit is
     * rejected, and the execute call further down only logs that.
     */
    private val threadPool: ExecutorService = ThreadPoolExecutor(10, 10, 60L, TimeUnit.SECONDS, ArrayBlockingQueue(10))
    private val boundaryVal: String

    companion object {
        private var mInstance: QyReqRequester? = null

        /**
         * Synchronized so that concurrent first calls create exactly one instance.
         */
        @JvmStatic
        @Synchronized
        fun getInstance(): QyReqRequester {
            if (mInstance == null) {
                mInstance = QyReqRequester()
            }
            return mInstance!!
        }
    }

    enum class ReqNetType {
        // 一般请求
        GetByNormal, GetByGateWay, PostByNormal, PostByRaw, PostByForm, PostByGateWay, PutByNormal, PutByForm, PutByGateWay, DeleteByNormal, DeleteByGateWay,
        // 下载
        Download,
        // 上传
        Upload
    }

    /**
     * 重载请求的回调接口
     */
    interface OnExecRetryLoadListener {
        fun onExecRetryLoad(retryUrlStr: String)
    }
    @Throws(Exception::class)
    private fun doGetRequest(urlString: String, httpProxyIp: String?, httpProxyPort: Int?, requester: QyReqRequester,
                             request: ApiRequest, reqGetType: ReqNetType, selfHeaderMap: Map<String, String>?, context: Context,
                             reqFlagParam: Any?, listener: QyReqRequesterCallback,
                             paramStr: String, loadingMsgStr: String?, isSelfLoadingShow: Boolean?,
                             curNetRequesterStateListener: QyReqRequesterStateListener?, isToastErrMsg: Boolean,
                             paramMap: Map<String, Any?>?) {
        var connection: HttpURLConnection? = null
        // Stays -1 when an exception is thrown before a response code is read, and that value
        // reaches the failure callback.
        var responseCode = -1
        try {
            val url = URL(urlString)
            val safePort = httpProxyPort ?: -1
            // A proxy is used only when the IP is non-blank and the port is above 0. Otherwise the
            // connection goes direct.
            val proxy = if (!httpProxyIp.isNullOrBlank() && safePort > 0) {
                Proxy(Proxy.Type.HTTP, InetSocketAddress(httpProxyIp, safePort))
            } else {
                null
            }
            connection = (if (proxy != null) url.openConnection(proxy) else url.openConnection()) as HttpURLConnection

            connection.requestMethod = "GET"
            connection.connectTimeout = 5000
            connection.readTimeout = 8000

            // 设置是否SSL双向验证
            val scheme = request.scheme
            requester.checkSetHttpsCertificate(scheme, connection)

            // 设置网络请求的请求头
            val mutableMapOf = hashMapOf("accept" to "application/json", "content-type" to "application/json")
            val presetHeaderMap = mutableMapOf
            requester.checkSetAllRequestProperty(reqGetType, request, connection, presetHeaderMap, selfHeaderMap)

            // Reading the response code sends the request. The method, timeouts, certificate check
            // and headers must all be set before this line.
            responseCode = connection.responseCode

            // Any non-200 status is read from the error stream. If there is no error body,
            // building the reader throws, and the catch block reports it with the status already
            // read.
            val `is` = (if (responseCode == HttpURLConnection.HTTP_OK) connection.inputStream else connection.errorStream)
            val br = BufferedReader(InputStreamReader(`is`, StandardCharsets.UTF_8))

            val buffer = StringBuffer()
            var line: String? = null
            // readLine drops line breaks, so a multi-line body becomes one joined line.
            while (br.readLine().also({ line = it }) != null) {
                buffer.append(line)
            }
            br.close()
            `is`?.close()
            val responseBody = buffer.toString()

            if (responseCode == HttpURLConnection.HTTP_OK) {
                requester.requestSuccessCallback(context, urlString, reqFlagParam, listener, paramStr, responseBody, loadingMsgStr, isSelfLoadingShow, curNetRequesterStateListener)
            } else {
                // For gateway GETs, the message combines the body and the error-message header. A
                // body "fail" with header "bad" gives "fail(bad)". With error code X, the text
                // passed on is "fail(bad)(X)".
                val (errorMsg, errCode) = if (reqGetType == ReqNetType.GetByGateWay) {
                    val errHeaderMsg = try {
                        connection.getHeaderField("x-ca-error-message")
                    } catch (e: Exception) {
                        ""
                    }
                    val errBodyMsgStr = when{
                        errHeaderMsg.isNullOrBlank() -> {
                            responseBody
                        }
                        responseBody.isBlank() -> {
                            errHeaderMsg
                        }
                        else -> {
                            "$responseBody($errHeaderMsg)"
                        }
                    }
                    val errCodeStr = try {
                        connection.getHeaderField("X-Ca-Error-Code") ?: ""
                    } catch (e: Exception) {
                        ""
                    }

                    errBodyMsgStr to errCodeStr
                } else {
                    responseBody to ""
                }

                // GET常规重载失败提示框显示逻辑
                requester.requestFailureCallback(context, urlString, reqFlagParam, isToastErrMsg, listener, paramStr, responseCode, "$errorMsg${if (errCode.isNotBlank()) "($errCode)" else ""}", false, loadingMsgStr, isSelfLoadingShow, curNetRequesterStateListener,
                        object : OnExecRetryLoadListener {
                            // A retry re-runs the whole doGet with the same arguments and only the
                            // URL replaced.
                            override fun onExecRetryLoad(retryUrlStr: String) {
                                requester.doGet(context, retryUrlStr, reqGetType, paramMap, selfHeaderMap, httpProxyIp, httpProxyPort,
                                        reqFlagParam, isToastErrMsg, loadingMsgStr, isSelfLoadingShow, curNetRequesterStateListener, listener)
                            }
                        })
            }
        } catch (e: Exception) {
            // GET常规重载失败提示框显示逻辑
            requester.requestFailureCallback(context, urlString, reqFlagParam, isToastErrMsg, listener, paramStr, responseCode, e.toString(), true, loadingMsgStr, isSelfLoadingShow, curNetRequesterStateListener,
                    object : OnExecRetryLoadListener {
                        override fun onExecRetryLoad(retryUrlStr: String) {
                            requester.doGet(context, retryUrlStr, reqGetType, paramMap, selfHeaderMap, httpProxyIp, httpProxyPort,
                                    reqFlagParam, isToastErrMsg, loadingMsgStr, isSelfLoadingShow, curNetRequesterStateListener, listener)
                        }
                    })
        } finally {
            // Disconnects on every path, including after an exception.
            connection?.disconnect()
        }
    }

    fun doPost(context: Context, urlString: String, reqPostType: ReqNetType, paramMap: Map<String, Any?>? = null,
               selfHeaderMap: Map<String, String>? = null, httpProxyIp: String? = null, httpProxyPort: Int? = null, reqFlagParam: Any? = null, isToastErrMsg: Boolean = false,
               loadingMsgStr: String? = commonLoadingMsgStr, isSelfLoadingShow: Boolean? = true, curNetRequesterStateListener: QyReqRequesterStateListener? = null, listener: QyReqRequesterCallback) {
        // An empty URL fails at once with code 777 and never reaches the thread pool.
        if (TextUtils.isEmpty(urlString)) {
            requestFailureCallback(context, urlString, reqFlagParam, isToastErrMsg, listener, "No Parameters", 777, "url为空", false, loadingMsgStr, isSelfLoadingShow,
                    curNetRequesterStateListener, object : OnExecRetryLoadListener {
                override fun onExecRetryLoad(retryUrlStr: String) {
                    doPost(context, retryUrlStr, reqPostType, paramMap, selfHeaderMap, httpProxyIp, httpProxyPort,
                            reqFlagParam, isToastErrMsg, loadingMsgStr, isSelfLoadingShow, curNetRequesterStateListener, listener)
                }
            })
        } else {
            val uri: Uri = Uri.parse(urlString)
            // Only PostByGateWay uses POST_FORM. Every other POST type uses POST_BODY.
            val request = ApiRequest(if (ReqNetType.PostByGateWay != reqPostType) HttpMethod.POST_BODY else HttpMethod.POST_FORM, uri.path)
            // 默认https，url协议为http时使用http
            request.scheme = if(Scheme.HTTP.name.lowercase(Locale.ROOT)==uri.scheme?.lowercase(Locale.ROOT))Scheme.HTTP else Scheme.HTTPS
            request.host = uri.host
            request.url = urlString.replace("\\+", "%20")
            // Keyed by URL, so a later request to the same URL overwrites the earlier start time.
            requestMillMap[urlString] = System.currentTimeMillis()
            val param = StringBuffer()
            try {
                when (reqPostType) {
                    QyReqRequester.ReqNetType.PostByRaw -> {
                        (paramMap?.keys?.firstOrNull {
                            !TextUtils.isEmpty(it) && paramMap[it] != null
                                    && paramMap[it] is String && !TextUtils.isEmpty(paramMap[it].toString())
                        })?.run { param.append(paramMap[this].toString()) }
                    }
                    QyReqRequester.ReqNetType.PostByForm -> {
                        paramMap?.keys?.forEach {
                            // Each field becomes one part: the boundary line, the
                            // Content-Disposition line, a blank line, the value and CRLF. A null
                            // value is written as "null".
                            param.append("------" + boundaryVal + "\r\n")
                            param.append("Content-Disposition: form-data; name=\"")
                            param.append(it)
                            param.append("\"")
                            param.append("\r\n").append("\r\n")
                            param.append(paramMap[it])
                            param.append("\r\n")
                        }
                        // The closing boundary ends with "--" and is written even for a null or
                        // empty map.
                        param.append("------" + boundaryVal + "--\r\n")
                    }
                    QyReqRequester.ReqNetType.PostByGateWay -> {
                        // Gateway POSTs carry the params twice: as the sorted string in the body
                        // and as body params on the request. A null value becomes "null" in the
                        // added params.
                        param.append(HttpCommonUtil.buildParamString(ParamSorter.sortedParams(paramMap)))
                        paramMap?.keys?.forEach {
                            request.addParam(it, paramMap[it].toString(), ParamPosition.BODY, false)
                        }
                    }
                    else -> {
                        // Builds a flat object whose values are all quoted as strings. For a=1 and
                        // b=2 the result is {"a":"1","b":"2"}. Empty keys and null values are
                        // skipped, and an empty or null map gives "{}".
                        param.append("{")
                        paramMap?.keys?.run {
                            forEach {
                                if (!TextUtils.isEmpty(it) && paramMap[it] != null) {
                                    param.append("\"" + it + "\"").append(":")
                                    param.append("\"${paramMap[it]}\",")
                                }
                            }
                            // 去掉末尾多余的逗号
                            if (param.endsWith(",")) {
                                param.deleteCharAt(param.length - 1)
                            }
                        }
                        param.append("}")
                    }
                }
            } catch (e: Exception) {
                // A failure while building the body is only logged. The request is still sent with
                // whatever was built so far.
                QyReqUtilsTool.getInstance().logPrintln(e.message)
            }
            if(isPrintRequestParam){
                // Line breaks are stripped only in this log line, not in the body that is sent.
                QyReqUtilsTool.getInstance().logPrintln(LogBuilder.startLog("=====doPost===>请求Url:",urlString,"====请求数据:")
                    .append(if(httpProxyIp.isNullOrBlank())"" else LogBuilder.labelValue(",httpProxyIp:",httpProxyIp))
                    .append(if((httpProxyPort?:-1)<=0)"" else ",httpProxyPort:" + httpProxyPort)
                    .append(",Param:").append(param.toString().replace("\n", "")).toString())
            }
            try {
                threadPool.execute(QyReqAsyncTask(urlString, httpProxyIp, httpProxyPort, this, request, reqPostType, selfHeaderMap, param, context, reqFlagParam, listener, loadingMsgStr, isSelfLoadingShow, curNetRequesterStateListener, isToastErrMsg, paramMap, 0))
            } catch (e: Exception) {
                QyReqUtilsTool.getInstance().logPrintln(e.message)
            }
        }
    }
}
