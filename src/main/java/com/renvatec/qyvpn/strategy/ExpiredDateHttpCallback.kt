/*
 * Turns the reply to a user acceleration-expiry request into a single call on the optional
 * OnLoadQyUserAccExpiredDateCallBack, reporting either success or an error code. The body is
 * parsed as AccDomesticUserBean, and the member's equities label picks the matching duration
 * account. That account's expiry, given in seconds, is scaled to milliseconds and measured against
 * the accelerator's synced clock to get the time left. Transport errors map to 2600 or 2700, a
 * missing label to 2400, and a missing, unparsable or non-positive expiry to 2500.
 */
package com.renvatec.qyvpn.strategy

import com.renvatec.qyvpn.QyAccelerator
import com.renvatec.qyvpn.bean.AccDomesticUserBean
import com.renvatec.qyvpn.http.callback.HttpErrorException
import unnamed.JsonHelper
import unnamed.QyUtils as SdkUtils
import unnamed.UploadCallback as HttpCallback

internal class ExpiredDateHttpCallback(
    private val back: QyAccProcessStrategy.OnLoadQyUserAccExpiredDateCallBack?,
) : HttpCallback {
    /**
     * A 403 maps to 2700. Any other code, or a null exception, maps to 2600.
     */
    override fun onError(httpErrorException: HttpErrorException?) {
        SdkUtils.getInstance()
            .printLog("=====load====user acc expired date====err=>(${httpErrorException?.errorCode})${httpErrorException?.errorInfo}")
        back?.loadQyUserAccExpiredDate(
            false,
            errCode = (if (httpErrorException?.errorCode == 403) 2700 else 2600),
            errMsg = httpErrorException?.errorInfo
        )
    }

    override fun onResponse(response: String?) {
        // A null entity, a missing equities object or a blank label all end in code 2400.
        val entity = JsonHelper.fromJson(response, AccDomesticUserBean::class.java) as AccDomesticUserBean?
        if (entity == null || entity.member?.equities == null ||
            entity.member?.equities?.label.isNullOrBlank()
        ) {
            //数据格式有误
            back?.loadQyUserAccExpiredDate(
                false,
                errCode = 2400,
                errMsg = "The user’s accelerated expiration time information is empty!"
            )
        } else {
            // expiry of the first duration account matching the equities label, seconds turned into millis
            val role_expire_time = entity.member?.duration_account?.firstOrNull {
                // A null list entry gives a null duration_type, which never equals the non-blank
                // label, so null entries are skipped.
                it?.duration_type == entity.member?.equities?.label
            }?.duration_expire_at
                ?.let {
                    // A non-numeric expiry string is caught here and becomes null. For example,
                    // "5000" gives 5,000,000 ms, while "abc" gives null and leads to code 2500.
                    try {
                        it.toLong()
                    } catch (e: Exception) {
                        e.printStackTrace()
                        null
                    }
                }?.let {
                    it * 1000
                }

            // A zero or negative expiry counts as absent. Example: an expiry of 5000 s gives
            // 5,000,000 ms, and with a synced time of 1,000,000 ms time_left is 4,000,000 ms.
            // time_left is negative once the expiry has passed.
            if (role_expire_time != null && role_expire_time > 0) {
                val accelerator = QyAccelerator.peekInstance()
                // Without an accelerator instance the sync time is 0, so time_left equals the
                // expiry itself.
                val curSyncDateTimeMill: Long = accelerator?.curSyncDateTimeMill() ?: 0L
                val time_left = role_expire_time - curSyncDateTimeMill
                val sdkUtils = SdkUtils.getInstance()
                val local_date = sdkUtils.formatTime(role_expire_time, "yyyy-MM-dd HH:mm:ss")
                SdkUtils.getInstance()
                    .printLog("=====load====user acc expired date====role_expire_time===>${role_expire_time}==>${curSyncDateTimeMill}==>${time_left}==>$local_date")
                back?.loadQyUserAccExpiredDate(
                    isSuccess = true,
                    userCanAccMills = time_left,
                    userAccExpiredMills = role_expire_time,
                    userAccExpiredDate = local_date
                )
            } else {
                back?.loadQyUserAccExpiredDate(
                    false,
                    errCode = 2500,
                    errMsg = "The user has no accelerated expiration time information!"
                )
            }
        }
    }

}
