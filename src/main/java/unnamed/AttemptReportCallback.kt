package unnamed

import android.content.Context
import com.renvatec.qyvpn.http.callback.HttpErrorException
import unnamed.QyUtils as DeviceUtils

/**
 * Result of one attempt report of AcctStatisticsReporter2. A main-channel report that fails is
 * kept under the reporter's fail-record key, so that uploadStatistics sends it again; one that
 * succeeds drops the kept record. A sub-channel report keeps nothing.
 */
open class AttemptReportCallback(
    private val isSubChannel: Boolean?,
    private val reporter: AcctStatisticsReporter2,
    private val context: Context?,
    private val dataJsonStr: String?,
    private val recordKey: String = reporter.KeyForAttemptFailRecord,
    private val reportName: String = "加速尝试"
) : UploadCallback {
    override fun onResponse(response: String?) {
        DeviceUtils.instance.logLong("=======>${reportName}上报成功(subChannel:$isSubChannel)")
        if (isSubChannel != true) reporter.saveOrRemoveRecord(context, recordKey)
    }

    override fun onError(httpErrorException: HttpErrorException?) {
        DeviceUtils.instance.logLong("=======>${reportName}上报失败!(${httpErrorException?.errorCode})${httpErrorException?.errorInfo}")
        if (isSubChannel != true) reporter.saveOrRemoveRecord(context, recordKey, dataJsonStr)
    }
}
