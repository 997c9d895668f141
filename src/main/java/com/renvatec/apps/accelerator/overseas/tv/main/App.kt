/*
 * Sets up the application process when it starts. It first works out a distribution channel,
 * falling back to "TVguanwang". It then initializes the log recorder, crash reporting, the
 * component registry, the request client and the accelerator SDK in that order. The channel and
 * user agent computed early are passed into the later init calls, and request and SDK callbacks
 * are wired to the log recorder and to BusinessUtils. Lifecycle callbacks count started activities
 * to post foreground and background events, and they remember the resumed activity. The companion
 * object holds the process-wide instance, the channel and the counters.
 */
package com.renvatec.apps.accelerator.overseas.tv.main

import android.app.Activity
import android.app.Application
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import com.jeremyliao.liveeventbus.LiveEventBus
import com.renvatec.apps.accelerator.overseas.tv.R
import com.renvatec.apps.accelerator.overseas.tv.base.BaseActivity
import com.renvatec.apps.accelerator.overseas.tv.event.BackGroundEvent
import com.renvatec.apps.accelerator.overseas.tv.utils.BusinessUtils
import com.renvatec.apps.accelerator.overseas.tv.utils.Constant
import com.renvatec.apps.accelerator.overseas.tv.utils.ToolUtils
import com.renvatec.apps.accelerator.overseas.tv.utils.VersionUtil
import com.renvatec.qyvpn.QyAccelerator
import com.renvatec.qyvpn.utils.OnQyLogEventListener
import com.renvatec.qyvpn.utils.QyAccConfig
import com.qy.log.recorder.QyLogConfigs
import com.qy.log.recorder.QyLogRecorder
import com.qy.req.requester.QyReqRequester
import com.qy.req.requester.bean.QyReqOnceRequestBean
import com.qy.req.requester.listener.OnQyReqLogEventListener
import com.qy.req.requester.listener.QyReqRequesterStateListener
import com.qy.req.requester.listener.QyReqRequesterTrackEventListener
import com.uc.crashsdk.export.CrashApi
import java.io.File
import java.util.HashMap
import java.util.concurrent.CountDownLatch
import org.json.JSONException
import org.json.JSONObject
import unnamed.AppInitializer
import unnamed.ApkChannelReader
import unnamed.BaseApplication
import unnamed.ChannelInfo
import unnamed.ComponentRegistry
import unnamed.ComponentWrapper
import unnamed.ContextProvider

class App : BaseApplication() {
    /**
     * Set on every resume to the resumed activity, or to null when that activity is not a
     * BaseActivity.
     */
    var curActivity: BaseActivity<*,*>? = null
    var mainActivity: BaseActivity<*,*>? = null

    override fun onCreate() {
        super.onCreate()
        appInstance = this
        if ("release" == "googleplay") {
            channel = "googlePlay"
        } else {
            if ("release" == "dangBeiDebug" || "release" == "dangBeiReleaseLog" || "release" == "dangBeiRelease") {
                channel = "dangbei"
            } else {
                // Reads the channel from data embedded in the installed package file at
                // applicationInfo.sourceDir; channelInfo stays null if any step yields nothing.
                var channelInfo: ChannelInfo? = null
                var buildinfo: String? = null
                var sourceDir: String? = null
                try {
                    sourceDir = applicationInfo.sourceDir
                } catch (th: Throwable) {
                    // sourceDir stays null when the application info can't be read
                }
                if (!TextUtils.isEmpty(sourceDir)) {
                    val appFile = File(sourceDir!!)
                    var infoMap: HashMap<String, String>? = null
                    try {
                        // Every key of the returned JSON is copied into the map; getString turns
                        // non-string values such as numbers into text.
                        buildinfo = ApkChannelReader.readChannelInfo(appFile)
                        if (buildinfo != null) {
                            val jsonObject = JSONObject(buildinfo)
                            val iterator = jsonObject.keys()
                            infoMap = HashMap()
                            while (iterator.hasNext()) {
                                val key = iterator.next().toString()
                                val value = jsonObject.getString(key)
                                infoMap[key] = value
                            }
                        }
                    } catch (e: JSONException) {
                        e.printStackTrace()
                        // Discards a partly filled map so a malformed payload yields no channel at
                        // all.
                        infoMap = null
                    }
                    if (infoMap != null) {
                        // The channel entry is read before apply removes it, so the second
                        // argument holds only the remaining keys: {"channel":"abc","k":"v"} gives
                        // ChannelInfo("abc", {k=v}).
                        channelInfo = ChannelInfo(infoMap["channel"], infoMap.apply { remove("channel") })
                    }
                }
                channel = channelInfo?.channel
            }
        }
        // Covers null, empty and whitespace-only results: "  " passes isEmpty but fails isBlank,
        // so it is replaced too.
        if (TextUtils.isEmpty(channel) || channel!!.isBlank()) channel = "TVguanwang"
        // Initialized before the request and SDK listeners below, which forward their log events
        // to this recorder.
        QyLogRecorder.getInstance().init(
            this,
            QyLogConfigs(
                false,
                false,
                true,
                200,
                null,
                null,
                null,
                "DemoTvShareLog",
                "https://gateway.example",
                "/api/common_bll/v1/external/all_log/action/upload"
            )
        )
        CrashApi.createInstanceEx(this, "YOUR_CRASHSDK_APP_ID", true)
        // Clears any earlier wrapper before a new one is built around this application's context
        // provider.
        ComponentRegistry.componentWrapper = null
        val contextProvider = ContextProvider(this)
        ComponentRegistry.componentWrapper = ComponentWrapper(contextProvider)
        AppInitializer.init(this)
        // The seven arguments must match the placeholders of text_user_agent in order; the stored
        // value is later passed to both the request client and the accelerator config.
        Constant.userAgent = String.format(
            getString(R.string.text_user_agent),
            Build.MODEL, "tv", Build.VERSION.RELEASE, channel, "demoTv", ToolUtils.getVersion(this), QyAccelerator.getInstance().getDeviceUuid(this))
        val userAgent = Constant.userAgent
        QyReqRequester.getInstance().init(
            this, false, "error_code", "卖命加载中..", false, "https://node.example", userAgent
        )
        // Every finished request's bean is handed to the shared response-code handler, the same
        // one used for accelerator API failures.
        QyReqRequester.getInstance().setQyReqRequesterTrackEventListener1(object : QyReqRequesterTrackEventListener {
            override fun onQyOnceRequestEvent(requestUrl: String?, qyReqOnceRequestBean: QyReqOnceRequestBean?) {
                BusinessUtils.unifiedHandleResponseCodeForApp(qyReqOnceRequestBean)
            }
        })
        QyReqRequester.getInstance().injectDoLogAspectListener(object : OnQyReqLogEventListener {
            override fun onEvent(eventStr: String?) {
                QyLogRecorder.getInstance().appendSelfLog(eventStr)
            }
        })
        // A loading dialog is shown on request start with the supplied message and closed on
        // finish; error messages are ignored here.
        QyReqRequester.getInstance().updateCommonReqRequesterStateListener(object : QyReqRequesterStateListener {
            override fun onQyReqRequesterRequestStart(loadingMsgStr: String?) {
                BusinessUtils.showLoadingDialog(loadingMsgStr)
            }

            override fun onQyReqRequesterRequestFinish(loadingMsgStr: String?) {
                BusinessUtils.closeLoadingDialog()
            }

            override fun onQyReqRequesterRequestErrMsg(errMsg: String?) {}
        })
        // Only a logged-in user's token is attached to later requests; otherwise none is set at
        // startup.
        if (BusinessUtils.isLogin(this)) {
            QyReqRequester.getInstance().updateQyUserToken(BusinessUtils.loginToken)
        }
        QyAccelerator.getInstance().init(
            this,
            QyAccConfig.Builder()
                .setAppId("nothing")
                .setDebug(false)
                .setAppCode(2)
                .setApiUserAgent(Constant.userAgent)
                .setClientType(Constant.CLIENT_TYPE)
                .setAppVersion(ToolUtils.getVersion(this)) //初始化设置app端版本名称
                .setAppOsType("androidTv")
                .setNotifyChannelName(getString(R.string.app_name))
                .setNotifyGlobalSmallLogo(R.mipmap.logo_tv) //通知logo图
                .setSdkChannelName("demo-tv")
                .setSdkChannelVersion(ToolUtils.getVersion(this))
                .setServerUrlAddressBase("https://node.example")
                .setServerUrlAddressLine("https://gateway.example")
                .setServerUrlAddressReport("https://upload.example")
                .setServerUrlAddressTime("https://gateway.example")
                .build(), QyAccelerator.QyAccStrategy.SixFastTv, true
        )
        // Accelerator API failures go through the same handler as request responses.
        QyAccelerator.getInstance().injectDoApiFailAspectListener { e ->
            BusinessUtils.unifiedHandleResponseCodeForApp(e)
        }
        QyAccelerator.getInstance().injectDoLogAspectListener(object : OnQyLogEventListener {
            override fun onEvent(eventStr: String?) {
                QyLogRecorder.getInstance().appendSelfLog(eventStr)
            }
        })
        // count tracks started but not yet stopped activities, so only the 0→1 and 1→0 transitions
        // post events: A starts (0→1, foreground), B starts (1→2), A stops (2→1, nothing), B stops
        // (1→0, background).
        registerActivityLifecycleCallbacks(object : Application.ActivityLifecycleCallbacks {
            override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}
            override fun onActivityStarted(activity: Activity) {
                if (count == 0) {
                    background = false
                    ToolUtils.debugPrintln("App>>>>>>>>>>>>>>>>>>>切到前台  lifecycle ")
                    LiveEventBus.get(BackGroundEvent::class.java)
                        .post(BackGroundEvent(background))
                }
                count++
            }
            override fun onActivityResumed(activity: Activity) {
                // A resumed activity that is not a BaseActivity leaves curActivity null.
                appInstance!!.curActivity = activity as? BaseActivity<*,*>
            }

            override fun onActivityPaused(activity: Activity) {}
            override fun onActivityStopped(activity: Activity) {
                count--
                if (count == 0) {
                    ToolUtils.debugPrintln("App>>>>>>>>>>>>>>>>>>>切到后台  lifecycle ")
                    background = true
                    LiveEventBus.get(BackGroundEvent::class.java)
                        .post(BackGroundEvent(background))
                }
            }
            override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
            override fun onActivityDestroyed(activity: Activity) {}
        })
        // Runs last, after the request client and accelerator have been configured.
        VersionUtil.init()
        BusinessUtils.getAreaCodeByIp()
    }


    companion object {
        var appInstance: App? = null
            /**
             * Exposes the getter to Java callers as appInstance().
             */
            @JvmName("appInstance") get

        fun getAppInstance(): App? = appInstance
        /**
         * Shared by all lifecycle callbacks and reported in each BackGroundEvent.
         */
        private var background = false
        private var count = 0
        val mLatch = CountDownLatch(1)
        /**
         * Default value, also the fallback applied in onCreate when detection yields nothing
         * usable.
         */
        var channel: String? = "TVguanwang"
    }
}
