package unnamed

import com.renvatec.qyvpn.http.callback.HttpErrorException

/**
 * Result of a download-speed test: the bytes received and where they were saved, or the failure.
 */
interface SpeedCallBack {
    fun onSpeedTested(totalLength: Int, saveFilePath: String)

    fun onSpeedError(httpErrorException: HttpErrorException?)
}
