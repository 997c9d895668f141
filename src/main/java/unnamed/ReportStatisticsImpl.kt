/*
 * Collects per-session acceleration statistics into two beans and posts them to the report server.
 * reportGameZoneSelected builds the attempt bean and reportGameZone builds the quality bean.
 * Setter callbacks for mode, node, error and link results fill whichever bean exists.
 * reportAccError then posts the attempt record and reportAccStop posts the quality record. A
 * running event history kept in preferences under "QyVpnEventStr" is appended by reportVpnEvent,
 * embedded into both error messages, and cleared by initStatistics. Separately, reportUserLogin
 * renames the local log file and uploads it, guarded so only one log upload runs at a time.
 */
package unnamed

import android.content.Context
import com.renvatec.qyvpn.QyAccelerator
import com.renvatec.qyvpn.bean.AdditionalNodeUploadInfo
import com.renvatec.qyvpn.bean.AdditionalSessionInfo
import com.renvatec.qyvpn.bean.DualChannelAcctResult
import com.renvatec.qyvpn.bean.QyAccLagoFastAttemptBean
import com.renvatec.qyvpn.bean.QyAccMobileQualityBean
import com.renvatec.qyvpn.bean.QyAcctNodeBean
import com.renvatec.qyvpn.bean.QyUserInfoBean
import com.renvatec.qyvpn.http.callback.HttpErrorException
import com.renvatec.qyvpn.strategy.report.QyAccReportStatistics
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.util.UUID
import org.json.JSONArray
import org.json.JSONObject
import unnamed.QyUtils as SdkUtils
import unnamed.HttpManager as HttpClient

class ReportStatisticsImpl : QyAccReportStatistics {
    /**
     * Session id copied into each bean when the bean is created, so generateGroupId must run
     * before reportGameZone or reportGameZoneSelected for the beans to carry it; it stays null
     * after a reset unless regenerated.
     */
    private var groupId: String? = null

    /**
     * Created by reportGameZoneSelected, filled by the setters below, and sent by reportAccError;
     * it is nulled once its post succeeds.
     */
    private var fastAttemptBean: QyAccLagoFastAttemptBean? = null
    /**
     * Created by reportGameZone, filled by the setters below, and sent by reportAccStop; it is
     * nulled once its post succeeds.
     */
    private var qualityBean: QyAccMobileQualityBean? = null
    private var userInfo: QyUserInfoBean.QyUserInfoEntity? = null
    /**
     * Each flag is set when its post starts and cleared in both the success and error callbacks,
     * so a repeat call while a post is pending returns without sending.
     */
    private var tryReported = false
    private var stopReported = false
    private var logUploading = false
    /**
     * Synced time at which the attempt bean was created; reportAccError subtracts it to get the
     * attempt duration, treating null as 0.
     */
    private var startTimeMillis: Long? = 0
    private var qualityTimeMillis: Long? = 0
    /**
     * Wipes the stored event history so a new run's error messages only show its own events; a
     * null context leaves it in place.
     */
    override fun initStatistics(context: Context?) {
        if (context == null) return
        PrefsStore.remove(context, "QyVpnEventStr")
    }

    override fun reportFileMd5(flag: Int?, md5: String?) {
    }

    override fun reportSubIpError(
        context: Context?,
        subIp: String?,
        code: Int?,
        errMsg: String?,
        extraObj: Any?
    ) {
    }

    override fun reportSubIpFailure(
        context: Context?,
        subIp: String?,
        code: Int?,
        errMsg: String?,
        extraObj: Any?
    ) {
    }

    /**
     * Drops both beans and all three flags, so nothing from the previous session can be sent after
     * this; with true, a fresh group id is made for the next beans, otherwise groupId stays null.
     */
    override fun setRecreateOnceGroupId(recreateOnceGroupId: Boolean) {
        groupId = null
        fastAttemptBean = null
        qualityBean = null
        tryReported = false
        stopReported = false
        logUploading = false

        if (recreateOnceGroupId) generateGroupId()
    }

    fun generateGroupId() {
        groupId = UUID.randomUUID().toString()
    }

    override fun reportAccStatus(context: Context?) {}
    override fun hasParam(paramVal: Any?, paramKey: QyAccReportStatistics.ParamKey?): Boolean? = null
    /**
     * Sends the attempt record once per bean; code 400 counts as success. Trace: with no earlier
     * error code, code 400 gives error_code 0 and is_success 1, while code 500 gives error_code 1
     * and is_success 0. A positive code already set by setErrorInfo is kept, because only a
     * missing or negative code is replaced. Nothing is sent when no attempt bean exists or the
     * context is null.
     */
    override fun reportAccError(context: Context?, code: Int?, errMsg: String?, extraObj: Any?) {
        context?.let {
            if (tryReported) return
            fastAttemptBean?.let {
                tryReported = true
                val errCode = fastAttemptBean!!.error_detail?.error_code ?: -1
                if (errCode < 0) fastAttemptBean!!.error_detail?.error_code =
                    if (code == 400) 0 else 1
                // Appends the caller's message, the event history and the code in brackets, so
                // repeated sends of the same bean keep adding suffixes.
                fastAttemptBean!!.error_detail?.error_msg =
                    "${fastAttemptBean!!.error_detail?.error_msg}[$errMsg(${getVpnEventHistory(context)})($code)]"
                // Duration is synced now minus startTimeMillis, for example 4500 - 1000 = 3500 ms;
                // with no accelerator instance, now counts as 0.
                fastAttemptBean!!.try_time?.let {
                    it.try_time_millisecond =
                        (QyAccelerator.peekInstance()
                            ?.let { it.curSyncDateTimeMill() } ?: 0L) - (startTimeMillis ?: 0L)
                }
                fastAttemptBean!!.is_success = if (code == 400) 1 else 0
                // The bean is sent as a JSON string in the form field "json", with the user's
                // login credential as a header.
                val reqJsonStr = JsonHelper.toJson(fastAttemptBean!!, null)
                val reportUrl =
                    "${QyAccelerator.peekInstance()?.qyAccConfig?.serverAddressReport}/api/client/submit_try_acct"
                HttpClient.doPost(
                    context,
                    reportUrl,
                    mapOf("Login-Credential" to userInfo?.login_credential),
                    mapOf("json" to reqJsonStr),
                    true, false,
                    object : UploadCallback {
                        override fun onResponse(response: String?) {
                            SdkUtils.sharedInstance.logLong("=======>加速尝试上报成功")
                            // Identity check: a newer bean created while the post was in flight is
                            // kept and not cleared by this callback.
                            if (fastAttemptBean === it) fastAttemptBean = null
                            tryReported = false
                        }

                        override fun onError(httpErrorException: HttpErrorException?) {
                            SdkUtils.sharedInstance.logLong(
                                "=======>加速尝试上报失败!(${httpErrorException?.errorCode})${httpErrorException?.errorInfo}"
                            )
                            // On failure the bean is kept, so the next reportAccError call resends
                            // it with another suffix appended.
                            tryReported = false
                        }
                    })
            }
        }
    }

    /**
     * Posts the quality record at most once per pending post. The three user or app-initiated stop
     * cases count as normal and give close_way 1/"NORMAL", with error_code 0 if none was set.
     * Every other case, including null, gives 2/"OFFLINE" with error_code -1. The end time is set
     * to the synced now.
     */
    override fun reportAccStop(
        context: Context?,
        curStopAccInfo: QyAccReportStatistics.StopAccForCase?,
        extraObj: Any?
    ) {
        context?.let {
            if (stopReported) return
            val isNormalStop = curStopAccInfo == QyAccReportStatistics.StopAccForCase.UserSwitchGame
                    || curStopAccInfo == QyAccReportStatistics.StopAccForCase.UserNormalStop
                    || curStopAccInfo == QyAccReportStatistics.StopAccForCase.AppLayerCallStop
            qualityBean?.let {
                stopReported = true
                it.close_way?.code = if (isNormalStop) 1 else 2
                it.close_way?.name = if (isNormalStop) "NORMAL" else "OFFLINE"
                val errCode = it.error_detail?.error_code ?: -1
                if (errCode < 0) it.error_detail?.error_code = if (isNormalStop) 0 else -1
                it.error_detail?.error_msg =
                    "${it.error_detail?.error_msg}[${getVpnEventHistory(context)}(${curStopAccInfo})]"
                it.acct_time?.end_time =
                    QyAccelerator.peekInstance()?.curSyncDateTimeMill()
                // Round-trips the bean through a JSON string into a JSONObject so fields can be
                // stripped before sending; if parsing yields null, the post carries a null json
                // value.
                var qualityJsonObj =
                    JsonHelper.toJsonObject(
                        JsonHelper.toJson(
                            it, null
                        )
                    )
                // Keeps client_to_frontnode but removes its probe statistics, leaving fields such
                // as ip that setNodePingInfo filled in.
                if (qualityJsonObj?.has("client_to_frontnode") == true) {
                    val objNode = qualityJsonObj.optJSONObject("client_to_frontnode")
                    objNode?.let {
                        it.remove("ping_times")
                        it.remove("count")
                        it.remove("delay")
                        it.remove("pack_loss")
                        it.remove("network_shake")
                    }
                }
                // Top-level fields removed here are never sent, even though the bean holds them.
                qualityJsonObj?.remove("groupid")
                qualityJsonObj?.remove("acct_member")
                qualityJsonObj?.remove("member_name")
                qualityJsonObj?.remove("client_to_vpngateway")
                qualityJsonObj?.remove("speed_way")
                qualityJsonObj?.remove("member_rights")
                qualityJsonObj?.remove("isLibUploaded")
                val reportUrl =
                    "${QyAccelerator.peekInstance()?.qyAccConfig?.serverAddressReport}/api/client/acct_quality"
                HttpClient.doPost(
                    context,
                    reportUrl,
                    mapOf("Login-Credential" to userInfo?.login_credential),
                    mapOf("json" to qualityJsonObj?.toString()),
                    true, false,
                    object : UploadCallback {
                        override fun onResponse(response: String?) {
                            SdkUtils.sharedInstance.logLong("=======>加速质量上报成功")
                            // Same identity check as the attempt upload: a quality bean replaced
                            // mid-post survives.
                            if (qualityBean === it) qualityBean = null
                            stopReported = false
                        }

                        override fun onError(httpErrorException: HttpErrorException?) {
                            SdkUtils.sharedInstance.logLong(
                                "=======>加速质量上报失败!(${httpErrorException?.errorCode})${httpErrorException?.errorInfo}"
                            )
                            stopReported = false
                        }
                    })
            }
        }
    }

    override fun reportAllNodePingInfo(allNodePingInfoList: List<String>?) {}
    /**
     * Starts the quality record with start and end both set to the synced now; reportAccStop later
     * overwrites the end time. groupId fills two constructor slots.
     */
    override fun reportGameZone(
        context: Context?,
        gameId: Int?,
        gameZoneId: Int?,
        gameZoneName: String?
    ) {
        qualityBean =
            QyAccMobileQualityBean(
                QyAccMobileQualityBean.QualityTime(
                    QyAccelerator.peekInstance()?.curSyncDateTimeMill(),
                    QyAccelerator.peekInstance()?.curSyncDateTimeMill()
                ), "",
                SdkUtils.sharedInstance.getNetworkType(context),
                groupId,
                groupId,
                gameId,
                gameZoneId,
                gameZoneName,
                QyAccMobileQualityBean.ClientToFrontNode(),
                QyAccMobileQualityBean.CloseWay(),
                QyAccMobileQualityBean.ErrorDetail(),
                QyAccMobileQualityBean.SpeedMode(),
                QyAccelerator.peekInstance()?.qyAccConfig?.appVersion
            )
        qualityTimeMillis = QyAccelerator.peekInstance()?.curSyncDateTimeMill()
    }

    /**
     * Starts the attempt record with a zero try time, which reportAccError later replaces with the
     * measured duration.
     */
    override fun reportGameZoneSelected(
        context: Context?,
        gameId: Int?,
        gameZoneId: Int?,
        gameZoneName: String?
    ) {
        fastAttemptBean = QyAccLagoFastAttemptBean(
            QyAccLagoFastAttemptBean.TryTime(0),
            SdkUtils.sharedInstance.getNetworkType(context),
            groupId,
            gameId,
            gameZoneName,
            gameZoneId,
            QyAccLagoFastAttemptBean.ClientToFrontNode(),
            QyAccLagoFastAttemptBean.ErrorDetail(),
            QyAccLagoFastAttemptBean.SpeedMode()
        )
        startTimeMillis = QyAccelerator.peekInstance()?.curSyncDateTimeMill()
    }

    /**
     * Posts session info right away, independent of both beans, using the accelerator's
     * application object as the context and passing no callback, so the outcome is not observed.
     * If converting the list throws, the error is logged and the object is posted without a
     * sessionInfo key.
     */
    override fun setAdditionalSessionInfoList(additionalSessionInfoList: List<AdditionalSessionInfo.SessionInfo>?) {
        val reqJson = JSONObject()
        try {
            reqJson.put(
                "sessionInfo",
                JSONArray(JsonHelper.toJsonList(additionalSessionInfoList))
            )
        } catch (e: Exception) {
            SdkUtils.sharedInstance
                .logLong("=======>setQyAcctAdditionalSessionInfo error:${e.message}")
        }
        val reportUrl =
            "${QyAccelerator.peekInstance()?.qyAccConfig?.serverAddressReport}/api/client/session_info"
        HttpClient.doPost(
            QyAccelerator.peekInstance()?.qyApplication,
            reportUrl,
            mapOf("Login-Credential" to userInfo?.login_credential),
            mapOf("json" to reqJson.toString()),
            true, false,
            null
            )
    }

    override fun setAdditionalNodeUploadInfo(additionalNodeUploadInfo: AdditionalNodeUploadInfo?) {
    }

    override fun setApiCode(apiCode: Int?) {
    }

    /**
     * Maps any mode name to one of two labels: the proxy service flag gives mode_code 4 and that
     * flag as the name, and anything else gives "qy-vpn-udp" with code 3. Only beans that already
     * exist are changed, and a null name changes nothing.
     */
    override fun setModeName(modeName: String?) {
        modeName?.let {
            val isQyProxy =
                it == QyAccelerator.QyAccModel.QyProxy.serviceFlag
            SdkUtils.sharedInstance.logLong(
                "============>setQyAcctStatisticsNodeMode modeName:$it isQyProxy:$isQyProxy"
            )
            fastAttemptBean?.speed_mode?.let {
                it.mode_name =
                    if (isQyProxy) QyAccelerator.QyAccModel.QyProxy.serviceFlag else "qy-vpn-udp"
                it.mode_code = if (isQyProxy) 4 else 3
            }
            qualityBean?.speed_mode?.let {
                it.mode_name =
                    if (isQyProxy) QyAccelerator.QyAccModel.QyProxy.serviceFlag else "qy-vpn-udp"
                it.mode_code = if (isQyProxy) 4 else 3
            }
        }
    }

    /**
     * The node ip goes into both beans, but the node name only into the attempt bean; port and
     * ping value are not recorded.
     */
    override fun setNodePingInfo(nodeIp: String?, nodePort: Int?, nodeName: String?, pingSpeedVal: Float?) {
        nodeIp?.let {
            fastAttemptBean?.client_to_frontnode?.ip = it
            qualityBean?.client_to_frontnode?.ip = it
        }
        nodeName?.let { fastAttemptBean?.client_to_frontnode?.client_to_frontnodename = it }
    }

    override fun setQyAcctMultiLinkHopNodeInfo(
        mainZoneName: String?,
        detectMainMultiLinkHopNodes: ArrayList<QyAcctNodeBean.Node>?,
        detectOtherMultiLinkHopNodes: Map<String, ArrayList<QyAcctNodeBean.Node>>?
    ) {
    }

    override fun setBeforeAccLocalDelayMap(beforeAccLocalDelayMap: HashMap<String, Float>?) {
    }

    override fun setQyAcctStatisticsCn2NodeInfo(cn2LoadIp: String?, cn2DownIp: String?) {
    }

    override fun setQyAcctStatisticsCn2SpeedInfo(
        isLoadTransit: Int?,
        loadBand: Float?,
        isDownTransit: Int?,
        downBand: Float?
    ) {
    }

    /**
     * Supplies the Login-Credential header for every post and upload; until it is set, that header
     * value is null.
     */
    override fun setQyAcctStatisticsUserInfo(userInfo: QyUserInfoBean.QyUserInfoEntity?) {
        this.userInfo = userInfo
    }

    /**
     * Appends the event plus a "-" separator to the stored history, for example "" then "A" gives
     * "A-", then "B" gives "A-B-". A null context records nothing.
     */
    override fun reportVpnEvent(context: Context?, vpnEvent: String?) {
        context?.let {
            val tmpEvent = PrefsStore.getString(
                it,
                "QyVpnEventStr"
            )
            PrefsStore.putString(
                it,
                "QyVpnEventStr",
                "${tmpEvent ?: ""}$vpnEvent-"
            )
            SdkUtils.sharedInstance
                .logLong("=======>Last VpnEventStr:" + getVpnEventHistory(it))
        }
    }

    override fun uploadStatistics(context: Context?) {
    }

    /**
     * Records one network-link switch: a non-null result is added to the list, and the switch
     * counter is raised by one.
     */
    override fun setNetLinkDetectionResult(switchMsgResult: DualChannelAcctResult.NetLinkDetectionResult?) {
        if (switchMsgResult != null) qualityBean?.dual_channel_acct_result?.netLinkDetectionResult?.add(
            switchMsgResult
        )
        qualityBean?.dual_channel_acct_result?.switch_times =
            qualityBean?.dual_channel_acct_result?.switch_times?.plus(1)!!
    }

    /**
     * Only positive codes are stored, so 0 or a negative code is ignored. The code and message go
     * into both beans, overwriting earlier values, and later report calls keep this positive code
     * instead of their defaults.
     */
    override fun setErrorInfo(errCode: Int?, errMsg: String?) {
        errCode?.let {
            if (errCode <= 0) return
            fastAttemptBean?.error_detail?.error_code = it
            fastAttemptBean?.error_detail?.error_msg = errMsg
            qualityBean?.error_detail?.error_code = it
            qualityBean?.error_detail?.error_msg = errMsg
        }
    }

    /**
     * Uploads the device log when asked. It appends extraObj as a line if it is a String, then
     * renames the log to a unique name built from the device id, synced time, uid, user name and a
     * fixed tag. After that it uploads the file's bytes. logUploading blocks overlapping uploads,
     * and any exception releases it.
     */
    override fun reportUserLogin(
        context: Context?,
        isNeedUpload: Boolean,
        clientType: Int,
        qyUserName: String?,
        qyUid: String?,
        extraObj: Any?
    ) {
        try {
            if (context == null || !isNeedUpload) return
            if (logUploading) return
            // The log folder sits under the app's external cache directory; if that directory is
            // unavailable, the path begins with "null".
            val logFilePath = "${context.externalCacheDir?.path}${File.separator}${
                QyAccelerator.peekInstance()?.qyAccConfig?.logFolder
            }"
            val logFile =
                File(
                    logFilePath,
                    "${QyAccelerator.peekInstance()?.qyAccConfig?.logFileName}.txt"
                )
            val curTimeStr =
                QyAccelerator.peekInstance()?.getSyncDateTimeStr("yyyy-MM-dd-HH:mm:ss")
            val logFileTarget = File(
                logFilePath, String.format(
                    "%s_%s_%s_%s_v%s_vpn_sdk_log.txt",
                    SdkUtils.sharedInstance.getDeviceId2(context),
                    curTimeStr,
                    qyUid,
                    qyUserName,
                    "20231013_151651"
                )
            )
            // When there is no log file, nothing is uploaded and the flag is never set.
            if (logFile.exists()) {
                logUploading = true
                if (extraObj != null && extraObj is String) writeLogLine(logFile, extraObj)
                // If the rename fails, the flag is released and nothing is uploaded, so the log
                // stays under its usual name.
                if (!logFile.renameTo(logFileTarget)) { logUploading = false; return }

                //上传日志文件
                val reportUrl = "${QyAccelerator.peekInstance()?.qyAccConfig?.serverAddressBase}" +
                        "/api/common_bll/v1/external/$clientType/log/action/upload"
                // The whole renamed file is read into memory and sent as one upload.
                HttpClient.doUpload(
                    context,
                    reportUrl,
                    null,
                    mapOf("Login-Credential" to userInfo?.login_credential),
                    logFileTarget.name,
                    logFileTarget.readBytes(),
                    object : UploadCallback {
                        override fun onResponse(response: String?) {
                            SdkUtils.sharedInstance
                                .logLong("=======>加速日志上报成功")
                            try {
                                logFileTarget.delete()
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                            logUploading = false
                        }

                        override fun onError(httpErrorException: HttpErrorException?) {
                            SdkUtils.sharedInstance
                                .logLong(
                                    "=======>加速日志上报失败!(${httpErrorException?.errorCode})${httpErrorException?.errorInfo}"
                                )
                            try {
                                // A failed upload leaves the renamed file on disk unless it
                                // exceeds 8 * 1024 * 1024 = 8,388,608 bytes.
                                if (logFileTarget.length() > 8 * 1024 * 1024) logFileTarget.delete()
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                            logUploading = false
                        }
                    })
            }
        } catch (e: Exception) {
            e.printStackTrace()
            logUploading = false
        }
    }

    /**
     * Appends one timestamped line, surrounded by newlines, to an existing file. A missing file or
     * a blank message writes nothing. When log encryption is configured, the line is AES-encrypted
     * first, and the plain line is written if encryption returns null.
     */
    fun writeLogLine(mLogFile: File?, msgStr: String?) {
        if (mLogFile == null || !mLogFile.exists()) return
        if (msgStr.isNullOrBlank()) return
        var remoteRunLog: FileOutputStream? = null
        try {
            remoteRunLog = FileOutputStream(mLogFile, true)
            var strLogOut = String.format(
                "%s %s",
                QyAccelerator.peekInstance()?.getSyncDateTimeStr(
                    "yyyy-MM-dd-HH:mm:ss"
                ), msgStr
            )
            val isEncrypt = QyAccelerator.peekInstance()?.qyAccConfig?.isLogEncrypt == true
            if (isEncrypt) {
                val result = AppEnvironment.peekInstance().encryptAes(strLogOut)
                if (result != null) {
                    strLogOut = result
                }
            }
            val strLogWrite = "\n${strLogOut}\n"
            remoteRunLog.write(strLogWrite.toByteArray())
        } catch (e: IOException) {
            e.printStackTrace()
        } finally {
            try {
                remoteRunLog?.close()
            } catch (e: IOException) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Returns the stored history without its trailing separator, for example "A-B-" becomes "A-B".
     * It returns "Unknown" for a null context and "" when nothing is stored.
     */
    fun getVpnEventHistory(context: Context?): String {
        context ?: return "Unknown"
        val result = PrefsStore.getString(
            context,
            "QyVpnEventStr"
        )
            ?: return ""
        if (result.isNotBlank() && result.endsWith("-")) return result.substring(
            0,
            result.length - 1
        )
        return result
    }
}
