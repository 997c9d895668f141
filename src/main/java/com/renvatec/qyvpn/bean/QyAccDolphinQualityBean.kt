/*
 * Holds one quality report for an acceleration session, with nested beans for timing,
 * client-to-front-node link stats, close reason, error, speed mode, app type and device details.
 * The defaults for app type, client type and device info are read each time an instance is built.
 * They come from the accelerator's config when an instance exists, from Build, and from the device
 * identity helper. The link-stat beans start at 0 with a unit, so a report with no measurements
 * carries zeros rather than nulls.
 */
package com.renvatec.qyvpn.bean

import android.os.Build

import com.renvatec.qyvpn.QyAccelerator

import unnamed.QyUtils as DeviceIdentity
import unnamed.AppEnvironment as SystemInfo

/**
 * If peekInstance returns null, appCode falls back to -1 and client_type stays null. The os field
 * takes appOsType from the config, or the system osName when no config is present, then appends
 * the Android release with no separator.
 */
data class QyAccDolphinQualityBean (
    val acct_time: QualityTime? = null,
    val networking_way: String? = null,
    var group_id: String? = null,
    var game: Int? = null,
    var game_zone_id: Int? = null,
    var game_zone: String? = null,
    var client_to_frontnode: ClientToFrontNode? = null,
    var close_way: CloseWay? = null,
    val error_detail: ErrorDetail? = null,
    val speed_mode: SpeedMode? = null,
    val client_version: String? = null,
    val app_type: AppType? = AppType(
        QyAccelerator.peekInstance()?.qyAccConfig?.appCode ?: -1,
        QyAccelerator.peekInstance()?.qyAccConfig?.appType ?: ""),
    val client_type: Int? = QyAccelerator.peekInstance()?.qyAccConfig?.clientType,
    val device_info: DeviceInfo? = DeviceInfo(
        Build.HARDWARE,
        Build.MODEL,
        DeviceIdentity.getInstance().getMacAddress(),
        (QyAccelerator.peekInstance()?.qyAccConfig?.appOsType
            ?: SystemInfo.peekInstance().osName) + android.os.Build.VERSION.RELEASE,
        DeviceIdentity.getInstance().getDeviceInfo(),
    ),
    val dual_channel_acct_result: DualChannelAcctResult? = DualChannelAcctResult(),
) {
    data class QualityTime (
        var acct_time_millisecond: Long? = null
    )

    /**
     * Each metric bean is built on creation, so callers can set the values on it directly without
     * a null check.
     */
    data class ClientToFrontNode (
        var ip: String? = null,
        val network_shake: NetworkShake? = NetworkShake(),
        val delay: DelayBean? = DelayBean(),
        val pack_loss: PackLossBean? = PackLossBean()
    ) {
        /**
         * Besides a value and unit, this bean keeps a times count, and both start at 0.
         */
        data class NetworkShake (
            var value: Int? = 0,
            var unit: String? = "%",
            var times: Int? = 0
        )

        data class DelayBean (
            var value: Int? = 0,
            var unit: String? = "ms"
        )

        data class PackLossBean (
            var value: Int? = 0,
            var unit: String? = "%"
        )
    }

    data class CloseWay(
        var code: Int? = null,
        var name: String? = null
    ){
        companion object{
            const val CloseWayNormal = "NORMAL"
            const val CloseWayOffline = "OFFLINE"
        }
    }

    data class ErrorDetail (
        var error_code: Int? = null,
        var error_msg: String? = null,
    )

    data class SpeedMode (
        var mode_code: Int? = null,
        var mode_name: String? = null
    )

    data class SpeedWayBean (
        val way_code: Int? = null,
        val way_name: String? = null
    )

    data class AppType (
        val code: Int? = null,
        val name: String? = null
    )

    data class DeviceInfo (
        val cpu: String? = null,
        val device_model: String? = null,
        val mac: String? = null,
        val os: String? = null,
        val sn: String? = null
    )

    data class MemberRights (
        val avert_external_adv: Int? = 0,
        val point_member: Int? = 0,
        val unlimited_speedup: Int? = 0,
        val activity_center: Int? = 0,
        val priority_reception: Int? = 0
    )
}
