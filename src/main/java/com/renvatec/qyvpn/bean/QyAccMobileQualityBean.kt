/*
 * Holds one connection-quality report as a tree of Serializable data classes. Their snake_case
 * property names match the report's field keys. At construction the outer class fills some fields
 * from the global accelerator config, from Build values and from a device-info helper. The other
 * fields start null or with zeroed metric defaults and are set later through var properties. Every
 * nested type also implements Serializable, so Java serialization of the outer object can walk the
 * whole tree without a NotSerializableException.
 */
package com.renvatec.qyvpn.bean

import android.os.Build
import com.renvatec.qyvpn.QyAccelerator
import java.io.Serializable
import unnamed.AppEnvironment
import unnamed.QyUtils as DeviceInfoUtil

/**
 * The defaults for app_type, client_type and device_info are evaluated on each construction that
 * omits them, and they read QyAccelerator.peekInstance(). With no instance, app_type becomes code
 * -1 with an empty name, and client_type stays null. The os value joins the OS name and
 * Build.VERSION.RELEASE with no separator, so "X" and "13" give "X13". copy() reuses the current
 * values and does not read these sources again.
 */
data class QyAccMobileQualityBean(
        val acct_time: QualityTime? = null,
        var acct_member: String? = null,
        val networking_way: String? = null,
        var group_id: String? = null,
        var groupid: String? = null,
        var game: Int? = null,
        var game_zone_id: Int? = null,
        var game_zone: String? = null,
        var client_to_frontnode: ClientToFrontNode? = null,
        var close_way: CloseWay? = null,
        val error_detail: ErrorDetail? = null,
        val speed_mode: SpeedMode? = null,
        val client_version: String? = null,
        val game_delay: GameDelay? = null,
        var game_delay_local: Float? = null,
        var subchannel: Int? = null,
        val app_type: AppType? = AppType(QyAccelerator.peekInstance()?.qyAccConfig?.appCode
                ?: -1, QyAccelerator.peekInstance()?.qyAccConfig?.appType ?: ""),
        val client_type: Int? = QyAccelerator.peekInstance()?.qyAccConfig?.clientType,
        val device_info: DeviceInfo? = DeviceInfo(Build.HARDWARE, Build.MODEL, DeviceInfoUtil.instance.emptyString,
                (QyAccelerator.peekInstance()?.qyAccConfig?.appOsType ?: AppEnvironment.peekInstance().osName) + Build.VERSION.RELEASE, DeviceInfoUtil.instance.getDeviceInfo()),
        var member_name: String? = null,
        var client_to_vpngateway: ClientToFrontNode? = null,
        val speed_way: SpeedWayBean? = SpeedWayBean(),
        val member_rights: MemberRights? = MemberRights(),
        val dual_channel_acct_result: DualChannelAcctResult? = DualChannelAcctResult(),
        var isLibUploaded: Boolean? = false
) : Serializable {

    // Both bounds are nullable Longs with no unit or clock fixed here.
    data class QualityTime(
            var start_time: Long? = null,
            var end_time: Long? = null
    ) : Serializable


    /**
     * 客户端到前置节点
     *
     * @property ip String?
     * @property ping_times Int?
     * @property count Int?
     */
    data class ClientToFrontNode(
            var ip: String? = "",
            var ping_times: Int? = null,
            var count: Int? = null,
            val network_shake: NetworkShake? = NetworkShake(),
            val delay: DelayBean? = DelayBean(),
            val pack_loss: PackLossBean? = PackLossBean()
    ) : Serializable {
        /**
         * ClientToFrontNode also serves client_to_vpngateway, and its defaults build new metric
         * objects on each construction, so the two endpoints never share jitter, delay or loss
         * instances.
         */
        data class NetworkShake(
                var value: Int? = 0,
                var unit: String? = "%",
                var times: Int? = 0
        ) : Serializable

        data class DelayBean(
                var value: Int? = 0,
                var unit: String? = "ms",
                var count: Int? = null
        ) : Serializable

        data class PackLossBean(
                var value: Int? = 0,
                var unit: String? = "%",
                var times: Int? = 0,
                var count: Int? = null
        ) : Serializable
    }

    data class CloseWay(
            var code: Int? = null,
            var name: String? = null
    ) : Serializable {
        companion object {
            const val CloseWayNormal = "NORMAL"
            const val CloseWayOffline = "OFFLINE"
        }
    }

    data class ErrorDetail(
            var error_code: Int? = null,
            var error_msg: String? = null
    ) : Serializable

    data class SpeedMode(
            var mode_code: Int? = null,
            var mode_name: String? = null
    ) : Serializable

    data class SpeedWayBean(
            val way_code: Int? = null,
            val way_name: String? = null
    ) : Serializable

    data class AppType(
            val code: Int? = null,
            val name: String? = null
    ) : Serializable

    // mac is filled from the helper's emptyString instead of a read address, while sn takes
    // getDeviceInfo().
    data class DeviceInfo(
            val cpu: String? = null,
            val device_model: String? = null,
            val mac: String? = null,
            val os: String? = null,
            val sn: String? = null
    ) : Serializable

    // Every flag defaults to 0 rather than null, so a report built with no arguments still carries
    // all five.
    data class MemberRights(
            var avert_external_adv: Int? = 0,
            var point_member: Int? = 0,
            var unlimited_speedup: Int? = 0,
            var activity_center: Int? = 0,
            var priority_reception: Int? = 0
    ) : Serializable

    // Unlike DelayBean, whose value defaults to 0, value here defaults to null, so an unset delay
    // stays null while unit still reads "ms".
    data class GameDelay(
            var value: Float? = null,
            var unit: String? = "ms",
            var priority_reception: Int? = 0
    ) : Serializable
}
