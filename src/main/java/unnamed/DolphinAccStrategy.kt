/*
 * A GameAccStrategy that overrides two callbacks and keeps the rest of the base flow. Node
 * selection goes to NodeSelectCallback with the second Boolean dropped. A CN2 answer goes to
 * Cn2NodeCallback only when no multi-zone node array came with it.
 */
package unnamed

import com.renvatec.qyvpn.QyAccelerator
import com.renvatec.qyvpn.bean.DomainSplitFlowConfig
import com.renvatec.qyvpn.bean.QyAcctGameInfo
import com.renvatec.qyvpn.http.callback.HttpErrorException
import com.renvatec.qyvpn.strategy.QyAccProcessStrategy
import com.renvatec.qyvpn.strategy.report.QyAccReportStatistics
import org.json.JSONArray
import org.json.JSONObject

/**
 * The Dolphin strategy: the Mobile flow, whose node choice among one zone's nodes goes to
 * NodeSelectCallback (which tells no speed test apart) and whose CN2 node answer, where no zones
 * were pinged, goes to Cn2NodeCallback.
 */
class DolphinAccStrategy(
    serverDiffMills: Long,
    constantVariableBean: QyAccProcessStrategy.ConstantVariableBean,
    qyAccStatistics: QyAccReportStatistics?,
    checkHttpErrorCodeHint: (HttpErrorException?) -> Boolean,
    startGameAccForStartVpn: (QyAcctGameInfo, String, Int, QyAccelerator.QyAccModel, Boolean, String?, String?,
                              Boolean, DomainSplitFlowConfig.NsServer?, String?) -> Unit
) : GameAccStrategy(serverDiffMills, constantVariableBean, qyAccStatistics, checkHttpErrorCodeHint,
    startGameAccForStartVpn) {

    override fun nodeSelectCallback(info: QyAcctGameInfo, json: JSONObject, flag: Boolean):
            (Boolean, Boolean, String?, String?, Int?, String?, Float) -> Unit {
        // Built once per override call, so each run of the returned lambda shares this callback
        // and its captured info, json and flag.
        val callback = NodeSelectCallback(this, info, json, flag)
        // Keeps the base seven-argument shape but drops the second Boolean. For example, (true,
        // false, "n1", ip, 443, mode, 12.5f) reaches the callback as (true, "n1", ip, 443, mode,
        // 12.5f).
        return { isSuccess, _, nodeName, nodeIp, nodePort, nodeMode, nodeDelay ->
            callback(isSuccess, nodeName, nodeIp, nodePort, nodeMode, nodeDelay)
        }
    }

    /**
     * A null array picks Cn2NodeCallback; any array, even an empty one, goes to the base
     * implementation.
     */
    override fun cn2NodeCallback(server: DomainSplitFlowConfig.Cn2Info.Server, info: QyAcctGameInfo,
                                 json: JSONObject, flag: Boolean, nodeIp: String, nodePort: Int, nodeMode: String,
                                 multiZoneNodeJsonAry: JSONArray?) =
        if (multiZoneNodeJsonAry == null) Cn2NodeCallback(server, this, info, json, flag, nodeIp, nodePort, nodeMode)
        else super.cn2NodeCallback(server, info, json, flag, nodeIp, nodePort, nodeMode, multiZoneNodeJsonAry)
}
