package com.renvatec.qyvpn.strategy

import com.renvatec.qyvpn.bean.QyAcctGameInfo
import com.renvatec.qyvpn.bean.QyAcctNodeBean
import com.renvatec.qyvpn.bean.QyGameInfoBean
import com.renvatec.qyvpn.bean.QyUserInfoBean
import com.renvatec.qyvpn.strategy.report.QyAccReportStatistics

/**
 * Loading methods report through callbacks, while status queries such as isAccRunning return
 * directly and may yield null.
 */
interface QyAccProcessStrategy {

    /**
     * When a caller omits errCode and errMsg, the callback receives 0 and "OK", so only isSuccess
     * tells failure apart.
     */
    fun requestNodeLibraryData(onLoadQyNodeLibraryDataCallBack: OnLoadQyNodeLibraryDataCallBack?)

    /**
     * An omitted duration or expiry timestamp arrives as -1, which marks a value not supplied
     * rather than zero time left.
     */
    fun requestUserAccExpiredDate(onLoadQyUserAccExpiredDateCallBack: OnLoadQyUserAccExpiredDateCallBack?)

    /**
     * Game, area and node IP may all be null; only the success flag is required.
     */
    fun reportAccResult(gameId: Int?, areaId: Int?, accNodeIp: String?, isAccSuccess: Boolean)

    /**
     * 请求获取游戏数据
     * @param packageNameStr 游戏包名
     * @param onLoadQyGameLibraryDataCallBack 请求加速游戏数据的回调
     */
    fun requestGameLibraryData(packageNameStr: String?, onLoadQyGameLibraryDataCallBack: OnLoadQyGameLibraryDataCallBack?)

    /**
     * 踢掉已经到设备上限的设备，并重新加速
     * @param needKickDeviceIds 需要踢掉的设备ID列表，字段间用逗号分隔
     * @param extraParam 其它数据
     * @param callback 传入 isNeedInputCode 是否需要填写验证码，true 为需要，false 不需要
     */
    fun kickDevices(
        needKickDeviceIds: String?,
        extraParam: Any?,
        callback: ((isNeedInputCode: Boolean, phoneNum: String?) -> Unit)?
    )

    fun stopAcc() {}

    /**
     * 获取当前的游戏加速状态
     * @return true 加速进行中，false 加速未进行中
     */
    fun isAccRunning(): Boolean?

    /**
     * 上报事件到sdk中处理
     */
    fun reportEvent(
        curGamePkgName: String?, curGameZoneFlag: String?,
        eventCode: Int, eventMsg: String?, extraParam: Any?
    )

    /**
     * 更新当前执行的token
     */
    fun updateExecQyUserToken(isSetToken: Boolean, finishCallback: ((checkSuccess: Boolean,tip:String?) -> Unit)? = null)

    /**
     * Null when the host app turned every statistics report off.
     */
    val reportStatistics: QyAccReportStatistics?

    /**
     * 同步服务器时间，init 时调用
     */
    fun syncServerTime()

    /**
     * 每次开始或停止加速时重置策略的单次状态；默认无状态可重置
     */
    fun resetState() {}

    /**
     * 设置新的登录凭据前重置与凭据相关的状态；默认无状态可重置
     */
    fun resetUserTokenState() {}

    /**
     * 获取当前已经加速的毫秒数
     * @return 已经加速的毫秒数
     */
    fun getAccElapsedMillis(): Long

    /**
     * 获取常用变量的实体类
     * @return ConstantVariableBean 实体类
     */
    fun getConstantVariableBean(): ConstantVariableBean?

    /**
     * 获取常用变量的实体类
     * @return 获取常用变量的实体类中对应flag值的属性
     */
    fun getValueByFlag(flag: Int?): Any?

    /**
     * 直接进行加速调用
     * @param qyAccGameInfo
     */
    fun startGameAccelerate(qyAccGameInfo: QyAcctGameInfo)


    /**
     * 在进行加速触发前，提前进行一些初始的设置
     * @param qyAccGameInfo
     * @param startQyGameAcceleratePreStep 提前进行加速过程的回调
     */
    fun startGameAccelerateWithPreStep(
        qyAccGameInfo: QyAcctGameInfo,
        startQyGameAcceleratePreStep: (QyGameInfoBean.Game?) -> Unit
    )

    /**
     * All fields are mutable with null defaults, so an empty instance is valid and data-class
     * equality follows the current values.
     */
    data class ConstantVariableBean(
        var qyUserInfoBean: QyUserInfoBean.QyUserInfoEntity? = null,
        var curFocusAccGamePkgName: String? = null,
        var curFocusAccGameZoneFlag: String? = null,
    ) {
        // The empty companion lets extension functions be declared on ConstantVariableBean itself.
        companion object
    }

    /**
     * 加载用户加速期限的回调
     */
    interface OnLoadQyUserAccExpiredDateCallBack {
        /**
         * 需要鉴权检测时，加载用户加速期限的回调
         * @param isSuccess 获取加速期限是否成功，true 则成功，false 则失败
         * @param errCode 如果失败则返回错误码
         * @param errMsg 如果失败则返回错误信息
         * @param userCanAccMills 用户可加速的时长
         * @param userAccExpiredMills 用户加速过期的时间戳
         * @param userAccExpiredDate 用户加速过期的时间
         */
        fun loadQyUserAccExpiredDate(
            isSuccess: Boolean,
            errCode: Int? = 0,
            errMsg: String? = "OK",
            userCanAccMills: Long? = -1L,
            userAccExpiredMills: Long? = -1L,
            userAccExpiredDate: String? = null
        )

        /**
         * 单个游戏的加速期限：游戏ID、过期日期、状态
         */
        data class QyUserAccExpiredItemBean(val game_id: Long, val expired_date: String, val status: Int)
    }

    /**
     * 加载节点库的回调
     */
    interface OnLoadQyNodeLibraryDataCallBack {
        /**
         * 需要鉴权检测时，加载节点库的回调
         * @param isSuccess 获取节点库是否成功，true 则成功，false 则失败
         * @param errCode 如果失败则返回错误码
         * @param errMsg 如果失败则返回错误信息
         * @param nodeLibraryList 节点库列表，前提条件：加载成功
         */
        fun loadQyNodeLibraryData(
            isSuccess: Boolean,
            errCode: Int? = 0,
            errMsg: String? = "OK",
            nodeLibraryList: List<QyAcctNodeBean.Node>? = null
        )
    }

    /**
     * 加载游戏库的回调
     */
    interface OnLoadQyGameLibraryDataCallBack {
        /**
         * 获取游戏库
         * @param isSuccess 获取游戏库是否成功，true 则成功，false 则失败
         * @param errCode 如果失败则返回错误码
         * @param errMsg 如果失败则返回错误信息
         * @param gameLibraryList 游戏库列表，前提条件：加载成功
         */
        fun loadQyGameLibraryData(
            isSuccess: Boolean,
            errCode: Int? = 0,
            errMsg: String? = "OK",
            gameLibraryList: List<QyGameInfoBean.Game>? = null
        )
    }

    /**
     * execStart marks the start of a single-node check. lostRate is a percentage, e.g. 2 lost of
     * 10 pings gives 20.
     */
    interface OnExecOnceNodeDelayAndLostCallBack {
        /**
         * 开始处理请求单一节点的回调
         */
        fun execStart();

        /**
         * 处理请求单一节点的回调
         * @param isSuccess 请求单一节点是否通过了合法性检测
         * @param pingIpStr 请求的节点IP
         * @param pingCount ping 的次数
         * @param lostCount 丢包的次数
         * @param delayAvg 平均延时的毫秒数
         * @param lostRate 丢包率的百分比
         */
        fun execOnceNodeDelayAndLost(
            isSuccess: Boolean, pingIpStr: String?,
            pingCount: Long, lostCount: Long, delayAvg: Float, lostRate: Float
        )
    }
}
