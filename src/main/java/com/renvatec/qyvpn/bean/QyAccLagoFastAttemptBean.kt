/*
 * Holds the record of one acceleration attempt as a Serializable data class. It stores timing,
 * game and zone, front node, error, speed mode and success fields. Client and device fields fill
 * themselves from the accelerator config and the Build constants when the object is built. Nested
 * classes group the sub-fields.
 */
package com.renvatec.qyvpn.bean

import android.os.Build
import com.renvatec.qyvpn.QyAccelerator
import unnamed.AppEnvironment
import unnamed.QyUtils as CommonUtils
import java.io.Serializable

/**
 * The defaults read QyAccelerator.getInstance() each time the constructor runs without those
 * arguments. If the instance or config is null, client_version and client_type become null, and
 * app_type falls back to -1 and "". The os string joins the OS name straight to the release with
 * no separator, so "X" and "13" give "X13".
 */
data class QyAccLagoFastAttemptBean(
        val try_time: TryTime? = null,
        val networking_way: String? = null,
        var group_id: String? = null,
        var game: Int? = null,
        var game_zone: String? = null,
        var game_zone_id: Int? = null,
        var client_to_frontnode: ClientToFrontNode? = null,
        val error_detail: ErrorDetail? = null,
        val speed_mode: SpeedMode? = null,
        var multi_hop_ip_encry: String? = null,
        var is_success: Int? = null,
        var subchannel: Int? = null,
        val geoip: GeoIp? = GeoIp(),
        val client_version: String? = QyAccelerator.getInstance()?.qyAccConfig?.appVersion,
        val app_type: QyAccMobileAttemptBean.AppType? = QyAccMobileAttemptBean.AppType(
                QyAccelerator.getInstance()?.qyAccConfig?.appCode ?: -1,
                QyAccelerator.getInstance()?.qyAccConfig?.appType ?: ""),
        val client_type: Int? = QyAccelerator.getInstance()?.qyAccConfig?.clientType,
        val device_info: DeviceInfo? = DeviceInfo(Build.HARDWARE, Build.MODEL,
                "${QyAccelerator.getInstance()?.qyAccConfig?.appOsType ?: AppEnvironment.getInstance().osName}${Build.VERSION.RELEASE}",
                CommonUtils.getInstance().getDeviceId())
) : Serializable {


    /**
     * The field has no default, so each TryTime needs an explicit millisecond value.
     */
    data class TryTime(
            var try_time_millisecond: Long
    ) : Serializable

    data class ErrorDetail(
            var error_code: Int? = null,
            var error_msg: String? = null
    ) : Serializable

    data class SpeedMode(
            var mode_code: Int? = null,
            var mode_name: String? = null
    ) : Serializable

    /**
     * ip defaults to an empty string, but the node name defaults to null.
     */
    data class ClientToFrontNode(
            var ip: String? = "",
            var client_to_frontnodename: String? = null
    ) : Serializable

    data class DeviceInfo (
            val cpu: String? = null,
            val device_model: String? = null,
            val os: String? = null,
            val sn: String? = null
    ) : Serializable

    data class MultiHopIp(
            var game_delay: Float? = null,
            var link_node: List<String?>? = null,
            var link_node_delay: List<Float>? = null
    ) : Serializable

    /**
     * The outer geoip defaults to a GeoIp instance with both fields null, not to a null reference.
     */
    data class GeoIp(
            var flag: Int? = null,
            var md5: String? = null
    ) : Serializable

}
