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
import java.io.DataOutputStream
import java.io.InputStreamReader
import java.io.PrintWriter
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
import kotlin.jvm.JvmStatic
import org.json.JSONObject
import unnamed.ParamCopies

//传送数据到网络请求会用到的网络访问工具类
public class QyReqRequester {

    /**
     * Keyed by URL, so a second request to the same URL overwrites the start time of one still in
     * flight.
     */
    private val requestMillMap = HashMap<String, Long>() //存放每条请求开始的毫秒时间
    private var isPrintRequestParam = true //控制是否打印每条请求的参数,默认true
    private var commonLoadingMsgStr: String? = null //loadingMsgStr的默认值

    // 构造函数
    private constructor() {}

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
     * Sends an HTTP DELETE on the thread pool and reports through listener. Every failure callback
     * gets a retry hook that reruns this call with the same arguments and the URL it is handed.
     * The loadingMsgStr default is read from commonLoadingMsgStr at each call.
     */
    public fun doDelete(context: Context?, urlString: String, reqPostType: QyReqRequester.ReqNetType, paramMap: Map<String, Any>? = null, selfHeaderMap: Map<String, String>? = null, httpProxyIp: String? = null, httpProxyPort: Int? = null, reqFlagParam: Any? = null, isToastErrMsg: Boolean = false, loadingMsgStr: String? = commonLoadingMsgStr, isSelfLoadingShow: Boolean? = true, curNetRequesterStateListener: QyReqRequesterStateListener? = null, listener: QyReqRequesterCallback?) {
        // An empty URL fails at once with code 777 and nothing is sent.
        if (TextUtils.isEmpty(urlString)) {
            requestFailureCallback(context, urlString, reqFlagParam, isToastErrMsg, listener, "No Parameters", 777, "url为空", false, loadingMsgStr, isSelfLoadingShow, curNetRequesterStateListener, object : OnExecRetryLoadListener {
                override fun onExecRetryLoad(retryUrlStr: String) {
                    doDelete(context, retryUrlStr, reqPostType, paramMap, selfHeaderMap, httpProxyIp, httpProxyPort, reqFlagParam, isToastErrMsg, loadingMsgStr, isSelfLoadingShow, curNetRequesterStateListener, listener)
                }
            })
            return
        }

        val urlParse = Uri.parse(urlString)
        val request = ApiRequest(com.alibaba.cloudapi.qy.enums.HttpMethod.DELETE, urlParse.getPath())
        // Any scheme other than http, compared case-insensitively, is sent as HTTPS. This includes
        // a missing scheme.
        request.scheme = if (Scheme.HTTP.name.lowercase(Locale.ROOT) == urlParse.scheme?.lowercase(Locale.ROOT)) {
            Scheme.HTTP
        } else {
            Scheme.HTTPS
        }
        request.host = urlParse.host
        request.url = urlString.replace("\\+", "%20")

        //记录每条请求开始的毫秒时间
        requestMillMap[urlString] = System.currentTimeMillis()
        val paramBuffer = StringBuffer()
        try {
            // Gateway requests also add every parameter to request as a BODY param. Values go in
            // as toString(), and request is later handed to checkSetAllRequestProperty.
            if (reqPostType == QyReqRequester.ReqNetType.DeleteByGateWay) {
                val tempParamMap = ParamCopies.copyOf(paramMap)
                paramBuffer.append(HttpCommonUtil.buildParamString(tempParamMap));
                if (!paramMap.isNullOrEmpty()) {
                    for (key in paramMap.keys) {
                        request.addParam(key, paramMap[key].toString(), ParamPosition.BODY, false)
                    }
                }
            } else {
                // Builds a JSON object whose values are all strings, so {a=1, b=x} gives
                // {"a":"1","b":"x"}. Entries with an empty key or a null value are left out.
                paramBuffer.append("{")
                if (!paramMap.isNullOrEmpty()) {
                    for (key in paramMap.keys) {
                        if (!TextUtils.isEmpty(key) && null != paramMap[key]) {
                            paramBuffer.append(JSONObject.quote(key))
                            paramBuffer.append(":")
                            paramBuffer.append(JSONObject.quote(paramMap[key].toString()) + ",")
                        }
                    }
                    // Drops the comma after the last entry.
                    paramBuffer.deleteCharAt(paramBuffer.length - 1)
                }
                paramBuffer.append("}")
            }
        } catch (e: Exception) {
            QyReqUtilsTool.getInstance().logPrintln(e.message)
        }
        if (isPrintRequestParam)
            QyReqUtilsTool.getInstance().logPrintln("=====doDelete===>请求Url:$urlString====请求数据:" + (if (httpProxyIp.isNullOrBlank()) "" else ",httpProxyIp:$httpProxyIp") + (if ((httpProxyPort ?: -1) <= 0) "" else ",httpProxyPort:$httpProxyPort") + ",Param:" + paramBuffer.toString().replace("\n", ""))

        // The pool has 10 threads and a queue of 10, so a 21st pending request makes execute
        // throw. It is caught here and only logged, and no callback fires.
        try {
            //定制阿里版的doDelete网络请求
            threadPool.execute {
                var conn: HttpURLConnection? = null

                try {
                    // Stays -1 when the failure happens before a response code is read.
                    var code = -1
                    try {
                        val url = URL(urlString)
                        // 设置了代理IP和端口时走HTTP代理
                        val proxy = if (!httpProxyIp.isNullOrBlank() && (httpProxyPort ?: -1) > 0) Proxy(Proxy.Type.HTTP, InetSocketAddress(httpProxyIp, httpProxyPort!!)) else null
                        // A proxy is used only when the IP is non-blank and the port is above
                        // zero. That check is also why port!! cannot fail.
                        conn = (if (proxy != null) url.openConnection(proxy) else url.openConnection()) as HttpURLConnection
                        conn.requestMethod = "DELETE"
                        conn.connectTimeout = 5 * 1000//设置超地时间，超时会抛出异常
                        conn.readTimeout = 8 * 1000//设置超地时间，超时会抛出异常
                        conn.doInput = true//允许获返回数据
                        conn.doOutput = true//允许传参数
                        conn.useCaches = false//要求每次从服务器读最新数据
                        checkSetHttpsCertificate(request.scheme, conn)
                        val aliApiSignRequest = request
                        val commonHeaderMap = HashMap<String, String>()
                        commonHeaderMap["accept"] = "*/*"
                        commonHeaderMap["connection"] = "Keep-Alive"
                        commonHeaderMap["content-type"] = "application/json"
                        commonHeaderMap["Charset"] = "UTF-8"
                        checkSetAllRequestProperty(reqPostType, aliApiSignRequest, conn, commonHeaderMap, selfHeaderMap)
                        if (reqPostType == QyReqRequester.ReqNetType.DeleteByGateWay) {
                            // 网关的Delete
                            val dos = DataOutputStream(conn.outputStream)
                            val paramStr: String = paramBuffer.toString()
                            val param: ByteArray = paramStr.toByteArray(charset("UTF-8"))
                            dos.write(param)
                        } else {
                            // 获取URLConnection对象对应的输出流
                            val out = PrintWriter(conn.outputStream)
                            // 发送请求参数
                            out.write(paramBuffer.toString())
                            // flush输出流的缓冲
                            out.flush()
                            // 关闭输出流
                            out.close()
                        }

                        // 使用HttpURLConnection对象的getResponseCode（）方法来判断连接是否成功,相当于HttpClient方式中的StatusCode
                        code = conn.responseCode
                        // 连接成功时读取返回数据,否则读取错误信息
                        val `is` = if (code == 200) conn.inputStream else conn.errorStream
                        val reader = BufferedReader(InputStreamReader(`is`, StandardCharsets.UTF_8))
                        val buffer = StringBuffer()
                        var line: String? = null
                        // Lines are joined without their line breaks.
                        while (reader.readLine().also { line = it } != null) {
                            buffer.append(line)
                        }
                        reader.close() //关闭接口
                        `is`.close() //关闭流
                        val result = buffer.toString()
                        // Only 200 counts as success. Any other status, including other 2xx codes,
                        // goes to the failure callback with that code.
                        if (code == 200) { //连接成功
                            requestSuccessCallback(context, urlString, reqFlagParam, listener, paramBuffer.toString(), result, loadingMsgStr, isSelfLoadingShow, curNetRequesterStateListener)
                        } else {
                            var errorMsg = result
                            var errorCodeStr = ""
                            if (QyReqRequester.ReqNetType.DeleteByGateWay == reqPostType) { //网关的delete才有
                                var resAliErrMsg: String? = ""
                                try {
                                    resAliErrMsg = conn.getHeaderField("x-ca-error-message")
                                } catch (e: Exception) {
                                }
                                // A body "bad" with header "Invalid Signature" gives "bad(Invalid
                                // Signature)". A blank body gives the header text alone.
                                if (!resAliErrMsg.isNullOrBlank()) { //网关的报错信息都是在header中,如果有取到则是网关的报错信息,不是则是进入到我们后端准备好的openApi取到后端的报错信息
                                    errorMsg = if (result.isBlank()) resAliErrMsg else "$result($resAliErrMsg)"
                                }
                                try {
                                    errorCodeStr = conn.getHeaderField("X-Ca-Error-Code")
                                } catch (e: Exception) {
                                }
                            }
                            // A non-blank gateway error code is appended in parentheses, so
                            // "bad(Invalid Signature)" with code E1 becomes "bad(Invalid
                            // Signature)(E1)".
                            requestFailureCallback(context, urlString, reqFlagParam, isToastErrMsg, listener, paramBuffer.toString(), code, errorMsg + (if (errorCodeStr.isNotBlank()) "(" + errorCodeStr + ")" else ""), false, loadingMsgStr, isSelfLoadingShow, curNetRequesterStateListener, object : OnExecRetryLoadListener {
                                override fun onExecRetryLoad(retryUrlStr: String) {
                                    doDelete(context, retryUrlStr, reqPostType, paramMap, selfHeaderMap, httpProxyIp, httpProxyPort, reqFlagParam, isToastErrMsg, loadingMsgStr, isSelfLoadingShow, curNetRequesterStateListener, listener)
                                }
                            })
                        }
                    } catch (e: java.lang.Exception) {
                        // Exceptions from connecting, writing or reading land here with the
                        // exception text as the message. This path passes true where HTTP error
                        // statuses pass false.
                        requestFailureCallback(context, urlString, reqFlagParam, isToastErrMsg, listener, paramBuffer.toString(), code, e.toString(), true, loadingMsgStr, isSelfLoadingShow, curNetRequesterStateListener, object : OnExecRetryLoadListener {
                            override fun onExecRetryLoad(retryUrlStr: String) {
                                doDelete(context, retryUrlStr, reqPostType, paramMap, selfHeaderMap, httpProxyIp, httpProxyPort, reqFlagParam, isToastErrMsg, loadingMsgStr, isSelfLoadingShow, curNetRequesterStateListener, listener)
                            }
                        })
                    }
                } finally {
                    // Runs on success and on failure, so the connection is released either way.
                    if (null != conn) {
                        conn.disconnect()
                    }
                }
            }
        } catch (e: Exception) {
            QyReqUtilsTool.getInstance().logPrintln(e.message)
        }
    }

    // 线程池
    private val threadPool: ExecutorService =
        ThreadPoolExecutor(10, 10, 60, TimeUnit.SECONDS, ArrayBlockingQueue<Runnable>(10))

    companion object {
        private var mInstance: QyReqRequester? = null
        @JvmStatic
        @Synchronized
        fun getInstance(): QyReqRequester {
            // Synchronized so concurrent first calls get one instance. All callers then share
            // requestMillMap and the thread pool.
            if (mInstance == null) {
                mInstance = QyReqRequester()
            }
            return mInstance!!
        }
    }
}
