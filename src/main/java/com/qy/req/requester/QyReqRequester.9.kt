package com.qy.req.requester

import android.app.Activity
import android.app.Application
import android.content.Context
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import com.qy.req.requester.bean.QyReqOnceRequestBean
import com.qy.req.requester.listener.QyReqRequesterCallback
import com.qy.req.requester.listener.QyReqRequesterStateListener
import com.qy.req.requester.listener.QyReqRequesterTrackEventListener
import kotlin.jvm.JvmStatic
import unnamed.IntValueHolder
import unnamed.UrlJoiner

/**
 * 功能介绍：网络请求帮助类
 */
class QyReqRequester private constructor() {
    enum class ReqNetType {
        //Get请求使用常规接口路由
        GetByNormal,

        //Get请求使用网关接口路由
        GetByGateWay,

        //Post请求使用常规接口路由
        PostByNormal,

        //Post请求使用常规接口路由;原始数据
        PostByRaw,

        //Post请求使用常规接口路由;数据类型使用:form-data
        PostByForm,

        //Post请求使用网关接口路由
        PostByGateWay,

        //Put请求使用常规接口路由
        PutByNormal,

        //Put请求使用常规接口路由;数据类型使用:form-data
        @Suppress("Unused")
        PutByForm,

        //Put请求使用网关接口路由
        PutByGateWay,

        //Delete请求使用常规接口路由
        DeleteByNormal,

        //Delete请求使用网关接口路由
        DeleteByGateWay,

        //下载接口路由
        Download,

        //上传接口路由
        Upload,
    }

    var application: Application? = null

    var curActivity: Activity? = null

    //加载框的通用提示语
    private var commonLoadingMsgStr: String? = null

    private var qyReqRequesterTrackEventListener: QyReqRequesterTrackEventListener? = null

    private var qyUserTokenKey: String? = null
    private var qyUserTokenVal: String? = null

    //是否显示内建的加载对话框
    private var isBuildInLoadingShow: Boolean? = true

    //是否在日志中打印请求地址
    private var isPrintRequestParam = true

    private var requestBackUpServerAddressAry: ArrayList<String>? = null

    //域名所对应的备用域名Key,键是域名，数据是域名Key
    private var domainCorrespondBackUpKeyMap: HashMap<String, String>? = null

    //获取或设置每组域名Key对应的备用域名集合表
    private var backUpKeyCorrespondBackUpUrlMap: HashMap<String, ArrayList<String>>? = HashMap()

    //启用备用服务器的Http请求地址验证表，键：接口地址，数据:指定备用域名节点索引
    private var requestErrorUrlMap: HashMap<String, Int>? = HashMap()

    private fun getErrUrlBackUpHost(errHostName: String, errUrlPath: String): String? {
        try {
            if (null != requestErrorUrlMap) {
                // Only paths with a recorded error index get a backup host; any other path returns
                // null and keeps its own host.
                val httpErrorNumber = requestErrorUrlMap!![errUrlPath]
                if (null != httpErrorNumber) {
                    val domainKey = domainCorrespondBackUpKeyMap?.get(errHostName)
                    val backUpList = if (null != domainKey) backUpKeyCorrespondBackUpUrlMap?.get(domainKey) else null
                    if (null != backUpList && backUpList.isNotEmpty()) {
                        // An index past the end of the backup list throws here; the catch below
                        // turns that into null, the same as having no backup host.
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
     * The order is key first, then value; either may be null.
     */
    private fun getQyUserTokenInfo(): ArrayList<String?> {
        return arrayListOf(qyUserTokenKey, qyUserTokenVal)
    }

    //单次请求事件回调(在主线程中通知埋点监听)
    fun httpOnceEventOperation(urlString: String, requestParam: String, httpCode: Int, errorCode: Int, errMsgOrResStr: String?) {
        try {
            if (null == qyReqRequesterTrackEventListener) {
                return
            }
            //请求耗时,没有记录开始时间时为-1
            val reqTimeMill = if (requestMillMap.containsKey(urlString)) System.currentTimeMillis() - (requestMillMap[urlString] ?: 0L) else -1L
            // An empty url gives a null Uri, and the event is then sent with no path or host and
            // errorCode -1, whatever code was passed in.
            val uri = if (TextUtils.isEmpty(urlString)) null else Uri.parse(urlString)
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
        checkApplicationContextIsInit()
        // Backup switching needs all three settings, so a missing one fails fast instead of
        // requesting an empty url.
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
            parseBackupDomainDataToList(jsonStr)
            // The callback runs on the UI thread only while the activity is alive; otherwise it
            // runs on the calling thread.
            if (curActivity?.isFinishing == false && curActivity?.isDestroyed == false) {
                curActivity?.runOnUiThread {
                    callback?.invoke()
                }
            } else {
                callback?.invoke()
            }
        } else {
            //从当前备用服务器拉取备用域名数据
            doGet(curActivity, UrlJoiner.joinUrl(StringBuilder(), requestBackUpServerAddressAry?.get(curDomainIndex), requestBackUpUrlAddress), ReqNetType.GetByNormal,
                    listener = InitForBackupDomainCallback(isUseCacheJson, this, callback, IntValueHolder().also { it.value = curDomainIndex }, requestBackUpUrlAddress, selfUserAgent, selfHeaderMap))
        }
    }

    //接口请求时间记录集合，键：请求Url，数据：请求开始时间
    private val requestMillMap = HashMap<String, Long>()
    /**
     * The default message is read from commonLoadingMsgStr at call time.
     */
    fun onRequestFinishFunction(loadingMsgStr: String? = commonLoadingMsgStr, isSelfLoadingShow: Boolean? = true, curNetRequesterStateListener: QyReqRequesterStateListener? = null) {
        Handler(Looper.getMainLooper()).post {
            if (true == isSelfLoadingShow) {
                curNetRequesterStateListener?.onQyReqRequesterRequestFinish(loadingMsgStr)
                // The built-in dialog is dismissed only when both this request's flag and the
                // global flag are true.
                if (true == isBuildInLoadingShow) {
                    QyReqUtilsTool.getInstance().dismissLoadingDialog()
                }
            }
        }
    }

    private fun isGateWayApiReqType(reqGetType: ReqNetType): Boolean {
        return ReqNetType.GetByGateWay == reqGetType || ReqNetType.PostByGateWay == reqGetType || ReqNetType.PutByGateWay == reqGetType || ReqNetType.DeleteByGateWay == reqGetType
    }

    fun parseBackupDomainDataToList(jsonStr: String?) {
        try {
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
                                // New domains are merged into any existing list for this key
                                // rather than replacing it. Duplicates are skipped and new entries
                                // are appended, so existing indexes keep pointing at the same
                                // domain.
                                var domainMapSublistDataList = backUpKeyCorrespondBackUpUrlMap?.get(jsonKey) ?: ArrayList()
                                //按照domains节点里面的数据去除重复子项
                                for (i in 0 until jsonArray.length()) {
                                    // A non-string element throws here and ends the whole parse
                                    // through the catch below; keys handled before it stay merged.
                                    val key = jsonArray[i] as String?
                                    if (null != key && !domainMapSublistDataList.contains(key)) {
                                        //将备用域名加入集合中去
                                        domainMapSublistDataList.add(key)
                                    }
                                }
                                backUpKeyCorrespondBackUpUrlMap?.set(jsonKey, domainMapSublistDataList)
                            }
                        }
                    }
                }
            }
            // Only presence flags and the table size are logged, not the domains themselves.
            QyReqUtilsTool.getInstance().logPrintln("====initForBackupDomainData====解析备用域名数据使用==>jsonStr:" + (null != jsonStr) + "==>Data:" + (null != json) + "==>backUpKeyCorrespondBackUpUrlMap:" + (backUpKeyCorrespondBackUpUrlMap?.size))
        } catch (ex: Exception) {
            QyReqUtilsTool.getInstance().logPrintln("====initForBackupDomainData====解析备用域名数据异常==>" + ex.message)
        }
    }

    private fun requestDownloadSuccessCallback(context: Context?, urlString: String, reqFlagParam: Any? = null, listener: QyReqRequesterCallback?, requestParam: String, length: Int, fileByteAry: ByteArray?, loadingMsgStr: String?, isSelfLoadingShow: Boolean?, curNetRequesterStateListener: QyReqRequesterStateListener?) {
        clearErrBackUpRecord(urlString)
        QyReqUtilsTool.getInstance().logPrintln("=====doDownload===>成功数据(请求Url:" + (if (isPrintRequestParam) urlString else "Unknown") + "):length:" + length + "Byte;fileByteAry:" + fileByteAry)
        HttpResponseCall(context, urlString, reqFlagParam, listener).doFileSuccess(length, fileByteAry)
        // A successful download is always reported as HTTP 200 with error code 0.
        httpOnceEventOperation(urlString, requestParam, 200, 0, "Data acquisition OK!")
        onRequestFinishFunction(loadingMsgStr, isSelfLoadingShow, curNetRequesterStateListener)
    }

    companion object {
        /**
         * The synchronized getter keeps threads from creating two instances on first use.
         */
        @get:Synchronized
        @get:JvmStatic
        val instance: QyReqRequester
            get() {
                if (null == mInstance) {
                    mInstance = QyReqRequester()
                    return mInstance!!
                } else {
                    return mInstance!!
                }
            }
    }
}
