/*
 * Runs as the final callback after zone pinging. It logs the time elapsed since startMillis in
 * seconds and, when report statistics exist, stores the detector's zone delay map as the
 * before-acceleration local delays.
 */
package unnamed

import unnamed.QyAccStrategyImpl as AccNetworkDetector
import unnamed.QyUtils as AccLogger
import com.renvatec.qyvpn.strategy.report.QyAccReportStatistics

/**
 * Ping总耗时报告器
 *
 * 所有区域 Ping 完成后记录总耗时，并把加速前的本地延迟写入统计数据。
 */
class PingTotalTimeReporter(
    private val startMillis: Long,
    private val detector: AccNetworkDetector
) : Function0<Unit> {
    
    override fun invoke() {
        reportTotalPingTime()
    }
    
    fun reportTotalPingTime() {
        val totalMillis = System.currentTimeMillis()
        // Dividing by 1000.0f keeps the fraction, so 2500 ms is logged as 2.5s.
        val diffSeconds = (totalMillis - startMillis) / 1000.0f
        AccLogger.getSharedInstance().logLong("=====裸连Ping测总耗时=>${diffSeconds}s")
        val statistics: QyAccReportStatistics? = detector.reportStatistics
        statistics?.setBeforeAccLocalDelayMap(detector.zoneDelayMap)
    }
}
