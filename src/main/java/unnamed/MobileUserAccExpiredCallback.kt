/*
 * Parses a user info response and tells the optional callback when the MOBILE_USER account's role
 * expires. It gives this as a remaining duration, an absolute timestamp and a formatted date.
 * Missing data and failed requests report distinct codes: 2400 when acct_info is null or empty,
 * 2300 when the matching expire time is blank or no entry matches, and 2500 when the request
 * fails.
 */
package unnamed

import com.renvatec.qyvpn.QyAccelerator
import com.renvatec.qyvpn.bean.QyUserInfoBean
import com.renvatec.qyvpn.http.callback.HttpErrorException
import com.renvatec.qyvpn.strategy.QyAccProcessStrategy
import unnamed.UploadCallback as HttpCallback
import unnamed.QyUtils as LoggerHelper

internal class MobileUserAccExpiredCallback(
    private val back: QyAccProcessStrategy.OnLoadQyUserAccExpiredDateCallBack?
) : HttpCallback {

    override fun onResponse(response: String?) {
        val userInfo = JsonHelper.fromJson(response, QyUserInfoBean::class.java)
        if (!userInfo?.member?.acct_info.isNullOrEmpty()) {
            // Only the first entry whose role is MOBILE_USER is used. If none matches, accInfo is
            // null and the 2300 branch runs.
            val accInfo = userInfo?.member?.acct_info?.firstOrNull { it?.acct_role == "MOBILE_USER" }
            if (!accInfo?.role_expire_time.isNullOrBlank()) {
                val loggerHelper = LoggerHelper.getInstance()
                // The expire time is parsed with this pattern in GMT+08. A null parse result falls
                // back to -1 below.
                val timeStamp = loggerHelper.parseTime(accInfo?.role_expire_time, "yyyy-MM-dd HH:mm:ss", "GMT+08")
                val expiredTimeStamp: Long = timeStamp ?: -1L
                val curSyncDateMill = QyAccelerator.peekInstance()?.curSyncDateTimeMill() ?: 0L
                // Remaining time against the synced clock. For example, an expiry of 1,000,000 and
                // a sync time of 400,000 give 600,000. Without an accelerator instance, the sync
                // time is 0 and the result equals the expiry timestamp.
                val expiredAcctTmMill: Long = expiredTimeStamp - curSyncDateMill
                val expiredDate = loggerHelper.formatTime(timeStamp ?: -1L, format = "yyyy-MM-dd HH:mm:ss")

                loggerHelper.logLong(("=====load====user acc expired date====role_expire_time=>${accInfo?.role_expire_time}==>${expiredTimeStamp}==>$curSyncDateMill==>$expiredAcctTmMill==>$expiredDate"))

                back?.loadQyUserAccExpiredDate(
                    true,
                    null,
                    null,
                    expiredAcctTmMill,
                    expiredTimeStamp,
                    expiredDate
                )
            } else {
                back?.loadQyUserAccExpiredDate(
                    false,
                    2300,
                    "The user\u2019s accelerated expiration time information is empty!"
                )
            }
        } else {
            back?.loadQyUserAccExpiredDate(
                false,
                2400,
                "The user has no accelerated expiration time information!"
            )
        }
    }

    override fun onError(httpErrorException: HttpErrorException?) {
        val loggerHelper = LoggerHelper.getInstance()
        loggerHelper.logErrorLong(
            "=====load====user acc expired date====err=>(${httpErrorException?.errorCode})",
            httpErrorException?.errorInfo
        )

        // After logging, the error info is forwarded with code 2500. It is null when the exception
        // is null.
        back?.loadQyUserAccExpiredDate(false, 2500, httpErrorException?.errorInfo)
    }
}
