package com.qy.req.requester

import android.content.Context
import com.alibaba.cloudapi.qy.model.ApiRequest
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

class QyReqRequester {
    private val boundaryVal: String =
        "----RQ${QyCGUtils.calendar2Day(needMs = true)}"

    /**
     * 网络请求类型
     */
    enum class ReqNetType {
        /**
         * Get请求，正常
         */
        GetByNormal,

        /**
         * Get请求，网关
         */
        GetByGateWay,

        /**
         * Post请求，正常
         */
        PostByNormal,

        /**
         * Post请求，原始数据类型
         */
        PostByRaw,

        /**
         * Post请求，默认数据类型
         */
        PostByForm,

        /**
         * Post请求，网关
         */
        PostByGateWay,

        /**
         * Put请求，正常
         */
        PutByNormal,

        /**
         * Put请求，默认数据类型
         */
        PutByForm,

        /**
         * Put请求，网关
         */
        PutByGateWay,

        /**
         * Delete请求，正常
         */
        DeleteByNormal,

        /**
         * Delete请求，网关
         */
        DeleteByGateWay,

        /**
         * 下载
         */
        Download,

        /**
         * 上传
         */
        Upload;
    }

    /**
     * 发送请求
     */
    private fun postRequest(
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
        // The connection is declared outside the try so that finally can disconnect it. It stays
        // null if the URL or openConnection call fails.
        var conn: HttpURLConnection? = null
        var code = -1
        try {
            /*创建链接*/
            val httpUrl = URL(url)
            // A proxy is used only when the host is non-blank and the port is above 0, so the port
            // cannot be null where it is used.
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
            // Connecting may take up to 5 s and each read may wait up to 8 s.
            connection.readTimeout = 8000
            // 设置输入和输出流
            connection.doInput = true
            connection.doOutput = true
            connection.useCaches = false
            // 设置请求头部信息
            val scheme = aliApiSignRequest.scheme
            requester.checkSetHttpsCertificate(scheme, connection)
            // The header boundary is "----" placed before boundaryVal, which itself already starts
            // with "----RQ", so multipart bodies must use this same full string.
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
            // All request properties must be set before outputStream is touched, because opening
            // it connects and later header changes are rejected.
            requester.checkSetAllRequestProperty(
                reqPostType,
                aliApiSignRequest,
                connection,
                apiRequestAdH,
                apiRequestHeaders
            )

            //设置输入,输出
            if (ReqNetType.PostByRaw == reqPostType || ReqNetType.PostByGateWay == reqPostType) {
                // Raw and gateway bodies are encoded explicitly as UTF-8 bytes.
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
            // Only 200 counts as success; any other status, including other 2xx codes, reads
            // errorStream and takes the failure path. errorStream may be null when the server sent
            // no body, and the resulting exception lands in the outer catch.
            val inputStream = if (code == HttpURLConnection.HTTP_OK) {
                connection.inputStream
            } else {
                connection.errorStream
            }
            val reader = BufferedReader(InputStreamReader(inputStream, StandardCharsets.UTF_8))
            val responseContent: StringBuffer = StringBuffer()
            var line: String?
            while (true) {
                // readLine drops line terminators, so a body of "a\nb" becomes "ab".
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
            if (HttpURLConnection.HTTP_OK != code) {
                var reqErrorMsg = result
                var reqErrorCode = ""
                // For gateway requests, the x-ca-error-message header is appended to the body in
                // parentheses: body "bad" with header "Invalid" gives "bad(Invalid)". If the body
                // is blank, the header text alone is used.
                if (ReqNetType.PostByGateWay == reqPostType) {
                    val getReqErrorMsg = try {
                        connection.getHeaderField("x-ca-error-message")
                    } catch (ex: Exception) {
                        ""
                    }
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
                // A non-blank X-Ca-Error-Code is added after that, for example "bad(Invalid)(E1)".
                val reqError =
                    "${reqErrorMsg}${if (reqErrorCode.isNotBlank()) "(${reqErrorCode})" else ""}"
                val jsonDataStr = sendData.toString()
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
                    stateListener
                ) {
                    // The retry action repeats doPost with the same arguments;
                    // requestFailureCallback decides whether it runs.
                    requester.doPost(
                        context,
                        reqPostType,
                        apiSystemHeaders,
                        apiRequestHeaders,
                        proxyHost,
                        proxyPort,
                        jsonObject,
                        isSendEncrypt,
                        tag,
                        isDebug,
                        stateListener,
                        reqRequesterCallback
                    )
                }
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
            // The flag is true here for thrown exceptions and false for the non-200 path. The code
            // stays -1 if the failure came before a response status was read.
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
                stateListener
            ) {
                requester.doPost(
                    context,
                    reqPostType,
                    apiSystemHeaders,
                    apiRequestHeaders,
                    proxyHost,
                    proxyPort,
                    jsonObject,
                    isSendEncrypt,
                    tag,
                    isDebug,
                    stateListener,
                    reqRequesterCallback
                )
            }
        } finally {
            conn?.disconnect()
        }
    }
}
