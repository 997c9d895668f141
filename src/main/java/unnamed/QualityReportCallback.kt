package unnamed

import android.content.Context

/**
 * Result of one quality report of AcctStatisticsReporter2: kept or dropped as an attempt report's
 * is, under the quality fail-record key, which reportAccStatus sends again.
 */
class QualityReportCallback(
    isSubChannel: Boolean?,
    reporter: AcctStatisticsReporter2,
    context: Context?,
    dataJsonStr: String?
) : AttemptReportCallback(isSubChannel, reporter, context, dataJsonStr, reporter.KeyForQualityFailRecord, "加速质量")
