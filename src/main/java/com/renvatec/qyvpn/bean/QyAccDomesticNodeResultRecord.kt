/*
 * Persists a timestamped map of per-node acceleration results as JSON in a preferences store under
 * one fixed key. Saving serializes the whole record and overwrites the earlier one, reading
 * deserializes it, and deleting removes the key. Each call passes the application from
 * QyAccelerator.peekInstance(), possibly null, to PrefsStore.
 */
package com.renvatec.qyvpn.bean

import com.renvatec.qyvpn.QyAccelerator
import unnamed.JsonHelper
import unnamed.PrefsStore
import unnamed.QyUtils as QyLog

data class QyAccDomesticNodeResultRecord(
    val recordTimestamp: Long = System.currentTimeMillis(),
    var recordHashMap: HashMap<String, List<AccNodeResultBean>> = HashMap()
) {

    /**
     * One attempt's finish time and whether it succeeded.
     */
    data class AccNodeResultBean(var accResultTimestamp: Long, var isAccSuccess: Boolean)

    companion object {
        private const val AccNodeResultRecordKey = "AccNodeResultRecordKey"

        /**
         * 24*60*60*1000 = 86,400,000 ms, which fits in an Int.
         */
        const val OneDayTimeSpan = 24 * 60 * 60 * 1000

        fun readAccNodeResultRecord(): QyAccDomesticNodeResultRecord? {
            val qyApplication = QyAccelerator.peekInstance()?.qyApplication
            val nodeResultRecordStr =
                PrefsStore.getString(qyApplication, AccNodeResultRecordKey)
            QyLog.sharedInstance.logLong("=====readAccNodeResultRecord====>${nodeResultRecordStr}")
            return JsonHelper.instance.fromJson(
                nodeResultRecordStr,
                QyAccDomesticNodeResultRecord::class.java
            )
        }

        fun saveAccNodeResultRecord(qyAccDomesticNodeResultRecord: QyAccDomesticNodeResultRecord?): Boolean {
            try {
                val nodeResultRecordStr =
                    JsonHelper.instance.toJson(qyAccDomesticNodeResultRecord, null)
                // Blank or null JSON is not written and returns false, leaving any earlier stored
                // record in place.
                if (nodeResultRecordStr != null && !nodeResultRecordStr.isBlank()) {
                    val qyApplication = QyAccelerator.peekInstance()?.qyApplication
                    PrefsStore.putString(
                        qyApplication,
                        AccNodeResultRecordKey, nodeResultRecordStr
                    )
                    QyLog.sharedInstance.logLong("=====saveAccNodeResultRecord====>${nodeResultRecordStr}")
                    return true
                }
            } catch (e: Exception) {
                // Exceptions are printed and swallowed, so the method returns false.
                e.printStackTrace()
            }
            return false
        }

        fun deleteAccNodeResultRecord() {
            val qyApplication = QyAccelerator.peekInstance()?.qyApplication
            PrefsStore.remove(qyApplication, AccNodeResultRecordKey)
        }

    }
}
