/*
 * Holds one node measurement report: an event name, type and error code wrapping a Data payload
 * that pairs a local and a tunnel result. Each result carries a target ip, a ping count, and delay
 * and packet-loss readings with their own unit strings. Every property is a nullable var
 * defaulting to null, so any level can be built empty and filled in later.
 */
package com.renvatec.qyvpn.bean

data class AdditionalNodeUploadInfo(
    var data: Data? = null,
    var errorCode: Int? = null,
    var eventName: String? = null,
    var type: String? = null,
) {
    /**
     * Local and Tunnel have the same shape but separate nested Delay and PackLoss types, so a
     * value built for one cannot be assigned to the other.
     */
    data class Data(
        var local: Local? = null,
        var tunnel: Tunnel? = null,
    ) {
        data class Local(
            var delay: Delay? = null,
            var ip: String? = null,
            var pack_loss: PackLoss? = null,
            var ping_times: Int? = null,
        ) {
            data class Delay(
                var unit: String? = null,
                var value: Int? = null,
            )

            /**
             * loss_times sits beside value and unit, so the raw count of lost pings travels
             * alongside the reported figure.
             */
            data class PackLoss(
                var loss_times: Int? = null,
                var unit: String? = null,
                var value: Int? = null,
            )
        }

        data class Tunnel(
            var delay: Delay? = null,
            var ip: String? = null,
            var pack_loss: PackLoss? = null,
            var ping_times: Int? = null,
        ) {
            data class Delay(
                var unit: String? = null,
                var value: Int? = null,
            )

            data class PackLoss(
                var loss_times: Int? = null,
                var unit: String? = null,
                var value: Int? = null,
            )
        }
    }

    /**
     * eventName is a plain String, so the property type does not limit it to these constants.
     */
    enum class EventName {
        DELAY_DETECTION_CURRENT,   //当前节点的延迟测试
        DELAY_DETECTION_AVERAGE
    }
}
