/*
 * Holds one quality report for an accelerator session as a serializable data class whose nested
 * serializable types group the timing, node, close, error, speed-mode, delay and device fields.
 * Each time an instance is built without them, client version and client type are read from the
 * QyAccelerator singleton's config, and device info is read from Build and the device-ID helper.
 * Any of these values can end up null when the singleton or its config is null.
 */
package com.renvatec.qyvpn.bean

import android.os.Build
import com.renvatec.qyvpn.QyAccelerator
import java.io.Serializable
import unnamed.AppEnvironment
import unnamed.QyUtils as DeviceSnHelper

/**
 * 质量字段内参实体
 */
data class QyAccLagoFastQualityBean (

    val acct_time: QualityTime? = null,

    val networking_way: String? = null,

    var group_id: String? = null,

    var game: Int? = null,

    var game_zone: String? = null,

    var game_zone_id: Int? = null,

    var client_to_frontnode: ClientToFrontNode? = null,

    var close_way: CloseWay? = null,

    val error_detail: ErrorDetail? = null,

    val speed_mode: SpeedMode? = null,

    val game_delay: GameDelay? = null,

    val client_version: String? = QyAccelerator.getInstance()?.qyAccConfig?.appVersion,

    val client_type: Int? = QyAccelerator.getInstance()?.qyAccConfig?.clientType,

    /**
     * 默认取当前设备的硬件、型号、系统（系统类型+版本号）与序列号
     */
    val device_info: DeviceInfo? = DeviceInfo(
        Build.HARDWARE,
        Build.MODEL,
        (QyAccelerator.getInstance()?.qyAccConfig?.appOsType
            ?: AppEnvironment.getInstance().osName) + Build.VERSION.RELEASE,
        DeviceSnHelper.getInstance().getDeviceId()
    )

    ) : Serializable {
    /**
     * 时间字段
     */
    data class QualityTime(
        var acct_time_millisecond: Long
    ): Serializable

    /**
     * 客户端到前置节点
     */
    data class ClientToFrontNode(
        var ip: String? = null,
        var ipname: String? = null,
    ): Serializable

    /**
     * 关闭方式
     */
    data class CloseWay(
        var code: Int? = null,
        var name: String? = null,
    ): Serializable

    /**
     * 错误码与错误信息
     */
    data class ErrorDetail(
        var error_code: Int? = null,
        var error_msg: String? = null,
    ): Serializable

    /**
     * Pairs a speed mode code with its display name; both are nullable, so either may be missing
     * from the report.
     */
    data class SpeedMode(
        var mode_code: Int? = null,
        var mode_name: String? = null,
    ): Serializable

    /**
     * The unit defaults to "ms", so value is read as milliseconds unless a caller sets another
     * unit.
     */
    data class GameDelay(
        var value: Int? = null,
        var unit: String? = "ms",
    ): Serializable

    /**
     * The outer default builds os by joining the OS type and release with no separator, so
     * "Android" and "13" give "Android13". The OS type falls back to AppEnvironment's osName when
     * the config value is unavailable.
     */
    data class DeviceInfo(
        val cpu: String? = null,
        val device_model: String? = null,
        val os: String? = null,
        val sn: String? = null,
    ): Serializable
}
