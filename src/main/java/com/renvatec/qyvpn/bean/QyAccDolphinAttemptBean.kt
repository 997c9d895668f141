/*
 * Holds one record of an attempt to connect to acceleration, grouped into nested value types for
 * timing, front-node addresses, errors, mode, app, device and CN2 bandwidth. Several defaults are
 * read from the running QyAccelerator config and from android.os.Build when each instance is
 * created, so callers only set the attempt-specific fields.
 */
package com.renvatec.qyvpn.bean

import android.os.Build
import com.renvatec.qyvpn.QyAccelerator
import unnamed.AppEnvironment
import unnamed.QyUtils as DeviceInfoUtils

/**
 * Defaults are evaluated on every construction. With no QyAccelerator instance, app_type becomes
 * (-1, ""), client_type is null, and the OS falls back to AppEnvironment's osName. The OS string
 * is the name and Build.VERSION.RELEASE joined with no separator, e.g. "X" and "13" give "X13".
 */
data class QyAccDolphinAttemptBean(
    val try_time: TryTime? = null, //连接时间
    val networking_way: String? = null,//组网方式
    var group_id: String? = null,//大区ID
    var game: Int? = null, //游戏编码
    var game_zone_id: Int? = null, // 游戏大区ID
    var game_zone: String? = null, // 游戏大区名称
    var client_to_frontnode: ClientToFrontNode? = null, // 前置节点IP
    val error_detail: ErrorDetail? = null, //错误信息
    val speed_mode: SpeedMode? = null,
    val client_version: String? = null,
    var is_success: Int? = null,//接入结果
    val app_type: AppType? = AppType(
        QyAccelerator.peekInstance()?.qyAccConfig?.appCode ?: -1,
        QyAccelerator.peekInstance()?.qyAccConfig?.appType ?: ""
    ),
    val client_type: Int? = QyAccelerator.peekInstance()?.qyAccConfig?.clientType,
    val device_info: DeviceInfo? = DeviceInfo(
        Build.HARDWARE,
        Build.MODEL,
        DeviceInfoUtils.getInstance().emptyString,
        (QyAccelerator.peekInstance()?.qyAccConfig?.appOsType
            ?: AppEnvironment.peekInstance().osName) + Build.VERSION.RELEASE,
        DeviceInfoUtils.getInstance().getDeviceInfo()
    ),
    val cn2_band: Cn2Band? = Cn2Band(),//cn2带宽
    val has_abnormal_fluctuation: Int? = 0,// 是否触发了剧烈波动应对机制
) {

    /**
     * All fields start null until the caller sets the millisecond timestamp.
     */
    data class TryTime(
        var try_time_millisecond: Long? = null //尝试连接加速功能的毫秒级时间戳
    )

    //前置机连接配置
    data class ClientToFrontNode(
        var ip: String? = "0.0.0.0",
        var cn2_ip: String? = "0.0.0.0",
        var cn2_download_ip: String? = "0.0.0.0"
    )

    /**
     * Fields start null, so a successful attempt can leave the whole detail empty.
     */
    data class ErrorDetail(
        var api_code: Int? = null,//服务端返回错误码
        var error_code: Int? = null,//错误码
        var error_msg: String? = null //错误提示语
    )

    data class SpeedMode(
        var mode_code: Int? = null, //加速模式编码
        var mode_name: String? = null
    )

    /**
     * Fields are read-only, so the defaults are fixed once the outer record is built.
     */
    data class AppType(
        val code: Int? = null,//应用编码
        val name: String? = null //应用名
    )

    data class SpeedWayBean(
        val way_code: Int? = null,// 加速方式编码
        val way_name: String? = null// 加速方式名称
    )

    /**
     * In the outer default, mac takes DeviceInfoUtils' emptyString and sn takes getDeviceInfo().
     */
    data class DeviceInfo(
        val cpu: String? = null,
        val device_model: String? = null,
        val mac: String? = null,
        val os: String? = null,
        val sn: String? = null
    )

    //cn2带宽信息
    data class Cn2Band(
        var is_loadtransit: Int? = 0, //加载CN2线路上行是否是中转
        var loadband: Float? = -1f, //加载CN2线路上行带宽
        var is_downtransit: Int? = 0, //加载CN2线路下行是否是中转
        var downband: Float? = -1f, //加载CN2线路下行带宽
    )

    //会员权益
    data class MemberRights(
        val avert_external_adv: Int? = 0,
        val point_member: Int? =
            0,
        val unlimited_speedup: Int? = 0,
        val activity_center: Int? = 0,
        val priority_reception: Int? = 0,
    )

}
