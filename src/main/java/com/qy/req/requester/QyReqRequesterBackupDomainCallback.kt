/*
 * Handles the reply to a backup-domain config request. On failure it asks the requester to try the
 * next domain index. On success it refreshes or clears the cached config JSON, passes the
 * resulting text to requester.parseBackupDomainDataToList and then fires the caller's callback.
 * The index sits in a mutable IntValueHolder, so the increment made here is seen by anyone holding
 * the same object.
 */
package com.qy.req.requester

import com.qy.req.requester.listener.QyReqRequesterAllCallback

import unnamed.IntValueHolder

internal class QyReqRequesterBackupDomainCallback(
    private val isUseCacheJson: Boolean?,
    private val requester: QyReqRequester,
    private val callback: (() -> Unit)?,
    private val curDomainIndex: IntValueHolder,
    private val requestBackUpUrlAddress: String,
    private val selfUserAgent: String?,
    private val selfHeaderMap: Map<String, String>?)
    : QyReqRequesterAllCallback {

    override fun onFailure(errMsg: String?, httpCode: Int, reqFlagParam: Any?): Boolean {
        QyReqUtilsTool.getInstance().logPrintln("====initForBackupDomainData====请求报错==>curDomainIndex:" + curDomainIndex.value)
        // retry with the next backup domain
        requester.initForBackupDomainDataCore(requestBackUpUrlAddress, selfUserAgent, selfHeaderMap, isUseCacheJson, ++curDomainIndex.value, callback)
        return false
    }

    override fun onSuccess(resStr: String?, reqFlagParam: Any?, resExtendData: Any?) {
        QyReqUtilsTool.getInstance().logPrintln("====initForBackupDomainData====请求成功===>response:" + resStr)

        if (resStr.isNullOrBlank()) {
            if (true == isUseCacheJson) {
                QyReqUtilsTool.getInstance().removeSharePreferenceData(requester.application, "KeyBackupDomainConfigJson")
            }
            QyReqUtilsTool.getInstance().logPrintln("====initForBackupDomainData====删除缓存")
        } else {
            if (true == isUseCacheJson) {
                QyReqUtilsTool.getInstance().putSharePreferenceStr(requester.application, "KeyBackupDomainConfigJson", resStr)
            }
            QyReqUtilsTool.getInstance().logPrintln("====initForBackupDomainData====更新缓存")
        }

        // A null isUseCacheJson counts as false. With caching on, the text is read back from
        // preferences rather than taken from resStr, so the parser sees the cache as it now
        // stands. With caching off, even a blank resStr is passed to the parser unchanged.
        val finalResStr = if (true == isUseCacheJson) {
            QyReqUtilsTool.getInstance().getSharePreferenceStr(requester.application, "KeyBackupDomainConfigJson")
        } else {
            resStr
        }
        requester.parseBackupDomainDataToList(finalResStr)

        val activity = requester.curActivity
        // A missing or finishing activity is not used to post UI work, so the callback then runs
        // directly on the current thread.
        if (null == activity || activity.isFinishing || activity.isDestroyed) {
            invokeCallback(callback)
        } else {
            activity.runOnUiThread { invokeCallback(callback) }
        }
    }

    companion object {

        /**
         * 调用外部回调
         *
         * @param callback 回调
         */
        @JvmStatic
        private fun invokeCallback(callback: (() -> Unit)?) {
            callback?.invoke()
        }
    }
}
