/*
 * Sends GET, POST, PUT, DELETE, multipart upload and download requests over HttpURLConnection on a
 * fixed thread pool, and reports results on the main thread. execReqApiRequest picks an exec
 * function by ReqNetType. That function starts the loading state, joins commonBaseUrl and calls a
 * do function, which builds an ApiRequest and the body text, records a start time and queues a
 * task. The task's worker sets headers through checkSetAllRequestProperty and ends in
 * requestSuccessCallback or requestFailureCallback. Failures pass through checkLoadRetryUrl, which
 * steps through backup hosts for each URL path, and a success clears that record. init must run
 * first, or execReqApiRequest throws.
 */
package com.qy.req.requester

import android.app.Activity
import android.app.Application
import android.content.Context
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.os.Process
import android.text.TextUtils
import com.alibaba.cloudapi.qy.util.HttpCommonUtil
import com.alibaba.cloudapi.sdk.enums.HttpMethod
import com.alibaba.cloudapi.sdk.enums.ParamPosition
import com.alibaba.cloudapi.sdk.enums.Scheme
import com.alibaba.cloudapi.sdk.model.ApiRequest
import com.alibaba.cloudapi.sdk.util.SignUtil
import com.qy.req.requester.bean.QyReqOnceRequestBean
import com.qy.req.requester.listener.OnQyReqLogEventListener
import com.qy.req.requester.listener.QyReqRequesterCallback
import com.qy.req.requester.listener.QyReqRequesterStateListener
import com.qy.req.requester.listener.QyReqRequesterTrackEventListener
import java.io.BufferedReader
import java.io.ByteArrayOutputStream
import java.io.DataOutputStream
import java.io.InputStream
import java.io.InputStreamReader
import java.io.PrintWriter
import java.net.HttpURLConnection
import java.net.InetSocketAddress
import java.net.Proxy
import java.net.URL
import java.nio.charset.StandardCharsets
import java.security.SecureRandom
import java.util.Date
import java.util.Locale
import java.util.UUID
import java.util.concurrent.ArrayBlockingQueue
import java.util.concurrent.ExecutorService
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit
import javax.net.ssl.HttpsURLConnection
import javax.net.ssl.SSLContext
import kotlin.jvm.JvmStatic
import org.json.JSONObject
import unnamed.DispatchRunnable
import unnamed.IntValueHolder
import unnamed.QyReqAsyncTask
import unnamed.QyReqSendTask
import unnamed.RequestTask

/**
 * @flag:Request模块Request调用器
 * <p>
 *      Url组装逻辑:
 *          非http链接: baseUrl+url
 */
class QyReqRequester private constructor() {
    /**
     * Holds the singleton slot and the static workers. Because the companion sits inside
     * QyReqRequester, the workers can call the instance's private helpers, such as
     * checkSetHttpsCertificate, checkSetAllRequestProperty, requestSuccessCallback and
     * requestFailureCallback, on the requester passed to them. In the PUT, DELETE, upload and
     * state workers, with(requester) lets those helpers be called without a prefix.
     */
    companion object {
        /**
         * Written only inside the synchronized getInstance, so two threads asking at the same
         * moment cannot create two requesters with separate configuration and separate thread
         * pools.
         */
        private var mInstance: QyReqRequester? = null

        /**
         * The same instance as getInstance(), for callers that read it as a property.
         */
        @get:JvmName("instance")
        val instance: QyReqRequester
            get() = getInstance()

        /**
         * requestFailureCallback logs this same value in place of the HTTP status when the error
         * text looks like a connection problem, so network failures share one code in the log.
         */
        const val CodeNetWork = -2048
        const val CodeUnknown = -1024
        /**
         * requestDownloadSuccessCallback passes this same text as the tracking message, but writes
         * it as a literal there rather than through this constant.
         */
        const val ReqSuccessStr = "Data acquisition OK!"
        const val ReqErrorStr = "Data acquisition failed, please try again!"
        const val ReqNotNetStr = "Network connection failed, please try again!"
        const val sdkVerCode = "20240408_195006"

        @JvmStatic
        @Synchronized
        fun getInstance(): QyReqRequester {
            if (mInstance == null) {
                mInstance = QyReqRequester()
            }
            return mInstance!!
        }

        /**
         * Does the download on the pool thread that doDownload queued, using the same proxy,
         * certificate and header steps as the other workers. A 200 body is collected fully in
         * memory and delivered as bytes through requestDownloadSuccessCallback. Any other status
         * reads the error body as UTF-8 text and goes to requestFailureCallback with a
         * DownloadRetryLoadListener2 built from this method's own inputs. A thrown exception,
         * including one raised before any response arrives, is reported through the same failure
         * path with isException set.
         */
        private fun executeDownload(urlString:String, httpProxyIp: String?, httpProxyPort: Int?, requester:QyReqRequester, aliApiSignRequest: ApiRequest, selfHeaderMap: Map<String, String>?, context: Context?, reqFlagParam: Any?, listener: QyReqRequesterCallback?, loadingMsgStr: String?, isSelfLoadingShow: Boolean?, curNetRequesterStateListener: QyReqRequesterStateListener?, isToastErrMsg:Boolean, paramMap: Map<String, String>?){
            var connection: HttpURLConnection? = null
            // The query parameters are already inside urlString, so every callback and tracking
            // event for a download reports this fixed text as its request parameters.
            val curTypeReqParamStr = "No Parameters"
            // 未取得响应码前出错时为 -1
            var responseCode = -1
            try {

                val urlObj = URL(urlString)
                var proxy: Proxy? = null
                // A proxy is built only when the host is non-blank and the port is positive. A
                // host with port 0, or a port with a blank host, falls back to a direct connection
                // instead of failing.
                if(
                    httpProxyIp != null
                     && httpProxyIp.isNotBlank()
                     && httpProxyPort != null
                     && httpProxyPort > 0
                ){
                    proxy = Proxy(Proxy.Type.HTTP, InetSocketAddress(httpProxyIp, httpProxyPort))
                }

                // 打开连接
                connection = (if (proxy != null) {
                    urlObj.openConnection(proxy)
                } else {
                    urlObj.openConnection()
                }) as HttpURLConnection

                // 设置请求方法（GET 是默认方法，这里显式指定）
                connection.requestMethod = "GET"

                // 连接超时时间（毫秒）
                connection.connectTimeout = 5000

                // 读取超时时间（毫秒）
                connection.readTimeout = 8000

                // 添加请求头

                val noZipHeaderMap = HashMap<String,String>()
                // identity asks the server to send the body without any content coding, so the
                // bytes read below are the resource itself rather than a compressed form of it.
                noZipHeaderMap["Accept-Encoding"] = "identity" // 明确禁用gzip压缩

                // Certificate and header setup must happen before connection.responseCode is read.
                // Reading the status sends the request, and HttpURLConnection rejects
                // setRequestProperty once the connection is open.
                requester.checkSetHttpsCertificate(aliApiSignRequest.scheme, connection)
                // Download is not a gateway type, so no signature headers are added.
                // noZipHeaderMap goes in as the preset map, which is applied last and skipped only
                // when selfHeaderMap already set Accept-Encoding under that exact key.
                requester.checkSetAllRequestProperty(
                    ReqNetType.Download,
                    aliApiSignRequest,
                    connection,
                    noZipHeaderMap,
                    selfHeaderMap
                )

                // 发送请求并获取响应码
                responseCode = connection.responseCode
                // Only status 200 counts as success. A 204 or 206 answer, for example, falls into
                // the error branch and is reported as a failure with its body text.
                if (responseCode == HttpURLConnection.HTTP_OK) {
                    // 获取输入流
                    val inputStream = connection.inputStream
                    val byteArrayStream = ByteArrayOutputStream()

                    // 读取字节流
                    val buffer = ByteArray(1024)
                    var bytesRead: Int
                    // Each pass copies at most 1024 bytes, until read returns -1. A 2500-byte body
                    // therefore needs at least three passes, for example 1024, 1024 and 452 bytes.
                    while (inputStream.read(buffer).also { bytesRead = it } != -1) {
                        byteArrayStream.write(buffer, 0, bytesRead)
                    }

                    // 转换为byte数组
                    val bytes = byteArrayStream.toByteArray()
                    byteArrayStream.close()



                    // connection.contentLength is the header value, not the number of bytes read.
                    // It is -1 when the server sent no Content-Length, so a listener that needs
                    // the real size should use the array's length.
                    requester.requestDownloadSuccessCallback(
                        context,
                        urlString,
                        reqFlagParam,
                        listener,
                        curTypeReqParamStr,
                        connection.contentLength,
                        bytes,
                        loadingMsgStr,
                        isSelfLoadingShow,
                        curNetRequesterStateListener
                    )

                    // The stream is closed after the success call returns. The array has already
                    // been copied out of the buffer and handed to a message for the main thread by
                    // then.
                    inputStream.close()
                }
                else {
                    // For a non-200 status, the error stream is read as UTF-8 lines that are
                    // joined without separators to build the failure text.
                    val inputStream = connection.errorStream
                    val reader = BufferedReader(InputStreamReader(inputStream, StandardCharsets.UTF_8))
                    val response = StringBuffer()
                    var line: String?

                    // 循环读取流中的每一行，直到返回 null（表示读取完成）
                    // 将读取到的行拼接后存入 response
                    while ((reader.readLine().also { line = it }) != null) {
                        response.append(line)
                    }

                    // 拼接错误码与响应内容，回调请求失败
                    val errMsg = "response err code:$responseCode;ErrMsg:$response"
                    // isException is false here because the server did answer; the catch below
                    // passes true. The retry listener is built from the same paramMap, headers,
                    // proxy, flags and listeners this call received.
                    requester.requestFailureCallback(
                        context,
                        urlString,
                        reqFlagParam,
                        isToastErrMsg,
                        listener,
                        curTypeReqParamStr,
                        responseCode,
                        errMsg,
                        false,
                        loadingMsgStr,
                        isSelfLoadingShow,
                        curNetRequesterStateListener,
                        DownloadRetryLoadListener2(requester, context, paramMap, selfHeaderMap, httpProxyIp, httpProxyPort, reqFlagParam, isToastErrMsg, loadingMsgStr, isSelfLoadingShow, curNetRequesterStateListener, listener)
                    )

                    inputStream.close()
                }
            }
            catch (e: Exception) {
                // Reached for bad URLs, connection or read failures and stream errors.
                // responseCode stays -1 when the failure happened before a status was read, and
                // e.message may be null, which requestFailureCallback accepts as errMsg.
                QyReqUtilsTool.getInstance().logPrintln("doDownload1 "+e+" Exception:"+e.message)
                requester.requestFailureCallback(
                    context,
                    urlString,
                    reqFlagParam,
                    isToastErrMsg,
                    listener,
                    curTypeReqParamStr,
                    responseCode,
                    e.message,
                    true,
                    loadingMsgStr,
                    isSelfLoadingShow,
                    curNetRequesterStateListener,
                    DownloadRetryLoadListener2(requester, context, paramMap, selfHeaderMap, httpProxyIp, httpProxyPort, reqFlagParam, isToastErrMsg, loadingMsgStr, isSelfLoadingShow, curNetRequesterStateListener, listener)
                )
            } finally {
                // 关闭连接
                connection?.disconnect()
            }
        }

        /**
         * Performs one GET on the calling thread and reports the result. The status decides
         * whether the text comes from inputStream (200) or errorStream (any other status), and the
         * whole text is read before success or failure is chosen. For a failed GetByGateWay call,
         * the gateway's x-ca-error-message and X-Ca-Error-Code response headers are folded into
         * the message. An Exception thrown anywhere is caught and reported with isException set,
         * together with a GetRetryLoadListener2.
         */
        @JvmStatic
        fun doGetRequest(urlString: String, httpProxyIp: String?, httpProxyPort: Int?, requester: QyReqRequester,
                                 request: ApiRequest, reqGetType: ReqNetType, selfHeaderMap: Map<String, String>?, context: Context?,
                                 reqFlagParam: Any?, listener: QyReqRequesterCallback?,
                                 paramStr: String, loadingMsgStr: String?, isSelfLoadingShow: Boolean?,
                                 curNetRequesterStateListener: QyReqRequesterStateListener?, isToastErrMsg: Boolean,
                                 paramMap: Map<String, String>?) {
            var connection: HttpURLConnection? = null
            var responseCode = -1
            try {
                val url = URL(urlString)
                // A null port becomes -1, so one comparison covers both a missing port and a
                // non-positive one. The proxy is used only with a non-blank host and a port above
                // 0.
                val safePort = httpProxyPort ?: -1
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

                // Reading the status sends the request. An IOException here, such as a timeout or
                // an unreachable host, goes to the catch with responseCode still -1.
                responseCode = connection.responseCode

                val `is` = (if (responseCode == HttpURLConnection.HTTP_OK) connection.inputStream else connection.errorStream)
                val br = BufferedReader(InputStreamReader(`is`, StandardCharsets.UTF_8))

                val buffer = StringBuffer()
                var line: String? = null
                // readLine drops line terminators, so a multi-line body reaches the callback
                // joined into one line. JSON still parses this way, but text that depends on its
                // newlines loses them.
                while (br.readLine().also({ line = it }) != null) {
                    buffer.append(line)
                }
                br.close()
                `is`?.close()
                val responseBody = buffer.toString()

                if (responseCode == HttpURLConnection.HTTP_OK) {
                    requester.requestSuccessCallback(context, urlString, reqFlagParam, listener, paramStr, responseBody, loadingMsgStr, isSelfLoadingShow, curNetRequesterStateListener)
                } else {
                    // For gateway calls, the message combines the body and the header. A blank
                    // header gives the body, a blank body gives the header, and both together give
                    // 'body(header)'. The error code header is read separately. Other GET types
                    // report the body alone, with no code.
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
                        // A missing code header gives null, which becomes empty text, so the later
                        // isNotBlank test leaves the code suffix off. Example: body 'denied',
                        // message header 'bad sign' and code header 'E1' are reported as
                        // 'denied(bad sign)(E1)'.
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
                            GetRetryLoadListener2(requester, context, reqGetType, paramMap, selfHeaderMap, httpProxyIp, httpProxyPort, reqFlagParam, isToastErrMsg, loadingMsgStr, isSelfLoadingShow, curNetRequesterStateListener, listener))
                }
            } catch (e: Exception) {
                // GET常规重载失败提示框显示逻辑
                requester.requestFailureCallback(context, urlString, reqFlagParam, isToastErrMsg, listener, paramStr, responseCode, e.toString(), true, loadingMsgStr, isSelfLoadingShow, curNetRequesterStateListener,
                        GetRetryLoadListener2(requester, context, reqGetType, paramMap, selfHeaderMap, httpProxyIp, httpProxyPort, reqFlagParam, isToastErrMsg, loadingMsgStr, isSelfLoadingShow, curNetRequesterStateListener, listener))
            } finally {
                connection?.disconnect()
            }
        }

        /**
         * 发送请求
         */
        @JvmStatic
        fun invokePost(
            url: String,
            proxyHost: String?,
            proxyPort: Int?,
            requester: QyReqRequester,
            aliApiSignRequest: ApiRequest,
            reqPostType: ReqNetType,
            apiRequestHeaders: Map<String, String>?,
            sendData: StringBuffer,
            context: Context?,
            jsonObject: Any?,
            reqRequesterCallback: QyReqRequesterCallback?,
            tag: String?,
            isDebug: Boolean?,
            stateListener: QyReqRequesterStateListener?,
            isSendEncrypt: Boolean,
            apiSystemHeaders: Map<String, String>?
        ) {
            // conn is declared outside the try so the finally block can disconnect even when a
            // later step throws. code starts at -1, so failures before any response report -1.
            var conn: HttpURLConnection? = null
            var code = -1
            try {
                /*创建链接*/
                val httpUrl = URL(url)
                // The proxy is skipped when the host is blank or the port is missing or not
                // positive. The !! below is reached only after the port was checked to be present
                // and above 0.
                val httpProxy: Proxy? = if (proxyHost.isNullOrBlank() || (proxyPort ?: -1) <= 0) {
                    null
                } else {
                    Proxy(
                        Proxy.Type.HTTP,
                        InetSocketAddress(proxyHost, proxyPort!!) // 代理服务器的地址和端口号
                    )
                }

                // 创建HttpURLConnection对象
                val connection = if (httpProxy == null) {
                    httpUrl.openConnection() as HttpURLConnection
                } else {
                    httpUrl.openConnection(httpProxy) as HttpURLConnection
                }
                conn = connection
                // 设置请求方法为POST
                connection.requestMethod = "POST"
                // 设置连接超时和读取超时
                connection.connectTimeout = 5000
                connection.readTimeout = 8000
                // 设置输入和输出流
                connection.doInput = true
                // doOutput must be true before getOutputStream is called, or HttpURLConnection
                // refuses to open a request body. useCaches false keeps the cache out of this
                // request.
                connection.doOutput = true
                connection.useCaches = false
                // 设置请求头部信息
                val scheme = aliApiSignRequest.scheme
                requester.checkSetHttpsCertificate(scheme, connection)
                // The header boundary is '----' followed by boundaryVal. doPost writes each part
                // after '------' followed by boundaryVal, which is '--' plus that boundary, as
                // multipart delimiters require. With boundaryVal X, the header says
                // boundary=----X, the parts start with ------X, and the body ends with ------X--.
                val apiRequestContentType = if (ReqNetType.PostByForm == reqPostType) {
                    "multipart/form-data; boundary=${"----" + requester.boundaryVal}"
                } else {
                    "application/json"
                }
                val apiRequestAdH = hashMapOf(
                    "accept" to "*/*",
                    "connection" to "Keep-Alive",
                    "content-type" to apiRequestContentType,
                    "Charset" to "UTF-8"
                )
                // reqPostType decides signing. PostByGateWay gets the gateway headers and a
                // signature, while the other post types get only the common, user and preset
                // headers.
                requester.checkSetAllRequestProperty(
                    reqPostType,
                    aliApiSignRequest,
                    connection,
                    apiRequestAdH,
                    apiRequestHeaders
                )

                //设置输入,输出
                if (ReqNetType.PostByRaw == reqPostType || ReqNetType.PostByGateWay == reqPostType) {
                    // Raw and gateway bodies are written as UTF-8 bytes. The other post types go
                    // through PrintWriter, which uses the platform default charset (UTF-8 on
                    // Android) and is flushed and closed before the status is read.
                    val out: DataOutputStream = DataOutputStream(connection.outputStream)
                    out.write(sendData.toString().toByteArray(StandardCharsets.UTF_8))
                } else {
                    val out: PrintWriter =
                        PrintWriter(connection.outputStream)
                    out.write(sendData.toString())
                    out.flush()
                    out.close()
                }

                // 获取响应内容
                code = connection.responseCode
                // The same reader handles both outcomes. A 200 reads the normal body, and any
                // other status reads the error body, so the failure text below can carry the
                // server's explanation.
                val inputStream = if (code == HttpURLConnection.HTTP_OK) {
                    connection.inputStream
                } else {
                    connection.errorStream
                }
                val reader = BufferedReader(InputStreamReader(inputStream, StandardCharsets.UTF_8))
                val responseContent: StringBuffer = StringBuffer()
                var line: String?
                while (true) {
                    line = reader.readLine()
                    if (null == line) {
                        break
                    }
                    responseContent.append(line)
                }

                // 关闭流
                reader.close()
                inputStream.close()

                // 处理响应内容
                val result = responseContent.toString()
                // Any status other than 200 is a failure. Only PostByGateWay adds the gateway
                // headers to the message; the other types report the body as it is.
                if (HttpURLConnection.HTTP_OK != code) {
                    var reqErrorMsg = result
                    var reqErrorCode = ""
                    if (ReqNetType.PostByGateWay == reqPostType) {
                        val getReqErrorMsg = try {
                            connection.getHeaderField("x-ca-error-message")
                        } catch (ex: Exception) {
                            ""
                        }
                        // When there is no header message, the body is kept. A body plus a header
                        // message give 'body(header)', and a blank body gives the header message
                        // alone.
                        reqErrorMsg = if (getReqErrorMsg.isNullOrBlank()) {
                            result
                        } else if (result.isNotBlank()) {
                            "${result}(${getReqErrorMsg})"
                        } else {
                            getReqErrorMsg
                        }
                        try {
                            val caErr = connection.getHeaderField("X-Ca-Error-Code")
                            reqErrorCode = caErr ?: ""
                        } catch (ex: Exception) {
                            reqErrorCode = ""
                        }
                    }
                    // A non-blank code is appended in parentheses. For example, message 'm' with
                    // code 'C1' gives 'm(C1)', while an empty code leaves 'm'.
                    val reqError =
                        "${reqErrorMsg}${if (reqErrorCode.isNotBlank()) "(${reqErrorCode})" else ""}"
                    val jsonDataStr = sendData.toString()
                    // The arguments map by position: jsonObject goes in as reqFlagParam,
                    // isSendEncrypt as isToastErrMsg, tag as loadingMsgStr and isDebug as
                    // isSelfLoadingShow. The retry listener receives apiSystemHeaders and
                    // apiRequestHeaders in the slots the other workers fill with paramMap and
                    // selfHeaderMap.
                    requester.requestFailureCallback(
                        context,
                        url,
                        jsonObject,
                        isSendEncrypt,
                        reqRequesterCallback,
                        jsonDataStr,
                        code,
                        reqError,
                        false,
                        tag,
                        isDebug,
                        stateListener,
                        QyReqRequesterDoPostRetryListener(requester, context, reqPostType, apiSystemHeaders, apiRequestHeaders, proxyHost, proxyPort, jsonObject, isSendEncrypt, tag, isDebug, stateListener, reqRequesterCallback)
                    )
                } else {
                    // 响应回调
                    requester.requestSuccessCallback(
                        context,
                        url,
                        jsonObject,
                        reqRequesterCallback,
                        sendData.toString(),
                        result,
                        tag,
                        isDebug,
                        stateListener
                    )
                }
            } catch (ex: Exception) {
                // The whole exception text is reported, not only its message. That way the class
                // name, for example SocketTimeoutException, reaches both the log and the
                // network-error check in requestFailureCallback.
                requester.requestFailureCallback(
                    context,
                    url,
                    jsonObject,
                    isSendEncrypt,
                    reqRequesterCallback,
                    sendData.toString(),
                    code,
                    ex.toString(),
                    true,
                    tag,
                    isDebug,
                    stateListener,
                    QyReqRequesterDoPostRetryListener(requester, context, reqPostType, apiSystemHeaders, apiRequestHeaders, proxyHost, proxyPort, jsonObject, isSendEncrypt, tag, isDebug, stateListener, reqRequesterCallback)
                )
            } finally {
                conn?.disconnect()
            }
        }

        /**
         * The PUT worker: QyReqAsyncTask runs it on the pool with what doPut prepared.
         */
        @JvmStatic
        fun invokePut(urlString: String, httpProxyIp: String?, httpProxyPort: Int?, requester: QyReqRequester, request: ApiRequest, reqPostType: ReqNetType, selfHeaderMap: Map<String, String>?, buffer: StringBuffer, context: Context?, reqFlagParam: Any?, listener: QyReqRequesterCallback?, loadingMsgStr: String?, isSelfLoadingShow: Boolean?, curNetRequesterStateListener: QyReqRequesterStateListener?, isToastErrMsg: Boolean, paramMap: Map<String, Any?>?) = with(requester) {
            // Follows the same steps as invokePost: proxy, method, timeouts and certificate, then
            // headers, body, status and response. Inside with(requester), this and the unprefixed
            // helper calls refer to the requester passed in.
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
                // When a proxy was built, proxy?.run opens the connection through it. Otherwise
                // run yields null and the elvis branch opens a direct connection.
                urlConnection = (proxy?.run {
                    url.openConnection(this)
                } ?: kotlin.run {
                    url.openConnection()
                }) as HttpURLConnection
                urlConnection.requestMethod = "PUT"
                urlConnection.connectTimeout = 5000
                urlConnection.readTimeout = 8000
                urlConnection.doInput = true
                urlConnection.doOutput = true
                urlConnection.useCaches = false

                this.checkSetHttpsCertificate(request.scheme, urlConnection)

                // PutByForm gets a multipart boundary that matches the '------' part markers doPut
                // writes. PutByNormal and PutByGateWay get application/json here, but for
                // PutByGateWay this value is skipped, because the signed content-type claims that
                // key.
                val headerMap = hashMapOf(
                    "accept" to "*/*",
                    "connection" to "Keep-Alive",
                    "content-type" to if (ReqNetType.PutByForm == reqPostType) "multipart/form-data; boundary=${"----" + requester.boundaryVal}" else "application/json",
                    "Charset" to "UTF-8",
                )
                this.checkSetAllRequestProperty(reqPostType, request, urlConnection, headerMap, selfHeaderMap)

                // Only PutByGateWay writes UTF-8 bytes. PutByNormal and PutByForm go through
                // PrintWriter in the platform charset and are closed before the status is read.
                if (ReqNetType.PutByGateWay != reqPostType) {
                    val os = PrintWriter(urlConnection.outputStream)
                    os.write(buffer.toString())
                    os.flush()
                    os.close()
                } else {
                    val outPutStream = DataOutputStream(urlConnection.outputStream)
                    outPutStream.write(buffer.toString().toByteArray(StandardCharsets.UTF_8))
                }
                // A 200 status marks the call as normal, and isNormal also picks which stream is
                // read below.
                resCode = urlConnection?.responseCode ?: -1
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

                // apiErrorDesc and apiErrorCode stay empty unless a PutByGateWay call failed.
                // Example: an empty body with message header 'expired' gives responseDesc
                // 'expired', and a code header 'C2' turns the reported text into 'expired(C2)'.
                var apiErrorDesc = ""
                var apiErrorCode = ""
                var responseDesc = responseBuffer.toString()
                if (!isNormal) {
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
                    // buffer.toString() is the request body exactly as sent. Callbacks and
                    // tracking record it as the request parameters.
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
                        QyReqRequesterDoPutRetryListener2(requester, context, reqPostType, paramMap, selfHeaderMap, httpProxyIp, httpProxyPort, reqFlagParam, isToastErrMsg, loadingMsgStr, isSelfLoadingShow, curNetRequesterStateListener, listener)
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
                // "$ex" includes the exception's class name, which the network-error check in
                // requestFailureCallback searches together with the message.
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
                    QyReqRequesterDoPutRetryListener2(requester, context, reqPostType, paramMap, selfHeaderMap, httpProxyIp, httpProxyPort, reqFlagParam, isToastErrMsg, loadingMsgStr, isSelfLoadingShow, curNetRequesterStateListener, listener)
                )
            } finally {
                urlConnection?.disconnect()
            }
        }

        /**
         * The DELETE worker: QyReqSendTask runs it on the pool with what doDelete prepared.
         */
        @JvmStatic
        fun doDeleteRequest(urlString: String, httpProxyIp: String?, httpProxyPort: Int?, requester: QyReqRequester, request: ApiRequest, reqPostType: ReqNetType, selfHeaderMap: Map<String, String>?, paramBuffer: StringBuffer, context: Context?, reqFlagParam: Any?, listener: QyReqRequesterCallback?, loadingMsgStr: String?, isSelfLoadingShow: Boolean?, curNetRequesterStateListener: QyReqRequesterStateListener?, isToastErrMsg: Boolean, paramMap: Map<String, Any>?) = with(requester) {
            // Follows the same flow as the PUT worker, with method DELETE and a request body. code
            // lives in the outer try, so the inner catch can report the last status read. The
            // outer try exists only to hold the finally that disconnects.
            var conn: HttpURLConnection? = null

            try {
                var code = -1
                try {
                    val url = URL(urlString)
                    // 设置了代理IP和端口时走HTTP代理
                    val proxy = if (!httpProxyIp.isNullOrBlank() && (httpProxyPort ?: -1) > 0) Proxy(Proxy.Type.HTTP, InetSocketAddress(httpProxyIp, httpProxyPort!!)) else null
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
                    // Gateway DELETE bodies are the form string doDelete built, written as UTF-8
                    // bytes. The other DELETE type writes its JSON text through PrintWriter.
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
                    val `is` = if (code == HttpURLConnection.HTTP_OK) conn.inputStream else conn.errorStream
                    val reader = BufferedReader(InputStreamReader(`is`, StandardCharsets.UTF_8))
                    val buffer = StringBuffer()
                    var line: String? = null
                    while (reader.readLine().also { line = it } != null) {
                        buffer.append(line)
                    }
                    reader.close() //关闭接口
                    `is`.close() //关闭流
                    val result = buffer.toString()
                    if (code == HttpURLConnection.HTTP_OK) { //连接成功
                        requestSuccessCallback(context, urlString, reqFlagParam, listener, paramBuffer.toString(), result, loadingMsgStr, isSelfLoadingShow, curNetRequesterStateListener)
                    } else {
                        var errorMsg = result
                        var errorCodeStr = ""
                        // Only gateway DELETE calls look at the response headers. When
                        // x-ca-error-message is present, it is merged with any body text: body 'x'
                        // and header 'y' give 'x(y)', and a blank body gives 'y'.
                        if (QyReqRequester.ReqNetType.DeleteByGateWay == reqPostType) { //网关的delete才有
                            var resAliErrMsg: String? = ""
                            try {
                                resAliErrMsg = conn.getHeaderField("x-ca-error-message")
                            } catch (e: Exception) {
                            }
                            if (!resAliErrMsg.isNullOrBlank()) { //网关的报错信息都是在header中,如果有取到则是网关的报错信息,不是则是进入到我们后端准备好的openApi取到后端的报错信息
                                errorMsg = if (result.isBlank()) resAliErrMsg else "$result($resAliErrMsg)"
                            }
                            try {
                                errorCodeStr = conn.getHeaderField("X-Ca-Error-Code")
                            } catch (e: Exception) {
                            }
                        }
                        // A non-blank code is appended in parentheses after the message, the same
                        // way the GET, POST and PUT workers do it.
                        requestFailureCallback(context, urlString, reqFlagParam, isToastErrMsg, listener, paramBuffer.toString(), code, errorMsg + (if (errorCodeStr.isNotBlank()) "(" + errorCodeStr + ")" else ""), false, loadingMsgStr, isSelfLoadingShow, curNetRequesterStateListener, DeleteRetryLoadListener2(requester, context, reqPostType, paramMap, selfHeaderMap, httpProxyIp, httpProxyPort, reqFlagParam, isToastErrMsg, loadingMsgStr, isSelfLoadingShow, curNetRequesterStateListener, listener))
                    }
                } catch (e: java.lang.Exception) {
                    requestFailureCallback(context, urlString, reqFlagParam, isToastErrMsg, listener, paramBuffer.toString(), code, e.toString(), true, loadingMsgStr, isSelfLoadingShow, curNetRequesterStateListener, DeleteRetryLoadListener2(requester, context, reqPostType, paramMap, selfHeaderMap, httpProxyIp, httpProxyPort, reqFlagParam, isToastErrMsg, loadingMsgStr, isSelfLoadingShow, curNetRequesterStateListener, listener))
                }
            } finally {
                // Disconnecting here releases the connection whichever path ran, including early
                // failures where conn is still null.
                if (null != conn) {
                    conn.disconnect()
                }
            }
        }

        /**
         * The upload worker: RequestTask runs it on the pool with what doUpload prepared.
         */
        @JvmStatic
        fun doUploadRequest(urlString: String, httpProxyIp: String?, httpProxyPort: Int?, requester: QyReqRequester, aliApiSignRequest: ApiRequest, selfHeaderMap: Map<String, String>?, paramMap: Map<String, String>?, uploadFileName: String?, uploadFileKey: String?, uploadFileByteAry: ByteArray?, context: Context?, reqFlagParam: Any?, listener: QyReqRequesterCallback?, paramSb: StringBuffer, loadingMsgStr: String?, isSelfLoadingShow: Boolean?, curNetRequesterStateListener: QyReqRequesterStateListener?, isToastErrMsg: Boolean) = with(requester) {
            // Builds a multipart/form-data POST by hand and reports it like the other workers. The
            // text fields from paramMap are written first, then one file part named by
            // uploadFileKey and uploadFileName, then the closing delimiter. The status and
            // response are then read the same way as elsewhere. paramSb is what gets reported as
            // the request parameters, but the fields actually sent come from paramMap.
            var conn: HttpURLConnection? = null
            var statusCode = -1

            try {/** 边界标识 */
                // The boundary is a fixed run of '=' followed by the current time in milliseconds;
                // a time of 123456 gives '=========123456'. The Content-Type header and every part
                // delimiter below use this one value, so they always match.
                val boundary = String.format("=========%s", System.currentTimeMillis())
                val url = URL(urlString)

                var proxy: Proxy? = null

                if ((httpProxyIp != null && !httpProxyIp.isBlank()) && (httpProxyPort != null && httpProxyPort > 0)) {
                    proxy = Proxy(Proxy.Type.HTTP, InetSocketAddress(httpProxyIp, httpProxyPort))//从指定的IP，以及端口地址建立一个http类型的代理服务器实例
                }

                conn = if (proxy != null) url.openConnection(proxy) as HttpURLConnection else url.openConnection() as HttpURLConnection
                conn.requestMethod = "POST"
                conn.connectTimeout = 5000
                conn.readTimeout = 8000
                // 允许Input、Output，不使用Cache
                //是否允许用户与服务器交互（是否使用输入流）
                conn.doInput = true
                conn.doOutput = true//是否允许输出（是否使用输出流）
                conn.useCaches = false

                checkSetHttpsCertificate(aliApiSignRequest.scheme, conn)

                /** set http request headers */
                checkSetAllRequestProperty(ReqNetType.Upload, aliApiSignRequest, conn,
                        hashMapOf(Pair("connection", "Keep-Alive"),
                                Pair("Charsert", "UTF-8"),
                                Pair("Content-Type", "multipart/form-data; boundary=$boundary")),
                        selfHeaderMap)

                /** 写数据 - 上传文件时形成的格式 */
                val ds = DataOutputStream(conn.outputStream)

                // Each text field is the delimiter line, a disposition line, an empty line and the
                // value, each ended by CRLF. For a=1 and boundary B, the lines are '--B',
                // 'Content-Disposition: form-data; name="a"', '' and '1'.
                val inputTextTitle = ("--" + boundary + "\r\n").toByteArray()

                // Every entry is sent, including blank keys and empty values. Only the logged
                // paramSb in doUpload filters those out.
                if (paramMap != null && paramMap.isNotEmpty()) {
                    for ((k, v) in paramMap) { // 遍历从entrySet()方法返回的Set集合中提取每个值
                        val kgTxt = "Content-Disposition: form-data; name=\"%s\"\r\n\r\n%s\r\n".format(k, v)
                        val kgTxtBT = kgTxt.toByteArray()
                        ds.write(inputTextTitle)
                        ds.write(kgTxtBT)
                    }
                }

                /** 数据真正写入server - file - 注意换行格式 */
                val headTxt = "--$boundary\r\n" + "Content-Disposition: form-data;name=\"" + (if (uploadFileKey.isNullOrBlank()) "file" else uploadFileKey) + "\";" + "filename=\"" + (if (uploadFileName.isNullOrBlank()) "uploadFileName" else uploadFileName) + "\"" + "\r\n" + "Content-Type:" + "application/octet-stream" + "\r\n" + "\r\n"
                // A blank uploadFileKey becomes the field name 'file', and a blank uploadFileName
                // becomes the literal file name 'uploadFileName'. The file part is always typed
                // application/octet-stream.
                val headerBT = headTxt.toByteArray()//封装请求体
                ds.write(headerBT)

                // A null uploadFileByteAry makes !! throw NullPointerException. The catch below
                // reports it as an exception failure with the same kind of retry listener.
                ds.write(uploadFileByteAry!!)// write文件内容，图片内容等。

                ds.write("\r\n".toByteArray())
                // The closing delimiter is the boundary followed by '--', which marks that no more
                // parts follow.
                val endTxt = "\r\n--$boundary--" + "\r\n"//结尾边界
                val bt = endTxt.toByteArray()

                ds.write(bt)

                ds.flush()
                ds.close()

                // The whole body was flushed and closed above, so reading the status sends the
                // completed request.
                statusCode = conn.responseCode

                val ism: InputStream = if (statusCode == HttpURLConnection.HTTP_OK) conn.inputStream else conn.errorStream
                // 定义BufferedReader输入流来读取URL的响应
                val bReader = BufferedReader(InputStreamReader(ism, StandardCharsets.UTF_8))
                var line: String?
                val buf = StringBuffer()
                line = bReader.readLine()
                while (line != null) {
                    buf.append(line)
                    line = bReader.readLine()
                }

                bReader.close()

                ism.close()

                val respData = buf.toString()

                // Both success and failure report paramSb.toString(), so tracking sees the
                // filtered key=value text rather than the multipart body.
                if (statusCode == HttpURLConnection.HTTP_OK) {
                    requestSuccessCallback(context, urlString, reqFlagParam, listener, paramSb.toString(), respData, loadingMsgStr, isSelfLoadingShow, curNetRequesterStateListener)
                } else {
                    requestFailureCallback(context, urlString, reqFlagParam, isToastErrMsg, listener, paramSb.toString(), statusCode, respData, false, loadingMsgStr, isSelfLoadingShow, curNetRequesterStateListener,
                            QyReqRequesterDoUploadRetryListener2(requester, context, paramMap, selfHeaderMap, httpProxyIp, httpProxyPort, reqFlagParam, isToastErrMsg, loadingMsgStr, isSelfLoadingShow, uploadFileName, uploadFileByteAry, uploadFileKey, curNetRequesterStateListener, listener))
                }

            } catch (e: Exception) {
                requestFailureCallback(context, urlString, reqFlagParam, isToastErrMsg, listener, paramSb.toString(), statusCode, e.message, true, loadingMsgStr, isSelfLoadingShow, curNetRequesterStateListener,
                        QyReqRequesterDoUploadRetryListener2(requester, context, paramMap, selfHeaderMap, httpProxyIp, httpProxyPort, reqFlagParam, isToastErrMsg, loadingMsgStr, isSelfLoadingShow, uploadFileName, uploadFileByteAry, uploadFileKey, curNetRequesterStateListener, listener))
            } finally {
                conn?.disconnect()
            }
        }

        /**
         * Ends a request's loading state on the main thread, as onRequestFinishFunction posts it.
         */
        @JvmStatic
        fun notifyStateChanged(isSelfLoadingShow: Boolean?, curNetRequesterStateListener: QyReqRequesterStateListener?, loadingMsgStr: String?, requester: QyReqRequester) = with(requester) {
            // Does nothing unless isSelfLoadingShow is exactly true, which is the same condition
            // the exec functions use before they start the listener and the dialog. The dialog is
            // dismissed only when isBuildInLoadingShow is true, the same condition under which it
            // was shown.
            if (true == isSelfLoadingShow) {
                curNetRequesterStateListener?.onQyReqRequesterRequestFinish(loadingMsgStr)
                if (true == isBuildInLoadingShow) {
                    QyReqUtilsTool.getInstance().dismissLoadingDialog()
                }
            }
        }
    }


    /**
     * The first word picks the HTTP method and the worker, and the suffix picks the body format.
     * The four GateWay values are the only ones isGateWayApiReqType treats as signed gateway
     * calls, and execReqApiRequest refuses them when no key and secret are set.
     */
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
    /**
     * Replaced each time an activity resumes, through the lifecycle callback registered in init.
     * The exec functions show the loading dialog on it, and backup-domain setup prefers it as the
     * context of its fetch.
     */
    internal var curActivity: Activity? = null
    /**
     * Default loading text. The do and exec functions read it when they are called without
     * loadingMsgStr. Set by init.
     */
    private var commonLoadingMsgStr: String? = null
    /**
     * Name and value of the token header. checkSetAllRequestProperty adds them as one header when
     * the name is non-blank and selfHeaderMap does not already set that name.
     */
    private var qyUserTokenKey: String? = null
    private var qyUserTokenVal: String? = null
    private var commonUserAgent: String? = null
    /**
     * Headers added to every request unless selfHeaderMap sets the same key. init replaces the map
     * with a mutable copy, and updateCommonHeaderMap merges new entries into it.
     */
    private var commonHeaderMap: MutableMap<String, String>? = null
    /**
     * Used by the exec functions when the caller passes no state listener of its own.
     */
    private var commonReqRequesterStateListener: QyReqRequesterStateListener? =
        null
    /**
     * The x-ca-key value for gateway requests. This key and apiGateWaySecret must both be
     * non-blank, or execReqApiRequest fails gateway types with code 777 before sending anything.
     */
    private var apiGateWayKey: String? = null
    /**
     * The secret handed to SignUtil.sign to compute x-ca-signature.
     */
    private var apiGateWaySecret: String? = null
    /**
     * Sent as X-Ca-Signature-Method, but only when non-blank.
     */
    private var apiGateWaySignMethod: String? = null
    var isUseInSdk: Boolean? = false
        private set
    private var qyReqRequesterTrackEventListener: QyReqRequesterTrackEventListener? =
        null
    // 外接传入设置

    // 多种方式共享
    private var commonBaseUrl: String? = null
    /**
     * Name of the JSON field whose integer value requestSuccessCallback sends as the tracking
     * code.
     */
    private var apiKeyForCode: String? = null
    var isDebug = false
        private set
    /**
     * Servers tried in order by initForBackupDomainDataCore, each with the requestBackUpUrlAddress
     * path appended. disableBackupDomainAbility sets this to null.
     */
    private var requestBackUpServerAddressAry: ArrayList<String>? = null
    /**
     * When true, the exec functions show QyReqUtilsTool's loading dialog and notifyStateChanged
     * dismisses it. init may set it to null, and null counts as off in both places.
     */
    private var isBuildInLoadingShow: Boolean? = true
    private var domainCorrespondBackUpKeyMap: HashMap<String, String>? =
        null
    /**
     * Maps a backup key to its ordered list of backup hosts. It is filled by
     * parseBackupDomainDataToList or by the map-taking enableBackupDomainAbility, and indexed by
     * the counters in requestErrorUrlMap.
     */
    private var backUpKeyCorrespondBackUpUrlMap: HashMap<String, ArrayList<String>>? =
        HashMap()
    /**
     * For each URL path, the index of the backup host last handed out after a failure. A path with
     * no entry starts at index 0 on its next failure.
     */
    private var requestErrorUrlMap: HashMap<String, Int>? = HashMap() // 请求错误url集合
    /**
     * For each URL path, the scheme and host of the URL that failed first. It is kept across
     * retries, so a later failure on a backup host still looks up the origin's backup list.
     */
    private var reqErrOriginHostMap: HashMap<String, String>? = HashMap() // 对应错误域名和host
    // 多种方式共享

    private var isPrintRequestParam = true
    /**
     * Start time for each request URL string. The do functions write it and httpOnceEventOperation
     * reads it from pool threads, so every access goes through synchronized blocks.
     */
    private val requestMillMap = HashMap<String, Long>()
    /**
     * Ten threads and a bounded queue of ten. A task offered beyond that is rejected, and each do
     * function catches the rejection and reports it as a failure.
     */
    private val threadPool: ExecutorService = ThreadPoolExecutor(
        10, 10, 60, TimeUnit.SECONDS,
        ArrayBlockingQueue(10)
    )
    /**
     * Created once per requester, and the requester is a singleton, so every PostByForm and
     * PutByForm request shares this boundary text.
     */
    private val boundaryVal = UUID.randomUUID().toString()
    /**
     * Milliseconds added to the local clock for x-ca-timestamp. null counts as 0.
     */
    var serverLocalTimeDiffVal: Long? = null

    /**
     * 检测参数初始化
     */
    private fun checkApplicationContextIsInit() {
        // Called before any request or backup-domain setup. application is set only by an init
        // that runs to completion, so an init stopped by its process check also makes this throw.
        if (application == null) {
            throw IllegalArgumentException("=======QyReqRequester====getRequestRetrofit: Necessary Context is not initialized! Please call init function ahead of time")
        }
    }


    /**
         * 判断获取失败请求时候可以返回url备用
         */
    @Synchronized
    private fun checkLoadRetryUrl(failingUrl: String?, callback: (String?) -> Unit) {
        // Worked example: origin H maps to key K, whose list is [B0, B1]. The first failure on
        // path /p stores H for /p, index 0 fits the list, and the callback gets 'B0/p'. A second
        // failure gets index 1 and 'B1/p'. A third computes index 2, which does not fit, so the
        // record for /p is removed and the callback gets null. The method is synchronized, so
        // concurrent failures on one path advance the index one at a time.
        try {
            if (failingUrl == null || failingUrl.isBlank()) {
                return callback(null)
            }
            val uri = Uri.parse(failingUrl)
            val reqErrCurUrlPath = uri?.encodedPath
            if (reqErrCurUrlPath == null || reqErrCurUrlPath.isBlank()) {
                return callback(null)
            }
            // The counter is keyed by path only, so the same path on different hosts shares one
            // counter. An existing entry moves on to the next backup, and a new entry starts at 0.
            val subscript = requestErrorUrlMap?.get(reqErrCurUrlPath)
            val realSubscript = if (requestErrorUrlMap?.containsKey(reqErrCurUrlPath) == true && subscript != null) {
                (subscript + 1)
            } else {
                0
            }
            // Only the first failure records the origin. When the retry on a backup host also
            // fails, the lookup therefore still uses the original host's backup key.
            if(reqErrOriginHostMap?.containsKey(reqErrCurUrlPath) != true) {
                reqErrOriginHostMap?.put(reqErrCurUrlPath, uri.scheme + "://" + uri.host)
            }
            // No mapping, an empty list or an index past the end all end the chain. The record is
            // cleared, so a later failure on this path starts again from index 0.
            val canUseReqErrBackUpHost = canGetErrUrlBackUpHost(reqErrOriginHostMap?.get(reqErrCurUrlPath), realSubscript)
            if (!canUseReqErrBackUpHost) { // 没有可请求备用域名
                clearErrBackUpRecord(reqErrCurUrlPath)
                return callback(null)
            }
            // The index is stored before the host is read, because getErrUrlBackUpHost reads it
            // back from this map.
            requestErrorUrlMap?.put(reqErrCurUrlPath, realSubscript)
            if (requestErrorUrlMap?.containsKey(reqErrCurUrlPath) == true) {
                var backUpCanUseHost = getErrUrlBackUpHost(reqErrOriginHostMap?.get(reqErrCurUrlPath), reqErrCurUrlPath)
                if (backUpCanUseHost != null && (!backUpCanUseHost.isBlank())) {
                    // A trailing slash on the backup host is cut, because the path already begins
                    // with '/'. Host 'B/' and path '/p' give 'B/p'.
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

    @Synchronized
    private fun clearErrBackUpRecord(errUrlPath: String?) {
        // Forgets the backup progress for a path. It is called on every success and when a path's
        // backups run out, so the next failure starts again at the first backup.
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

    /**
     * True only when the origin has a backup key, that key has a non-empty list, and replaceIndex
     * falls inside the list. A list of size 2, for example, accepts 0 and 1 but not 2. Lookup
     * errors are logged and count as false.
     */
    private fun canGetErrUrlBackUpHost(errHostName: String?, replaceIndex: Int): Boolean {
        try {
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
        // Applies only when the request's scheme is HTTPS. The do functions take the scheme from
        // the same URL the worker opens. Errors are logged, and the connection then keeps its
        // default socket factory.
        try {
            if (urlScheme == Scheme.HTTPS) {
                val sslContext = SSLContext.getInstance("SSL")
                // no own trust managers: the platform's default certificate checks apply
                sslContext.init(null, null, SecureRandom())
                val sslSocketFactory = sslContext.socketFactory
                (httpURLConnection as HttpsURLConnection).sslSocketFactory = sslSocketFactory
            }
        } catch (e: Exception) {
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
        // Header order decides precedence. selfHeaderMap entries go first, and their keys are
        // recorded in ingoreHeaderKey, which blocks the token, user-agent, common and preset
        // headers with the same key. Keys are compared as exact strings, so 'User-Agent' does not
        // block 'user-agent'. Every request carries reqSdkVerCode. All headers are gathered on the
        // ApiRequest and copied to the connection only at the end, because the gateway signature
        // is computed from the ApiRequest's headers.
        aliApiSignRequest.addHeader("reqSdkVerCode", sdkVerCode)
        var ingoreHeaderKey = ArrayList<String>()
        if (selfHeaderMap != null && selfHeaderMap.isNotEmpty()) { //  请求时候自定义传入
            for (inputHeaderKey in selfHeaderMap.keys) {
                // Only an entry with a non-blank key and a non-blank value is added and recorded.
                // An entry with an empty value neither sets the header nor blocks the default for
                // that key.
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
                // The token header is added only when the configured key is non-blank and the
                // caller has not set that key itself.
                aliApiSignRequest.addHeader(qyUserTokenInfoAry[0], qyUserTokenInfoAry[1])
            }
        }
        // 判断是否需要qyUserToken

        // 客户端说明
        if ((!commonUserAgent.isNullOrBlank()) && (!ingoreHeaderKey.contains("user-agent"))) {
            // The common user agent applies unless the caller set 'user-agent' under exactly that
            // spelling.
            aliApiSignRequest.addHeader("user-agent", commonUserAgent)
        }
        // 客户端说明

        // 其他自定义设置
        if (commonHeaderMap != null && commonHeaderMap!!.isNotEmpty()) {
            // Common headers come after the token and user agent, and each is skipped when
            // selfHeaderMap already set the same key.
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
            // Example: a local time of 1,000,000 ms with serverLocalTimeDiffVal 2,500 gives
            // x-ca-timestamp '1002500'. With no difference set, the local time is sent as it is.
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
            // Marking accept and content-type as taken keeps the preset defaults from adding
            // different values after the signature was computed from these.
            ingoreHeaderKey.add("accept")
            ingoreHeaderKey.add("content-type")
        }

        // 最终检查自定义设置
        if (presetHeaderMap != null && presetHeaderMap.isNotEmpty()) {
            // Preset headers come from the worker, for example content-type or the Accept-Encoding
            // of downloads. They are added last and only for keys that no earlier step claimed.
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
                    // Every collected value is set on the connection and logged. This runs after
                    // every addHeader above, and it must finish before the worker writes the body
                    // or reads the status.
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

    /**
     * Every failure path hands one of these to requestFailureCallback, so a retry with another URL
     * can be started. The inline version in execReqApiRequest runs the whole request again with
     * the new URL.
     */
    fun interface OnExecRetryLoadListener{
        fun onExecRetryLoad(retryUrlStr:String)
    }

    fun setQyReqRequesterTrackEventListener1(qyReqRequesterTrackEventListener: QyReqRequesterTrackEventListener?) {
        this.qyReqRequesterTrackEventListener = qyReqRequesterTrackEventListener
    }

    /**
     * Merges entries into the common headers, creating the map on first use. An existing key is
     * overwritten and absent keys are kept, so nothing is ever removed. A null argument changes
     * nothing.
     */
    fun updateCommonHeaderMap(commonHeaderMap: Map<String, String>?) {
        if (commonHeaderMap != null) {
            if (this.commonHeaderMap == null) {
                this.commonHeaderMap = HashMap()
            }
            for ((key, value) in commonHeaderMap) {
                this.commonHeaderMap!!.put(key, value)
            }
        }
        QyReqUtilsTool.getInstance()?.logPrintln("==updateCommonUserAgent====>${this.commonHeaderMap}")
    }

    fun updateCommonReqRequesterStateListener(commonReqRequesterStateListener: QyReqRequesterStateListener?) {
        this.commonReqRequesterStateListener = commonReqRequesterStateListener
    }

    /**
     * Replaces the common user agent. A null or blank value stops the header from being added on
     * later requests.
     */
    fun updateCommonUserAgent(commonUserAgent: String?) {
        this.commonUserAgent = commonUserAgent
        QyReqUtilsTool.getInstance()?.logPrintln("==updateCommonUserAgent====>${this.commonUserAgent}")
    }

    /**
     * Sets both parts of the token header. When the caller gives only a value, the key defaults to
     * 'QyUserToken'.
     */
    fun updateQyUserToken(qyUserTokenVal: String?, qyUserTokenKey: String? = "QyUserToken") {
        this.qyUserTokenVal = qyUserTokenVal
        this.qyUserTokenKey = qyUserTokenKey
        QyReqUtilsTool.getInstance()?.logPrintln("==updateQyUserToken====>${this.qyUserTokenKey}")
    }


    //原始域名对应BackupKey   backUpKeyCorrespondBackUpUrlMap(有哪些Backup)
    fun enableBackupDomainAbility(domainCorrespondBackUpKeyMap: HashMap<String, String>?, backUpKeyCorrespondBackUpUrlMap: HashMap<String, ArrayList<String>>, callback: (() -> Unit)?=null) {
        // 原始域名和备份域名处理完成后，的回调
        this.domainCorrespondBackUpKeyMap = domainCorrespondBackUpKeyMap
        // Replaces both backup maps directly, without fetching or parsing anything, then runs
        // callback on the same thread. Unlike the other overload, it leaves
        // requestBackUpServerAddressAry as it is.
        this.backUpKeyCorrespondBackUpUrlMap = backUpKeyCorrespondBackUpUrlMap
        callback?.invoke()
    }

    /**
     * Carries the HTTP status together with the error text, which also becomes the exception
     * message. doFail puts the status into arg2 and the whole object into obj.
     */
    data class HttpErrorException(val httpCode: Int, val errorInfo: String, var urlString: String?) : Exception(errorInfo)


    /*~ ************************************************************************************************************************** ~*
     * 网络请求回调
     *~ ************************************************************************************************************************** ~*/
    class HttpResponseCall(context: Context?, urlString: String?, reqFlagParam: Any? = null, listener: QyReqRequesterCallback?, isToastErrMsg: Boolean? = true, curNetRequesterStateListener:QyReqRequesterStateListener?=null) {

        /**
         * Stays null when there is no context or no main looper. Every do method then returns
         * without notifying anyone.
         */
        private var mHandler: Handler? = null

        /**
         * ResponseHandler is bound to the context's main looper, so the listener runs on the main
         * thread whichever pool thread sends the message. A new instance is created for each
         * delivered result.
         */
        init {
            if (context != null) {
                val mainLooper: Looper? = context.mainLooper
                if (mainLooper != null) {
                    mHandler = ResponseHandler(mainLooper, listener, reqFlagParam, urlString, curNetRequesterStateListener, isToastErrMsg, context)
                }
            }
        }

        fun doSuccess(response: String?) {
            try {
                val mHandler = mHandler ?: return
                val msg = Message.obtain()
                // Text results use what 0, with 200 in arg2. A null response leaves obj unset.
                msg.arg2 = HttpURLConnection.HTTP_OK
                if (response != null) {
                    msg.obj = response
                }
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
                // File results use what 1, with the content length in arg1 and the bytes in obj.
                // The length is the header value and can be -1.
                msg.arg1 = length
                msg.arg2 = HttpURLConnection.HTTP_OK
                if (fileByteAry != null) {
                    msg.obj = fileByteAry
                }
                msg.what = 1
                mHandler.sendMessage(msg)
            } catch (e: Exception) {
                QyReqUtilsTool.getInstance()?.logPrintln(e?.message)
            }
        }

        /**
         * Failures use what 2, and arg2 repeats the HTTP status carried by the exception.
         */
        fun doFail(httpErrorException: QyReqRequester.HttpErrorException) {
            try {
                val mHandler = mHandler ?: return
                val msg = Message.obtain()
                msg.arg2 = httpErrorException.httpCode
                msg.obj = httpErrorException
                msg.what = 2
                mHandler.sendMessage(msg)
            } catch (e: Exception) {
                QyReqUtilsTool.getInstance()?.logPrintln(e?.message)
            }
        }

    }


    /**
     * Prepares a DELETE and queues it on the pool. An empty URL is reported as a failure with code
     * 777, and no request is sent. The ApiRequest takes its path, scheme and host from the URL,
     * and the start time is recorded under urlString. The body is a form string plus BODY params
     * for DeleteByGateWay, and a JSON object of quoted string values for any other type.
     */
    public fun doDelete(context: Context?, urlString: String, reqPostType: QyReqRequester.ReqNetType, paramMap: Map<String, Any>? = null, selfHeaderMap: Map<String, String>? = null, httpProxyIp: String? = null, httpProxyPort: Int? = null, reqFlagParam: Any? = null, isToastErrMsg: Boolean = false, loadingMsgStr: String? = commonLoadingMsgStr, isSelfLoadingShow: Boolean? = true, curNetRequesterStateListener: QyReqRequesterStateListener? = null, listener: QyReqRequesterCallback?) {
        if (TextUtils.isEmpty(urlString)) {
            requestFailureCallback(context, urlString, reqFlagParam, isToastErrMsg, listener, "No Parameters", 777, "url为空", false, loadingMsgStr, isSelfLoadingShow, curNetRequesterStateListener, DeleteRetryLoadListener(this, context, reqPostType, paramMap, selfHeaderMap, httpProxyIp, httpProxyPort, reqFlagParam, isToastErrMsg, loadingMsgStr, isSelfLoadingShow, curNetRequesterStateListener, listener))
            return
        }

        val urlParse = Uri.parse(urlString)
        val request = ApiRequest(HttpMethod.DELETE, urlParse.getPath())
        // Only a URL whose scheme is 'http', in any letter case, uses HTTP. Any other scheme, or
        // none at all, is treated as HTTPS.
        request.scheme = if (Scheme.HTTP.name.lowercase(Locale.ROOT) == urlParse.scheme?.lowercase(Locale.ROOT)) {
            Scheme.HTTP
        } else {
            Scheme.HTTPS
        }
        request.host = urlParse.host
        request.url = urlString.replace("\\+", "%20")

        //记录每条请求开始的毫秒时间
        synchronized(requestMillMap) { requestMillMap[urlString] = System.currentTimeMillis() }
        val paramBuffer = StringBuffer()
        try {
            // The gateway form body and the BODY params both come from paramMap, so what is signed
            // matches what is sent. Values are converted with toString(), so a null value would
            // appear as 'null'.
            if (reqPostType == QyReqRequester.ReqNetType.DeleteByGateWay) {
                val tempParamMap = paramMap
                paramBuffer.append(HttpCommonUtil.buildParamString(tempParamMap));
                if (!paramMap.isNullOrEmpty()) {
                    for (key in paramMap.keys) {
                        request.addParam(key, paramMap[key].toString(), ParamPosition.BODY, false)
                    }
                }
            } else {
                // Non-gateway bodies are a JSON object in which every value is a quoted string.
                // For example, {id=5, tag=null} becomes {"id":"5"}, because null values and empty
                // keys are skipped.
                paramBuffer.append("{")
                if (!paramMap.isNullOrEmpty()) {
                    for (key in paramMap.keys) {
                        if (!TextUtils.isEmpty(key) && null != paramMap[key]) {
                            paramBuffer.append(JSONObject.quote(key))
                            paramBuffer.append(":")
                            paramBuffer.append(JSONObject.quote(paramMap[key].toString()) + ",")
                        }
                    }
                    if (paramBuffer.endsWith(",")) paramBuffer.deleteCharAt(paramBuffer.length - 1)
                }
                paramBuffer.append("}")
            }
        } catch (e: Exception) {
            QyReqUtilsTool.getInstance().logPrintln(e.message)
        }
        if (isPrintRequestParam)
            QyReqUtilsTool.getInstance().logPrintln("=====doDelete===>请求Url:$urlString====请求数据:" + (if (httpProxyIp.isNullOrBlank()) "" else ",httpProxyIp:$httpProxyIp") + (if ((httpProxyPort ?: -1) <= 0) "" else ",httpProxyPort:$httpProxyPort") + ",Param:" + paramBuffer.toString().replace("\n", ""))

        // The pool has 10 threads and a queue of 10, so a 21st pending request makes execute
        // throw. It is caught here and reported through the failure callback.
        try {
            //定制阿里版的doDelete网络请求
            threadPool.execute(QyReqSendTask(urlString, httpProxyIp, httpProxyPort, this, request, reqPostType, selfHeaderMap, paramBuffer, context, reqFlagParam, listener, loadingMsgStr, isSelfLoadingShow, curNetRequesterStateListener, isToastErrMsg, paramMap))
        } catch (e: Exception) {
            // Reached mainly when the pool rejects the task. The failure uses -1 and isException
            // true, and the retry listener is a DeleteRetryLoadListener built here rather than the
            // worker's version.
            QyReqUtilsTool.getInstance().logPrintln(e.message)
            requestFailureCallback(context, urlString, reqFlagParam, isToastErrMsg, listener, paramBuffer.toString(), -1, e.toString(), true, loadingMsgStr, isSelfLoadingShow, curNetRequesterStateListener, DeleteRetryLoadListener(this, context, reqPostType, paramMap, selfHeaderMap, httpProxyIp, httpProxyPort, reqFlagParam, isToastErrMsg, loadingMsgStr, isSelfLoadingShow, curNetRequesterStateListener, listener))
        }
    }





    /**
     * Builds the download URL and queues executeDownload. The kept params are URL-encoded into a
     * query string, appended after '?' or, when the URL already has a query, after '&'. That final
     * URL also keys the start time and the tracking events.
     */
    internal fun doDownload(
        context: Context?,
        urlOnlyStr:String,
        paramMap:Map<String, String>?=null,
        selfHeaderMap:Map<String, String>?=null,
        httpProxyIp:String?=null,
        httpProxyPort:Int?=null,
        reqFlagParam: Any?=null,
        isToastErrMsg:Boolean=false,
        loadingMsgStr:String?=commonLoadingMsgStr,
        isSelfLoadingShow:Boolean?=true,
        curNetRequesterStateListener: QyReqRequesterStateListener?=null,
        listener: QyReqRequesterCallback?
    ){
        if (TextUtils.isEmpty(urlOnlyStr)) {
            requestFailureCallback(
                context,
                urlOnlyStr,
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
                DownloadRetryLoadListener(this, context, paramMap, selfHeaderMap, httpProxyIp, httpProxyPort, reqFlagParam, isToastErrMsg, loadingMsgStr, isSelfLoadingShow, curNetRequesterStateListener, listener)
            )
            return
        }

        val reqUrlObj = Uri.parse(urlOnlyStr)
        val request = ApiRequest(
            HttpMethod.GET, reqUrlObj.path
        )
        request.setScheme(
            if(
                Scheme.HTTP.name.lowercase(Locale.ROOT)==reqUrlObj.scheme?.lowercase(Locale.ROOT)
            ){
                Scheme.HTTP
            }
            else{
                Scheme.HTTPS
            }
        )
        request.setHost(reqUrlObj.host)

        val freamAndPostParamSb = StringBuffer()
        if (paramMap != null && paramMap.isNotEmpty()) {

            for (paramKey in paramMap.keys) {
                // Blank keys and null or empty values are dropped. Kept keys and values are
                // appended URL-encoded.
                if (
                    paramKey.isNotBlank()
                    && paramMap[paramKey] != null
                    && !TextUtils.isEmpty(paramMap[paramKey]!!.toString())
                ) {
                    // Example: {a='x y', b=''} becomes 'a=x%20y', because b's empty value is
                    // dropped and Uri.encode escapes the space as %20.
                    freamAndPostParamSb.append(if (freamAndPostParamSb.isEmpty()) "" else "&")
                        .append(Uri.encode(paramKey))
                        .append('=')
                        .append(Uri.encode(paramMap[paramKey]))
                }

            }

        }


        // The separator is always appended. A URL with no params therefore ends with '?', and 'u'
        // with 'a=1' becomes 'u?a=1'.
        val urlFlag =
            """${urlOnlyStr.plus(if (urlOnlyStr.contains("?")) {
                "&"
            } else {
                "?"
            })}$freamAndPostParamSb"""
        val urlFlag1 = urlFlag.replace("\\+", "%20")

        request.setUrl(
            urlFlag1
        )


        if(isPrintRequestParam){
            QyReqUtilsTool.getInstance().logPrintln(
                """=====doDownload===>请求Url:$urlFlag${if(httpProxyIp==null || httpProxyIp.isBlank()){
                    ""
                }else{
                    ",httpProxyIp:"+httpProxyIp
                }}${if((httpProxyPort?:-1)>0){
                    ",httpProxyPort:"+httpProxyPort
                }else{
                    ""
                }}"""
            )
        }


        // Recorded under urlFlag, which is the string executeDownload passes on to the callbacks,
        // so httpOnceEventOperation finds this entry.
        synchronized(requestMillMap) { requestMillMap[urlFlag] = System.currentTimeMillis() }

        // The pool runs at most 10 tasks with 10 more queued. A further task is rejected with
        // RejectedExecutionException, which is reported below through the failure callback.
        try {
            threadPool.execute {
                executeDownload(urlFlag, httpProxyIp, httpProxyPort, this, request, selfHeaderMap, context, reqFlagParam, listener, loadingMsgStr, isSelfLoadingShow, curNetRequesterStateListener,isToastErrMsg,paramMap)
            }
        }
        catch (e:Exception){
            QyReqUtilsTool.getInstance().logPrintln("doDownload2 "+e+" Exception:"+e.message)
            requestFailureCallback(
                context,
                urlFlag,
                reqFlagParam,
                isToastErrMsg,
                listener,
                "No Parameters",
                -1,
                e.toString(),
                true,
                loadingMsgStr,
                isSelfLoadingShow,
                curNetRequesterStateListener,
                DownloadRetryLoadListener(this, context, paramMap, selfHeaderMap, httpProxyIp, httpProxyPort, reqFlagParam, isToastErrMsg, loadingMsgStr, isSelfLoadingShow, curNetRequesterStateListener, listener)
            )
        }

    }



    /**
     * Prepares a GET and queues it. An empty URL fails at once with code 777. Otherwise the params
     * become a query string, and for gateway calls also QUERY params for the signature. The start
     * time is recorded under the final URL before the task is queued.
     */
    internal fun doGet(
        context: Context?,
        urlOnlyStr:String,
        reqGetType: ReqNetType,
        paramMap:Map<String, String>?=null,
        selfHeaderMap:Map<String, String>?=null,
        httpProxyIp:String?=null,
        httpProxyPort:Int?=null,
        reqFlagParam: Any?=null,
        isToastErrMsg:Boolean=false,
        loadingMsgStr:String?=commonLoadingMsgStr,
        isSelfLoadingShow:Boolean?=true,
        curNetRequesterStateListener: QyReqRequesterStateListener?=null,
        listener: QyReqRequesterCallback?
    ){

        if (TextUtils.isEmpty(urlOnlyStr)) {
            requestFailureCallback(
                context,
                urlOnlyStr,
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
                GetRetryLoadListener(this, context, reqGetType, paramMap, selfHeaderMap, httpProxyIp, httpProxyPort, reqFlagParam, isToastErrMsg, loadingMsgStr, isSelfLoadingShow, curNetRequesterStateListener, listener)
            )
            return
        }

        val reqUrlObj = Uri.parse(urlOnlyStr)
        val request = ApiRequest(
            HttpMethod.GET, reqUrlObj.path
        )
        request.setScheme(
            if(
                Scheme.HTTP.name.lowercase(Locale.ROOT)==reqUrlObj.scheme?.lowercase(Locale.ROOT)
            ){
                Scheme.HTTP
            }
            else{
                Scheme.HTTPS
            }
        )
        request.setHost(reqUrlObj.host)

        val freamAndPostParamSb = StringBuffer()
        if (paramMap != null && paramMap.isNotEmpty()) {




            for (paramKey in paramMap.keys) {
                if (
                    paramKey.isNotBlank()
                    && paramMap[paramKey] != null
                    && !TextUtils.isEmpty(paramMap[paramKey]!!.toString())
                ) {
                    freamAndPostParamSb.append(if (freamAndPostParamSb.isEmpty()) "" else "&")
                        .append(Uri.encode(paramKey))
                        .append('=')
                        .append(Uri.encode(paramMap[paramKey]))


                    // Each kept pair is also added to the ApiRequest as a QUERY param. Only
                    // gateway calls are signed in checkSetAllRequestProperty, so these params
                    // affect only GetByGateWay.
                    request.addParam(
                        paramKey,
                        paramMap[paramKey].toString(),
                        ParamPosition.QUERY,
                        false
                    )


                }

            }

        }

        // Gateway GETs use HttpCommonUtil.buildParamString over the whole map instead of the
        // filtered, encoded text above. Both the query appended to the URL and the reported
        // parameters follow this choice.
        val freamAndPostParamStr = if (reqGetType == ReqNetType.GetByGateWay) {
            HttpCommonUtil.buildParamString(paramMap)
        } else {
            freamAndPostParamSb.toString()
        }


        // Example: 'u?x=1' with params 'a=2' becomes 'u?x=1&a=2', because the URL already contains
        // '?'.
        val urlFlag =
            """${urlOnlyStr.plus(if (urlOnlyStr.contains("?")) {
                "&"
            } else {
                "?"
            })}$freamAndPostParamStr"""
        val urlFlag1 = urlFlag.replace("\\+", "%20")

        request.setUrl(
            urlFlag1
        )

        // The key is the full URL including the query. The worker gets this same string, so the
        // elapsed-time lookup matches.
        synchronized(requestMillMap) { requestMillMap[urlFlag] = System.currentTimeMillis() }

        if(isPrintRequestParam){
            QyReqUtilsTool.getInstance().logPrintln(
                """=====doGet===>请求Url:$urlFlag${if(httpProxyIp==null || httpProxyIp.isBlank()){
                    ""
                }else{
                    ",httpProxyIp:"+httpProxyIp
                }}${if((httpProxyPort?:-1)>0){
                    ",httpProxyPort:"+httpProxyPort
                }else{
                    ""
                }}"""
            )
        }

        // The rule is the same as for doDownload: with 10 tasks running and 10 queued, the
        // rejection is caught, logged and reported through the failure callback.
        try{
            threadPool.execute(
                QyReqSendTask(
                    urlFlag, httpProxyIp, httpProxyPort,
                    this, request, reqGetType, selfHeaderMap, context,reqFlagParam, listener, freamAndPostParamStr, loadingMsgStr, isSelfLoadingShow, curNetRequesterStateListener,isToastErrMsg,paramMap
                )
            )
        }
        catch (e:Exception){
            QyReqUtilsTool.getInstance().logPrintln(e.message)
            requestFailureCallback(
                context,
                urlFlag,
                reqFlagParam,
                isToastErrMsg,
                listener,
                freamAndPostParamStr,
                -1,
                e.toString(),
                true,
                loadingMsgStr,
                isSelfLoadingShow,
                curNetRequesterStateListener,
                GetRetryLoadListener(this, context, reqGetType, paramMap, selfHeaderMap, httpProxyIp, httpProxyPort, reqFlagParam, isToastErrMsg, loadingMsgStr, isSelfLoadingShow, curNetRequesterStateListener, listener)
            )
        }
    }

    fun doPost(context: Context?, urlString: String, reqPostType: ReqNetType, paramMap: Map<String, Any?>? = null,
               selfHeaderMap: Map<String, String>? = null, httpProxyIp: String? = null, httpProxyPort: Int? = null, reqFlagParam: Any? = null, isToastErrMsg: Boolean = false,
               loadingMsgStr: String? = commonLoadingMsgStr, isSelfLoadingShow: Boolean? = true, curNetRequesterStateListener: QyReqRequesterStateListener? = null, listener: QyReqRequesterCallback?) {
        if (TextUtils.isEmpty(urlString)) {
            requestFailureCallback(context, urlString, reqFlagParam, isToastErrMsg, listener, "No Parameters", 777, "url为空", false, loadingMsgStr, isSelfLoadingShow,
                    curNetRequesterStateListener, PostRetryLoadListener(this, context, reqPostType, paramMap, selfHeaderMap, httpProxyIp, httpProxyPort, reqFlagParam, isToastErrMsg, loadingMsgStr, isSelfLoadingShow, curNetRequesterStateListener, listener))
        } else {
            val uri: Uri = Uri.parse(urlString)
            // Gateway posts use POST_FORM, and every other post type uses POST_BODY. For gateway
            // calls, the method's content types become the signed content-type and accept headers.
            val request = ApiRequest(if (ReqNetType.PostByGateWay != reqPostType) HttpMethod.POST_BODY else HttpMethod.POST_FORM, uri.path)
            // 默认https，url协议为http时使用http
            request.scheme = if(Scheme.HTTP.name.lowercase(Locale.ROOT)==uri.scheme?.lowercase(Locale.ROOT))Scheme.HTTP else Scheme.HTTPS
            request.host = uri.host
            request.url = urlString.replace("\\+", "%20")
            synchronized(requestMillMap) { requestMillMap[urlString] = System.currentTimeMillis() }
            val param = StringBuffer()
            try {
                when (reqPostType) {
                    // PostByRaw sends one value as the whole body: the first key, in map order,
                    // whose value is a non-empty String. For example, {x=5, body='{"a":1}'} sends
                    // '{"a":1}', because 5 is not a String. With no such entry, the body is empty.
                    QyReqRequester.ReqNetType.PostByRaw -> {
                        (paramMap?.keys?.firstOrNull {
                            !TextUtils.isEmpty(it) && paramMap[it] != null
                                    && paramMap[it] is String && !TextUtils.isEmpty(paramMap[it].toString())
                        })?.run { param.append(paramMap[this].toString()) }
                    }
                    // Each entry becomes one part, and values are appended as they are, so a null
                    // value is sent as the text 'null'. The closing line, '------' plus
                    // boundaryVal plus '--', is written even for an empty map.
                    QyReqRequester.ReqNetType.PostByForm -> {
                        paramMap?.keys?.forEach {
                            param.append("------" + boundaryVal + "\r\n")
                            param.append("Content-Disposition: form-data; name=\"")
                            param.append(it)
                            param.append("\"")
                            param.append("\r\n").append("\r\n")
                            param.append(paramMap[it])
                            param.append("\r\n")
                        }
                        param.append("------" + boundaryVal + "--\r\n")
                    }
                    // The form string is built from a sorted copy of the map, and every entry is
                    // also added as a BODY param for the signature. A null value becomes 'null'
                    // through toString().
                    QyReqRequester.ReqNetType.PostByGateWay -> {
                        param.append(HttpCommonUtil.buildParamString(paramMap?.toSortedMap()))
                        paramMap?.keys?.forEach {
                            request.addParam(it, paramMap[it].toString(), ParamPosition.BODY, false)
                        }
                    }
                    else -> {
                        // Follows the same JSON rule as doPut and doDelete: {a=1, b=null} becomes
                        // {"a":"1"}.
                        param.append("{")
                        paramMap?.keys?.run {
                            forEach {
                                if (!TextUtils.isEmpty(it) && paramMap[it] != null) {
                                    param.append(JSONObject.quote(it)).append(":")
                                    param.append(JSONObject.quote(paramMap[it].toString()) + ",")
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
                QyReqUtilsTool.getInstance().logPrintln(e.message)
            }
            if(isPrintRequestParam){
                QyReqUtilsTool.getInstance().logPrintln(StringBuilder("=====doPost===>请求Url:$urlString====请求数据:")
                    .append(if(httpProxyIp.isNullOrBlank())"" else ",httpProxyIp:$httpProxyIp")
                    .append(if((httpProxyPort?:-1)<=0)"" else ",httpProxyPort:" + httpProxyPort)
                    .append(",Param:").append(param.toString().replace("\n", "")).toString())
            }
            try {
                threadPool.execute(QyReqAsyncTask(urlString, httpProxyIp, httpProxyPort, this, request, reqPostType, selfHeaderMap, param, context, reqFlagParam, listener, loadingMsgStr, isSelfLoadingShow, curNetRequesterStateListener, isToastErrMsg, paramMap, 1))
            } catch (e: Exception) {
                QyReqUtilsTool.getInstance().logPrintln(e.message)
                requestFailureCallback(context, urlString, reqFlagParam, isToastErrMsg, listener, param.toString(), -1, e.toString(), true, loadingMsgStr, isSelfLoadingShow,
                        curNetRequesterStateListener, PostRetryLoadListener(this, context, reqPostType, paramMap, selfHeaderMap, httpProxyIp, httpProxyPort, reqFlagParam, isToastErrMsg, loadingMsgStr, isSelfLoadingShow, curNetRequesterStateListener, listener))
            }
        }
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
        context: Context?,//需传递当前的上下文,UI绑定生命周期避免内存泄露，并确保弹窗等能正确执行
        urlString: String,
        reqPostType: ReqNetType,
        paramMap: Map<String, Any?>? = null,
        selfHeaderMap: Map<String, String>? = null,
        httpProxyIp: String? = null,//代理IP或主机名称
        httpProxyPort: Int? = null,//代理端口
        reqFlagParam: Any? = null,
        isToastErrMsg: Boolean = false,
        loadingMsgStr: String? = this.commonLoadingMsgStr,
        isSelfLoadingShow: Boolean? = true,
        curNetRequesterStateListener: QyReqRequesterStateListener? = null,
        listener: QyReqRequesterCallback?
    ) {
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
                QyReqRequesterDoPutRetryListener(this, context, reqPostType, paramMap, selfHeaderMap, httpProxyIp, httpProxyPort, reqFlagParam, isToastErrMsg, loadingMsgStr, isSelfLoadingShow, curNetRequesterStateListener, listener)
            )
            return
        }
        // Prepares a PUT the same way doPost prepares a POST, and queues a QyReqAsyncTask. An
        // empty URL fails at once with code 777 and a QyReqRequesterDoPutRetryListener.
        val uri = Uri.parse(urlString)
        // PutByGateWay uses PUT_FORM and the other PUT types use PUT_BODY. The method's content
        // types feed the signed headers of gateway calls.
        val request = ApiRequest(
            if (ReqNetType.PutByGateWay != reqPostType) HttpMethod.PUT_BODY else HttpMethod.PUT_FORM,
            uri.path
        )
        request.scheme = run {
            val httpShort = Scheme.HTTP.name.lowercase(Locale.ROOT)
            if (httpShort == uri.scheme?.lowercase(Locale.ROOT)) Scheme.HTTP else Scheme.HTTPS
        }
        request.host = uri.host
        request.url = urlString.replace("\\+", "%20")

        synchronized(requestMillMap) { requestMillMap[urlString] = System.currentTimeMillis() }
        val buffer = StringBuffer()
        try {
            // PutByForm builds multipart parts as doPost does. An empty map still gets the closing
            // delimiter, so the body is never empty.
            if (ReqNetType.PutByForm == reqPostType) {
                if (paramMap != null && paramMap.isNotEmpty()) {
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
                buffer.append("------$boundaryVal--\r\n")
            } else if (ReqNetType.PutByGateWay == reqPostType) {
                buffer.append(HttpCommonUtil.buildParamString(paramMap))
                if (paramMap != null && paramMap.isNotEmpty()) {
                    paramMap.keys.forEach { title ->
                        request.addParam(title, paramMap[title].toString(), ParamPosition.BODY, false)
                    }
                }
            } else {
                // Every value is written as a quoted, escaped string, and entries with an
                // empty key or a null value are left out. For example, {a=1, b=x} becomes
                // {"a":"1","b":"x"}. An empty or null map gives {}.
                buffer.append("{")
                if (paramMap != null && paramMap.isNotEmpty()) {
                    paramMap.keys.forEach { title ->
                        if (!TextUtils.isEmpty(title) && paramMap[title] != null) {
                            buffer.append(JSONObject.quote(title))
                            buffer.append(":")
                            buffer.append(JSONObject.quote(paramMap[title].toString()) + ",")
                        }
                    }
                    if (buffer.endsWith(",")) buffer.deleteCharAt(buffer.length - 1)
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
            threadPool.execute(QyReqAsyncTask(urlString, httpProxyIp, httpProxyPort, this, request, reqPostType, selfHeaderMap, buffer, context, reqFlagParam, listener, loadingMsgStr, isSelfLoadingShow, curNetRequesterStateListener, isToastErrMsg, paramMap, 0))
        } catch (ex: Exception) {
            QyReqUtilsTool.getInstance().logPrintln(ex.message)
            requestFailureCallback(
                context,
                urlString,
                reqFlagParam,
                isToastErrMsg,
                listener,
                buffer.toString(),
                -1,
                ex.toString(),
                true,
                loadingMsgStr,
                isSelfLoadingShow,
                curNetRequesterStateListener,
                QyReqRequesterDoPutRetryListener(this, context, reqPostType, paramMap, selfHeaderMap, httpProxyIp, httpProxyPort, reqFlagParam, isToastErrMsg, loadingMsgStr, isSelfLoadingShow, curNetRequesterStateListener, listener)
            )
        }
    }

    /**
     * Queues a multipart upload. paramSb is a plain 'k=v&k2=v2' text of the non-empty entries,
     * used only for the log, the callbacks and tracking, while doUploadRequest writes paramMap
     * itself into the multipart body. The start time is recorded under urlString.
     */
    internal fun doUpload(context: Context?, urlString: String, paramMap: Map<String, String>? = null, selfHeaderMap: Map<String, String>? = null,
                          httpProxyIp: String? = null, httpProxyPort: Int? = null,
                          reqFlagParam: Any? = null, isToastErrMsg: Boolean = false,
                          loadingMsgStr: String? = commonLoadingMsgStr, isSelfLoadingShow: Boolean? = true,
                          uploadFileName: String?, uploadFileByteAry: ByteArray?, uploadFileKey: String?,
                          curNetRequesterStateListener: QyReqRequesterStateListener? = null, listener: QyReqRequesterCallback?) {

        if (TextUtils.isEmpty(urlString)) {
            this.requestFailureCallback(context, urlString, reqFlagParam, isToastErrMsg, listener, "No Parameters", 777, "url为空", false, loadingMsgStr, isSelfLoadingShow, curNetRequesterStateListener,
                    QyReqRequesterDoUploadRetryListener(this, context, paramMap, selfHeaderMap, httpProxyIp, httpProxyPort, reqFlagParam, isToastErrMsg, loadingMsgStr, isSelfLoadingShow, uploadFileName, uploadFileByteAry, uploadFileKey, curNetRequesterStateListener, listener))
            return
        }

        val uri = Uri.parse(urlString)
        // Upload is not a gateway type, so this ApiRequest only carries the scheme, host and
        // headers and is never signed.
        val aliApiSignRequest = ApiRequest(HttpMethod.POST_BODY, uri.path)// set HTTP method(POST/GET/PUT/DELETE/HEAD/OPTIONS) and Api path

        // This is the same scheme rule as the other do functions written the other way round:
        // anything but 'http' becomes HTTPS.
        aliApiSignRequest.scheme = if (Scheme.HTTP.name.lowercase() != uri.scheme?.lowercase(Locale.ROOT)) Scheme.HTTPS else Scheme.HTTP // set scheme(HTTP/HTTPS)
        aliApiSignRequest.host = uri.host//set host
        aliApiSignRequest.url = urlString.replace("\\+", "%20")

        synchronized(requestMillMap) { requestMillMap[urlString] = System.currentTimeMillis() }

        val paramSb = StringBuffer()
        if (paramMap != null && paramMap.isNotEmpty())
            for (key in paramMap.keys) {
                // Skips blank keys and null or empty values. For example, {a=1, b=''} gives 'a=1',
                // and values are not URL-encoded.
                if (key.isBlank() || paramMap[key] == null || paramMap.get(key) == null || TextUtils.isEmpty(paramMap.get(key)!!.toString())) continue

                paramSb.append("${if (paramSb.isEmpty()) "" else "&"}$key=${paramMap[key]}")
            }

        if (isPrintRequestParam)
            QyReqUtilsTool.getInstance().logPrintln("=====doUpload===>请求Url:$urlString===请求数据:uploadFileName:$uploadFileName,uploadFileKey: $uploadFileKey,fileByteAryLength:${uploadFileByteAry?.size}${if (httpProxyIp == null || httpProxyIp.isBlank()) "" else ",httpProxyIp:$httpProxyIp"}${if (httpProxyPort == null || httpProxyPort <= 0) "" else ",httpProxyPort:$httpProxyPort"},param:$paramSb")

        /** 在线程池中执行上传请求 **/
        try {
            threadPool.execute(RequestTask(urlString, httpProxyIp, httpProxyPort, this, aliApiSignRequest, selfHeaderMap, paramMap, uploadFileName, uploadFileKey, uploadFileByteAry, context, reqFlagParam, listener, paramSb, loadingMsgStr, isSelfLoadingShow, curNetRequesterStateListener, isToastErrMsg))
        } catch (e: Exception) {
            QyReqUtilsTool.getInstance().logPrintln(e.message)
            this.requestFailureCallback(context, urlString, reqFlagParam, isToastErrMsg, listener, paramSb.toString(), -1, e.toString(), true, loadingMsgStr, isSelfLoadingShow, curNetRequesterStateListener,
                    QyReqRequesterDoUploadRetryListener(this, context, paramMap, selfHeaderMap, httpProxyIp, httpProxyPort, reqFlagParam, isToastErrMsg, loadingMsgStr, isSelfLoadingShow, uploadFileName, uploadFileByteAry, uploadFileKey, curNetRequesterStateListener, listener))
        }

    }


    /**
     *  Flag:执行正常接口请求过程
     *
     * @param urlOnlyStr 接口链接后缀
     * @param reqGetType Get请求方式
     * @param paramMap 请求参数
     * @param selfHeaderMap 自定义addHeader参数
     * @param httpProxyIp 代理Ip
     * @param httpProxyPort 代理port
     * @param reqFlagParam 请求标识
     * @param loadingMsgStr 自定义提示框消息
     * @param isSelfLoadingShow 是否直接展示自带Dialog
     * @param isToastErrMsg 是否toast显示错误信息
     * @param selfReqRequesterStateListener 自定义请求RequesterState监听
     * @param curReqRequesterResultCallback Request响应结果监听
     *
     */
    private fun execGetApiRequest(
        urlOnlyStr: String,
        reqGetType: ReqNetType,
        paramMap: Map<String, String>? = null,
        selfHeaderMap: Map<String, String>? = null,
        httpProxyIp: String? = null,
        httpProxyPort: Int? = null,
        reqFlagParam: Any? = null,
        loadingMsgStr: String? = commonLoadingMsgStr,
        isSelfLoadingShow: Boolean? = true,
        isToastErrMsg: Boolean = false,
        selfReqRequesterStateListener: QyReqRequesterStateListener? = null,
        curReqRequesterResultCallback: QyReqRequesterCallback?
    ) {
        //获取最终listener
        val resultReqRequesterStateListener = if (selfReqRequesterStateListener == null) {
            // A listener passed by the caller wins over commonReqRequesterStateListener. The
            // chosen listener gets the start call here and travels to doGet as
            // curNetRequesterStateListener, the listener notifyStateChanged later tells that the
            // request finished.
            commonReqRequesterStateListener
        } else {
            selfReqRequesterStateListener
        }
        //展示自带Loading效果
        if (true == isSelfLoadingShow) {
            //回调开始网络请求
            resultReqRequesterStateListener?.onQyReqRequesterRequestStart(loadingMsgStr)
            //是否展示内部Loading
            if (true == isBuildInLoadingShow) {
                // The dialog is shown on curActivity, the last resumed activity. Next comes the
                // base URL: when isHttpLink is false, commonBaseUrl is prefixed, with a '/' added
                // only if the base does not end with one and the path does not start with one.
                // Base 'B' and 'user/list' give 'B/user/list'.
                QyReqUtilsTool.getInstance().showLoadingDialog(curActivity, loadingMsgStr)
            }
        }
        //组装BaseUrl 和 相关链接(http链接不拼接BaseUrl)
        val baseUrlItem = if (QyReqUtilsTool.getInstance().isHttpLink(urlOnlyStr)) "" else
            "${commonBaseUrl}${if (true == commonBaseUrl?.endsWith("/") || urlOnlyStr.startsWith("/")) "" else "/"}"
        //组装最终请求链接
        val finalUrl = "$baseUrlItem$urlOnlyStr"
        //执行http请求
        doGet(
            application,
            finalUrl,
            reqGetType,
            paramMap,
            selfHeaderMap,
            httpProxyIp,
            httpProxyPort,
            reqFlagParam,
            isToastErrMsg,
            loadingMsgStr,
            isSelfLoadingShow,
            resultReqRequesterStateListener,
            curReqRequesterResultCallback
        )
    }

    /**
     * Flag:执行正常接口请求过程
     *
     * @param urlStr 接口链接后缀
     * @param reqPostType Post请求方式
     * @param paramMap 请求参数
     * @param selfHeaderMap 自定义addHeader参数
     * @param httpProxyIp 代理Ip
     * @param httpProxyPort 代理port
     * @param reqFlagParam 请求标识
     * @param loadingMsgStr 自定义提示框消息
     * @param isSelfLoadingShow 是否直接展示自带Dialog
     * @param isToastErrMsg 是否toast显示错误信息
     * @param selfReqRequesterStateListener 自定义请求RequesterState监听
     * @param curReqRequesterResultCallback Request响应结果监听
     *
     */
    private fun execPostApiRequest(
        urlStr: String,
        reqPostType: ReqNetType,
        paramMap: Map<String, Any>? = null,
        selfHeaderMap: Map<String, String>? = null,
        httpProxyIp: String? = null,
        httpProxyPort: Int? = null,
        reqFlagParam: Any? = null,
        loadingMsgStr: String? = commonLoadingMsgStr,
        isSelfLoadingShow: Boolean? = true,
        isToastErrMsg: Boolean = false,
        selfReqRequesterStateListener: QyReqRequesterStateListener? = null,
        curReqRequesterResultCallback: QyReqRequesterCallback?
    ) {
        //获取最终listener
        val resultReqRequesterStateListener = if (selfReqRequesterStateListener == null) {
            // The request runs with application as its context, not the activity, so
            // HttpResponseCall delivers the result through the application's main looper.
            commonReqRequesterStateListener
        } else {
            selfReqRequesterStateListener
        }
        //展示自带Loading效果
        if (true == isSelfLoadingShow) {
            //回调开始网络请求
            resultReqRequesterStateListener?.onQyReqRequesterRequestStart(loadingMsgStr)
            //是否展示内部Loading
            if (true == isBuildInLoadingShow) {
                // The start callback and the dialog run on the calling thread, before the URL is
                // joined and the task is queued.
                QyReqUtilsTool.getInstance().showLoadingDialog(curActivity, loadingMsgStr)
            }
        }
        //组装BaseUrl 和 相关链接(http链接不拼接BaseUrl)
        val baseUrlItem = if (QyReqUtilsTool.getInstance().isHttpLink(urlStr)) "" else
            "${commonBaseUrl}${if (true == commonBaseUrl?.endsWith("/") || urlStr.startsWith("/")) "" else "/"}"
        //组装最终请求链接
        val finalUrl = "$baseUrlItem$urlStr"
        //执行http请求
        doPost(
            application,
            finalUrl,
            reqPostType,
            paramMap,
            selfHeaderMap,
            httpProxyIp,
            httpProxyPort,
            reqFlagParam,
            isToastErrMsg,
            loadingMsgStr,
            isSelfLoadingShow,
            resultReqRequesterStateListener,
            curReqRequesterResultCallback
        )
    }

    /**
     * Flag:执行正常接口请求过程
     *
     * @param urlStr 接口链接后缀
     * @param reqPostType Put请求方式
     * @param paramMap 请求参数
     * @param selfHeaderMap 自定义addHeader参数
     * @param httpProxyIp 代理Ip
     * @param httpProxyPort 代理port
     * @param reqFlagParam 请求标识
     * @param loadingMsgStr 自定义提示框消息
     * @param isSelfLoadingShow 是否直接展示自带Dialog
     * @param isToastErrMsg 是否toast显示错误信息
     * @param selfReqRequesterStateListener 自定义请求RequesterState监听
     * @param curReqRequesterResultCallback Request响应结果监听
     *
     */
    private fun execPutApiRequest(
        urlStr: String,
        reqPostType: ReqNetType,
        paramMap: Map<String, Any>? = null,
        selfHeaderMap: Map<String, String>? = null,
        httpProxyIp: String? = null,
        httpProxyPort: Int? = null,
        reqFlagParam: Any? = null,
        loadingMsgStr: String? = commonLoadingMsgStr,
        isSelfLoadingShow: Boolean? = true,
        isToastErrMsg: Boolean = false,
        selfReqRequesterStateListener: QyReqRequesterStateListener? = null,
        curReqRequesterResultCallback: QyReqRequesterCallback?
    ) {
        //获取最终listener
        val resultReqRequesterStateListener = if (selfReqRequesterStateListener == null) {
            // The Map<String, Any> is passed on unchanged. doPut turns its values into strings
            // with toString() for the JSON and gateway bodies.
            commonReqRequesterStateListener
        } else {
            selfReqRequesterStateListener
        }
        //展示自带Loading效果
        if (true == isSelfLoadingShow) {
            //回调开始网络请求
            resultReqRequesterStateListener?.onQyReqRequesterRequestStart(loadingMsgStr)
            //是否展示内部Loading
            if (true == isBuildInLoadingShow) {
                QyReqUtilsTool.getInstance().showLoadingDialog(curActivity, loadingMsgStr)
            }
        }
        //组装BaseUrl 和 相关链接(http链接不拼接BaseUrl)
        val baseUrlItem = if (QyReqUtilsTool.getInstance().isHttpLink(urlStr)) "" else
            "${commonBaseUrl}${if (true == commonBaseUrl?.endsWith("/") || urlStr.startsWith("/")) "" else "/"}"
        //组装最终请求链接
        val finalUrl = "$baseUrlItem$urlStr"
        //执行http请求
        doPut(
            application,
            finalUrl,
            reqPostType,
            paramMap,
            selfHeaderMap,
            httpProxyIp,
            httpProxyPort,
            reqFlagParam,
            isToastErrMsg,
            loadingMsgStr,
            isSelfLoadingShow,
            resultReqRequesterStateListener,
            curReqRequesterResultCallback
        )
    }

    /**
     * Flag:执行正常接口请求过程
     *
     * @param urlStr 接口链接后缀
     * @param reqPostType Delete请求方式
     * @param paramMap 请求参数
     * @param selfHeaderMap 自定义addHeader参数
     * @param httpProxyIp 代理Ip
     * @param httpProxyPort 代理port
     * @param reqFlagParam 请求标识
     * @param loadingMsgStr 自定义提示框消息
     * @param isSelfLoadingShow 是否直接展示自带Dialog
     * @param isToastErrMsg 是否toast显示错误信息
     * @param selfReqRequesterStateListener 自定义请求RequesterState监听
     * @param curReqRequesterResultCallback Request响应结果监听
     *
     */
    private fun execDeleteApiRequest(
        urlStr: String,
        reqPostType: ReqNetType,
        paramMap: Map<String, Any>? = null,
        selfHeaderMap: Map<String, String>? = null,
        httpProxyIp: String? = null,
        httpProxyPort: Int? = null,
        reqFlagParam: Any? = null,
        loadingMsgStr: String? = commonLoadingMsgStr,
        isSelfLoadingShow: Boolean? = true,
        isToastErrMsg: Boolean = false,
        selfReqRequesterStateListener: QyReqRequesterStateListener? = null,
        curReqRequesterResultCallback: QyReqRequesterCallback?
    ) {
        //获取最终listener
        val resultReqRequesterStateListener = if (selfReqRequesterStateListener == null) {
            // DeleteByNormal and DeleteByGateWay both arrive here. They are told apart only inside
            // doDelete and the worker.
            commonReqRequesterStateListener
        } else {
            selfReqRequesterStateListener
        }
        //展示自带Loading效果
        if (true == isSelfLoadingShow) {
            //回调开始网络请求
            resultReqRequesterStateListener?.onQyReqRequesterRequestStart(loadingMsgStr)
            //是否展示内部Loading
            if (true == isBuildInLoadingShow) {
                QyReqUtilsTool.getInstance().showLoadingDialog(curActivity, loadingMsgStr)
            }
        }
        //组装BaseUrl 和 相关链接(http链接不拼接BaseUrl)
        val baseUrlItem = if (QyReqUtilsTool.getInstance().isHttpLink(urlStr)) "" else
            "${commonBaseUrl}${if (true == commonBaseUrl?.endsWith("/") || urlStr.startsWith("/")) "" else "/"}"
        //组装最终请求链接
        val finalUrl = "$baseUrlItem$urlStr"
        //执行http请求
        doDelete(
            application,
            finalUrl,
            reqPostType,
            paramMap,
            selfHeaderMap,
            httpProxyIp,
            httpProxyPort,
            reqFlagParam,
            isToastErrMsg,
            loadingMsgStr,
            isSelfLoadingShow,
            resultReqRequesterStateListener,
            curReqRequesterResultCallback
        )
    }

    /**
     * Flag:执行上传接口请求过程
     *
     * @param urlStr 接口链接后缀
     * @param paramMap 请求参数
     * @param selfHeaderMap 自定义addHeader参数
     * @param httpProxyIp 代理Ip
     * @param httpProxyPort 代理port
     * @param reqFlagParam 请求标识
     * @param loadingMsgStr 自定义提示框消息
     * @param isSelfLoadingShow 是否直接展示自带Dialog
     * @param isToastErrMsg 是否toast显示错误信息
     * @param selfReqRequesterStateListener 自定义请求RequesterState监听
     * @param curReqRequesterResultCallback Request响应结果监听
     *
     */
    private fun execUploadApiRequest(
        urlStr: String,
        paramMap: Map<String, String>? = null,
        selfHeaderMap: Map<String, String>? = null,
        httpProxyIp: String? = null,
        httpProxyPort: Int? = null,
        reqFlagParam: Any? = null,
        loadingMsgStr: String? = commonLoadingMsgStr,
        isSelfLoadingShow: Boolean? = true,
        isToastErrMsg: Boolean = false,
        uploadFileName: String?,
        uploadFileByteAry: ByteArray?,
        uploadFileKey: String?,
        selfReqRequesterStateListener: QyReqRequesterStateListener? = null,
        curReqRequesterResultCallback: QyReqRequesterCallback?
    ) {
        //获取最终listener
        val resultReqRequesterStateListener = if (selfReqRequesterStateListener == null) {
            // The three file arguments pass straight through. A missing byte array is detected
            // only when the worker writes the body, and it is then reported as an exception
            // failure.
            commonReqRequesterStateListener
        } else {
            selfReqRequesterStateListener
        }
        //展示自带Loading效果
        if (true == isSelfLoadingShow) {
            //回调开始网络请求
            resultReqRequesterStateListener?.onQyReqRequesterRequestStart(loadingMsgStr)
            //是否展示内部Loading
            if (true == isBuildInLoadingShow) {
                QyReqUtilsTool.getInstance().showLoadingDialog(curActivity, loadingMsgStr)
            }
        }
        //组装BaseUrl 和 相关链接(http链接不拼接BaseUrl)
        val baseUrlItem = if (QyReqUtilsTool.getInstance().isHttpLink(urlStr)) "" else
            "${commonBaseUrl}${if (true == commonBaseUrl?.endsWith("/") || urlStr.startsWith("/")) "" else "/"}"
        //组装最终请求链接
        val finalUrl = "$baseUrlItem$urlStr"
        //执行http请求
        doUpload(
            application,
            finalUrl,
            paramMap,
            selfHeaderMap,
            httpProxyIp,
            httpProxyPort,
            reqFlagParam,
            isToastErrMsg,
            loadingMsgStr,
            isSelfLoadingShow,
            uploadFileName,
            uploadFileByteAry,
            uploadFileKey,
            resultReqRequesterStateListener,
            curReqRequesterResultCallback
        )
    }

    /**
     *
     * Flag:执行下载请求过程
     *
     * @param urlOnlyStr 下载链接
     * @param paramMap 请求参数
     * @param selfHeaderMap 自定义addHeader参数
     * @param httpProxyIp 代理Ip
     * @param httpProxyPort 代理port
     * @param reqFlagParam 请求标识
     * @param loadingMsgStr 自定义提示框消息
     * @param isSelfLoadingShow 是否直接展示自带Dialog
     * @param isToastErrMsg 是否toast显示错误信息
     * @param selfReqRequesterStateListener 自定义请求RequesterState监听
     * @param curReqRequesterResultCallback 下载结果监听
     *
     */
    private fun execDownloadApiRequest(
        urlOnlyStr: String,
        paramMap: Map<String, String>? = null,
        selfHeaderMap: Map<String, String>? = null,
        httpProxyIp: String? = null,
        httpProxyPort: Int? = null,
        reqFlagParam: Any? = null,
        loadingMsgStr: String? = commonLoadingMsgStr,
        isSelfLoadingShow: Boolean? = true,
        isToastErrMsg: Boolean = false,
        selfReqRequesterStateListener: QyReqRequesterStateListener? = null,
        curReqRequesterResultCallback: QyReqRequesterCallback?
    ) {
        //获取最终listener
        val resultReqRequesterStateListener = if (selfReqRequesterStateListener == null) {
            // doDownload adds the query string after this join, so params that are already written
            // into urlOnlyStr and also given in paramMap are sent twice.
            commonReqRequesterStateListener
        } else {
            selfReqRequesterStateListener
        }
        //展示自带Loading效果
        if (true == isSelfLoadingShow) {
            //回调开始网络请求
            resultReqRequesterStateListener?.onQyReqRequesterRequestStart(loadingMsgStr)
            //是否展示内部Loading
            if (true == isBuildInLoadingShow) {
                QyReqUtilsTool.getInstance().showLoadingDialog(curActivity, loadingMsgStr)
            }
        }
        //组装BaseUrl 和 相关链接(http链接不拼接BaseUrl)
        val baseUrlItem = if (QyReqUtilsTool.getInstance().isHttpLink(urlOnlyStr)) "" else
            "${commonBaseUrl}${if (true == commonBaseUrl?.endsWith("/") || urlOnlyStr.startsWith("/")) "" else "/"}"
        //组装最终请求链接
        val finalUrl = "$baseUrlItem$urlOnlyStr"
        //执行下载请求
        doDownload(
            application,
            finalUrl,
            paramMap,
            selfHeaderMap,
            httpProxyIp,
            httpProxyPort,
            reqFlagParam,
            isToastErrMsg,
            loadingMsgStr,
            isSelfLoadingShow,
            resultReqRequesterStateListener,
            curReqRequesterResultCallback
        )
    }

    //Flag:请求方式

    private fun getErrUrlBackUpHost(errHostName: String?, errUrlPath: String?): String? {
        // Returns the backup host at the path's stored index, or null when the path has no index
        // or the origin has no non-empty list. checkLoadRetryUrl calls it only after
        // canGetErrUrlBackUpHost has confirmed the index fits. An out-of-range index would be
        // caught here and give null.
        try {
            if (null != requestErrorUrlMap) {
                val httpErrorNumber = requestErrorUrlMap!![errUrlPath]
                if (null != httpErrorNumber) {
                    val domainKey = domainCorrespondBackUpKeyMap?.get(errHostName)
                    val backUpList = if (null != domainKey) backUpKeyCorrespondBackUpUrlMap?.get(domainKey) else null
                    if (null != backUpList && backUpList.isNotEmpty()) {
                        return backUpList[httpErrorNumber]
                    }
                }
            }
        } catch (ex: Exception) {
            QyReqUtilsTool.getInstance().logPrintln("==========获取备用域名异常=====>" + ex.message)
            return null
        }
        return null
    }

    /**
     * Always returns two slots, key then value, either of which may be null.
     * checkSetAllRequestProperty checks the key before it uses them.
     */
    private fun getQyUserTokenInfo(): ArrayList<String?> {
        return arrayListOf(qyUserTokenKey, qyUserTokenVal)
    }

    //单次请求事件回调(在主线程中通知埋点监听)
    fun httpOnceEventOperation(urlString: String, requestParam: String, httpCode: Int, errorCode: Int, errMsgOrResStr: String?) {
        // Does nothing when no track listener is set. Otherwise it measures the elapsed time from
        // requestMillMap, or -1 when no start was recorded for this exact URL string, and posts
        // the event to the main thread. An empty URL produces an event with no path, host or error
        // code, the code being -1.
        try {
            if (null == qyReqRequesterTrackEventListener) {
                return
            }
            //请求耗时,没有记录开始时间时为-1
            val reqTimeMill = synchronized(requestMillMap) { if (requestMillMap.containsKey(urlString)) System.currentTimeMillis() - (requestMillMap[urlString] ?: 0L) else -1L }
            // Uri.parse runs here on the calling thread. The posted block only reads the parsed
            // parts, so a later change to the URL cannot affect the event.
            val uri = if (TextUtils.isEmpty(urlString)) null else Uri.parse(urlString)
            // The bean receives errMsgOrResStr twice, as its message and as its result text.
            Handler(Looper.getMainLooper()).post {
                if (null != uri) {
                    qyReqRequesterTrackEventListener?.onQyOnceRequestEvent(urlString,
                            QyReqOnceRequestBean(uri.lastPathSegment, requestParam, urlString, uri.scheme + "://" + uri.host, errorCode, httpCode, errMsgOrResStr, errMsgOrResStr, reqTimeMill))
                } else {
                    qyReqRequesterTrackEventListener?.onQyOnceRequestEvent(urlString,
                            QyReqOnceRequestBean(null, requestParam, urlString, null, -1, httpCode, errMsgOrResStr, errMsgOrResStr, reqTimeMill))
                }
            }
        } catch (ex: Exception) {
            QyReqUtilsTool.getInstance().logPrintln("====httpOnceEventOperation====异常==>" + ex.message)
        }
    }

    //初始化备用域名切换数据表核心方法(手动触发更新)
    fun initForBackupDomainDataCore(
            requestBackUpUrlAddress: String?,
            selfUserAgent: String? = null,
            selfHeaderMap: Map<String, String>? = null,
            isUseCacheJson: Boolean? = true,
            buildInDomainIndex: Int? = 0,
            callback: (() -> Unit)? = null
    ) {
        // Fetches backup-domain data server by server. It throws when the context or the backup
        // settings are missing. An index past the last server means every server has been tried,
        // so the cached JSON (when allowed) is parsed and callback runs. Otherwise it sends a GET
        // to the server at that index plus requestBackUpUrlAddress, and the index is handed to
        // QyReqRequesterBackupDomainCallback in an IntValueHolder. A negative or null index counts
        // as 0.
        checkApplicationContextIsInit()
        if (requestBackUpServerAddressAry.isNullOrEmpty() || requestBackUpUrlAddress.isNullOrEmpty() || domainCorrespondBackUpKeyMap.isNullOrEmpty()) {
            throw IllegalArgumentException("=======QyReqRequester====initForBackupDomainData: To use domain name backup, please set up requestBackUpServerAddressAry、requestBackUpUrlAddress or domainCorrespondBackUpKeyMap first!")
        }
        //当前域名索引
        var curDomainIndex = if (null != buildInDomainIndex && buildInDomainIndex >= 0) buildInDomainIndex else 0
        //备用服务器地址已全部尝试完毕
        if (curDomainIndex >= (requestBackUpServerAddressAry?.size ?: 0)) {
            QyReqUtilsTool.getInstance().logPrintln("====initForBackupDomainData====循环到最后===>curDomainIndex:" + curDomainIndex + "====>Size:" + requestBackUpServerAddressAry?.size)
            //解析
            val jsonStr: String? = if (true == isUseCacheJson) QyReqUtilsTool.getInstance().getSharePreferenceStr(application, "KeyBackupDomainConfigJson") else null
            // Parsing merges into the existing lists and never clears them. A null or unreadable
            // JSON leaves the current backup table as it is.
            parseBackupDomainDataToList(jsonStr)
            // callback runs on the UI thread through the activity while the activity is alive, and
            // directly on the current thread when there is no usable activity.
            if (curActivity?.isFinishing == false && curActivity?.isDestroyed == false) {
                curActivity?.runOnUiThread {
                    callback?.invoke()
                }
            } else {
                callback?.invoke()
            }
        } else {
            //从当前备用服务器拉取备用域名数据
            doGet(curActivity ?: application, "${requestBackUpServerAddressAry?.get(curDomainIndex)}$requestBackUpUrlAddress", ReqNetType.GetByNormal,
                    listener = QyReqRequesterBackupDomainCallback(isUseCacheJson, this, callback, IntValueHolder().also { it.value = curDomainIndex }, requestBackUpUrlAddress, selfUserAgent, selfHeaderMap))
        }
    }


    fun onRequestFinishFunction(loadingMsgStr: String? = commonLoadingMsgStr, isSelfLoadingShow: Boolean? = true, curNetRequesterStateListener: QyReqRequesterStateListener? = null) {
        // Posts to the main looper, so the finish listener and the dialog dismissal run on the
        // main thread even though this is called from pool threads.
        Handler(Looper.getMainLooper()).post(DispatchRunnable(isSelfLoadingShow, curNetRequesterStateListener, loadingMsgStr, this, 1))
    }

    private fun isGateWayApiReqType(reqGetType: ReqNetType): Boolean {
        // These four types are the only ones that get signing headers in
        // checkSetAllRequestProperty and the key check in execReqApiRequest.
        return ReqNetType.GetByGateWay == reqGetType || ReqNetType.PostByGateWay == reqGetType || ReqNetType.PutByGateWay == reqGetType || ReqNetType.DeleteByGateWay == reqGetType
    }

    fun parseBackupDomainDataToList(jsonStr: String?) {
        try {
            // Expects a JSON object whose keys are backup keys and whose values are objects with a
            // 'domains' array. Entries without that array, or with an empty array, are skipped.
            val json = QyReqUtilsTool.getInstance().fromJsonToObj(jsonStr)
            //循环所有key集合的成员
            if (null != json) {
                val jsonKeys = json.keys()
                while (jsonKeys.hasNext()) {
                    val jsonKey = jsonKeys.next()
                    if (!jsonKey.isNullOrEmpty()) {
                        val item = json.optJSONObject(jsonKey)
                        if (null != item && item.has("domains")) {
                            val jsonArray = item.getJSONArray("domains")
                            if (jsonArray.length() > 0) {
                                // Appends to the existing list and drops duplicates. For example,
                                // K->[B0] with {"K":{"domains":["B0","B1"]}} becomes K->[B0, B1],
                                // and order is kept, so indexes already stored in
                                // requestErrorUrlMap still point at the same hosts.
                                var domainMapSublistDataList = backUpKeyCorrespondBackUpUrlMap?.get(jsonKey) ?: ArrayList()
                                //按照domains节点里面的数据去除重复子项
                                for (i in 0 until jsonArray.length()) {
                                    val key = jsonArray[i] as String?
                                    if (null != key && !domainMapSublistDataList.contains(key)) {
                                        //将备用域名加入集合中去
                                        domainMapSublistDataList.add(key)
                                    }
                                }
                                // Writes the list back so a key that was seen for the first time
                                // is added to the map.
                                backUpKeyCorrespondBackUpUrlMap?.set(jsonKey, domainMapSublistDataList)
                            }
                        }
                    }
                }
            }
            QyReqUtilsTool.getInstance().logPrintln("====initForBackupDomainData====解析备用域名数据使用==>jsonStr:" + (null != jsonStr) + "==>Data:" + (null != json) + "==>backUpKeyCorrespondBackUpUrlMap:" + (backUpKeyCorrespondBackUpUrlMap?.size))
        } catch (ex: Exception) {
            QyReqUtilsTool.getInstance().logPrintln("====initForBackupDomainData====解析备用域名数据异常==>" + ex.message)
        }
    }

    private fun requestDownloadSuccessCallback(context: Context?, urlString: String, reqFlagParam: Any? = null, listener: QyReqRequesterCallback?, requestParam: String, length: Int, fileByteAry: ByteArray?, loadingMsgStr: String?, isSelfLoadingShow: Boolean?, curNetRequesterStateListener: QyReqRequesterStateListener?) {
        // Clears the path's backup record first, so the next failure on this path starts from the
        // first backup again. Then it delivers the bytes, sends the tracking event with code 0 and
        // ends the loading state.
        clearErrBackUpRecord(Uri.parse(urlString).encodedPath)
        QyReqUtilsTool.getInstance().logPrintln("=====doDownload===>成功数据(请求Url:" + (if (isPrintRequestParam) urlString else "Unknown") + "):length:" + length + "Byte;fileByteAry:" + fileByteAry)
        HttpResponseCall(context, urlString, reqFlagParam, listener).doFileSuccess(length, fileByteAry)
        httpOnceEventOperation(urlString, requestParam, HttpURLConnection.HTTP_OK, 0, "Data acquisition OK!")
        onRequestFinishFunction(loadingMsgStr, isSelfLoadingShow, curNetRequesterStateListener)
    }

	private fun requestFailureCallback(context: Context?, urlString: String
		, reqFlagParam: Any? = null, isToastErrMsg: Boolean = false
		, listener: QyReqRequesterCallback?, requestParam: String
		, httpCode: Int, errMsg: String?
		, isException: Boolean
		, loadingMsgStr: String?, isSelfLoadingShow: Boolean?
		, curNetRequesterStateListener: QyReqRequesterStateListener?
		, onExecRetryLoadListener: OnExecRetryLoadListener)
	{
		//网络问题类的错误Msg,日志中统一为一个Code
		val lowerCaseErrMsg = errMsg?.lowercase(Locale.getDefault())
		// Lowercased substrings mark network-type errors. For example,
		// 'java.net.SocketTimeoutException: timeout' contains 'timeout', so it is logged with
		// -2048 instead of its HTTP code. The flag is also passed on to the failure callback.
		val isSpecialErrMsg = (lowerCaseErrMsg?.contains("failed to connect to") ?: false)
			|| (lowerCaseErrMsg?.contains("unable to resolve host") ?: false)
			|| (lowerCaseErrMsg?.contains("timeout") ?: false)
			|| (lowerCaseErrMsg?.contains("closed") ?: false)
			|| (lowerCaseErrMsg?.contains("connection reset") ?: false)

		//log打印
		QyReqUtilsTool.getInstance().logPrintln("=====doApi===>${if(isException) "异常" else "失败"}Code(请求Url:${if(isPrintRequestParam) urlString else "Unknown"}):" +
			"${if(isSpecialErrMsg) -2048 else httpCode}===>异常Msg:${errMsg}")

		//URL失效检测重试,其它的就是调用失败回调
		checkLoadRetryUrl(urlString, QyReqRequesterRequestFailureCallback(listener, context, urlString, reqFlagParam, isToastErrMsg, curNetRequesterStateListener
			, isSpecialErrMsg, httpCode, errMsg, this, requestParam, loadingMsgStr, isSelfLoadingShow, onExecRetryLoadListener))
	}

	/**
	 * Runs in a fixed order: clear the path's backup record, log, deliver the text on the main
	 * thread, send tracking, then end the loading state. The callback is therefore delivered
	 * before the finish notification is posted.
	 */
	private fun requestSuccessCallback(context: Context?, urlString: String
			, reqFlagParam: Any? = null
			, listener: QyReqRequesterCallback?, requestParam: String, infoStr: String
			, loadingMsgStr: String?, isSelfLoadingShow: Boolean?
			, curNetRequesterStateListener: QyReqRequesterStateListener?)
	{
		//清理备份路由表记录的Error（清理这个URL对应的源域名的失败记录）
		clearErrBackUpRecord(Uri.parse(urlString).encodedPath)

		QyReqUtilsTool.getInstance().logPrintln("=====doApi======>成功数据(请求Url:${if(isPrintRequestParam) urlString else "Unknown"}):$infoStr")

		//回到调用者
		HttpResponseCall(context, urlString, reqFlagParam, listener).doSuccess(infoStr)

		//httpOnce数据统计埋点
		val resObjJson = QyReqUtilsTool.getInstance().fromJsonToObj(infoStr)
		// The tracking code is the integer under apiKeyForCode in a JSON response. For example,
		// with apiKeyForCode 'code', the body {"code":7} sends 7. A body that does not parse, or
		// lacks the field, sends 0.
		httpOnceEventOperation(urlString, requestParam, HttpURLConnection.HTTP_OK,
			if(resObjJson == null) 0 else (if(resObjJson.has(apiKeyForCode)) resObjJson.optInt(apiKeyForCode) else 0)
			, infoStr)

		//loading控制
		onRequestFinishFunction(loadingMsgStr, isSelfLoadingShow, curNetRequesterStateListener)
	}

	//禁用备用域名能力
	fun disableBackupDomainAbility()
	{
		// Clears the backup settings and every failure record. The lists map is only emptied, not
		// set to null, so enableBackupDomainAbility can refill it.
		try
		{
			//置空备份地址、置空备份对应表、清理备份地址和其原地址的映射关系、清理正式请求时候失败的源地址记录、清理正式请求时候失败的备份地址和其原地址的映射关系
			requestBackUpServerAddressAry = null
			domainCorrespondBackUpKeyMap = null
			backUpKeyCorrespondBackUpUrlMap?.clear()
			requestErrorUrlMap?.clear()
			reqErrOriginHostMap?.clear()
		}
		catch (e: Exception)
		{
			QyReqUtilsTool.getInstance().logPrintln("====disableBackupDomainAbility====禁用域名备份能力异常==>${e.message}")
		}
	}

	//开启备份域名能力,参数初始化
	fun enableBackupDomainAbility(requestBackUpServerAddressAry: ArrayList<String>?
		, requestBackUpUrlAddress: String?
		, domainCorrespondBackUpKeyMap: HashMap<String, String>?
		, selfUserAgent: String?, selfHeaderMap: Map<String, String>?
        , isUseCacheJson: Boolean?
		, callback: (() -> Unit)?)
	{
		// Stores the server list and the origin-to-key map, then starts fetching at server index
		// 0. initForBackupDomainDataCore throws when either is missing, or when
		// requestBackUpUrlAddress is empty.
		this.requestBackUpServerAddressAry = requestBackUpServerAddressAry
		this.domainCorrespondBackUpKeyMap = domainCorrespondBackUpKeyMap
        initForBackupDomainDataCore(requestBackUpUrlAddress, selfUserAgent, selfHeaderMap, isUseCacheJson, 0, callback)
	}

	fun init(application: Application
		, isDebug: Boolean
		, apiKeyForCode: String?
		, commonLoadingMsgStr: String?, isBuildInLoadingShow: Boolean?
		, commonBaseUrl: String?, commonUserAgent: String?, commonHeaderMap: Map<String, String>? = null
		, apiGateWayKey: String? = null, apiGateWaySecret: String? = null, apiGateWaySignMethod: String? = null
		, isUseInSdk: Boolean? = false
		, commonReqRequesterStateListener: QyReqRequesterStateListener? = null)
	{
		//多进程防御执行
		val currProcessInfo = QyReqUtilsTool.getInstance().isRunningProcessTask(application, Process.myPid(), application.packageName)
		// A non-blank answer from isRunningProcessTask stops init before anything is stored or
		// registered. Every later request then fails checkApplicationContextIsInit.
		if(!currProcessInfo.isNullOrBlank())
		{
			if(isDebug) QyReqUtilsTool.getInstance().logPrintln("=======QyReqRequester====" +
				"ApplicationContext is Null Or Not App main process execution to initialize the QySdk:" +
				"QyReqRequester, interrupt initialization process!(processInfo:${Process.myPid()}/$currProcessInfo)")
			return
		}
		//参数赋值
		this.application = application
		// All settings are plain fields of the singleton, so calling init again replaces them for
		// every later request.
		this.isDebug = isDebug
		this.apiKeyForCode = apiKeyForCode
		this.commonLoadingMsgStr = commonLoadingMsgStr
		this.isBuildInLoadingShow = isBuildInLoadingShow
		this.commonBaseUrl = commonBaseUrl
		this.commonUserAgent = commonUserAgent
		this.commonHeaderMap = commonHeaderMap?.toMutableMap()
		this.apiGateWayKey = apiGateWayKey
		this.apiGateWaySecret = apiGateWaySecret
		this.apiGateWaySignMethod = apiGateWaySignMethod
		this.isUseInSdk = isUseInSdk
		this.commonReqRequesterStateListener = commonReqRequesterStateListener
		//log
		QyReqUtilsTool.getInstance().logPrintln("====init====>初始化Qy网络请求Tool,application:$application")
		//doActivityLifecycleCallbacks
		application.registerActivityLifecycleCallbacks(object : Application.ActivityLifecycleCallbacks
		{
			override fun onActivityStopped(activity: Activity)
			{
			}

			override fun onActivityStarted(activity: Activity)
			{
			}

			override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle)
			{
			}

			override fun onActivityResumed(activity: Activity)
			{
				// Only resume updates curActivity. Other lifecycle events, including destroy,
				// leave the last resumed activity in place.
				curActivity = activity
			}

			override fun onActivityPaused(activity: Activity)
			{
			}

			override fun onActivityDestroyed(activity: Activity)
			{
			}

			override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?)
			{
			}
		})
	}

	//Req打印日志插桩--高级用法
	fun injectDoLogAspectListener(onQyReqLogEventListener: OnQyReqLogEventListener?)
	{
		// Stores the listener on QyReqUtilsTool, which logPrintln belongs to, so it sees the
		// messages this requester logs.
		QyReqUtilsTool.getInstance().onQyReqLogEventListener = onQyReqLogEventListener
	}

	//是否启用的是多域名
	fun isEnabledBackupDomainAbility(): Boolean
	{
		// True only when both maps hold entries. After disableBackupDomainAbility this is false,
		// because the key map is null.
		val emptyAbility = domainCorrespondBackUpKeyMap.isNullOrEmpty() || backUpKeyCorrespondBackUpUrlMap.isNullOrEmpty()
		return !emptyAbility
	}


	/**
	 * Main entry point. It checks init, refuses gateway types without a key and secret, then
	 * routes by ReqNetType to an exec function. Every ReqNetType value has a branch, so each call
	 * reaches one exec function.
	 */
	fun execReqApiRequest(urlStr: String, reqNetType: ReqNetType
		, paramMap: Map<String, String>?, selfHeaderMap: Map<String, String>? = null
		, uploadFileName: String? = null, uploadFileByteAry: ByteArray? = null
		, uploadFileKey: String? = null
		, httpProxyIp: String? = null, httpProxyPort: Int? = null
		, reqFlagParam: Any? = null
		, loadingMsgStr: String? = null, isSelfLoadingShow: Boolean? = null, isToastErrMsg: Boolean
		, selfReqRequesterStateListener: QyReqRequesterStateListener?
		, curReqRequesterResultCallback: QyReqRequesterCallback?)
	{
		//检查app上下文是否初始化
		checkApplicationContextIsInit()

		//网关请求,key和secret不为空的情况
		if(isGateWayApiReqType(reqNetType))
		{
			// The gateway check runs before any loading state starts. The failure uses code 777
			// with the state listener as the caller passed it, not the common fallback.
			if(apiGateWayKey.isNullOrBlank() || apiGateWaySecret.isNullOrBlank())
			{
				requestFailureCallback(application, urlStr
					, reqFlagParam, isToastErrMsg
					, curReqRequesterResultCallback, "No Parameters"
					, 777, "网关请求key或secret参数为空", false
					, loadingMsgStr, isSelfLoadingShow
					, selfReqRequesterStateListener
					, object : OnExecRetryLoadListener{
						override fun onExecRetryLoad(retryUrlStr: String)
						{
							// A retry runs this whole method again with the new URL, including the
							// key check, so a retry cannot skip it.
							execReqApiRequest(retryUrlStr, reqNetType
								, paramMap, selfHeaderMap
								, uploadFileName, uploadFileByteAry, uploadFileKey
								, httpProxyIp, httpProxyPort
								, reqFlagParam, loadingMsgStr, isSelfLoadingShow, isToastErrMsg
								, selfReqRequesterStateListener, curReqRequesterResultCallback)
						}
					}
				)
				return
			}
		}

		//对不同的请求方式特殊处理
		when(reqNetType)
		{
			// PostByRaw and PostByForm differ from PostByNormal only in how doPost builds the body
			// and the content-type the worker sets.
			ReqNetType.PostByNormal, ReqNetType.PostByGateWay, ReqNetType.PostByRaw, ReqNetType.PostByForm ->
			{
				execPostApiRequest(urlStr, reqNetType, paramMap, selfHeaderMap, httpProxyIp, httpProxyPort
					, reqFlagParam, loadingMsgStr, isSelfLoadingShow, isToastErrMsg
					, selfReqRequesterStateListener, curReqRequesterResultCallback)
			}
			ReqNetType.GetByNormal, ReqNetType.GetByGateWay ->
			{
				execGetApiRequest(urlStr, reqNetType, paramMap, selfHeaderMap, httpProxyIp, httpProxyPort
					, reqFlagParam, loadingMsgStr, isSelfLoadingShow, isToastErrMsg
					, selfReqRequesterStateListener, curReqRequesterResultCallback)
			}
			// Upload is the only type that uses the three file arguments. The other branches
			// ignore them.
			ReqNetType.Upload ->
			{
				execUploadApiRequest(urlStr, paramMap, selfHeaderMap, httpProxyIp, httpProxyPort
					, reqFlagParam, loadingMsgStr, isSelfLoadingShow, isToastErrMsg
					, uploadFileName, uploadFileByteAry, uploadFileKey
					, selfReqRequesterStateListener, curReqRequesterResultCallback)
			}
			// Download results arrive as bytes through doFileSuccess rather than as text.
			ReqNetType.Download ->
			{
				execDownloadApiRequest(urlStr, paramMap, selfHeaderMap, httpProxyIp, httpProxyPort
					, reqFlagParam, loadingMsgStr, isSelfLoadingShow, isToastErrMsg
					, selfReqRequesterStateListener, curReqRequesterResultCallback)
			}
			ReqNetType.DeleteByNormal, ReqNetType.DeleteByGateWay ->
			{
				execDeleteApiRequest(urlStr, reqNetType, paramMap, selfHeaderMap, httpProxyIp, httpProxyPort
					, reqFlagParam, loadingMsgStr, isSelfLoadingShow, isToastErrMsg
					, selfReqRequesterStateListener, curReqRequesterResultCallback)
			}
			ReqNetType.PutByNormal, ReqNetType.PutByGateWay, ReqNetType.PutByForm ->
			{
				execPutApiRequest(urlStr, reqNetType, paramMap, selfHeaderMap, httpProxyIp, httpProxyPort
					, reqFlagParam, loadingMsgStr, isSelfLoadingShow, isToastErrMsg
					, selfReqRequesterStateListener, curReqRequesterResultCallback)
			}
		}
	}


	/**
	 * The call form the app's view models use: link, params and callback (or reqCallback) name
	 * urlStr, paramMap and curReqRequesterResultCallback above, and isShowLoading names
	 * isSelfLoadingShow. isEncrypt and cacMinu have no counterpart in this requester.
	 */
	fun execReqApiRequest(link: String, reqNetType: ReqNetType
		, params: Map<String, String>? = null, selfHeaderMap: Map<String, String>? = null
		, uploadFileName: String? = null, uploadFileByteAry: ByteArray? = null
		, uploadFileKey: String? = null
		, httpProxyIp: String? = null, httpProxyPort: Int? = null
		, reqFlagParam: Any? = null
		, loadingMsgStr: String? = null, isShowLoading: Boolean? = null, isToastErrMsg: Boolean = false, isEncrypt: Boolean = false
		, selfReqRequesterStateListener: QyReqRequesterStateListener? = null, callback: QyReqRequesterCallback? = null
		, cacMinu: Boolean = false, reqCallback: QyReqRequesterCallback? = callback)
	{
		// The call is forwarded with reqCallback, which defaults to callback, so a caller that
		// sets only callback still gets the results. isShowLoading is passed in the
		// isSelfLoadingShow position.
		execReqApiRequest(link, reqNetType, params, selfHeaderMap, uploadFileName, uploadFileByteAry, uploadFileKey
			, httpProxyIp, httpProxyPort, reqFlagParam, loadingMsgStr, isShowLoading, isToastErrMsg
			, selfReqRequesterStateListener, reqCallback)
	}
}
