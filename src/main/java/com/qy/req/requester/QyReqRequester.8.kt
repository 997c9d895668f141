package com.qy.req.requester

import android.app.Activity
import android.app.Application
import com.qy.req.requester.listener.QyReqRequesterCallback
import com.qy.req.requester.listener.QyReqRequesterStateListener

/**
 * @flag:Request模块Request调用器
 * <p>
 *      Url组装逻辑:
 *          非http链接: baseUrl+url
 */
class QyReqRequester {

    //获取Application
    internal lateinit var application: Application

    //获取CurActivity
    internal var curActivity: Activity? = null

    //加载消息提示
    private var commonLoadingMsgStr: String? = null

    //公共的BaseUrl
    private var commonBaseUrl: String? = null

    //是否内部展示LoadingDialog
    private var isBuildInLoadingShow: Boolean? = true

    //请求状态监听
    private var commonReqRequesterStateListener: QyReqRequesterStateListener? = null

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
            // No per-call listener was given, so the shared listener set on this requester handles
            // this request. It may also be null, and then no start callback fires.
            commonReqRequesterStateListener
        } else {
            // A per-call listener fully replaces the shared one for this request. The chosen
            // listener is also handed to doGet, so the start callback and any later callbacks
            // reach the same listener.
            selfReqRequesterStateListener
        }
        //展示自带Loading效果
        if (true == isSelfLoadingShow) {
            //回调开始网络请求
            resultReqRequesterStateListener?.onQyReqRequesterRequestStart(loadingMsgStr)
            //是否展示内部Loading
            if (true == isBuildInLoadingShow) {
                // The built-in dialog shows only when both the per-call isSelfLoadingShow and the
                // instance-wide isBuildInLoadingShow are true, and a null flag counts as false.
                // The start callback above fires even when the built-in dialog is off, so a
                // listener can show its own loading UI instead. curActivity may still be null
                // here.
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
            // As in the GET path, the shared listener is used only when no per-call listener is
            // given.
            commonReqRequesterStateListener
        } else {
            // This per-call listener is the one passed to doPost, so start and result callbacks go
            // to one place.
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
            // The shared listener is the fallback only when the caller passes none for this PUT.
            commonReqRequesterStateListener
        } else {
            // The per-call listener goes on to doPut, so all callbacks for this request use it.
            selfReqRequesterStateListener
        }
        //展示自带Loading效果
        if (true == isSelfLoadingShow) {
            //回调开始网络请求
            resultReqRequesterStateListener?.onQyReqRequesterRequestStart(loadingMsgStr)
            //是否展示内部Loading
            if (true == isBuildInLoadingShow) {
                // The dialog needs both the per-call and the instance-wide flags to be true. The
                // URL joining rule is the same as for POST.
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
            // The shared listener is the fallback only when the caller passes none for this
            // DELETE.
            commonReqRequesterStateListener
        } else {
            // The per-call listener goes on to doDelete. Like PUT and POST, paramMap here takes
            // Any values, while GET takes only strings.
            selfReqRequesterStateListener
        }
        //展示自带Loading效果
        if (true == isSelfLoadingShow) {
            //回调开始网络请求
            resultReqRequesterStateListener?.onQyReqRequesterRequestStart(loadingMsgStr)
            //是否展示内部Loading
            if (true == isBuildInLoadingShow) {
                // The dialog needs both flags to be true. The URL joining rule is the same as for
                // the other methods.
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
            // The shared listener is the fallback only when the caller passes none for this
            // upload.
            commonReqRequesterStateListener
        } else {
            // The per-call listener goes on to doUpload together with the file name, bytes and
            // key, which are passed through unchanged here.
            selfReqRequesterStateListener
        }
        //展示自带Loading效果
        if (true == isSelfLoadingShow) {
            //回调开始网络请求
            resultReqRequesterStateListener?.onQyReqRequesterRequestStart(loadingMsgStr)
            //是否展示内部Loading
            if (true == isBuildInLoadingShow) {
                // The dialog needs both flags to be true. This method takes no ReqNetType; the
                // upload path is fixed by calling doUpload.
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
            // The shared listener is the fallback only when the caller passes none for this
            // download.
            commonReqRequesterStateListener
        } else {
            // The per-call listener goes on to doDownload and receives the download result
            // callbacks.
            selfReqRequesterStateListener
        }
        //展示自带Loading效果
        if (true == isSelfLoadingShow) {
            //回调开始网络请求
            resultReqRequesterStateListener?.onQyReqRequesterRequestStart(loadingMsgStr)
            //是否展示内部Loading
            if (true == isBuildInLoadingShow) {
                // The dialog needs both flags to be true. As with upload, no ReqNetType is taken,
                // because doDownload fixes the request kind.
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
    enum class ReqNetType {
        /**
         * GET types go with execGetApiRequest. The type is passed unchanged to doGet, so the
         * caller must pick one that matches the exec method used.
         */
        GetByNormal,
        GetByGateWay,
        /**
         * POST types go with execPostApiRequest and are passed unchanged to doPost.
         */
        PostByNormal,
        PostByRaw,
        PostByForm,
        PostByGateWay,
        /**
         * PUT types go with execPutApiRequest and are passed unchanged to doPut.
         */
        PutByNormal,
        PutByForm,
        PutByGateWay,
        /**
         * DELETE types go with execDeleteApiRequest and are passed unchanged to doDelete.
         */
        DeleteByNormal,
        DeleteByGateWay,
        /**
         * Download and Upload have their own exec methods that take no ReqNetType, so these two
         * values are never passed through a type parameter here.
         */
        Download,
        Upload,
    }
}
