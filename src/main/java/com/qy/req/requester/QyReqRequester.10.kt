package com.qy.req.requester

import android.app.Activity
import android.app.Application
import android.content.Context
import android.os.Bundle
import android.os.Process
import com.alibaba.cloudapi.qy.signature.SignerFactoryManager
import com.qy.req.requester.listener.OnQyReqLogEventListener
import com.qy.req.requester.listener.QyReqRequesterCallback
import com.qy.req.requester.listener.QyReqRequesterStateListener
import java.util.Locale

class QyReqRequester private constructor()
{
	private var apiGateWayKey: String? = null
	private var apiGateWaySecret: String? = null
	private var apiGateWaySignMethod: String? = null
	private var apiKeyForCode: String? = null
	private var application: Application? = null
	private var commonBaseUrl: String? = null
	private var commonHeaderMap: Map<String, String>? = null
	private var commonLoadingMsgStr: String? = null
	private var commonReqRequesterStateListener: QyReqRequesterStateListener? = null
	private var commonUserAgent: String? = null
	private var domainCorrespondBackUpKeyMap: HashMap<String, String>? = null
	var isDebug: Boolean = false
		private set
	private var requestBackUpServerAddressAry: ArrayList<String>? = null
	var isUseInSdk: Boolean? = false
		private set
	private var isBuildInLoadingShow: Boolean? = true
	private var backUpKeyCorrespondBackUpUrlMap: HashMap<String, ArrayList<String>>? = HashMap()
	private var requestErrorUrlMap: HashMap<String, Int>? = HashMap()
	private var reqErrOriginHostMap: HashMap<String, String>? = HashMap()
	/**
	 * When false, request URLs are logged as "Unknown".
	 */
	private var isPrintRequestParam: Boolean = true

	companion object
	{
		private var mInstance: QyReqRequester? = null

		// Lazy singleton. @Synchronized ensures concurrent first calls create only one instance.
		@JvmStatic
		@Synchronized
		fun getInstance(): QyReqRequester
		{
			if(mInstance == null)
			{
				mInstance = QyReqRequester()
			}
			return mInstance!!
		}
	}

	private fun requestFailureCallback(context: Context?, urlString: String?
		, reqFlagParam: Any? = null, isToastErrMsg: Boolean = false
		, listener: QyReqRequesterCallback?, requestParam: String?
		, httpCode: Int, errMsg: String?
		, isException: Boolean
		, loadingMsgStr: String?, isSelfLoadingShow: Boolean?
		, curNetRequesterStateListener: QyReqRequesterStateListener?
		, onExecRetryLoadListener: OnExecRetryLoadListener)
	{
		//网络问题类的错误Msg,日志中统一为一个Code
		val lowerCaseErrMsg = errMsg?.lowercase(Locale.getDefault())
		// Network-type failures (connect failure, unresolved host, timeout, closed or reset
		// connection) are logged and reported under the one code -2048 instead of httpCode. The
		// match is a case-insensitive substring test, and a null errMsg never matches.
		val isSpecialErrMsg = (lowerCaseErrMsg?.contains("failed to connect to") ?: false)
			|| (lowerCaseErrMsg?.contains("unable to resolve host") ?: false)
			|| (lowerCaseErrMsg?.contains("timeout") ?: false)
			|| (lowerCaseErrMsg?.contains("closed") ?: false)
			|| (lowerCaseErrMsg?.contains("connection reset") ?: false)

		//log打印
		QyReqUtilsTool.getInstance().logPrintln("=====doApi===>${if(isException) "异常" else "失败"}Code(请求Url:${if(isPrintRequestParam) urlString else "Unknown"}):" +
			"${if(isSpecialErrMsg) -2048 else httpCode}===>异常Msg:${errMsg}")

		//URL失效检测重试,其它的就是调用失败回调
		checkLoadRetryUrl(urlString) { retryUrlStr ->
			if(!retryUrlStr.isNullOrBlank())
			{
				// When a backup URL is found, only the retry runs. The caller's error callback,
				// the statistics event and the loading finish are skipped, so the retry alone
				// reports the outcome.
				onExecRetryLoadListener.onExecRetryLoad(retryUrlStr)
			}
			else
			{
				// Order on final failure: the caller is told first, then the statistics event is
				// recorded, then loading is finished.
				HttpResponseCall(context, urlString, reqFlagParam, listener).doError(errMsg)
				httpOnceEventOperation(urlString, requestParam, httpCode, if(isSpecialErrMsg) -2048 else httpCode, errMsg)
				onRequestFinishFunction(loadingMsgStr, isSelfLoadingShow, curNetRequesterStateListener)
			}
		}
	}

	/**
	 * A success clears the failure records kept for this URL's source domain before the caller is
	 * notified.
	 */
	private fun requestSuccessCallback(context: Context?, urlString: String?
			, reqFlagParam: Any? = null
			, listener: QyReqRequesterCallback?, requestParam: String, infoStr: String
			, loadingMsgStr: String?, isSelfLoadingShow: Boolean?
			, curNetRequesterStateListener: QyReqRequesterStateListener?)
	{
		//清理备份路由表记录的Error（清理这个URL对应的源域名的失败记录）
		clearErrBackUpRecord(urlString)

		QyReqUtilsTool.getInstance().logPrintln("=====doApi======>成功数据(请求Url:${if(isPrintRequestParam) urlString else "Unknown"}):$infoStr")

		//回到调用者
		HttpResponseCall(context, urlString, reqFlagParam, listener).doSuccess(infoStr)

		//httpOnce数据统计埋点
		val resObjJson = QyReqUtilsTool.getInstance().fromJsonToObj(infoStr)
		// The statistics event always records HTTP 200 here. The business code is 0 when the body
		// does not parse as JSON or lacks the apiKeyForCode key; otherwise it is the optInt value
		// of that key.
		httpOnceEventOperation(urlString, requestParam, 200,
			if(resObjJson == null) 0 else (if(resObjJson.has(apiKeyForCode)) resObjJson.optInt(apiKeyForCode) else 0)
			, infoStr)

		//loading控制
		onRequestFinishFunction(loadingMsgStr, isSelfLoadingShow, curNetRequesterStateListener)
	}

	//禁用备用域名能力
	fun disableBackupDomainAbility()
	{
		try
		{
			//置空备份地址、置空备份对应表、清理备份地址和其原地址的映射关系、清理正式请求时候失败的源地址记录、清理正式请求时候失败的备份地址和其原地址的映射关系
			requestBackUpServerAddressAry = null
			// The three maps below are cleared rather than nulled, so they stay usable if the
			// ability is enabled again.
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
		this.requestBackUpServerAddressAry = requestBackUpServerAddressAry
		this.domainCorrespondBackUpKeyMap = domainCorrespondBackUpKeyMap
        initForBackupDomainDataCore(requestBackUpUrlAddress, selfUserAgent, selfHeaderMap, isUseCacheJson, 0, callback)
	}

	fun init(application: Application
		, isDebug: Boolean
		, apiKeyForCode: String?
		, commonLoadingMsgStr: String?, isBuildInLoadingShow: Boolean?
		, commonBaseUrl: String?, commonUserAgent: String?, commonHeaderMap: Map<String, String>?
		, apiGateWayKey: String?, apiGateWaySecret: String?, apiGateWaySignMethod: String?
		, isUseInSdk: Boolean?
		, commonReqRequesterStateListener: QyReqRequesterStateListener?)
	{
		//多进程防御执行
		val currProcessInfo = QyReqUtilsTool.getInstance().isRunningProcessTask(application, Process.myPid(), application.packageName)
		// A non-blank result means init is not running in the app's main process. Init then
		// returns with every field unassigned and no lifecycle callbacks registered.
		if(!currProcessInfo.isNullOrBlank())
		{
			if(isDebug) QyReqUtilsTool.getInstance().logPrintln("=======QyReqRequester====" +
				"ApplicationContext is Null Or Not App main process execution to initialize the QySdk:" +
				"QyReqRequester, interrupt initialization process!(processInfo:${Process.myPid()}/$currProcessInfo)")
			return
		}
		//参数赋值
		this.application = application
		this.isDebug = isDebug
		this.apiKeyForCode = apiKeyForCode
		this.commonLoadingMsgStr = commonLoadingMsgStr
		this.isBuildInLoadingShow = isBuildInLoadingShow
		this.commonBaseUrl = commonBaseUrl
		this.commonUserAgent = commonUserAgent
		this.commonHeaderMap = commonHeaderMap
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
				// Holds the most recently resumed activity. No other callback here changes it.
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
		//添加额外初始化操作
		SignerFactoryManager.init()
	}

	//Req打印日志插桩--高级用法
	fun injectDoLogAspectListener(onQyReqLogEventListener: OnQyReqLogEventListener?)
	{
		QyReqUtilsTool.getInstance().setOnQyReqLogEventListener(onQyReqLogEventListener)
	}

	//是否启用的是多域名
	fun isEnabledBackupDomainAbility(): Boolean
	{
		// Backup domains count as enabled only when both maps are non-empty.
		// disableBackupDomainAbility nulls the domain map, so this returns false afterwards.
		val emptyAbility = domainCorrespondBackUpKeyMap.isNullOrEmpty() || backUpKeyCorrespondBackUpUrlMap.isNullOrEmpty()
		return !emptyAbility
	}

	enum class ReqNetType
	{
		GetByNormal, GetByGateWay
		, PostByNormal, PostByRaw, PostByForm, PostByGateWay
		, PutByNormal, PutByForm, PutByGateWay
		, DeleteByNormal, DeleteByGateWay
		, Download, Upload
	}

	//失败后使用备份Url重试的回调
	interface OnExecRetryLoadListener
	{
		// Receives the backup URL chosen after a failed request. The implementation is expected to
		// repeat the request against it.
		fun onExecRetryLoad(retryUrlStr: String)
	}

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
			// Gateway request types need both key and secret. Without them the request fails with
			// code 777 before any network call, and "No Parameters" is logged as the request
			// parameter.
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
							// A retry re-enters the full entry point with only the URL replaced,
							// so this check runs again for the backup URL.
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
			// Gateway, raw and form variants share one method per HTTP verb. reqNetType is passed
			// through so that method can tell them apart.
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
			ReqNetType.Upload ->
			{
				execUploadApiRequest(urlStr, paramMap, selfHeaderMap, httpProxyIp, httpProxyPort
					, reqFlagParam, loadingMsgStr, isSelfLoadingShow, isToastErrMsg
					, uploadFileName, uploadFileByteAry, uploadFileKey
					, selfReqRequesterStateListener, curReqRequesterResultCallback)
			}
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

	var curActivity: Activity? = null
}
