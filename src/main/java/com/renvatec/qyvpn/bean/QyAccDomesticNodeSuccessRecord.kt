/*
 * Stores, for each game and area pair, the node IP last recorded as a successful acceleration,
 * under keys shaped "gameId-areaId". All pairs are held in one map that is saved as a single JSON
 * string under one preferences key. Each public call first reads the whole record from storage,
 * then looks up, adds or removes one entry. Calls that change the map then write the whole record
 * back through the save helper. No copy of the record is kept in memory between calls.
 */
package com.renvatec.qyvpn.bean

import com.renvatec.qyvpn.QyAccelerator
import unnamed.JsonHelper
import unnamed.PrefsStore
import unnamed.QyUtils as VpnLogger

/**
 * recordHashMap is the only state in the record, so it is all that is written to and read from the
 * stored JSON.
 */
data class QyAccDomesticNodeSuccessRecord(var recordHashMap: HashMap<String, String> = hashMapOf()) {
    companion object {
        private const val KeyGameAccSuccessRecord = "KeyGameAccSuccessRecord"

        /**
         * 读取游戏加速成功记录
         */
        private fun readAccNodeSuccessRecord(): QyAccDomesticNodeSuccessRecord? {
            val qyApplication = QyAccelerator.peekInstance()?.qyApplication
            val jsonString = PrefsStore.getString(qyApplication, KeyGameAccSuccessRecord)
            VpnLogger.getInstance().logLong(
                "=====readAccNodeSuccessRecord====>" + jsonString
            )
            // The cast to a nullable type lets a null result from the parser reach callers, which
            // treat it as an empty record.
            return JsonHelper.fromJson(
                jsonString,
                QyAccDomesticNodeSuccessRecord::class.java
            ) as QyAccDomesticNodeSuccessRecord?
        }

        /**
         * 保存游戏加速成功记录
         */
        private fun saveAccNodeSuccessRecord(domesticNodeSuccessRecord: QyAccDomesticNodeSuccessRecord): Boolean {
            var isSave = false
            try {
                val jsonString =
                    JsonHelper.toJson(domesticNodeSuccessRecord, null)
                // A blank serialization counts as failure, so the stored value is not overwritten
                // with an empty string.
                if (jsonString.isNullOrBlank()) {
                    return false
                }
                val qyApplication = QyAccelerator.peekInstance()?.qyApplication
                PrefsStore.putString(qyApplication, KeyGameAccSuccessRecord, jsonString)
                VpnLogger.getInstance().logLong(
                    "=====saveAccNodeSuccessRecord====>$jsonString"
                )
                // Set only after putString returns without throwing; any exception in this block
                // leaves the result false.
                isSave = true
            } catch (e: Exception) {
                e.printStackTrace()
            }
            return isSave
        }

        /**
         * 添加游戏加速成功记录
         */
        fun appendAccSuccessInfo(
            gameId: Int?,
            areaId: Int?,
            nodeIp: String
        ): Boolean {
            VpnLogger.getInstance().logLong(
                "=====appendAccSuccessInfo====>$gameId==>$areaId==>$nodeIp"
            )
            // Null ids or a blank IP return false without reading or writing storage.
            if (gameId == null || areaId == null || nodeIp.isBlank()) {
                return false
            }
            val accSuccessRecord = readAccNodeSuccessRecord()
            // With nothing stored yet, a fresh empty record is filled and saved instead.
            val recordHashMap = accSuccessRecord ?: QyAccDomesticNodeSuccessRecord()
            var hashMap = recordHashMap.recordHashMap
            // Putting a fresh map in place of a null or empty one lets the write below succeed
            // even if the parsed record carries no map.
            if (hashMap.isNullOrEmpty()) {
                hashMap = hashMapOf()
                recordHashMap.recordHashMap = hashMap
            }
            // For example, gameId 12 and areaId 3 give key "12-3", and any IP already stored under
            // that key is replaced.
            recordHashMap.recordHashMap["${gameId}-${areaId}"] = nodeIp
            return saveAccNodeSuccessRecord(recordHashMap)
        }

        /**
         * 检查并删除游戏加速成功记录
         */
        fun checkDelAccSuccessInfo(gameId: Int?, areaId: Int?): Boolean {
            VpnLogger.getInstance().logLong(
                "=====checkDelAccSuccessInfo====>$gameId==>$areaId"
            )
            if (gameId == null || areaId == null) {
                return false
            }
            val accSuccessRecord = readAccNodeSuccessRecord()
            // With no stored record or an empty map there is nothing to remove, so storage is left
            // untouched.
            if (accSuccessRecord == null || accSuccessRecord.recordHashMap.isNullOrEmpty()) {
                return false
            }
            val key = "${gameId}-${areaId}"
            // Storage is rewritten only when the key was actually present; a missing key returns
            // false.
            if (accSuccessRecord.recordHashMap.containsKey(key)) {
                accSuccessRecord.recordHashMap.remove(key)
                return saveAccNodeSuccessRecord(accSuccessRecord)
            }
            return false
        }

        /**
         * 检查游戏加速成功记录
         */
        fun checkGetAccSuccessInfo(gameId: Int?, areaId: Int?): String? {
            VpnLogger.getInstance().logLong(
                "=====checkGetAccSuccessInfo====>$gameId==>$areaId"
            )
            if (gameId == null || areaId == null) {
                return null
            }
            val accSuccessRecord = readAccNodeSuccessRecord()
            val hashMap = accSuccessRecord?.recordHashMap
            if (hashMap.isNullOrEmpty()) {
                return null
            }
            val key = "${gameId}-${areaId}"
            // Returns the stored IP for the pair, or null when the pair was never recorded.
            if (hashMap.containsKey(key)) {
                return hashMap[key]
            }
            return null
        }
    }
}
