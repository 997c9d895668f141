/*
 * Collects each node's average ping delay into the delay and node maps shared through one
 * QyAccSpeedTest, keyed by public IP, UDP ping port, name and protocol joined with underscores.
 * Each instance records one node's result. When the delay map holds at least as many keys as the
 * node list, the entries are sorted by ascending delay and turned into "ip#name#delay" strings.
 * The fastest node is then reported through the callback. Any unusable outcome reports false,
 * empty strings, -1 and a null node instead, still with the sorted strings.
 */
package com.renvatec.qyvpn.utils

import com.renvatec.qyvpn.bean.QyAcctNodeBean
import unnamed.QyUtils

class NodePingCallBack(private val node: QyAcctNodeBean.Node?,
private val test: QyAccSpeedTest,
private val list: List<QyAcctNodeBean.Node?>,
private val callback: ((Boolean, String, String, Int, String, Float, QyAcctNodeBean.Node?, List<String>) -> Unit)?) : QyAccSpeedTest.PingCallBack {
    companion object{
        fun compareByValue(
            entry1: Map.Entry<String, Float>,
            entry2: Map.Entry<String, Float>
        ): Int {
            val value1: Float = entry1.value
            val value2: Float = entry2.value

            return value1.compareTo(value2)
        }
    }

    override fun onFinish() {
    }

    override fun onPingResult(
        isSuccess: Boolean, pingCount: Long,
        delayCount: Float, lostCount: Long, delayAvg: Float, lostRate: Float, complexPromotion: Int,
        tag: String?) {
        QyUtils.sharedInstance.logLong("=======node延迟Ping结果=====>$isSuccess===>$delayCount===$lostCount===>$delayAvg===>${lostRate}===>${tag}")
        val key =
            "${node?.public_ip}_${node?.udping_port}_${node?.node_name}_${node?.support_protocol}"
        test.delayMap[key] = delayAvg
        test.nodeMap[key] = node
        // Equal keys overwrite one another, so nodes with identical fields count once toward the
        // list size.
        if (test.delayMap.size >= list.size) {
            val sortedList = ArrayList<Map.Entry<String, Float>>(test.delayMap.entries).sortedWith { o1, o2 -> compareByValue(o1, o2) }

            val sortList = arrayListOf<String>()
            sortedList.forEach { entry ->
                val key = entry.key
                val value = entry.value
                val node = test.nodeMap[key]
                if (node != null) {
                    // Keys with no stored node are left out of sortList but still logged.
                    sortList.add("${node.public_ip}#${node.node_name}#$value")
                }
                QyUtils.sharedInstance.logLong("=======node延迟排序=====>$key: $value ms")
            }
            if (sortedList.isEmpty()){
                callback?.let { it(false, "", "", -1, "",-1f, null,sortList) }
                return
            }
            val firstKey = sortedList[0].key
            if (firstKey.isNullOrEmpty()) {
                callback?.let { it(false, "", "", -1, "", -1f,null,sortList) }
                return
            } else {
                if (!firstKey.contains("_")) {
                    callback?.let { it(false, "", "", -1, "", -1f, null,sortList) }
                    return
                }
                val firstIp = firstKey.split("_")
                if (firstIp.size > 3) {
                    // A best delay of 9999 or more is reported as failure.
                    if (sortedList[0].value >= 9999) {
                        callback?.let { it(false, "", "", -1, "",-1f, null,sortList) }
                        return
                    }
                    try {
                        callback?.let {
                            // This takes the node stored under the fastest key.
                            val node = test.nodeMap[firstKey]
                            // A non-numeric port such as "null" makes toInt throw, which the catch
                            // below turns into a failure report.
                            it(true, firstIp[2], firstIp[0], firstIp[1].toInt(), firstIp[3], sortedList[0].value, node,sortList)
                        }
                        return
                    } catch (e: Exception) {
                        QyUtils.sharedInstance.logLong("=======node延迟排序=====>Err:${e.message}")
                        callback?.let { it(false, "", "", -1, "", -1f,null,sortList) }
                        return
                    }
                } else {
                    callback?.let { it(false, "", "", -1, "",-1f, null,sortList) }
                    return
                }
            }
        }
    }

}
