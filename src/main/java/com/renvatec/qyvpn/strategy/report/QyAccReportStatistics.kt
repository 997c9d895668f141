package com.renvatec.qyvpn.strategy.report

import android.content.Context
import com.renvatec.qyvpn.bean.AdditionalNodeUploadInfo
import com.renvatec.qyvpn.bean.AdditionalSessionInfo
import com.renvatec.qyvpn.bean.DualChannelAcctResult
import com.renvatec.qyvpn.bean.QyAcctNodeBean
import com.renvatec.qyvpn.bean.QyUserInfoBean
import org.json.JSONException

/**
 * Reporting contract for acceleration statistics. The report* methods send or queue reports, while
 * the set* methods below only stage values that a later report will read.
 */
interface QyAccReportStatistics {
    /**
     * Reason passed to reportAccStop. Default is the fallback when no specific cause applies.
     */
    enum class StopAccForCase {
        Default,                    //默认值
        UserSwitchGame,             //切换游戏
        UserNormalStop,             //用户主动关闭加速
        UserVpnAuthRefused,         //vpn授权拒绝
        VpnConfigFailure,           //vpn配置失败
        VpnNotConnectNode,          //vpn节点无法连接 (最后一个节点)
        VpnAuthUserFail,            //vpn加速用户校验失败
        VpnConfigLinkFail,          //vpn配置链接失败
        VpnSystemRevoke,            //vpn被系统收回
        VpnForceOffline,            //VPN被强制下线
        VpnAutoStopped ,            //VPN自动停止 (Provider被清理内存)
        StartVpnBeforeClose,        //加速连接VPN前, 停止加速
        ConnectedAfterClose,        //加速VPN连接过程中被停止
        DelQyUserToken,             //SDK清理了用户信息
        AppLayerCallStop            //应用层APK通过qy-acc主动回调关闭
    }

    /**
     * Keys understood by hasParam. MultiZoneNodeJsonAry is the only key defined.
     */
    enum class ParamKey { MultiZoneNodeJsonAry }

    /**
     * 初始化 统计设置
     *
     * @param context
     */
    fun initStatistics(context: Context?)

    /**
     * 判断参数是否存在
     *
     * @param paramVal
     * @param paramKey
     */
    fun hasParam(paramVal: Any?, paramKey: ParamKey?): Boolean?


    /**
     * 对暂存的Log日志进行上传
     *
     * @param context
     */
    fun uploadStatistics(context: Context?)

    /**
     * 停止加速
     *
     * @param context
     * @param curStopAccInfo
     */
    fun reportAccStop(context: Context?, curStopAccInfo: StopAccForCase?, extraObj: Any?)

    /**
     * 上报游戏区服信息 for Game Zone
     *
     * @param context
     * @param gameId       游戏ID
     * @param gameZoneId   区服信息
     * @param gameZoneName 区服名称
     */
    fun reportGameZoneSelected(context: Context?, gameId: Int?, gameZoneId: Int?, gameZoneName: String?)

    /**
     * 错误信息
     *
     * @param context
     * @param code   错误码
     * @param errMsg 错误信息
     */
    fun reportAccError(context: Context?, code: Int?, errMsg: String?, extraObj: Any?)

    /**
     * Unlike most report methods here, this takes only an event string, with no error code or
     * extra object.
     */
    fun reportVpnEvent(context: Context?, vpnEvent: String?)

    @Throws(JSONException::class)
    fun reportSubIpFailure(context: Context?, subIp: String?, code: Int?, errMsg: String?, extraObj: Any?)

    /**
     * 用户登录
     *
     * @param context
     * @param isNeedUpload
     * @param clientType   客户端类型
     * @param qyUserName   加速器账户
     * @param qyUid        用户ID
     */
    fun reportUserLogin(context: Context?, isNeedUpload: Boolean, clientType: Int, qyUserName: String?, qyUid: String?, extraObj: Any?)

    // vvvvvvvvvvvvvvvvvvvvvvvvvvvv 以下参数的设置请单一线程操作 vvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvv

    /**
     * 预回连节点丢包检测的结果
     *
     * @param switchMsgResult
     */
    fun setNetLinkDetectionResult(switchMsgResult: DualChannelAcctResult.NetLinkDetectionResult?)

    /**
     * 附加信息
     *
     * @param additionalNodeUploadInfo
     */
    fun setAdditionalNodeUploadInfo(additionalNodeUploadInfo: AdditionalNodeUploadInfo?)

    /**
     * 设置用户信息
     *
     * @param userInfo
     */
    fun setQyAcctStatisticsUserInfo(userInfo: QyUserInfoBean.QyUserInfoEntity? = null)

    /**
     * 设置客户端API错误码
     *
     * @param apiCode
     */
    fun setApiCode(apiCode: Int?)

    /**
     * 设置CN2线路对应加速节点信息
     *
     * @param isLoadTransit
     * @param loadBand
     * @param isDownTransit
     * @param downBand
     */
    fun setQyAcctStatisticsCn2SpeedInfo(isLoadTransit: Int? = null, loadBand: Float? = null, isDownTransit: Int? = null, downBand: Float? = null)

    /**
     * 设置错误码, 错误信息
     *
     * @param errCode
     * @param errMsg
     */
    fun setErrorInfo(errCode: Int?, errMsg: String?)

    /**
     * 设置当前加速工作模式
     *
     * @param modeName
     */
    fun setModeName(modeName: String?)

    /**
     * 设置当前加速节点的Ping值以及其它信息
     *
     * @param nodeIp      当前加速服务器ip
     * @param nodePort    当前加速服务器port
     * @param nodeName    当前加速服务器名称
     * @param pingSpeedVal
     */
    fun setNodePingInfo(nodeIp: String?, nodePort: Int?, nodeName: String?, pingSpeedVal: Float?)

    /**
     * 设置CN2线路最终选定的加速节点
     *
     * @param cn2LoadIp
     * @param cn2DownIp
     */
    fun setQyAcctStatisticsCn2NodeInfo(cn2LoadIp: String? = null, cn2DownIp: String? = null)

    /**
     * 是否对GroupId进行了一次重建
     *
     * @param recreateOnceGroupId
     */
    fun setRecreateOnceGroupId(recreateOnceGroupId: Boolean)

    /**
     * 设置加速前本地探测中各延迟情况
     *
     * @param beforeAccLocalDelayMap
     */
    fun setBeforeAccLocalDelayMap(beforeAccLocalDelayMap: HashMap<String, Float>?)

    /**
     * 第三方合作用户 游戏Session统计相关设置
     *
     * @param additionalSessionInfoList Session信息
     */
    fun setAdditionalSessionInfoList(additionalSessionInfoList: List<AdditionalSessionInfo.SessionInfo>?)

    /**
     * 设置多区部署加速的Zone分区节点信息
     *
     * @param mainZoneName
     * @param detectMainMultiLinkHopNodes
     * @param detectOtherMultiLinkHopNodes
     */
    fun setQyAcctMultiLinkHopNodeInfo(mainZoneName: String?, detectMainMultiLinkHopNodes: ArrayList<QyAcctNodeBean.Node>? = null, detectOtherMultiLinkHopNodes: Map<String, ArrayList<QyAcctNodeBean.Node>>? = null)

    /**
     * 上传加速统计 - 开始或停止VPN连接
     *
     * @param context
     */
    fun reportAccStatus(context: Context?)

    /**
     * 游戏区服统计 for Game Best Record
     *
     * @param context
     * @param gameId       游戏ID
     * @param gameZoneId   区服信息
     * @param gameZoneName 区服名称
     */
    fun reportGameZone(context: Context?, gameId: Int?, gameZoneId: Int?, gameZoneName: String?)

    /**
     * Same signature and checked JSONException as reportSubIpFailure. Java callers must handle the
     * exception here too.
     */
    @Throws(JSONException::class)
    fun reportSubIpError(context: Context?, subIp: String?, code: Int?, errMsg: String?, extraObj: Any?)

    /**
     * 根据模式上报 动态下载的离线文件的MD5值
     *
     * @param flag 备份模式或原始模式
     * @param md5 文件MD5值
     */
    fun reportFileMd5(flag: Int?, md5: String?)

    /**
     * 上报所有节点Ping值信息
     *
     * @param allNodePingInfoList 节点Ping值集合
     */
    fun reportAllNodePingInfo(allNodePingInfoList: List<String>?)
}
