package com.renvatec.qyvpn

import android.app.Application
import com.renvatec.qyvpn.utils.QyMultiLinkHop
import kotlin.jvm.JvmStatic

/**
 * **QyAccelerator**
 *
 * 加速器核心类，单例。
 */
class QyAccelerator private constructor() {

    companion object {

        private var instance: QyAccelerator? = null

        /**
         * **获取**：
         * 1. 第一次：[instance]为空，创建，并赋值，返回[instance]。
         * 2. 第N次：[instance]不为空，直接返回。
         */
        @JvmStatic
        @Synchronized
        fun getInstance(): QyAccelerator {
            if (instance == null) {
                // Created lazily on the first call; every later call returns this same object
                // until the process ends.
                instance = QyAccelerator()
            }
            // The `!!` cannot throw: under the same lock, a null value was replaced just above.
            return instance!!
        }


        /**
         * 获取已有的单例对象，没有则为[null]
         *
         * @return 单例对象，可能为空
         */
        @JvmStatic
        @Synchronized
        fun peekInstance(): QyAccelerator? = instance


    }


    /**
     * Stays null until a caller assigns it. It lives as long as the singleton, so it should hold
     * the process-wide Application, not an Activity.
     */
    var application: Application? = null

    // 语言代码
    var languageCode: String? = null


    /**
     * 加速模式
     *
     * @param serviceFlag 服务使用的标识
     * @param apiFlag 接口使用的标识
     */
    enum class QyAccModel(val serviceFlag: String, val apiFlag: String? = null) {

        /**
         * The service flag and API flag differ here ("qyvpn" vs "qy-vpn") but match for QyProxy,
         * so pick the right one for each use.
         */
        QyVpn("qyvpn", "qy-vpn"),
        QyProxy("qyproxy", "qyproxy");

    }


    /**
     * 附加信息的key
     */
    enum class QyExtra {

        /**
         * http请求返回401
         */
        Http401,
        /**
         * http请求返回403
         */
        Http403,
        /**
         * 加速节点
         */
        AccNode,
        /**
         * 双通道
         */
        DualChannel,
        /**
         * 上传附加节点
         */
        AdditionalNodeUpload,
        /**
         * 上传sessionInfo
         */
        SessionInfoUpload,
        /**
         * NS上传
         */
        NsUpload,
        /**
         * 转为自动模式
         */
        ChangeToAutoMode,
        /**
         * 加速详情
         */
        AccDetailInfo,
        /**
         * 网络运营商
         */
        NetOperator,
        /**
         * 是否使用专线
         */
        UsedExclusiveNode,
        /**
         * 用户信息
         */
        UserInfoBean,
        /**
         * 加速模式
         */
        AccMode,
        /**
         * 业务码
         */
        BusinessMode,
        /**
         * 忙碌线路提示
         */
        AccBusyLine
    }


    /**
     * 加速状态
     */
    enum class QyStatus {
        /**
         * 正常
         */
        AccNormal,

        /**
         * 加速启动中
         */
        AccStarting,

        /**
         * 加速成功
         */
        AccSuccess,

        /**
         * 加速失败
         */
        AccFailure,

        /**
         * 正常停止加速
         */
        AccOkStopping,

        /**
         * 异常停止加速
         */
        AccErrStopping
    }

    interface MultiLinkHopCallback {
        /**
         * @param multiLinkHopLoadStatus 线路联程的状态
         * @param curStatusReturnStr 当前状态返回的消息，可能为空
         * @param lastIcmpExecOkMills 上一次ICMP执行成功的时间
         * @param isFromCheck 是否来自检查
         */
        fun onMultiLinkHopCallback(
            multiLinkHopLoadStatus: QyMultiLinkHop.MultiLinkHopLoadStatus,
            curStatusReturnStr: String?,
            lastIcmpExecOkMills: Long,
            isFromCheck: Boolean
        )
    }

    // 定时任务回调
    interface OnQyAccTimingTaskCallBack {

        fun qyAccTimingTaskOnceStartOrStop(isStart: Boolean)

        fun qyAccTimingTaskOnceResult(curSecond: Long, formatTiming: String)

    }

    /**
     * 定时测速任务回调
     */
    interface OnQyAccSpeedPingTaskCallBack {

        fun qyAccSpeedPingTaskOnceStartOrStop(isStart: Boolean)

        fun qyAccSpeedPingTaskOnceResult(
            isSuccess: Boolean,
            errMsg: String,
            pingCount: Long,
            delayCount: Float,
            lostCount: Long,
            delayAvg: Float,
            lostRate: Float,
            complexPromotion: Int
        )
    }
}
