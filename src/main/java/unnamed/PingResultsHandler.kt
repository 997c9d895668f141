/*
 * Reduces one zone's ping results to its smallest delay and passes that to onZoneDelay. It then
 * asks the detector to ping the zone at zoneIndex + 1 with the same map and callbacks, so zones
 * are pinged one after another.
 */
package unnamed

import unnamed.QyAccStrategyImpl as AccNetworkDetector
import unnamed.QyUtils as AccLogger

/**
 * Ping结果处理lambda
 *
 * 取区域的最小延迟并通知 onZoneDelay，然后继续 Ping 下一个区域。
 */
class PingResultsHandler(
    private val zoneName: String,
    private val onZoneDelay: Function2<String, Float, Unit>,
    private val detector: AccNetworkDetector,
    private val zoneNodes: Map<String, ArrayList<String>>,
    private val zoneIndex: Int,
    private val onFinished: Function0<Unit>
) : Function2<HashMap<String, Float>?, String?, Unit> {
    
    override fun invoke(p1: HashMap<String, Float>?, p2: String?) {
        // 取结果中的最小延迟，没有结果时记为 9999
        val averageDelay = p1?.let { map: HashMap<String, Float> ->
            if (map.isNotEmpty()) {
                // Sorting ascending and taking the first element gives the minimum. For example,
                // values 42.0 and 17.5 give 17.5.
                map.values
                    .sortedWith(FloatComparator())
                    .first()
            } else {
                9999.0f
            }
        } ?: 9999.0f
        
        AccLogger.getSharedInstance().logLong(
            "=======加速前延迟Ping最终结果${"(" + zoneName + ")"}===$p2==>裸连游戏延迟:$averageDelay"
        )
        
        // The delay is reported before the next zone starts, so onZoneDelay receives zones in
        // index order.
        onZoneDelay.invoke(zoneName, averageDelay)
        
        detector.pingZonesSequentially(
            zoneNodes,
            zoneIndex + 1,
            onZoneDelay,
            onFinished
        )
    }
}
