package com.renvatec.qyvpn

import android.app.Application
import android.content.Context
import android.content.Intent
import android.net.VpnService
import android.os.Build
import com.renvatec.qyproxy.core.QyProxyService
import com.renvatec.qyvpn.bean.QyAcctNodeBean
import com.renvatec.qyvpn.core.QyVpnService
import com.renvatec.qyvpn.strategy.QyAccProcessStrategy
import com.renvatec.qyvpn.strategy.report.QyAccReportStatistics
import com.renvatec.qyvpn.utils.OnQyAccelerateListener
import com.renvatec.qyvpn.utils.OnQyCheckVpnListener
import com.renvatec.qyvpn.utils.QyAccConfig
import com.qy.library.common.QyVpnAuthActivity
import java.util.Timer
import java.util.TimerTask
import java.util.concurrent.CopyOnWriteArrayList
import unnamed.PrefsStore
import unnamed.QyAccUtils
import unnamed.QyServiceBinder
import unnamed.VpnProfile

/**
 * 加速器主体
 */
class QyAccelerator {
    /**
     * serviceFlag is matched against VpnProfile.title to choose QyVpnService or QyProxyService and
     * the bind flag, 1 or 2.
     */
    enum class QyAccModel(val serviceFlag: String, val apiFlag: String? = null) {
        QyVpn("qyvpn", "qy-vpn"),
        QyProxy("qyproxy", "qyproxy")
    }

    /**
     * 加速器状态
     * ①：表示未连接
     * ②：表示连接中
     * ③：表示已连接
     */
    enum class QyStatus() {
        /**
         * ①：表示未连接
         */
        AccNormal,
        /**
         * ②：表示连接中
         */
        AccStarting,
        /**
         * ③：表示已连接成功
         */
        AccSuccess,
        /**
         * ①：表示启动加速器失败
         */
        AccFailure,
        /**
         * 状态：②正常停止加速中
         */
        AccOkStopping,
        /**
         * 状态：②异常停止加速中
         */
        AccErrStopping
    }

    var processStrategy: QyAccProcessStrategy? = null
    var curAccNode: QyAcctNodeBean.Node? = null
    var pendingStart = false
    var pendingStop = false
    var application: Application? = null
    var checkVpnListener: OnQyCheckVpnListener? = null
    var accConfig: QyAccConfig? = null
    var busyLineOffline = false
    /**
     * Its name is passed to stopAcc as the stop reason.
     */
    var stopAccForCase = QyAccReportStatistics.StopAccForCase.Default
    var vpnService: QyServiceBinder? = null

    /**
     * 首次绑定服务之前，不回调服务异常（295/296）
     */
    var firstStart = true
    var languageCodeKey: String? = null
    var status = QyStatus.AccNormal
    /**
     * Copy-on-write lists let callbacks add or remove listeners while a notification loop
     * iterates, without a ConcurrentModificationException.
     */
    var timingTaskCallbacks: MutableList<OnQyAccTimingTaskCallBack> = CopyOnWriteArrayList()
    var speedPingCallbacks: MutableList<OnQyAccSpeedPingTaskCallBack> = CopyOnWriteArrayList()
    var accelerateListeners: MutableList<OnQyAccelerateListener> = CopyOnWriteArrayList()

    /**
     * 启动加速
     */
    fun startAcc(profile: VpnProfile?) {
        // With no application set, only the check listener hears of it, as a failure noting that
        // the context is null.
        application?.let { app ->
            val intent: Intent? = VpnService.prepare(app)
            if (intent != null) {
                // Both flags are reset before launching, so the timer reads the state of this
                // launch only, not a leftover from an earlier one.
                QyVpnAuthActivity.breaking = false
                QyVpnAuthActivity.started = false
                val tmpIntent = Intent(app, QyVpnAuthActivity::class.java)
                tmpIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                // A real start happens only when no check listener is set and a profile is given.
                // Otherwise this call is only a permission check, and its result goes to
                // checkVpnListener.
                if (checkVpnListener == null && profile != null) {
                    tmpIntent.putExtra("profile", profile)
                    tmpIntent.putExtra("vpnServiceName", when (profile.title) {
                        QyAccModel.QyVpn.serviceFlag -> QyVpnService::class.java.name
                        QyAccModel.QyProxy.serviceFlag -> QyProxyService::class.java.name
                        else -> ""
                    })
                }
                app.startActivity(tmpIntent)
                // If the authorization activity has not flagged itself started within 1.5 seconds,
                // it is marked as breaking and the failure is reported, as code 290 in a real
                // start or as a failed check to the listener. The timer cancels itself after this
                // single run.
                Timer().schedule(object : TimerTask() {
                    override fun run() {
                        if (!QyVpnAuthActivity.started) {
                            QyVpnAuthActivity.breaking = true
                            if (checkVpnListener == null && profile != null) {
                                Intent("com.qy.acc.event.broadcast").let {
                                    it.setPackage(app.packageName)
                                    it.putExtra("AccErrCodeKey", 290)
                                    it.putExtra("AccErrMsgKey", app.getString(R.string.msg_vpn_auth_refused))
                                    app.sendBroadcast(it)
                                }
                            } else {
                                checkVpnListener?.callOnCheckAccVpnPermissionEnd(false, null, application?.getString(R.string.msg_vpn_auth_check_fail))
                            }
                        }
                        try {
                            cancel()
                        } catch (err: Exception) {
                            err.printStackTrace()
                        }
                    }
                }, 1500)
            } else {
                if (checkVpnListener == null && profile != null) {
                    notifyOnAccCurrentProgress(50, getQyStrategyBean()?.curFocusAccGamePkgName, getQyStrategyBean()?.curFocusAccGameZoneFlag)
                    // The profile title picks which service class receives the profile.
                    val intentService = Intent(app, when (profile.title) {
                        QyAccModel.QyVpn.serviceFlag -> QyVpnService::class.java
                        QyAccModel.QyProxy.serviceFlag -> QyProxyService::class.java
                        else -> null
                    })
                    intentService.putExtra("profile", profile)
                    // From Android 8.0 a service started from the background must use
                    // startForegroundService, and the service must then call startForeground
                    // promptly.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        app.startForegroundService(intentService)
                    } else {
                        app.startService(intentService)
                    }
                } else {
                    checkVpnListener?.callOnCheckAccVpnPermissionEnd(true, null, application?.getString(R.string.msg_vpn_auth_check_pass))
                }
            }
            // Binding runs whether permission was already granted or the authorization screen was
            // just launched. A title matching neither mode gives flag 0, which bindVpnService
            // reports as 295 once firstStart is false.
            if (checkVpnListener == null && profile != null) {
                val bindFlag = when (profile.title) {
                    QyAccModel.QyVpn.serviceFlag -> 1
                    QyAccModel.QyProxy.serviceFlag -> 2
                    else -> 0
                }
                bindVpnService(app, bindFlag)
            }
        } ?: checkVpnListener?.callOnCheckAccVpnPermissionEnd(false, null, "${application?.getString(R.string.msg_vpn_auth_check_fail)}, context is null")
    }
    /**
     * 关闭加速
     */
    fun closeVpnService(isWaitIdleStop: Boolean) {
        QyAccUtils.getInstance().logLong("=======>closeVpnService mQyService：$vpnService")
        application?.let { app ->
            PrefsStore.removeKey(app, "onSysVpnCloseFlag")
            try {
                if (vpnService != null) {
                    try {
                        // The binder is unbound before stopAcc is called on the kept reference.
                        // The reference is kept when waiting for idle stop. Otherwise it is
                        // cleared in finally, even if stopAcc threw.
                        unbindVpnService(app)
                        vpnService?.stopAcc(isWaitIdleStop, stopAccForCase.name)
                    } catch (err: Exception) {
                        err.printStackTrace()
                    } finally {
                        if(!isWaitIdleStop) {
                            vpnService = null
                        }
                    }
                }
            } catch (err: Exception) {
                err.printStackTrace()
            }
            // Ping and timing tasks stop even when no service was bound.
            stopAccNodePingTask()
            stopAccTimingTask()
        }
    }

    /**
     * 检测是否已经绑定 VpnService
     */
    fun checkBindVpnService(tmpQyVpnExistId: Int?=null, tmpQyProxyExistId: Int?=null) {
        application?.let { app->
            val isQyVpnExist = tmpQyVpnExistId ?: QyAccUtils.getInstance().saveVpnPid(app, 3)
            val isQyProxyExist = tmpQyProxyExistId ?: QyAccUtils.getInstance().saveProxyPid(app, 3)
            QyAccUtils.getInstance().logLong("checkBindVpnService isQyVpnExist：${isQyVpnExist}, isQyProxyExist: ${isQyProxyExist}")
            // Both pids at or above zero means both services are running, and -1 reports 296
            // instead of binding either one.
            val bindFlag = if(isQyVpnExist >= 0 && isQyProxyExist >= 0) {
                -1 // multiple
            } else if(isQyVpnExist >= 0) {
                1
            } else if(isQyProxyExist >= 0) {
                2
            } else {
                0
            }
            bindVpnService(app, bindFlag)
        }
    }

    /**
     * 与 VPN 服务建立连接并绑定
     */
    fun bindVpnService(context: Context?, vpnServiceFlag: Int) {
        QyAccUtils.getInstance().logLong("bindVpnService context：${context}, vpnServiceFlag: ${vpnServiceFlag}")
        if (context != null) {
            when(vpnServiceFlag) {
                1 -> {
                    // Cleared before binding, so from the first bind attempt on, later flag 0 or
                    // -1 results raise 295 or 296 to listeners.
                    firstStart = false
                    val intent = Intent(context, QyVpnService::class.java)
                    intent.action = "com.renvatec.libsdk.qyvpn.START_SERVICE"
                    // This field holds the bindService result, and unbindVpnService unbinds only
                    // when it is true.
                    busyLineOffline = context.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE)
                }
                2 -> {
                    firstStart = false
                    val intent = Intent(context, QyProxyService::class.java)
                    intent.action = "com.renvatec.libsdk.qyproxy.START_SERVICE"
                    busyLineOffline = context.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE)
                }
                -1 -> {
                    QyAccUtils.getInstance().logLong("bindVpnService exception：multiple services exist")
                    if(!firstStart) {
                        notifyOnAccEventCallBack(296, application?.getString(R.string.msg_vpn_service_multi), getQyStrategyBean()?.curFocusAccGamePkgName, getQyStrategyBean()?.curFocusAccGameZoneFlag)
                    }
                }
                else -> {
                    QyAccUtils.getInstance().logLong("bindVpnService failure：the vpnServiceFlag does not match")
                    if(!firstStart) {
                        notifyOnAccEventCallBack(295, application?.getString(R.string.msg_vpn_service_crash), getQyStrategyBean()?.curFocusAccGamePkgName, getQyStrategyBean()?.curFocusAccGameZoneFlag)
                    }
                }
            }
        }
    }

    /**
     * 与 VPN 服务解除绑定
     */
    fun unbindVpnService(context: Context?) {
        try {
            QyAccUtils.getInstance().logLong("bindVpnService isBindVpnService：${busyLineOffline}")
            // The flag is cleared before unbinding, so a repeated call does not unbind twice. A
            // failure from unbindService is caught here.
            if (busyLineOffline) {
                busyLineOffline = false
                context?.unbindService(serviceConnection)
            }
        } catch (err: Exception) {
            err.printStackTrace()
        }
    }

    /**
     * 通知加速计时结果
     * [curSecond] 当前计时的秒数
     */
    fun notifyTimingOnceResult(curSecond: Long) {
        // Days fold into hours, and hours do not wrap at 24. For example, 90061 s gives 1 day, 1
        // h, 1 min, 1 s, shown as "25:01:01". Zero or negative input gives "00:00:00".
        val timeText: String = if (curSecond > 0) {
            val timeD = curSecond / 86400
            val timeH: Long = curSecond / 3600 - timeD * 24
            val timeM: Long = curSecond / 60 - timeD * 24 * 60 - timeH * 60
            val timeS: Long = curSecond - timeD * 24 * 60 * 60 - timeH * 60 * 60 - timeM * 60
            val allTimeH: Long = timeD * 24 + timeH
            val strAllTimeH: String = if (allTimeH < 10) "0$allTimeH" else "" + allTimeH
            val strAllTimeM: String = if (timeM < 10) "0$timeM" else "" + timeM
            val strAllTimeS: String = if (timeS < 10) "0$timeS" else "" + timeS
            "${strAllTimeH}:${strAllTimeM}:${strAllTimeS}"
        } else {
            "00:00:00"
        }
        timingTaskCallbacks?.forEach {
            it?.qyAccTimingTaskOnceResult(curSecond, timeText)
        }
    }
    /**
     * 通知加速单次 Ping 结果
     */
    fun notifySpeedPingTask(isSuccess: Boolean, errMsg: String, pingCount: Long, delayCount: Float, lostCount: Long, delayAvg: Float, lostRate: Float, complexPromotion: Int) {
        speedPingCallbacks?.forEach {
            it?.qyAccSpeedPingTaskOnceResult(isSuccess, errMsg, pingCount, delayCount, lostCount, delayAvg, lostRate, complexPromotion)
        }
    }

    /**
     * 通知游戏加速回调
     */
    fun notifyAccStatus(status: QyStatus, curGamePkgName: String?, curGameZoneFlag: String?, code: Int, errMsg: String?, extraParam: Any? = null) {
        // The status is stored before any listener runs, so listeners reading status see the new
        // value.
        this.status = status
        QyAccUtils.getInstance().logLong("==notifyOnAccCurrentStatus==>status:${status}====curGamePkgName:${curGamePkgName}====curGameZoneFlag:${curGameZoneFlag}====extraParam:${extraParam}")
        when(status) {
            QyStatus.AccSuccess -> {
                PrefsStore.putLong(application, "QyAccSuccessTimestamp", curSyncDateTimeMill())
            }
            QyStatus.AccFailure -> {
                // 记录失败时间戳
                PrefsStore.putLong(application, "QyAccFailureTimestamp", curSyncDateTimeMill())
                // 延迟 1.5 秒后交由加速策略处理失败
                QyAccUtils.getInstance().delayExecute(1500) {
                    // The failure reaches the strategy 1.5 seconds later. processStrategy is read
                    // at that moment, so a strategy replaced in between receives the report.
                    processStrategy?.reportEvent(curGamePkgName, curGameZoneFlag, code, errMsg, extraParam)
                }
            }
            else -> {}
        }
        accelerateListeners?.forEach { it?.onAccCurrentStatus(status, curGamePkgName, curGameZoneFlag, code, errMsg, extraParam) }
    }

    // 加速计时回调
    interface OnQyAccTimingTaskCallBack {
        /**
         * 通知加速单次计时结果
         * [curSecond] 当前计时的秒数
         * [formatTiming] 当前计时的时间格式
         */
        fun qyAccTimingTaskOnceResult(curSecond: Long, formatTiming: String)
        /**
         * 回调：加速计时开始或停止后通知
         */
        fun qyAccTimingTaskOnceStartOrStop(isStart: Boolean)
    }

    // 加速延迟监听回调
    interface OnQyAccSpeedPingTaskCallBack {
        /**
         * 通知加速单次延迟检测结果
         */
        fun qyAccSpeedPingTaskOnceResult(isSuccess: Boolean, errMsg: String, pingCount: Long, delayCount: Float, lostCount: Long, delayAvg: Float, lostRate: Float, complexPromotion: Int)
        /**
         * 回调：加速延迟监听开始或停止后通知
         */
        fun qyAccSpeedPingTaskOnceStartOrStop(isStart: Boolean)
    }
}
