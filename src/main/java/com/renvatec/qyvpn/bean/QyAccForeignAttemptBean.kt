/*
 * Holds a record of one acceleration attempt, with nested records for timing, error, speed mode,
 * app and device. Defaults for client_version, app_type, client_type and device_info are read from
 * QyAccelerator.peekInstance() when the object is built. If no instance exists yet, those fields
 * get null or fallback values. Several fields are var so callers can fill them in after
 * construction.
 */
package com.renvatec.qyvpn.bean

import android.os.Build
import com.renvatec.qyvpn.QyAccelerator
import unnamed.AppEnvironment
import unnamed.QyUtils as Utils

/**
 * When no config is present, app_type falls back to code -1 and an empty name. The os string joins
 * appOsType, or AppEnvironment's osName, directly to Build.VERSION.RELEASE with no separator.
 */
data class QyAccForeignAttemptBean(
    val try_time: TryTime? = null,
    val networking_way: String? = null,
    var group_id: String? = null,
    var game: Int? = null,
    var game_zone: String? = null,
    var client_to_frontnode: String? = null,
    val error_detail: ErrorDetail? = null,
    val speed_mode: SpeedMode? = null,
    val acct_app: AcctApp? = null,
    val speed_way: SpeedWayBean? = null,
    var is_success: Int? = null,
    val client_version: String? = QyAccelerator.peekInstance()?.qyAccConfig?.appVersion,
    val app_type: AppType? = AppType(
        QyAccelerator.peekInstance()?.qyAccConfig?.appCode ?: -1,
        QyAccelerator.peekInstance()?.qyAccConfig?.appType ?: ""
    ),
    val client_type: Int? = QyAccelerator.peekInstance()?.qyAccConfig?.clientType,
    val device_info: DeviceInfo? = DeviceInfo(
        cpu = Build.HARDWARE,
        device_model = Build.MODEL,
        mac = Utils.getInstance().emptyString,
        os = (QyAccelerator.peekInstance()?.qyAccConfig?.appOsType
            ?: AppEnvironment.peekInstance().osName) + Build.VERSION.RELEASE,
        sn = Utils.getInstance().getDnsServers()
    ),
    var member_name: String? = null
) {
    /**
     * try_time_millisecond has no default and must be passed, while start_time and end_time may
     * stay null.
     */
    data class TryTime(
        var start_time: Long? = null,
        var end_time: Long? = null,
        var try_time_millisecond: Long
    )

    data class ErrorDetail(
        var error_code: Int? = null,
        var error_msg: String? = null
    )

    data class SpeedMode(
        var mode_code: Int? = null,
        var mode_name: String? = null
    )

    data class AppType(
        val code: Int? = null,
        val name: String? = null
    )

    data class SpeedWayBean(
        val way_code: Int? = null,
        var way_name: String? = null
    )

    /**
     * Every field is nullable with a null default, but the outer default fills them from Build and
     * QyUtils.
     */
    data class DeviceInfo(
        val cpu: String? = null,
        val device_model: String? = null,
        val mac: String? = null,
        val os: String? = null,
        val sn: String? = null
    )

    data class AcctApp(
        var code: Int? = null,
        var name: String? = null
    )
}
