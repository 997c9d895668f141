/*
 * Holds one acceleration quality report: timing, node, delay and loss, close reason, error, mode
 * and tool, plus client and device details. Callers fill the per-session fields, while the
 * client_version, app_type, client_type and device_info defaults read the QyAccelerator config
 * when each instance is constructed. If peekInstance() returns null, client_version and
 * client_type become null and AppType falls back to code -1 and an empty name.
 */
package com.renvatec.qyvpn.bean

import android.os.Build
import com.renvatec.qyvpn.QyAccelerator
import unnamed.AppEnvironment
import unnamed.QyUtils as DeviceUtils

/**
 * @description 加速质量信息的Bean
 **/
data class QyAccForeignQualityBean(
        val acct_time: QualityTime? = null, //加速时间
        val networking_way: String? = null,//组网方式
        var groupid: String? = null,//加速节点组id
        var game: Int? = null,//游戏编号
        var game_zone: String? = null,//游戏区服
        var client_to_frontnode: ClientToFrontnode? = null,//加速节点信息
        var close_way: CloseWay? = null,//加速线路关闭方式
        val error_detail: ErrorDetail? = null,//错误详情
        val speed_mode: SpeedMode? = null,//加速模式
        val acct_app: AcctApp? = null,//加速工具
        val speed_way: SpeedWayBean? = null,//加速方式
        var game_zone_rec: Int? = -1,
        var client_to_frontnode_snap: ArrayList<ClientToFrontNodeSnap>? = null,
        val client_version: String? = QyAccelerator.peekInstance()?.qyAccConfig?.appVersion,
        val app_type: AppType? = AppType(QyAccelerator.peekInstance()?.qyAccConfig
                ?.appCode ?: -1, QyAccelerator.peekInstance()?.qyAccConfig?.appType ?: ""),
        val client_type: Int? = QyAccelerator.peekInstance()?.qyAccConfig?.clientType,
        val device_info: DeviceInfo? = DeviceInfo(Build.HARDWARE, Build.MODEL,
                DeviceUtils.getInstance().emptyString, "${QyAccelerator
                        .peekInstance()?.qyAccConfig?.appOsType ?: AppEnvironment.peekInstance()
                        .osName}${Build
                        .VERSION.RELEASE}", DeviceUtils.getInstance().getDeviceInfo()),
        var member_name:String?=null,
        val dual_channel_acct_result: DualChannelAcctResult? = DualChannelAcctResult(),
        var group_id: String? = null
) {
    data class AppType(val code: Int? = null, val name: String? = null)
    // Filled positionally by the default: cpu takes Build.HARDWARE, device_model takes
    // Build.MODEL, mac takes DeviceUtils' emptyString and sn takes getDeviceInfo(). os joins the
    // OS name and Build.VERSION.RELEASE with no separator, taking appOsType from the config, or
    // AppEnvironment's osName when that is null.
    data class DeviceInfo(val cpu: String? = null, val device_model: String? = null, val mac: String? = null, val os: String? = null, val sn: String? = null)
    // acct_time_millisecond has no default, so every QualityTime must be given a duration.
    data class QualityTime(var start_time: Long? = null, var end_time: Long? = null, var acct_time_millisecond: Long)
    // delay and pack_loss have no defaults, so both must be supplied when building a node entry.
    data class ClientToFrontnode(var delay: Delay, var ip: String? = "", var delay_fluctuations: Long? = 0L, var pack_loss: PackLoss) {
        data class Delay(var unit: String = "ms", var value: String? = "")
        data class PackLoss(var unit: String = "%", var value: String? = "", var times: Long? = 0L)
    }

    data class CloseWay(var code: Int? = null, var name: String? = null)
    data class ErrorDetail(var error_code: Int? = null, var error_msg: String? = null)
    data class SpeedMode(var mode_code: Int? = null, var mode_name: String? = null)
    data class SpeedWayBean(val way_code: Int? = null, var way_name: String? = null)
    data class AcctApp(var code: Int? = null, var name: String? = null)
    data class ClientToFrontNodeSnap(
            var ip: String? = null,
            var nodename: String? = null,
            val delay: DelayBean? = null) {
        /**
         * Unlike ClientToFrontnode.Delay, the value here defaults to the string "-1", not an empty
         * string.
         */
        data class DelayBean(var value: String? = "-1", val unit: String? = "ms")
    }
}
