/*
 * Records one acceleration attempt on a mobile device as a tree of nullable, Serializable data
 * classes whose snake_case property names match the recorded fields. Most values stay null until a
 * caller fills them in. App type, client type and device info are instead read from the current
 * QyAccelerator config, Build and the device-id provider when the bean is constructed. Nested
 * classes group timing, node addresses, errors, mode, device, CN2 band, member rights and geo
 * data.
 */
package com.renvatec.qyvpn.bean

import android.os.Build
import androidx.annotation.Keep
import com.renvatec.qyvpn.QyAccelerator
import java.io.Serializable
import unnamed.AppEnvironment
import unnamed.QyUtils as DeviceIdProvider

/**
 * Defaults are evaluated at construction, so building the bean before QyAccelerator has a config
 * gives AppType(-1, "") and a null client_type. The device os joins the OS name and release with
 * no separator, so "Android" and "13" give "Android13".
 */
@Keep
data class QyAccMobileAttemptBean(
    val try_time: TryTime? = null,                //加速时间
    val acct_member: String? = null,              //账号ID
    val networking_way: String? = null,            //联网方式
    var group_id: String? = null,                   //加速组ID
    var game: Int? = null,                         //加速游戏ID
    var game_zone_id: Int? = null,                 //游戏区服ID
    var game_zone: String? = null,                 //游戏区服名称
    var client_to_frontnode: ClientToFrontNode? = null,            //客户端与前台节点链接ip
    val error_detail: ErrorDetail? = null,             //错误明细
    val speed_mode: SpeedMode? = null,            //加速模式
    val client_version: String? = null,         //客户端版本
    var is_success: Int? = null,                   //加速尝试是否成功
    var subchannel: Int? = null,                //子渠道id
    val app_type: AppType? = AppType(QyAccelerator.peekInstance()?.qyAccConfig?.appCode ?: -1, QyAccelerator.peekInstance()?.qyAccConfig?.appType ?: ""),             //应用类型
    val client_type: Int? = QyAccelerator.peekInstance()?.qyAccConfig?.clientType,           //客户端类型
    val device_info: DeviceInfo? = DeviceInfo(
        android.os.Build.HARDWARE,
        Build.MODEL,
        DeviceIdProvider.getInstance().emptyString,
        (QyAccelerator.peekInstance()?.qyAccConfig?.appOsType ?: AppEnvironment.peekInstance().osName) + Build.VERSION.RELEASE,
        DeviceIdProvider.getInstance().getDeviceInfo(),
    ),
    var member_name: String? = null,                 //游戏账号昵称
    val speed_way: SpeedWayBean? = SpeedWayBean(),           //加速方式
    val cn2_band:Cn2Band? = Cn2Band(),                //cn2 特有字段
    val member_rights: MemberRights? = MemberRights(),
    val has_abnormal_fluctuation: Int? = 0,            //是否有异常上行波动
    val geoip: GeoIp? = GeoIp(),
): Serializable {
    // Both times stay null until set, and nothing checks that the end time follows the start time.
    @Keep
    data class TryTime(var start_time: Long? = null, var end_time: Long?=null) : Serializable

    @Keep
    data class ClientToFrontNode(var ip: String?="0.0.0.0",var cn2_ip: String? = "0.0.0.0", var cn2_download_ip: String? = "0.0.0.0") : Serializable

    // Every field starts null, so an attempt with no error holds three nulls here.
    @Keep
    data class ErrorDetail(var api_code: Int?=null, var error_code: Int?=null, var error_msg: String?=null) : Serializable

    @Keep
    data class SpeedMode(var mode_code: Int?=null, var mode_name: String?=null) : Serializable

    @Keep
    data class AppType(val code:Int? = null,val name:String? = null): Serializable

    @Keep
    data class SpeedWayBean(val way_code:Int? = null,val way_name:String? = null): Serializable
    // The outer default passes these values by position, so reordering these parameters would swap
    // values such as cpu and device_model.
    @Keep
    data class DeviceInfo(val cpu:String? = null,
                           val device_model:String? = null,
                           val mac:String? = null,
                           val os:String? = null,
                           val sn:String? = null): Serializable

    // Transit flags default to 0 and bands default to -1f, so an unmeasured band reads -1 rather
    // than null.
    @Keep
    data class Cn2Band(
        var is_loadtransit: Int? = 0,
        var loadband: Float? = -1f,
        var is_downtransit: Int? = 0,
        var downband: Float? = -1f,
    ): Serializable
    //会员权益
    @Keep
    data class MemberRights(var avert_external_adv:Int? = 0,var point_member:Int? = 0,var unlimited_speedup:Int? = 0,var activity_center:Int? = 0,var priority_reception:Int? = 0): Serializable

    // Both fields stay null until a caller sets them.
    @Keep
    data class GeoIp(
        var flag: Int? = null,        //地域分库更版标识
        var md5: String? = null,      //地域分库更版地域分库md5值
    ): Serializable
}
