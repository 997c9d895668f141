/*
 * Runs, as a no-argument function, the step that follows gathering the main line's multi-link
 * nodes. With a non-empty node array, it writes the nodes to a cache file. If the loader has other
 * zone beans, it then reports progress 32 and collects their nodes through two callbacks, which
 * build an area JSON array and map, then write a second cache file, report statistics and timing,
 * and call checkUserAccExpireInternal. Without other zones, it reports only the main nodes and
 * continues the same way. An empty array instead raises a VPN event from the resultCode and
 * resultMessage held in shared ValueRef holders, which are read only at that point.
 */
package unnamed

import com.renvatec.qyvpn.QyAccelerator
import com.renvatec.qyvpn.bean.QyAcctGameInfo
import com.renvatec.qyvpn.bean.QyAcctNodeBean
import org.json.JSONArray
import org.json.JSONObject
import java.io.File
import unnamed.QyAccStrategyImpl as MultiZoneLoader
import unnamed.QyUtils as QyAccUtils

/**
 * 主线路多链路节点跳转任务
 */
class MainMultiLinkHopTask(
    private val mainMultiLinkNodesJsonAry: JSONArray,
    private val multiZoneLoader: MultiZoneLoader,
    private val mainMultiLinkNodes: ArrayList<QyAcctNodeBean.Node>,
    private val curTime: Long,
    private val gameInfo: QyAcctGameInfo,
    private val loginServerJson: JSONObject?,
    private val resultCode: ValueRef<Int?>,
    private val resultMessage: ValueRef<String?>
) : () -> Unit {

    override fun invoke() {
        handleMainMultiLinkHop()
    }

    private fun handleMainMultiLinkHop() {
        if (mainMultiLinkNodesJsonAry.length() > 0) {
            // 写入主线路多链路节点的配置文件
            QyAccUtils.getInstance().logLong("=====handle====multiLinkHop==main====ok=>mainMultiLinkNodesJsonAry: ${mainMultiLinkNodesJsonAry}")
            // The main array is written before other zones are probed, so it is cached however the
            // other-zone collection turns out.
            AppEnvironment.getInstance().writeFile(File(AppEnvironment.getInstance().getMainMultiLinkCacheConfigPath(QyAccelerator.peekInstance()?.qyApplication)), mainMultiLinkNodesJsonAry.toString())
            // 多服开始探测其他区服的多链路节点
            val multiZoneBeans = multiZoneLoader.multiZoneBeans
            if (!multiZoneBeans.isNullOrEmpty()) {
                QyAccelerator.peekInstance()?.callNotifyOnAccCurrentProgress("QyAccModuleServiceImplCallProgressTag", 32)
                val otherMultiLinkNodesJsonAry = JSONArray()
                val otherAreaToNodesMap = HashMap<String, ArrayList<QyAcctNodeBean.Node>>()
                // Results arrive through the first lambda, one area per call, which fills both the
                // JSON array and the area map. The second lambda consumes them, writing the array
                // to file and passing the map to statistics.
                multiZoneLoader.collectMultiZoneNodes(multiZoneLoader.multiZoneBeans, 0, { areaName, multiLinkNodesJsonAry, multiLinkNodes ->
                    val otherMultiLinkNodesJsonObj = JSONObject()
                    otherMultiLinkNodesJsonObj.put("area", areaName)
                    otherMultiLinkNodesJsonObj.put("multiLink", multiLinkNodesJsonAry)
                    otherMultiLinkNodesJsonAry.put(otherMultiLinkNodesJsonObj)
                    // A repeated area name replaces the earlier node list in the map, while the
                    // JSON array keeps both entries.
                    otherAreaToNodesMap.put(areaName, multiLinkNodes)
                }, {
                    // 写入其他区域多链路节点的配置文件
                    QyAccUtils.getInstance().logLong("=====handle====multiLinkHop==other====ok=>otherMultiLinkNodesJsonAry: ${otherMultiLinkNodesJsonAry}")
                    AppEnvironment.getInstance().writeFile(File(AppEnvironment.getInstance().getOtherMultiLinkCacheConfigPath(QyAccelerator.peekInstance()?.qyApplication)), otherMultiLinkNodesJsonAry.toString())
                    multiZoneLoader.reportStatistics?.setQyAcctMultiLinkHopNodeInfo(multiZoneLoader.multiLinkBean?.belongZoneName, mainMultiLinkNodes, otherAreaToNodesMap)
                    // Elapsed time is logged in seconds as a float; for example, 2500 ms since
                    // curTime logs 2.5s.
                    QyAccUtils.getInstance().logLong("=====多区服探测总耗时=>${(System.currentTimeMillis() - curTime) / 1000f}s")

                    // Both branches end with this expiry check, so it is the only continuation
                    // after nodes are cached.
                    multiZoneLoader.checkUserAccExpireInternal(gameInfo, loginServerJson)
                })
            } else {
                // The single-zone call passes no area map, only the main nodes and their zone
                // name.
                multiZoneLoader.reportStatistics?.setQyAcctMultiLinkHopNodeInfo(multiZoneLoader.multiLinkBean?.belongZoneName, mainMultiLinkNodes)
                QyAccUtils.getInstance().logLong("=====单区服探测总耗时=>${(System.currentTimeMillis() - curTime) / 1000f}s")

                multiZoneLoader.checkUserAccExpireInternal(gameInfo, loginServerJson)
            }
        } else {
            // A null resultCode falls back to -1, and the message is passed even when null.
            QyAccelerator.peekInstance()?.notifyOnVpnEventCallBack("QyAccProcessStrategyCallBackTag", resultCode.value ?: -1, resultMessage.value, multiZoneLoader.constantVariableBean.curFocusAccGamePkgName, multiZoneLoader.constantVariableBean.curFocusAccGameZoneFlag)
        }
    }
}
