package unnamed

import com.renvatec.qyvpn.http.callback.HttpErrorException
import java.io.File
import unnamed.QyUtils as DeviceUtils

/**
 * Result of the log upload of AcctStatisticsReporter2: the uploaded file is deleted; a file whose
 * upload failed is kept for a later upload unless it is over 8 MiB.
 */
class LogUploadCallback(
    private val logFile: File,
    private val reporter: AcctStatisticsReporter2
) : UploadCallback {
    override fun onResponse(response: String?) {
        DeviceUtils.instance.logLong("=======>加速日志上报成功")
        logFile.delete()
    }

    override fun onError(httpErrorException: HttpErrorException?) {
        DeviceUtils.instance.logLong("=======>加速日志上报失败!(${httpErrorException?.errorCode})${httpErrorException?.errorInfo}")
        if (logFile.length() > 8 * 1024 * 1024) logFile.delete()
    }
}
