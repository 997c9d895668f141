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
import java.io.ByteArrayOutputStream
import java.io.InputStreamReader
import java.net.HttpURLConnection
import java.net.InetSocketAddress
import java.net.Proxy
import java.net.URL
import java.nio.charset.StandardCharsets
import java.util.HashMap
import java.util.Locale
import java.util.concurrent.ArrayBlockingQueue
import java.util.concurrent.ExecutorService
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit

class QyReqRequester private constructor() {

    private var commonLoadingMsgStr : String?=null

    private var isPrintRequestParam:Boolean=true

    private val requestMillMap = HashMap<String, Long>()


    //最大并发线程数10个:
    private val threadPool: ExecutorService = ThreadPoolExecutor(
        10, 10, 60, TimeUnit.SECONDS, ArrayBlockingQueue(10)

    )



    enum class ReqNetType{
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





    companion object{

        private var mInstance:QyReqRequester?=null

        @JvmStatic
        val instance: QyReqRequester
            /**
             * The getter is synchronized so concurrent first calls create only one instance.
             */
            @Synchronized get() {
                if (mInstance == null) {
                    mInstance = QyReqRequester()
                }
                return mInstance!!
            }



        /**
         * This lives in the companion, so it reads no instance state. The requester passed in
         * supplies header setup, the callbacks and the retry entry point. It runs on a pool
         * thread.
         */
        private fun executeDownload(urlString:String, httpProxyIp: String?, httpProxyPort: Int?, requester:QyReqRequester, aliApiSignRequest: ApiRequest, selfHeaderMap: Map<String, String>?, context: Context, reqFlagParam: Any?, listener: QyReqRequesterCallback, loadingMsgStr: String?, isSelfLoadingShow: Boolean?, curNetRequesterStateListener: QyReqRequesterStateListener?, isToastErrMsg:Boolean, paramMap: Map<String, String>?){
            var connection: HttpURLConnection? = null
            // This string is reported in both callbacks even though the paramMap values were
            // already appended to urlString.
            val curTypeReqParamStr = "No Parameters"
            // 未取得响应码前出错时为 -1
            var responseCode = -1
            try {

                val urlObj = URL(urlString)
                var proxy: Proxy? = null
                // A proxy is used only when the IP is non-blank and the port is positive;
                // otherwise the connection goes direct.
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
                // Identity encoding keeps HttpURLConnection from decompressing the body itself, so
                // the bytes handed on are the ones the server sent.
                noZipHeaderMap["Accept-Encoding"] = "identity" // 明确禁用gzip压缩

                // Both calls must run before connection.responseCode opens the connection, because
                // setting request properties after that throws IllegalStateException.
                requester.checkSetHttpsCertificate(aliApiSignRequest.scheme, connection)
                requester.checkSetAllRequestProperty(
                    ReqNetType.Download,
                    aliApiSignRequest,
                    connection,
                    noZipHeaderMap,
                    selfHeaderMap
                )

                // 发送请求并获取响应码
                responseCode = connection.responseCode
                if (responseCode == HttpURLConnection.HTTP_OK) {
                    // 获取输入流
                    val inputStream = connection.inputStream
                    // The whole body is held in memory before the callback, so memory use grows
                    // with the file size.
                    val byteArrayStream = ByteArrayOutputStream()

                    // 读取字节流
                    val buffer = ByteArray(1024)
                    var bytesRead: Int
                    while (inputStream.read(buffer).also { bytesRead = it } != -1) {
                        byteArrayStream.write(buffer, 0, bytesRead)
                    }

                    // 转换为byte数组
                    val bytes = byteArrayStream.toByteArray()
                    byteArrayStream.close()



                    // The success callback runs on the pool thread. contentLength is passed as
                    // reported and is -1 when the server sends no length. If the callback throws,
                    // the catch below also reports a failure for the same request.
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

                    inputStream.close()
                }
                else {
                    // errorStream is null when the server sent no error body. The exception that
                    // follows is handled by the catch below, which reports the failure with the
                    // thrown flag set.
                    val inputStream = connection.errorStream
                    val reader = BufferedReader(InputStreamReader(inputStream, StandardCharsets.UTF_8))
                    val response = StringBuffer()
                    var line: String?

                    // 循环读取流中的每一行，直到返回 null（表示读取完成）
                    // 将读取到的行拼接后存入 response
                    while ((reader.readLine().also { line = it }) != null) {
                        // Lines are joined without separators, so a multi-line error body arrives
                        // as one line.
                        response.append(line)
                    }

                    // 拼接错误码与响应内容，回调请求失败
                    val errMsg = "response err code:$responseCode;ErrMsg:$response"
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
                        OnExecRetryLoadListener { retryUrlStr ->
                            requester.doDownload(context, retryUrlStr, paramMap, selfHeaderMap, httpProxyIp, httpProxyPort, reqFlagParam, isToastErrMsg, loadingMsgStr, isSelfLoadingShow, curNetRequesterStateListener, listener)
                        }
                    )

                    inputStream.close()
                }
            }
            catch (e: Exception) {
                QyReqUtilsTool.instance.logPrintln("doDownload1 "+e+" Exception:"+e.message)
                // responseCode is still -1 if the failure came before a code was read, and
                // otherwise it is the received code. The flag after the message is true only on
                // this thrown path, while non-200 responses pass false.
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
                    OnExecRetryLoadListener { retryUrlStr ->
                        requester.doDownload(context, retryUrlStr, paramMap, selfHeaderMap, httpProxyIp, httpProxyPort, reqFlagParam, isToastErrMsg, loadingMsgStr, isSelfLoadingShow, curNetRequesterStateListener, listener)
                    }
                )
            } finally {
                // 关闭连接
                connection?.disconnect()
            }
        }



    }

    fun interface OnExecRetryLoadListener{
        fun onExecRetryLoad(retryUrlStr:String)
    }




    internal fun doDownload(
        context: Context,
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
        listener: QyReqRequesterCallback
    ){
        // An empty URL fails at once with code 777 and never reaches the pool. The retry listener
        // runs doDownload again with the URL it receives and the original arguments.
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
                OnExecRetryLoadListener { loadUrlStr->
                    doDownload(context,loadUrlStr,paramMap,selfHeaderMap,httpProxyIp,httpProxyPort,reqFlagParam,isToastErrMsg,loadingMsgStr,isSelfLoadingShow,curNetRequesterStateListener,listener)
                }
            )
            return
        }

        val reqUrlObj = Uri.parse(urlOnlyStr)
        val request = ApiRequest(
            HttpMethod.GET, reqUrlObj.path
        )
        // Only a scheme equal to "http", ignoring case, selects HTTP. "https", any other scheme,
        // or no scheme at all selects HTTPS.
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
                // appended exactly as given, without URL encoding.
                if (
                    paramKey.isNotBlank()
                    && paramMap[paramKey] != null
                    && !TextUtils.isEmpty(paramMap[paramKey]!!.toString())
                ) {
                    freamAndPostParamSb.append(if (freamAndPostParamSb.isEmpty()) "" else "&")
                        .append(paramKey)
                        .append('=')
                        .append(paramMap[paramKey])
                }

            }

        }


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
            QyReqUtilsTool.instance.logPrintln(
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


        // The key is the full URL, so two requests to the same URL share one entry and the later
        // start time overwrites the earlier one.
        requestMillMap[urlFlag] = System.currentTimeMillis()

        // The pool runs at most 10 tasks with 10 more queued. A further task is rejected with
        // RejectedExecutionException, which is only logged below, so the listener gets no callback
        // for that request.
        try {
            threadPool.execute {
                executeDownload(urlFlag, httpProxyIp, httpProxyPort, this, request, selfHeaderMap, context, reqFlagParam, listener, loadingMsgStr, isSelfLoadingShow, curNetRequesterStateListener,isToastErrMsg,paramMap)
            }
        }
        catch (e:Exception){
            QyReqUtilsTool.instance.logPrintln("doDownload2 "+e+" Exception:"+e.message)
        }

    }



    internal fun doGet(
        context: Context,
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
        listener: QyReqRequesterCallback
    ){

        // The early failure for an empty URL matches doDownload, with code 777 and a retry through
        // doGet.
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
                OnExecRetryLoadListener { loadUrlStr->
                    doGet(context,loadUrlStr,reqGetType,paramMap,selfHeaderMap,httpProxyIp,httpProxyPort,reqFlagParam,isToastErrMsg,loadingMsgStr,isSelfLoadingShow,curNetRequesterStateListener,listener)
                }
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
                // The filter is the same as in doDownload, and each kept pair is also added to the
                // request as a query parameter.
                if (
                    paramKey.isNotBlank()
                    && paramMap[paramKey] != null
                    && !TextUtils.isEmpty(paramMap[paramKey]!!.toString())
                ) {
                    freamAndPostParamSb.append(if (freamAndPostParamSb.isEmpty()) "" else "&")
                        .append(paramKey)
                        .append('=')
                        .append(paramMap[paramKey])


                    request.addParam(
                        paramKey,
                        paramMap[paramKey].toString(),
                        ParamPosition.QUERY,
                        false
                    )


                }

            }

        }

        val freamAndPostParamStr = if (reqGetType == ReqNetType.GetByGateWay) {
            HttpCommonUtil.buildParamString(paramMap)
        } else {
            freamAndPostParamSb.toString()
        }


        // This uses the same separator rule as doDownload. For GetByGateWay the tail comes from
        // the unfiltered paramMap, and for other types it comes from the filtered pairs.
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

        requestMillMap[urlFlag] = System.currentTimeMillis()

        if(isPrintRequestParam){
            QyReqUtilsTool.instance.logPrintln(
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
        // rejection is caught and logged and no callback reaches the listener.
        try{
            threadPool.execute(
                QyReqSendTask(
                    urlFlag, httpProxyIp, httpProxyPort,
                    this, request, reqGetType, selfHeaderMap, context,reqFlagParam, listener, freamAndPostParamStr, loadingMsgStr, isSelfLoadingShow, curNetRequesterStateListener,isToastErrMsg,paramMap
                )
            )
        }
        catch (e:Exception){
            QyReqUtilsTool.instance.logPrintln(e.message)
        }
    }


}
