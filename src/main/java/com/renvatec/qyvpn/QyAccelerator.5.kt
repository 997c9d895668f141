package com.renvatec.qyvpn

import android.annotation.SuppressLint
import android.app.Application
import android.os.Handler
import android.os.Message
import com.renvatec.qyvpn.strategy.QyAccProcessStrategy
import com.renvatec.qyvpn.utils.QyAccConfig
import com.renvatec.qyvpn.utils.QyAccSpeedTest
import java.util.Timer
import java.util.TimerTask
import java.util.concurrent.CopyOnWriteArrayList
import unnamed.DeviceUtils
import unnamed.PrefsStore

/**
 * 加速服务类
 */
class QyAccelerator {

    @JvmField
    var application: Application? = null
    @JvmField
    var languageCode: String? = null
    @JvmField
    var languageCodeKey: String? = null

    @JvmField
    var accStatusCode = 104  // 默认未加速
    @JvmField
    var accConfig: QyAccConfig? = null  // 加速配置

    @JvmField
    var normalStatusFlag = QyToNormalStatusFlag.FlagForWaitAcc  // 非点击加速操作时的状态

    // 业务层监听加速时长
    @JvmField
    var timingTaskCallbacks: MutableList<OnQyAccTimingTaskCallBack?>? = CopyOnWriteArrayList()

    // 业务层监听测速状态
    @JvmField
    var speedPingCallbacks: MutableList<OnQyAccSpeedPingTaskCallBack?>? = CopyOnWriteArrayList()

    // 当前加速策略
    @JvmField
    var processStrategy: QyAccProcessStrategy? = null

    @JvmField
    var accStarting: Boolean = false  // 正在加速中，没有结果
    @JvmField
    var isAccStateFlagB: Boolean = false
    @JvmField
    var timingElapsed: Long = 0  // 定时器累计秒数
    @JvmField
    var timingTimer: Timer? = null // 定时器实例
    @JvmField
    var timingHandler: Handler? = null  // 刷新定时器的handler
    @JvmField
    var speedPingTimer: Timer? = null // 测速定时器


    // 非点击加速导致的加速状态
    enum class QyToNormalStatusFlag {
        FlagForWaitAcc,
        FlagForOkStopped,
        FlagForErrStopped;
    }


    /**
     * 设置语言
     * @param languageCode String?
     * @param languageCodeKey String?
     */
    fun setLanguageCode(languageCode: String?, languageCodeKey: String?) {
        this.languageCode = languageCode
        this.languageCodeKey = languageCodeKey
    }

    /**
     * 设置统计上报的接口步骤码
     * @param apiCode Int
     * @return Unit? 无加速策略或统计对象时返回 null
     */
    fun setQyAcctStatisticsApiStepCode(apiCode: Int): Unit? {
        // Returns null when there is no strategy or it has no statistics object.
        return getQyStrategyInfo()?.getReportStatistics()?.setApiStepCode(apiCode)
    }

    /**
     * 设置用户 token，保存后通知加速策略
     * @param qyUserToken String?
     * @param finishCallback 完成回调
     * @return Boolean 是否设置成功
     */
    fun setQyUserToken(qyUserToken: String?, finishCallback: ((Boolean, String?) -> Unit)?): Boolean {
        DeviceUtils.getInstance().logLong("======setQyUserToken====prepare===set")
        // The strategy's token state is reset before any check. A rejected token still leaves it
        // reset.
        processStrategy?.resetUserTokenState()
        if (!checkApplicationContextIsInit()) {
            return false
        }
        // Null, empty or whitespace-only tokens are not stored, and no sync is started.
        if (qyUserToken.isNullOrBlank()) {
            DeviceUtils.getInstance().logLong(application?.getString(R.string.log_game_set_token_null))
            return false
        }
        // Saved before syncing, so the strategy reads from the stored token.
        PrefsStore.putString(application, "QyUserToken", qyUserToken)
        DeviceUtils.getInstance().logLong("======setQyUserToken====set===ok")
        processStrategy?.syncUserToken(true, finishCallback)
        return true
    }

    /**
     * 系统VPN关闭后的处理：结束相关进程，清除关闭标记，上报统计并重置加速状态
     * @param directlyKillPidAry ArrayList<Int>? 需要直接结束的进程id
     */
    fun onSysVpnClosed(directlyKillPidAry: ArrayList<Int>?) {
        // Processes are killed and the close flag is cleared before statistics are reported and
        // the status is reset.
        DeviceUtils.getInstance().killAccProcesses(application, directlyKillPidAry)
        PrefsStore.remove(application, "onSysVpnCloseFlag")
        processStrategy?.getReportStatistics()?.reportSysVpnClose(application)
        // 104 is the same not-accelerated value the field starts with.
        accStatusCode = 104
        normalStatusFlag = QyToNormalStatusFlag.FlagForWaitAcc
        refreshAccStatus(statusCode = 0)
    }


    /*=================================================================*/
    /*================加速定时器监听============================*/
    /*===============================================================*/

    /**
     * 开启加速时，定时器 统计加速时长监听
     */
    interface OnQyAccTimingTaskCallBack {

        /**
         * 定时任务状态
         * @param isStart Boolean  true-定时任务开启；false-定时任务停止
         */
        fun qyAccTimingTaskOnceStartOrStop(isStart: Boolean)

        /**
         * 本次定时任务结果回调，每秒返回一次结果，即加速服务运行时长
         * @param curSecond Long  每次定时任务执行的时间 ( s )
         * @param formatTiming String 每次定时任务执行的时间的展示格式化 ( hh:mm:ss )
         */
        fun qyAccTimingTaskOnceResult(curSecond: Long, formatTiming: String?)

    }

    /**
     * 通知加速定时器任务开始或停止
     * @param isStart Boolean
     */
    fun notifyTimingTaskStartOrStop(isStart: Boolean) {
        // A null list returns without notifying. Null entries are skipped. The copy-on-write list
        // lets callbacks be added or removed while this loop runs.
        for (callback in timingTaskCallbacks ?: return) {
            callback?.qyAccTimingTaskOnceStartOrStop(isStart)
        }
    }


    ///--------------------------定时器--轮询加速时长相关操作--------------------

    /**
     * 启动定时任务，每秒回调一次加速时长
     * @return Boolean 是否运行成功（定时器是否开启成功），均为异步
     */
    @SuppressLint("CheckResult")
    fun startAccTimingTask(): Boolean {
        try {
            // timingElapsed is never reset in this method, so after a restart the count goes on
            // from its last value.
            stopAccTimingTask()
            // 定时器开启
            notifyTimingTaskStartOrStop(true)
            if (!checkApplicationContextIsInit()) {
                notifyTimingOnceResult(-1)
                DeviceUtils.getInstance().logLong("======startAccTimingTask==Err==>" +
                        "The SDK is not initialized, please call init in Application to initialize the SDK")
                // 返回-1
                stopAccTimingTask()
                return false
            }
            // 未加速，返回-1
            if (!isCurAccSuccess()) {
                notifyTimingOnceResult(-1)
                val errLog = application?.getString(R.string.log_game_not_acc_ok)
                DeviceUtils.getInstance().logLong("======startAccTimingTask==Err==>$errLog")
                // 返回-1
                stopAccTimingTask()
                return false
            }
            // 使用主线程的looper
            timingHandler = object : Handler(application!!.getMainLooper()) {

                // msg.what is not checked. Every message reports timingElapsed as it is when
                // handled, which may already be past the tick that sent it.
                override fun handleMessage(msg: Message) {
                    super.handleMessage(msg)
                    notifyTimingOnceResult(timingElapsed)
                }
            }
            timingTimer = Timer()
            // Delay 0 and period 1000 ms: the first tick runs at once. Starting from 0, the first
            // value reported is 1, then 2 a second later.
            timingTimer!!.schedule(object : TimerTask() {
                override fun run() {
                    // Incremented on the Timer's own thread. The main-thread handler reads the
                    // field later.
                    timingElapsed++
                    timingHandler?.sendEmptyMessage(888)
                }
            }, 0, 1000)
            return true
        } catch (e: Exception) {
            e.printStackTrace()
            return false
        }
    }


    /*=================================================================*/
    /*================加速测速监听============================*/
    /*===============================================================*/


    /**
     * 测速使用
     */
    interface OnQyAccSpeedPingTaskCallBack {

        /**
         * 本次测速定时任务开启或关闭状态
         * @param isStart Boolean true-开始测速；false-停止测速
         */
        fun qyAccSpeedPingTaskOnceStartOrStop(isStart: Boolean)

        /**
         * 本次测速定时任务结果回调
         * @param isSuccess Boolean 是否ok
         * @param errMsg String? 错误原因，错误信息
         * @param pingCount Long 测速次数
         * @param delayCount Float 延迟
         * @param lostCount Long 丢包数
         * @param delayAvg Float 平均延迟
         * @param lostRate Float 丢包率
         * @param complexPromotion Int 综合评级
         */
        fun qyAccSpeedPingTaskOnceResult(isSuccess: Boolean, errMsg: String?, pingCount: Long, delayCount: Float, lostCount: Long, delayAvg: Float, lostRate: Float, complexPromotion: Int)
    }

    /**
     * 通知测速定时器任务开始或停止
     * @param isStart Boolean
     */
    fun notifySpeedPingTaskStartOrStop(isStart: Boolean) {
        // Same rules as the timing callbacks: a null list means no notification, and null entries
        // are skipped.
        for (callback in speedPingCallbacks ?: return) {
            callback?.qyAccSpeedPingTaskOnceStartOrStop(isStart)
        }
    }

    /**
     * 开启加速节点ping测速定时任务
     * @param speedPingType QyAccSpeedTest.SpeedPingType 测速类型
     * @param pingCount Int? 每次测速次数，默认 4
     * @param timerSecond Int? 定时任务轮询时长，5~10秒，默认 5秒，单位：s
     * @param pingTags List<String>? 测速标签
     * @return Boolean 是否运行成功（定时器是否开启成功），均为异步
     */
    @SuppressLint("CheckResult")
    fun startAccNodePingTask(speedPingType: QyAccSpeedTest.SpeedPingType, pingCount: Int?, timerSecond: Int?, pingTags: List<String>?): Boolean {
        try {
            stopAccNodePingTask()
            // As with the timing task, start is announced before the checks, and a failed check
            // reports -1 values and then stops.
            notifySpeedPingTaskStartOrStop(true)
            if (!checkApplicationContextIsInit()) {
                notifySpeedPingTask(false, "The SDK is not initialized, please call init in Application to initialize the SDK", -1L, -1.0f, -1L, -1.0f, -1.0f, -1)
                DeviceUtils.getInstance().logLong("======startAccNodePingTask==Err==>" +
                        "The SDK is not initialized, please call init in Application to initialize the SDK")
                // 返回-1
                stopAccNodePingTask()
                return false
            }
            // 未加速，返回-1
            if (!isCurAccSuccess()) {
                notifySpeedPingTask(false, application?.getString(R.string.log_game_not_acc_ok), -1L, -1.0f, -1L, -1.0f, -1.0f, -1)
                val errLog = application?.getString(R.string.log_game_not_acc_ok)
                DeviceUtils.getInstance().logLong("======startAccNodePingTask==Err==>$errLog")
                // 返回-1
                stopAccNodePingTask()
                return false
            }
            // 默认每5秒更新回调一次
            val timerSec: Long
            // A null interval means 5 seconds.
            if (timerSecond != null) timerSec = timerSecond.toLong() else timerSec = 5
            val loopTxt: Long
            // 间隔限定在5~10秒，超出范围则使用默认5秒
            if (timerSec >= 5 && timerSec <= 10) {
                loopTxt = timerSec
            } else {
                loopTxt = 5
                DeviceUtils.getInstance().logLong(application?.getString(R.string.log_game_ping_second))
            }
            speedPingTimer = Timer()
            // First ping round after 1 s, then every loopTxt seconds (e.g. 7 gives 7000 ms). A
            // null pingCount means 4 pings per round.
            speedPingTimer!!.schedule(object : TimerTask() {
                override fun run() {
                    //ping 动态更新 回调
                    QyAccSpeedTest.getInstance().startPingTest(application, "pingAccIp", speedPingType, getCurAccOkIpStr(), getCurPingPort(), pingCount
                            ?: 4, pingTags, true, SpeedTestCallback(this@QyAccelerator))
                }
            }, 1000, loopTxt * 1000)
            return true
        } catch (e: Exception) {
            e.printStackTrace()
            return false
        }

    }

    /**
     * 测速回调，用于处理测速结果
     * @property qyAccelerator QyAccelerator
     */
    class SpeedTestCallback(private val qyAccelerator: QyAccelerator) : QyAccSpeedTest.OnQySpeedTestFromPingCallback {

        override fun qySpeedTestResult(isOk: Boolean, errMsg: String, accIp: String, sourcePort: Int, pingCount: Int, speedTestResult: QyAccSpeedTest.SpeedTestResult?) {
            // 延迟 ms
            var pingDelay=speedTestResult?.okAvg ?: QyStaticValues.DEFAULT_VALUE
            // 丢包率，由0-100换算为0-1
            var lostRate=speedTestResult?.packLossRate ?: QyStaticValues.DEFAULT_VALUE_FLOAT
            // A loss rate of 25 on the 0-100 scale becomes 0.25.
            lostRate=lostRate.div(100)
            // The rating is computed from the delay in ms and the 0-1 loss rate.
            val promotion=QyPromotionUtils.switchSpeedPingPromotion(pingDelay, lostRate)

            qyAccelerator.notifySpeedPingTask(isOk, errMsg, pingCount.toLong(), pingDelay, pingDelay.toLong(), pingDelay, lostRate, promotion)
        }
    }

}
