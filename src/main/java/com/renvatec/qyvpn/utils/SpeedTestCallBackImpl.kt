/*
 * Turns one IP's download test into a pass/fail callback by computing KB/s from the byte count and
 * the time since startTime and comparing it with threshold.
 */
package com.renvatec.qyvpn.utils

import com.renvatec.qyvpn.http.callback.HttpErrorException
import unnamed.QyUtils
import unnamed.SpeedCallBack

class SpeedTestCallBackImpl(
    private var startTime: Long, private var ip: String,
    private var threshold: Int,
    private val onResult: ((Boolean, String, Int) -> Unit)?,
    private var errorFilter: (HttpErrorException?) -> Boolean
) : SpeedCallBack {

    override fun onSpeedTested(totalLength: Int, saveFilePath: String) {
        if (totalLength > 0) {
            val endSpeedTime = System.currentTimeMillis()
            val usetime = (endSpeedTime - startTime)
            // Bytes are integer-divided to KB first, so 2,097,152 bytes in 2000 ms gives 2048 /
            // 2.0 = 1024, while under 1024 bytes gives 0; a zero elapsed time divides by 0.0f, and
            // Infinity converts to Int.MAX_VALUE.
            val speed = (totalLength / 1024 / (usetime / 1000.0f)).toInt()
            QyUtils.sharedInstance.logLong("===cn2测速判断==cn2Ip:$ip==threshold:${threshold}===>speed:${speed}")

            if (speed >= threshold) {
                onResult?.let { it(true, ip, speed) }
            } else {
                // Every failure reports a speed of 0.
                onResult?.let { it(false, ip, 0) }
            }
        } else {
            onResult?.let { it(false, ip, 0) }
        }
    }

    override fun onSpeedError(httpErrorException: HttpErrorException?) {
        QyUtils.sharedInstance.logError(
            "========cn2测速异常===err=>(${httpErrorException?.errorCode})${httpErrorException?.errorInfo}"
        )
        // skip the result callback when the error filter returns true
        if (errorFilter(httpErrorException)) {
            return
        }
        // Errors not filtered out report failure with speed 0.
        onResult?.let { it(false, ip, 0) }
    }

}
