/*
 * Holds a dual-channel send count plus a list of detection entries, where each entry pairs 4G and
 * Wi-Fi latency statistics toward a node and toward a public target. Every nested class implements
 * Serializable, so the whole tree can go through Java serialization.
 */
package com.renvatec.qyvpn.bean

import java.io.Serializable

/**
 * Both fields are var with empty defaults, so the object can be built with no arguments and filled
 * in later, while nested entries use val.
 */
data class DualChannelAcctResult(
    var switch_times: Int = 0,//双通道发包总次数
    var netLinkDetectionResult: ArrayList<NetLinkDetectionResult> = arrayListOf()
) : Serializable {
    /**
     * Every field is nullable with a default, so an entry may lack either network's detection or
     * its timestamp.
     */
    data class NetLinkDetectionResult(
        val network4gDetection: Network4gDetection? = null,
        val networkSwtichTo: String? = null,
        val networkWifiDetection: NetworkWifiDetection? = null,
        val timeStamp: Int? = 0
    ) : Serializable {
        data class Network4gDetection(
            val network4gToNode: Network4gToNode? = null,
            val network4gToPublic: Network4gToPublic? = null
        ) : Serializable {
            data class Network4gToNode(
                val avg: Int? = 0,
                val max: Int? = 0,
                val min: Int? = 0,
                val standardDeviation: Int? = 0
            ) : Serializable

            data class Network4gToPublic(
                val avg: Int? = 0,
                val max: Int? = 0,
                val min: Int? = 0,
                val standardDeviation: Int? = 0
            ) : Serializable
        }

        data class NetworkWifiDetection(
            val networkWifiToNode: NetworkWifiToNode? = null,
            val networkWifiToPublic: NetworkWifiToPublic? = null
        ) : Serializable {
            /**
             * Unlike the 4G classes, avg here is a Long, while max, min and standardDeviation stay
             * Int.
             */
            data class NetworkWifiToNode(
                val avg: Long? = 0,
                val max: Int? = 0,
                val min: Int? = 0,
                val standardDeviation: Int? = 0
            ) : Serializable

            data class NetworkWifiToPublic(
                val avg: Long? = 0,
                val max: Int? = 0,
                val min: Int? = 0,
                val standardDeviation: Int? = 0
            ) : Serializable
        }
    }
}
