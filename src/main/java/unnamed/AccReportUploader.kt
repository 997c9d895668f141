/*
 * Builds per-session acceleration reports in two beans and posts them as JSON to the report
 * server, and uploads the local log file at login. reportGameZoneSelected and reportGameZone
 * create the attempt and quality beans and record their start times. setErrorInfo, setNodePingInfo
 * and setModeName fill fields only on beans that already exist, and reportAccError and
 * reportAccStop finish and post them. VPN events build up in a stored string that is appended to
 * error messages. Each upload has its own in-flight flag, cleared in its callback, and
 * setRecreateOnceGroupId resets beans, flags and session id together.
 */
package unnamed

import android.content.Context
import com.renvatec.qyvpn.QyAccelerator
import com.renvatec.qyvpn.R
import com.renvatec.qyvpn.bean.AdditionalNodeUploadInfo
import com.renvatec.qyvpn.bean.AdditionalSessionInfo
import com.renvatec.qyvpn.bean.DualChannelAcctResult
import com.renvatec.qyvpn.bean.QyAccLagoFastAttemptBean
import com.renvatec.qyvpn.bean.QyAccLagoFastQualityBean
import com.renvatec.qyvpn.bean.QyAcctNodeBean
import com.renvatec.qyvpn.bean.QyUserInfoBean
import com.renvatec.qyvpn.http.callback.HttpErrorException
import com.renvatec.qyvpn.strategy.report.QyAccReportStatistics
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.util.UUID
import unnamed.QyUtils as SdkUtils
import unnamed.QyUtils as UrlLogUtils
import unnamed.HttpManager as HttpUploader

class AccReportUploader : QyAccReportStatistics {

    /**
     * Attempt report for the current zone selection. It is replaced by reportGameZoneSelected, and
     * set to null after a successful post only if it is still the same instance.
     */
    var attemptBean: QyAccLagoFastAttemptBean? = null
    /**
     * Quality report for the current acceleration. It is replaced by reportGameZone and cleared on
     * a successful post under the same identity rule as attemptBean.
     */
    var qualityBean: QyAccLagoFastQualityBean? = null
    /**
     * Set to true before posting the attempt bean and to false in either callback. While it is
     * true, reportAccError returns at once, so that call's error is dropped rather than queued.
     */
    var attemptUploading: Boolean = false
    var qualityUploading: Boolean = false
    var logUploading: Boolean = false
    /**
     * Copied into each bean when it is created, so a bean built before generateSessionId carries
     * null.
     */
    var sessionId: String? = null

    /**
     * Synced clock millis at bean creation. It is null when no accelerator instance exists, and
     * the elapsed time then treats it as 0.
     */
    var attemptStartTime: Long? = 0
    var qualityStartTime: Long? = 0

    /**
     * Returns null for every key and value.
     */
    override fun hasParam(paramVal: Any?, paramKey: QyAccReportStatistics.ParamKey?): Boolean? {
        return null
    }

    override fun reportAccStatus(c: Context?) {

    }

    /**
     * Clears the stored VPN event history, so the next error message starts from an empty event
     * list.
     */
    override fun initStatistics(c: Context?) {
        if (c == null) return
        PrefsStore.remove(c, "QyVpnEventStr")
    }

    override fun uploadStatistics(c: Context?) {

    }

    /**
     * Discards any unposted quality bean and starts a new one with zero time, the current network
     * type, the session id and the zone, plus empty nested parts.
     */
    override fun reportGameZone(c: Context?, gameId: Int?, gameZoneId: Int?, gameZoneName: String?) {
        qualityBean = QyAccLagoFastQualityBean(
            QyAccLagoFastQualityBean.QualityTime(0L), SdkUtils.getSharedInstance().getNetworkType(c), sessionId, gameId, gameZoneName,
            gameZoneId,
            QyAccLagoFastQualityBean.ClientToFrontNode(), QyAccLagoFastQualityBean.CloseWay(0), QyAccLagoFastQualityBean.ErrorDetail(),
            QyAccLagoFastQualityBean.SpeedMode(), QyAccLagoFastQualityBean.GameDelay()
        )
        qualityStartTime = QyAccelerator.peekInstance()?.curSyncDateTimeMill()
    }

    /**
     * Completes the attempt bean and posts it to submit_try_acct.
     */
    override fun reportAccError(c: Context?, code: Int?, errMsg: String?, extraObj: Any?) {
        if (c == null || attemptUploading) return
        val bean = attemptBean ?: return
        attemptUploading = true
        // A code stored earlier by setErrorInfo (always above 0) is kept. Otherwise a 400 becomes
        // 0 and any other code becomes 1.
        if ((bean.error_detail?.error_code ?: -1) < 0) {
            bean.error_detail?.error_code = if (code == 400) 0 else 1
        }
        // Appends rather than replaces. For example, errMsg "timeout", events "a-b-" and code 500
        // add "[timeout(a-b)(500)]".
        bean.error_detail?.error_msg += "[$errMsg(${getVpnEventStr(c)})($code)]"
        val tryTime = bean.try_time
        if (tryTime != null) {
            val curTime = QyAccelerator.peekInstance()?.curSyncDateTimeMill() ?: 0L
            // Elapsed time of the attempt. With a curTime of 5000 and a start of 2000 it gives
            // 3000.
            tryTime.try_time_millisecond = (curTime - (attemptStartTime ?: 0L))
        }
        // Code 400 is reported here as a success (1), matching the error code of 0 set above.
        bean.is_success = (if (code == 400) {
            1
        } else {
            0
        })
        // 上报
        val json = JsonHelper.toJson(bean, null)
        val url = UrlLogUtils.buildUrl(
            StringBuilder(),
            QyAccelerator.peekInstance()?.qyAccConfig?.serverAddressReport,
            "/api/data_report/client/submit_try_acct"
        )
        val qyUserToken = QyAccelerator.peekInstance()?.qyUserToken
        // Sends the user token as the Login-Credential header and the bean JSON under the form key
        // "json".
        HttpUploader.doPost(
            c, url, mapOf("Login-Credential" to qyUserToken), mapOf("json" to json), true, false,
            object : UploadCallback {
                override fun onResponse(responseStr: String?) {
                    SdkUtils.getSharedInstance().logLong("=======>加速尝试上报成功")
                    // The identity check keeps a newer bean from reportGameZoneSelected that was
                    // created during the request.
                    if (attemptBean === bean) attemptBean = null
                    attemptUploading = false
                }

                override fun onError(exception: HttpErrorException?) {
                    UrlLogUtils.log(
                        StringBuilder("=======>加速尝试上报失败!(").append(exception?.errorCode).append(')'),
                        exception?.errorInfo, SdkUtils.getSharedInstance()
                    )
                    // The bean is kept on failure, so a later reportAccError may post it again
                    // with another bracket appended.
                    attemptUploading = false
                }
            }
        )
    }

    /**
     * Completes the quality bean with how the session closed and posts it to acct_quality.
     */
    override fun reportAccStop(c: Context?, curStopAccInfo: QyAccReportStatistics.StopAccForCase?, extraObj: Any?) {
        if (c == null || qualityUploading) return
        // These three causes count as an ordinary end, giving error code 0 instead of -1 when no
        // code was stored.
        val isNeedReport = curStopAccInfo == QyAccReportStatistics.StopAccForCase.UserSwitchGame ||
                curStopAccInfo == QyAccReportStatistics.StopAccForCase.UserNormalStop ||
                curStopAccInfo == QyAccReportStatistics.StopAccForCase.AppLayerCallStop

        val bean = qualityBean ?: return
        qualityUploading = true
        // UserNormalStop maps to 11, VpnNotConnectNode to 13 and VpnForceOffline to 15. Every
        // other cause, including UserSwitchGame, AppLayerCallStop and null, maps to 14.
        when (curStopAccInfo) {
            QyAccReportStatistics.StopAccForCase.UserNormalStop -> {
                bean.close_way?.code = 11
                bean.close_way?.name = c.getString(R.string.vpn_normal_disconnection)
            }
            QyAccReportStatistics.StopAccForCase.VpnNotConnectNode -> {
                bean.close_way?.code = 13
                bean.close_way?.name = c.getString(R.string.vpn_network_disconnection)
            }
            QyAccReportStatistics.StopAccForCase.VpnForceOffline -> {
                bean.close_way?.code = 15
                bean.close_way?.name = c.getString(R.string.vpn_offline_disconnection)
            }
            else -> {
                bean.close_way?.code = 14
                bean.close_way?.name = c.getString(R.string.vpn_abnormal_disconnection)
            }
        }
        if ((bean.error_detail?.error_code ?: -1) < 0) {
            bean.error_detail?.error_code = if (isNeedReport) {
                0
            } else {
                -1
            }
        }
        // For example, events "a-b-" on a UserNormalStop add "[a-b(UserNormalStop)]".
        bean.error_detail?.error_msg += "[${getVpnEventStr(c)}($curStopAccInfo)]"
        val acctTime = bean.acct_time
        if (acctTime != null) {
            val curTime = QyAccelerator.peekInstance()?.curSyncDateTimeMill() ?: 0L
            acctTime.acct_time_millisecond = (curTime - (qualityStartTime ?: 0L))
        }
        // 上报
        val json = JsonHelper.toJson(bean, null)
        val url = UrlLogUtils.buildUrl(
            StringBuilder(),
            QyAccelerator.peekInstance()?.qyAccConfig?.serverAddressReport,
            "/api/data_report/client/acct_quality"
        )
        val qyUserToken = QyAccelerator.peekInstance()?.qyUserToken
        HttpUploader.doPost(
            c, url, mapOf("Login-Credential" to qyUserToken), mapOf("json" to json), true, false,
            object : UploadCallback {
                override fun onResponse(responseStr: String?) {
                    SdkUtils.getSharedInstance().logLong("=======>加速质量上报成功")
                    // Clears only if reportGameZone has not created a newer bean in the meantime.
                    if (qualityBean === bean) qualityBean = null
                    qualityUploading = false
                }

                override fun onError(exception: HttpErrorException?) {
                    UrlLogUtils.log(
                        StringBuilder("=======>加速质量上报失败!(").append(exception?.errorCode).append(')'),
                        exception?.errorInfo, SdkUtils.getSharedInstance()
                    )
                    qualityUploading = false
                }
            }
        )
    }

    /**
     * Appends extraObj to the current log file, renames the file with the device id, time, uid and
     * user name, and uploads its bytes. Everything runs in one try, so any exception resets
     * logUploading.
     */
    override fun reportUserLogin(c: Context?, isNeedUpload: Boolean, clientType: Int, qyUserName: String?, qyUid: String?, extraObj: Any?) {
        try {
            if (c == null || !isNeedUpload || logUploading) return
            // String concatenation turns a null cache dir or config value into the text "null"
            // within the path.
            val logFolder = c.externalCacheDir?.path + File.separator + QyAccelerator.peekInstance()?.qyAccConfig?.logFolder
            val logFileName = QyAccelerator.peekInstance()?.qyAccConfig?.logFileName + ".txt"
            val logFile = File(logFolder, logFileName)
            val newLogFileName = String.format(
                "%s_%s_%s_%s_v%s_vpn_sdk_log.txt", SdkUtils.getSharedInstance().getDeviceId2(c),
                QyAccelerator.peekInstance()?.getSyncDateTimeStr("yyyy-MM-dd-HH:mm:ss"), qyUid, qyUserName, "20231013_151651"
            )
            val newLogFile = File(logFolder, newLogFileName)
            // When the log file is absent, nothing is uploaded and logUploading stays false.
            if (logFile.exists()) {
                logUploading = true
                if (extraObj is String) writeLine(logFile, extraObj)
                // The result of renameTo is not checked. If the new file is missing, readBytes
                // below throws, and the outer catch resets the flag.
                logFile.renameTo(newLogFile)
                // 上报日志
                val url = "${QyAccelerator.peekInstance()?.qyAccConfig?.serverAddressBase}/api/common_bll/v1/external/all_log/action/upload"
                val qyUserToken = QyAccelerator.peekInstance()?.qyUserToken
                // The whole file is read into memory and sent under its new name with log_type
                // "basic" and encrypted "0".
                HttpUploader.doUpload(
                    c, url, mapOf("Login-Credential" to qyUserToken),
                    hashMapOf("log_type" to "basic", "encrypted" to "0"), newLogFile.name, newLogFile.readBytes(),
                    object : UploadCallback {
                        override fun onResponse(responseStr: String?) {
                            SdkUtils.getSharedInstance().logLong("=======>加速日志上报成功")
                            try {
                                newLogFile.delete()
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                            logUploading = false
                        }

                        override fun onError(exception: HttpErrorException?) {
                            UrlLogUtils.log(
                                StringBuilder("=======>加速日志上报失败!(").append(exception?.errorCode).append(')'),
                                exception?.errorInfo, SdkUtils.getSharedInstance()
                            )
                            try {
                                // On failure the renamed file is kept unless it is larger than 8
                                // MiB (8,388,608 bytes). Later calls look only for the original
                                // file name.
                                if (newLogFile.length() > 1024 * 1024 * 8) newLogFile.delete()
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                            logUploading = false
                        }
                    }
                )
            }
        } catch (e: Exception) {
            e.printStackTrace()
            logUploading = false
        }
    }

    /**
     * Ignores null and non-positive codes. The message replaces, not appends to, any earlier one
     * on both beans, and the report calls later append their brackets to it.
     */
    override fun setErrorInfo(errCode: Int?, errMsg: String?) {
        if (errCode == null || errCode <= 0) return
        attemptBean?.error_detail?.error_code = errCode
        attemptBean?.error_detail?.error_msg = errMsg
        qualityBean?.error_detail?.error_code = errCode
        qualityBean?.error_detail?.error_msg = errMsg
    }

    /**
     * Copies each non-null value to whichever beans exist. The node name goes into differently
     * named fields in the two beans.
     */
    override fun setNodePingInfo(nodeIp: String?, nodePort: Int?, nodeName: String?, pingSpeedVal: Float?) {
        if (nodeIp != null) {
            attemptBean?.client_to_frontnode?.ip = nodeIp
            qualityBean?.client_to_frontnode?.ip = nodeIp
        }
        if (nodeName != null) {
            attemptBean?.client_to_frontnode?.client_to_frontnodename = nodeName
            qualityBean?.client_to_frontnode?.ipname = nodeName
        }
        if (pingSpeedVal != null) {
            // Truncates toward zero, so 23.9 becomes 23. Only the quality bean records the delay.
            qualityBean?.game_delay?.value = pingSpeedVal.toInt()
        }
    }

    override fun reportSubIpError(c: Context?, subIp: String?, code: Int?, errMsg: String?, extraObj: Any?) {

    }

    override fun reportSubIpFailure(c: Context?, subIp: String?, code: Int?, errMsg: String?, extraObj: Any?) {

    }

    override fun reportFileMd5(flag: Int?, md5: String?) {

    }

    /**
     * The proxy flag gives mode_code 4 with the flag as its name. Any other name gives
     * "qy-vpn-udp" with code 3. A call made before the beans exist has no effect.
     */
    override fun setModeName(modeName: String?) {
        if (modeName == null) return
        val isQyProxyModel = modeName == QyAccelerator.QyAccModel.QyProxy.serviceFlag
        SdkUtils.getSharedInstance().logLong("============>setQyAcctStatisticsNodeMode modeName:$modeName isQyProxy:$isQyProxyModel")
        attemptBean?.speed_mode?.mode_name = if (isQyProxyModel) QyAccelerator.QyAccModel.QyProxy.serviceFlag else "qy-vpn-udp"
        attemptBean?.speed_mode?.mode_code = if (isQyProxyModel) 4 else 3
        qualityBean?.speed_mode?.mode_name = if (isQyProxyModel) QyAccelerator.QyAccModel.QyProxy.serviceFlag else "qy-vpn-udp"
        qualityBean?.speed_mode?.mode_code = if (isQyProxyModel) 4 else 3
    }

    override fun setApiCode(apiCode: Int?) {

    }

    override fun setAdditionalNodeUploadInfo(additionalNodeUploadInfo: AdditionalNodeUploadInfo?) {

    }

    override fun setQyAcctStatisticsCn2SpeedInfo(isLoadTransit: Int?, loadBand: Float?, isDownTransit: Int?, downBand: Float?) {

    }

    override fun setQyAcctStatisticsCn2NodeInfo(cn2LoadIp: String?, cn2DownIp: String?) {

    }

    override fun setQyAcctMultiLinkHopNodeInfo(
        mainZoneName: String?, detectMainMultiLinkHopNodes: ArrayList<QyAcctNodeBean.Node>?,
        detectOtherMultiLinkHopNodes: Map<String, ArrayList<QyAcctNodeBean.Node>>?
    ) {

    }

    override fun setBeforeAccLocalDelayMap(beforeAccLocalDelayMap: HashMap<String, Float>?) {

    }

    override fun reportAllNodePingInfo(allNodePingInfoList: List<String>?) {

    }

    override fun setQyAcctStatisticsUserInfo(userInfo: QyUserInfoBean.QyUserInfoEntity?) {

    }

    override fun setNetLinkDetectionResult(switchMsgResult: DualChannelAcctResult.NetLinkDetectionResult?) {

    }

    override fun setAdditionalSessionInfoList(additionalSessionInfoList: List<AdditionalSessionInfo.SessionInfo>?) {

    }

    /**
     * Clears everything even when uploads are still pending. A late callback from such an upload
     * still sets its flag to false, but its identity check keeps it from clearing a newer bean.
     */
    override fun setRecreateOnceGroupId(reCreateOnceGroupId: Boolean) {
        sessionId = null
        attemptBean = null
        qualityBean = null
        attemptUploading = false
        qualityUploading = false
        logUploading = false
        if (reCreateOnceGroupId) generateSessionId()
    }

    /**
     * Random UUID, used only by beans created after this call.
     */
    fun generateSessionId() {
        sessionId = UUID.randomUUID().toString()
    }

    /**
     * Starts a new attempt bean for the selected zone and discards any unposted one, like
     * reportGameZone does for quality.
     */
    override fun reportGameZoneSelected(c: Context?, gameId: Int?, gameZoneId: Int?, gameZoneName: String?) {
        attemptBean = QyAccLagoFastAttemptBean(
            QyAccLagoFastAttemptBean.TryTime(0L), SdkUtils.getSharedInstance().getNetworkType(c), sessionId, gameId,
            gameZoneName, gameZoneId, QyAccLagoFastAttemptBean.ClientToFrontNode(), QyAccLagoFastAttemptBean.ErrorDetail(),
            QyAccLagoFastAttemptBean.SpeedMode()
        )
        attemptStartTime = QyAccelerator.peekInstance()?.curSyncDateTimeMill()
    }

    /**
     * Appends the event and a dash to the stored history, so "connect" then "up" gives
     * "connect-up-". A null event is stored as the text "null".
     */
    override fun reportVpnEvent(c: Context?, vpnEvent: String?) {
        if (c == null) return
        val oldEventStr = PrefsStore.getString(c, "QyVpnEventStr") ?: ""
        PrefsStore.putString(c, "QyVpnEventStr", oldEventStr + vpnEvent + "-")
        SdkUtils.getSharedInstance().logLong("=======>Last VpnEventStr:${getVpnEventStr(c)}")
    }

    /**
     * Removes a single trailing dash, so "connect-up-" returns "connect-up". Without a Context it
     * returns "Unknown".
     */
    fun getVpnEventStr(c: Context?): String {
        if (c == null) return "Unknown"
        var eventStr = PrefsStore.getString(c, "QyVpnEventStr") ?: ""
        if (eventStr.isNotBlank() && eventStr.endsWith("-")) eventStr = eventStr.substring(0, eventStr.length - 1)
        return eventStr
    }

    /**
     * Appends one line, "timestamp message", only when the file exists and the message is not
     * blank. The timestamp is the text "null" when no accelerator instance exists.
     */
    fun writeLine(mLogFile: File?, msgStr: String?) {
        if (mLogFile != null && mLogFile.exists()) {
            try {
                if (!msgStr.isNullOrBlank()) {
                    // Opens the file in append mode and closes it in finally. IO errors are
                    // printed and otherwise ignored.
                    val outputStream = FileOutputStream(mLogFile, true)
                    try {
                        outputStream.write(
                            String.format("%s %s\n", QyAccelerator.peekInstance()?.getSyncDateTimeStr("yyyy-MM-dd-HH:mm:ss"), msgStr).toByteArray()
                        )
                    } finally {
                        outputStream.close()
                    }
                }
            } catch (e: IOException) {
                e.printStackTrace()
            }
        }
    }
}
