package com.qy.req.requester

import android.content.Context
import android.net.Uri
import android.text.TextUtils

import com.alibaba.cloudapi.qy.enums.HttpMethod
import com.alibaba.cloudapi.qy.enums.Scheme
import com.alibaba.cloudapi.qy.model.ApiRequest
import com.qy.req.requester.listener.QyReqRequesterCallback
import com.qy.req.requester.listener.QyReqRequesterStateListener

import java.io.BufferedReader
import java.io.DataOutputStream
import java.io.InputStream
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

@SuppressWarnings("SimpleDateFormat", "all")
class QyReqRequester private constructor() {

    private var commonLoadingMsgStr: String? = null//统一加载提示语
    private var isPrintRequestParam: Boolean = true
    /**
     * Ten fixed threads and a queue of ten: with ten uploads running and ten waiting, the next
     * execute throws RejectedExecutionException, which the outer catch only logs, so that caller's
     * listener gets no callback.
     */
    private val threadPool: ExecutorService = ThreadPoolExecutor(10, 10, 60L, TimeUnit.SECONDS, ArrayBlockingQueue(10))
    private val requestMillMap: HashMap<String, Long> = HashMap()//按url记录的请求开始时间

    companion object {
        private var mInstance: QyReqRequester? = null

        @JvmStatic
        @Synchronized
        fun getInstance(): QyReqRequester {
            // @Synchronized keeps concurrent first calls from creating two instances.
            if (mInstance == null) {
                mInstance = QyReqRequester()
            }
            return mInstance!!
        }
    }

    internal fun doUpload(context: Context?, urlString: String, paramMap: Map<String, String>? = null, selfHeaderMap: Map<String, String>? = null,
                          httpProxyIp: String? = null, httpProxyPort: Int? = null,
                          reqFlagParam: Any? = null, isToastErrMsg: Boolean = false,
                          loadingMsgStr: String? = commonLoadingMsgStr, isSelfLoadingShow: Boolean? = true,
                          uploadFileName: String?, uploadFileByteAry: ByteArray?, uploadFileKey: String?,
                          curNetRequesterStateListener: QyReqRequesterStateListener? = null, listener: QyReqRequesterCallback?) {

        if (TextUtils.isEmpty(urlString)) {
            // An empty URL fails at once with code 777 and makes no network call. The retry
            // listener lets the failure handler restart the whole upload with a new URL.
            this.requestFailureCallback(context, urlString, reqFlagParam, isToastErrMsg, listener, "No Parameters", 777, "url为空", false, loadingMsgStr, isSelfLoadingShow, curNetRequesterStateListener,
                    object : OnExecRetryLoadListener {
                        override fun onExecRetryLoad(retryUrlStr: String) {
                            doUpload(context, retryUrlStr, paramMap, selfHeaderMap, httpProxyIp, httpProxyPort, reqFlagParam, isToastErrMsg, loadingMsgStr, isSelfLoadingShow, uploadFileName, uploadFileByteAry, uploadFileKey, curNetRequesterStateListener, listener)
                        }
                    })
            return
        }

        val uri = Uri.parse(urlString)
        val aliApiSignRequest = ApiRequest(HttpMethod.POST_BODY, uri.path)// set HTTP method(POST/GET/PUT/DELETE/HEAD/OPTIONS) and Api path

        // Any scheme other than "http", including a missing one, is treated as HTTPS.
        aliApiSignRequest.scheme = if (Scheme.HTTP.name.lowercase() != uri.scheme?.lowercase(Locale.ROOT)) Scheme.HTTPS else Scheme.HTTP // set scheme(HTTP/HTTPS)
        aliApiSignRequest.host = uri.host//set host
        // Kotlin's String replace is literal, not a regex, so this replaces the two-character
        // sequence backslash plus, not a bare plus sign.
        aliApiSignRequest.url = urlString.replace("\\+", "%20")

        // Keyed by URL only, so two concurrent uploads to the same URL share one entry and the
        // later start time replaces the earlier.
        requestMillMap[urlString] = System.currentTimeMillis()

        val paramSb = StringBuffer()
        if (paramMap != null && paramMap.isNotEmpty())
            for (key in paramMap.keys) {
                // paramSb is used only for the log line and the callbacks. It skips blank keys and
                // null or empty values, while the multipart body below writes every entry.
                if (key.isBlank() || paramMap[key] == null || paramMap.get(key) == null || TextUtils.isEmpty(paramMap.get(key)!!.toString())) continue

                paramSb.append("${if (paramSb.isEmpty()) "" else "&"}$key=${paramMap[key]}")
            }

        if (isPrintRequestParam)
            QyReqUtilsTool.getInstance().logPrintln("=====doUpload===>请求Url:$urlString===请求数据:uploadFileName:$uploadFileName,uploadFileKey: $uploadFileKey,fileByteAryLength:${uploadFileByteAry?.size}${if (httpProxyIp == null || httpProxyIp.isBlank()) "" else ",httpProxyIp:$httpProxyIp"}${if (httpProxyPort == null || httpProxyPort <= 0) "" else ",httpProxyPort:$httpProxyPort"},param:$paramSb")

        /** 在线程池中执行上传请求 **/
        try {
            threadPool.execute {
                var conn: HttpURLConnection? = null
                var statusCode = -1

                try {/** 边界标识 */
                    // Built from the current millis, so it stays fixed for this request's headers
                    // and body parts.
                    val boundary = String.format("=========%s", System.currentTimeMillis())
                    val url = URL(urlString)

                    var proxy: Proxy? = null

                    // A proxy is used only when the IP is non-blank and the port is positive;
                    // otherwise the connection is direct.
                    if ((httpProxyIp != null && !httpProxyIp.isBlank()) && (httpProxyPort != null && httpProxyPort > 0)) {
                        proxy = Proxy(Proxy.Type.HTTP, InetSocketAddress(httpProxyIp, httpProxyPort))//从指定的IP，以及端口地址建立一个http类型的代理服务器实例
                    }

                    conn = if (proxy != null) url.openConnection(proxy) as HttpURLConnection else url.openConnection() as HttpURLConnection
                    conn.requestMethod = "POST"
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

                    val inputTextTitle = ("--" + boundary + "\r\n").toByteArray()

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
                    // When the key or file name is null or blank, the part name falls back to
                    // "file" and the filename to "uploadFileName".
                    val headerBT = headTxt.toByteArray()//封装请求体
                    ds.write(headerBT)

                    // A null byte array throws here. The catch below reports it as a failure with
                    // the exception flag set and the status code still -1.
                    ds.write(uploadFileByteAry!!)// write文件内容，图片内容等。

                    ds.write("\r\n".toByteArray())
                    val endTxt = "\r\n--$boundary--" + "\r\n"//结尾边界
                    val bt = endTxt.toByteArray()

                    ds.write(bt)

                    // The body must be complete and the stream closed before responseCode is read,
                    // because reading it sends the request.
                    ds.flush()
                    ds.close()

                    statusCode = conn.responseCode

                    // Only 200 counts as success; every other code, 201 included, reads the error
                    // stream and goes to the failure callback. If the error stream is null, the
                    // reader throws and the exception path reports it instead.
                    val ism: InputStream = if (statusCode == 200) conn.inputStream else conn.errorStream
                    // 定义BufferedReader输入流来读取URL的响应
                    val bReader = BufferedReader(InputStreamReader(ism, StandardCharsets.UTF_8))
                    var line: String?
                    val buf = StringBuffer()
                    // readLine drops line terminators, so a multi-line response reaches the
                    // callback joined without separators.
                    line = bReader.readLine()
                    while (line != null) {
                        buf.append(line)
                        line = bReader.readLine()
                    }

                    bReader.close()

                    ism.close()

                    val respData = buf.toString()

                    if (statusCode == 200) {
                        requestSuccessCallback(context, urlString, reqFlagParam, listener, paramSb.toString(), respData, loadingMsgStr, isSelfLoadingShow, curNetRequesterStateListener)
                    } else {
                        requestFailureCallback(context, urlString, reqFlagParam, isToastErrMsg, listener, paramSb.toString(), statusCode, respData, false, loadingMsgStr, isSelfLoadingShow, curNetRequesterStateListener,
                                object : OnExecRetryLoadListener {
                                    override fun onExecRetryLoad(retryUrlStr: String) {
                                        doUpload(context, retryUrlStr, paramMap, selfHeaderMap, httpProxyIp, httpProxyPort, reqFlagParam, isToastErrMsg, loadingMsgStr, isSelfLoadingShow, uploadFileName, uploadFileByteAry, uploadFileKey, curNetRequesterStateListener, listener)
                                    }
                                })
                    }

                } catch (e: Exception) {
                    // statusCode stays -1 if the exception happens before the response code is
                    // read.
                    requestFailureCallback(context, urlString, reqFlagParam, isToastErrMsg, listener, paramSb.toString(), statusCode, e.message, true, loadingMsgStr, isSelfLoadingShow, curNetRequesterStateListener,
                            object : OnExecRetryLoadListener {
                                override fun onExecRetryLoad(retryUrlStr: String) {
                                    doUpload(context, retryUrlStr, paramMap, selfHeaderMap, httpProxyIp, httpProxyPort, reqFlagParam, isToastErrMsg, loadingMsgStr, isSelfLoadingShow, uploadFileName, uploadFileByteAry, uploadFileKey, curNetRequesterStateListener, listener)
                                }
                            })
                } finally {
                    // Runs on success, failure and exception alike, so each connection is released
                    // once.
                    conn?.disconnect()
                }
            }
        } catch (e: Exception) {
            QyReqUtilsTool.getInstance().logPrintln(e.message)
        }

    }

    interface OnExecRetryLoadListener {
        fun onExecRetryLoad(retryUrlStr: String)
    }

    enum class ReqNetType {
        GetByNormal,//get请求-手机端
        GetByGateWay,//get请求-网关
        PostByNormal,//post请求-手机端
        PostByRaw,//post请求-by-raw
        PostByForm,//post请求-表单
        PostByGateWay,//post请求-网关
        PutByNormal,//put请求-手机端
        PutByForm,//put请求-表单
        PutByGateWay,//put请求-网关
        DeleteByNormal,
        DeleteByGateWay,//delete请求-网关
        Download,//下载请求
        Upload//上传请求
    }

}
