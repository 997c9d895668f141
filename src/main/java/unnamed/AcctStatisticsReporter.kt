/*
 * Builds two per-session statistics records and posts each as JSON to the report server. The
 * attempt record comes from reportGameZoneSelected and the quality record from reportGameZone; the
 * setter callbacks fill them in, and reportAccError or reportAccStop sends them.
 * setRecreateOnceGroupId clears all state and may create a new group id, so it must run before the
 * zone callbacks that copy that id into new records. VPN events build up as a dash-separated
 * string in preferences and are added to error messages when a report is sent. A per-kind flag
 * blocks a second upload until its callback clears it, and reportUserLogin uploads the local log
 * file.
 */
package unnamed

import android.content.Context
import com.renvatec.qyvpn.QyAccelerator
import com.renvatec.qyvpn.bean.AdditionalNodeUploadInfo
import com.renvatec.qyvpn.bean.AdditionalSessionInfo
import com.renvatec.qyvpn.bean.DualChannelAcctResult
import com.renvatec.qyvpn.bean.QyAccDolphinAttemptBean
import com.renvatec.qyvpn.bean.QyAccDolphinQualityBean
import com.renvatec.qyvpn.bean.QyAcctNodeBean
import com.renvatec.qyvpn.bean.QyUserInfoBean
import com.renvatec.qyvpn.http.callback.HttpErrorException
import com.renvatec.qyvpn.strategy.report.QyAccReportStatistics
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import unnamed.QyUtils as SdkUtils
import unnamed.QyUtils as HttpUrls
import unnamed.HttpManager as HttpUploader

class AcctStatisticsReporter : QyAccReportStatistics {

    /**
     * Copied into each record when it is built, so a later generateGroupId does not change records
     * that already exist; it stays null until one is generated.
     */
    private var groupId: String? = null

    /**
     * Built by reportGameZoneSelected, filled by the setters, and sent by reportAccError. Its
     * try_time holds an absolute synced start timestamp until just before posting, when it becomes
     * an elapsed duration.
     */
    private var attemptBean: QyAccDolphinAttemptBean? = null
    /**
     * Built by reportGameZone and sent by reportAccStop. Its acct_time follows the same rule: a
     * start timestamp until it is turned into a duration right before upload.
     */
    private var qualityBean: QyAccDolphinQualityBean? = null

    /**
     * Set just before a post and cleared in both callbacks. While a flag is true, a repeated
     * report of that kind returns without touching its record.
     */
    private var attemptReporting = false
    private var qualityReporting = false
    private var logUploading = false

    /**
     * Returns the stored event chain without its final dash, so a stored "A-B-" gives "A-B". A
     * null context gives "Unknown", and nothing stored gives an empty string.
     */
    fun getVpnEventStr(context: Context?): String {
        context ?: return "Unknown"
        var vpnEventType: String = PrefsStore.getString(context, "QyVpnEventStr") ?: ""
        // Only one dash is cut, which matches reportVpnEvent adding exactly one dash after each
        // event.
        if (vpnEventType.isNotBlank() && vpnEventType.endsWith("-")) {
            vpnEventType = vpnEventType.substring(0, vpnEventType.length - 1)
        }
        return vpnEventType
    }

    /**
     * Clearing the chain makes the next session's messages carry only that session's events.
     */
    override fun initStatistics(context: Context?) {
        context ?: return
        PrefsStore.remove(context, "QyVpnEventStr")
    }

    override fun uploadStatistics(context: Context?) {
    }

    override fun hasParam(paramVal: Any?, paramKey: QyAccReportStatistics.ParamKey?): Boolean? {
        return null
    }

    /**
     * Drops both records, the group id and all in-flight flags. When the argument is false,
     * records built afterwards get a null group id until generateGroupId is called.
     */
    override fun setRecreateOnceGroupId(recreateOnceGroupId: Boolean) {
        groupId = null
        attemptBean = null
        qualityBean = null
        attemptReporting = false
        qualityReporting = false
        logUploading = false
        if (recreateOnceGroupId) {
            generateGroupId()
        }
    }

    /**
     * Only records constructed after this call pick up the new id.
     */
    fun generateGroupId() {
        // 生成唯一id
        groupId = java.util.UUID.randomUUID().toString()
    }

    /**
     * Sends the attempt record once. A null context, an attempt upload already running or a
     * missing record returns without sending anything.
     */
    override fun reportAccError(context: Context?, code: Int?, errMsg: String?, extraObj: Any?) {
        context ?: return

        if (attemptReporting) {
            return
        }

        val tmpBean = attemptBean ?: return
        attemptReporting = true
        // If error_detail is null, the error fields are skipped and the upload still goes ahead.
        val tmpApi = tmpBean.error_detail
        // The start timestamp is kept so onError can put it back; otherwise a retry would subtract
        // the start from a value that is already a duration.
        val oldTryTime = tmpBean.try_time?.try_time_millisecond
        // An unset code reads as -1. A code already stored by setErrorInfo is always positive, so
        // it is kept and only an unset code is replaced here.
        val old_error_code = tmpApi?.error_code ?: -1
        if (old_error_code < 0) {
            var errCode = if (code != null && code == 400) {
                0
            } else {
                1
            }
            tmpApi?.error_code = errCode
        }
        // Appends a bracketed block to the existing message. For example, errMsg "timeout", events
        // "A-B" and code 500 append "[timeout(A-B)(500)]".
        tmpApi?.error_msg = "${tmpApi?.error_msg}[${errMsg}(${getVpnEventStr(context)})(${code})]"

        // Turns the start time into elapsed time: a start of 10000 and a current time of 10500
        // give 500 ms. If no accelerator instance exists, the value becomes null.
        tmpBean.try_time?.let { tmpTryTime ->
            tmpTryTime.try_time_millisecond?.let {
                tmpTryTime.try_time_millisecond = QyAccelerator.peekInstance()?.curSyncDateTimeMill()?.minus(it.toLong())
            }
        }
        // A code of 400 counts as success: is_success 1, and error_code 0 if none was set. Any other
        // code, including null, gives is_success 0 and error_code 1.
        tmpBean.is_success = if (code != null && code == 400) {
            1
        } else {
            0
        }
        // Serialized after all edits, so later changes to the record do not reach this payload.
        val coverStringOfList: String? = JsonHelper.toJson(tmpBean, null)

        // Posts to the report address plus the attempt path, with the user token as the
        // Login-Credential header and the JSON as the "json" field.
        HttpUploader.doPost(
            context,
            HttpUrls.buildUrl(
                StringBuilder(), QyAccelerator.peekInstance()?.qyAccConfig?.serverAddressReport, "/api/data_report/v1/client/game_acct_try"
            ),
            mapOf("Login-Credential" to QyAccelerator.peekInstance()?.qyUserToken),
            mapOf("json" to coverStringOfList),
            true, false, object : UploadCallback {
                override fun onResponse(response: String?) {
                    SdkUtils.getSharedInstance().logLong("=======>加速尝试上报成功")
                    // Compared by identity because a reset or a new zone selection may have
                    // replaced the record while the post was in flight; a late response must not
                    // drop the newer record.
                    if (attemptBean === tmpBean) {
                        attemptBean = null
                    }
                    attemptReporting = false
                }

                override fun onError(httpErrorException: HttpErrorException?) {
                    HttpUrls.log(
                        StringBuilder("=======>加速尝试上报失败!(").append(httpErrorException?.errorCode).append(')'),
                        httpErrorException?.errorInfo,
                        SdkUtils.getSharedInstance()
                    )
                    // Restores the start timestamp and leaves the record in place, so a later
                    // error report can send it again with a freshly computed duration.
                    tmpBean.try_time?.try_time_millisecond = oldTryTime
                    attemptReporting = false
                }
            })
    }

    /**
     * Sends the quality record once, with the same early returns as reportAccError. The three stop
     * cases below count as a normal stop; any other case, including null, counts as offline.
     */
    override fun reportAccStop(context: Context?, curStopAccInfo: QyAccReportStatistics.StopAccForCase?, extraObj: Any?) {
        context ?: return
        if (qualityReporting) {
            return
        }
        val normalStop = curStopAccInfo == QyAccReportStatistics.StopAccForCase.UserSwitchGame ||
                curStopAccInfo == QyAccReportStatistics.StopAccForCase.UserNormalStop ||
                curStopAccInfo == QyAccReportStatistics.StopAccForCase.AppLayerCallStop

        val tmpBean = qualityBean ?: return
        qualityReporting = true
        // Saved for the same reason as oldTryTime: onError restores it so a retry computes the
        // duration from the original start.
        val oldAcctTime = tmpBean.acct_time?.acct_time_millisecond

        // A normal stop sets close_way to code 1, "NORMAL"; every other case sets code 2,
        // "OFFLINE".
        tmpBean.close_way?.let {
            it.code = if (normalStop) {
                1
            } else {
                2
            }
            it.name = if (normalStop) {
                "NORMAL"
            } else {
                "OFFLINE"
            }
        }

        // An unset code becomes 0 on a normal stop and stays -1 otherwise. A positive code from
        // setErrorInfo is never overwritten.
        val old_error_code = tmpBean.error_detail?.error_code ?: -1
        if (old_error_code < 0) {
            tmpBean.error_detail?.error_code = if (normalStop) {
                0
            } else {
                -1
            }
        }
        // Appends the event chain and the stop case in brackets, so a normal stop after events
        // "A-B" appends "[A-B(UserNormalStop)]".
        tmpBean.error_detail?.error_msg += "[${getVpnEventStr(context)}($curStopAccInfo)]"

        // The duration runs from reportGameZone to this stop.
        tmpBean.acct_time?.let { tmpAcctTime ->
            tmpAcctTime.acct_time_millisecond?.let {
                tmpAcctTime.acct_time_millisecond = QyAccelerator.peekInstance()?.curSyncDateTimeMill()?.minus(it.toLong())
            }
        }

        val coverStringOfList: String? = JsonHelper.toJson(tmpBean, null)

        HttpUploader.doPost(
            context,
            HttpUrls.buildUrl(
                StringBuilder(), QyAccelerator.peekInstance()?.qyAccConfig?.serverAddressReport, "/api/data_report/v1/client/game_acct_quality"
            ),
            mapOf("Login-Credential" to QyAccelerator.peekInstance()?.qyUserToken),
            mapOf("json" to coverStringOfList),
            true, false, object : UploadCallback {
                override fun onResponse(response: String?) {
                    SdkUtils.getSharedInstance().logLong("=======>加速质量上报成功")
                    // Same identity check as the attempt upload, so a late response only clears
                    // the record it actually sent.
                    if (qualityBean === tmpBean) {
                        qualityBean = null
                    }
                    qualityReporting = false
                }

                override fun onError(httpErrorException: HttpErrorException?) {
                    HttpUrls.log(
                        StringBuilder("=======>加速质量上报失败!(").append(httpErrorException?.errorCode).append(')'),
                        httpErrorException?.errorInfo,
                        SdkUtils.getSharedInstance()
                    )
                    tmpBean.acct_time?.acct_time_millisecond = oldAcctTime
                    qualityReporting = false
                }
            })
    }

    /**
     * Uploads the local log file rather than any login data; the user name and uid only appear in
     * the uploaded file name. It returns at once when there is no context, no upload was requested
     * or a log upload is already running.
     */
    override fun reportUserLogin(context: Context?, isNeedUpload: Boolean, clientType: Int, qyUserName: String?, qyUid: String?, extraObj: Any?) {
        try {
            if (context == null || !isNeedUpload || logUploading) {
                return
            }
            // The log lives in the external cache directory, under the configured folder, as the
            // configured file name plus ".txt".
            val mLogPath =
                java.lang.StringBuilder().append(context.externalCacheDir?.path).append(File.separator).append(QyAccelerator.peekInstance()?.qyAccConfig?.logFolder)
                    .toString()
            val mLogFile = File(
                mLogPath,
                java.lang.StringBuilder().append(QyAccelerator.peekInstance()?.qyAccConfig?.logFileName).append(".txt").toString()
            )
            // The upload name joins the device id, the synced time, the uid, the user name and a
            // fixed v-prefixed string with underscores.
            val rptLogFileName = String.format(
                "%s_%s_%s_%s_v%s_vpn_sdk_log.txt", SdkUtils.getSharedInstance().getDeviceId2(context),
                QyAccelerator.peekInstance()?.getSyncDateTimeStr("yyyy-MM-dd-HH:mm:ss"),
                qyUid,
                qyUserName,
                "20231013_151651"
            )
            val qualityLogFile = File(mLogPath, rptLogFileName)
            // Without an existing log file nothing is uploaded and the flag stays false.
            if (mLogFile.exists()) {
                logUploading = true
                // A String extraObj is added as one final timestamped line before the file is
                // renamed.
                if (extraObj is String) {
                    appendToLogFile(mLogFile, extraObj)
                }
                // After the rename, the file's bytes are read from the new name, which is also the
                // name sent with the upload.
                mLogFile.renameTo(qualityLogFile)
                // Sends the file bytes under the upload name, with log_type "basic" and encrypted
                // "0" as form fields and the user token as a header.
                HttpUploader.doUpload(
                    context,
                    StringBuilder().append(QyAccelerator.peekInstance()?.qyAccConfig?.serverAddressBase)
                        .append("/api/common_bll/v1/external/all_log/action/upload").toString(),
                    mapOf("Login-Credential" to QyAccelerator.peekInstance()?.qyUserToken),
                    hashMapOf("log_type" to "basic", "encrypted" to "0"),
                    qualityLogFile.name,
                    qualityLogFile.readBytes(),
                    object : UploadCallback {
                        override fun onResponse(response: String?) {
                            SdkUtils.getSharedInstance().logLong("=======>加速日志上报成功")
                            try {
                                // The renamed file is removed only after a successful upload.
                                qualityLogFile.delete()
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                            logUploading = false
                        }

                        override fun onError(httpErrorException: HttpErrorException?) {
                            HttpUrls.log(
                                StringBuilder("=======>加速日志上报失败!(").append(httpErrorException?.errorCode).append(')'),
                                httpErrorException?.errorInfo,
                                SdkUtils.getSharedInstance()
                            )
                            // On failure, a file of 8388608 bytes or less stays in the log folder
                            // under its upload name; a larger file is deleted.
                            try {
                                // 8 MB
                                if (qualityLogFile.length() > 8388608L) {
                                    qualityLogFile.delete()
                                }
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                            logUploading = false
                        }
                    }
                )
            }
        } catch (e: Exception) {
            // Any exception resets the flag so that a later call can try again.
            e.printStackTrace()
            logUploading = false
        }
    }

    /**
     * Opens the file in append mode and writes one UTF-8 line, the synced time, a space and the
     * message. It does nothing for a null or missing file or a blank message, and prints IO
     * errors.
     */
    fun appendToLogFile(mLogFile: File?, msgStr: String?) {
        if (mLogFile != null && mLogFile.exists() && !msgStr.isNullOrBlank()) {
            try {
                FileOutputStream(mLogFile, true).use { fileOutputStream ->
                    val str = String.format("%s %s\n", QyAccelerator.peekInstance()?.getSyncDateTimeStr("yyyy-MM-dd-HH:mm:ss"), msgStr)
                    fileOutputStream.write(str.toByteArray(charset = Charsets.UTF_8))
                }
            } catch (e: IOException) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Adds the event and a dash to the stored chain: from empty, "A" gives "A-" and then "B" gives
     * "A-B-". A null event appends "null-".
     */
    override fun reportVpnEvent(context: Context?, vpnEvent: String?) {
        context ?: return
        var curVpnEvent = PrefsStore.getString(context, "QyVpnEventStr")
        if (curVpnEvent == null) {
            curVpnEvent = ""
        }
        PrefsStore.putString(context, "QyVpnEventStr", "$curVpnEvent$vpnEvent" + '-')
        SdkUtils.getSharedInstance().logLong("=======>Last VpnEventStr:${getVpnEventStr(context)}")
    }

    override fun reportAllNodePingInfo(allNodePingInfoList: List<String>?) {

    }

    override fun setQyAcctStatisticsUserInfo(userInfo: QyUserInfoBean.QyUserInfoEntity?) {

    }

    override fun setQyAcctMultiLinkHopNodeInfo(
        mainZoneName: String?, detectMainMultiLinkHopNodes: java.util.ArrayList<QyAcctNodeBean.Node>?, detectOtherMultiLinkHopNodes: Map<String, java.util.ArrayList<QyAcctNodeBean.Node>>?
    ) {
    }

    /**
     * Replaces any existing attempt record, discarding data not yet sent. It starts try_time at
     * the current synced time and copies the current group id.
     */
    override fun reportGameZoneSelected(context: Context?, gameId: Int?, gameZoneId: Int?, gameZoneName: String?) {
        attemptBean = QyAccDolphinAttemptBean(
            QyAccDolphinAttemptBean.TryTime(QyAccelerator.peekInstance()?.curSyncDateTimeMill()),
            SdkUtils.getSharedInstance().getNetworkType(context),
            groupId,
            gameId, gameZoneId, gameZoneName,
            QyAccDolphinAttemptBean.ClientToFrontNode(),
            QyAccDolphinAttemptBean.ErrorDetail(),
            QyAccDolphinAttemptBean.SpeedMode(),
            QyAccelerator.peekInstance()?.qyAccConfig?.appVersion
        )
    }

    /**
     * Replaces any existing quality record the same way, starting acct_time at the current synced
     * time.
     */
    override fun reportGameZone(context: Context?, gameId: Int?, gameZoneId: Int?, gameZoneName: String?) {
        qualityBean = QyAccDolphinQualityBean(
            QyAccDolphinQualityBean.QualityTime(QyAccelerator.peekInstance()?.curSyncDateTimeMill()),
            SdkUtils.getSharedInstance().getNetworkType(context),
            groupId,
            gameId,
            gameZoneId,
            gameZoneName,
            QyAccDolphinQualityBean.ClientToFrontNode(),
            QyAccDolphinQualityBean.CloseWay(),
            QyAccDolphinQualityBean.ErrorDetail(),
            QyAccDolphinQualityBean.SpeedMode(),
            QyAccelerator.peekInstance()?.qyAccConfig?.appVersion
        )
    }

    /**
     * A name equal to the proxy service flag sets mode code 4 with that flag as the name; any
     * other name sets code 3 and "qy-vpn-udp". Only records that already exist are updated, and a
     * null name is ignored.
     */
    override fun setModeName(modeName: String?) {
        if (modeName == null) {
            return
        }
        val qyAccMode = modeName == QyAccelerator.QyAccModel.QyProxy.serviceFlag
        SdkUtils.getSharedInstance().logLong("============>setQyAcctStatisticsNodeMode modeName:${modeName} isQyProxy:${qyAccMode}")
        attemptBean?.run {
            speed_mode?.let {
                it.mode_name = if (qyAccMode) {
                    QyAccelerator.QyAccModel.QyProxy.serviceFlag
                } else {
                    "qy-vpn-udp"
                }
                it.mode_code = if (qyAccMode) {
                    4
                } else {
                    3
                }
            }
        }
        qualityBean?.run {
            speed_mode?.let {
                it.mode_name = if (qyAccMode) {
                    QyAccelerator.QyAccModel.QyProxy.serviceFlag
                } else {
                    "qy-vpn-udp"
                }
                it.mode_code = if (qyAccMode) {
                    4
                } else {
                    3
                }
            }
        }
    }

    /**
     * Only the IP is stored, in both records; the port, name and ping value are not used.
     */
    override fun setNodePingInfo(nodeIp: String?, nodePort: Int?, nodeName: String?, pingSpeedVal: Float?) {
        if (nodeIp != null) {
            attemptBean?.run {
                client_to_frontnode?.ip = nodeIp
            }
            qualityBean?.run {
                client_to_frontnode?.ip = nodeIp
            }
        }
    }

    override fun setAdditionalNodeUploadInfo(additionalNodeUploadInfo: AdditionalNodeUploadInfo?) {

    }

    /**
     * CN2 addresses go only into the attempt record, and each one is written only when it is
     * non-null.
     */
    override fun setQyAcctStatisticsCn2NodeInfo(cn2LoadIp: String?, cn2DownIp: String?) {
        if (cn2LoadIp != null) {
            attemptBean?.run {
                client_to_frontnode?.cn2_ip = cn2LoadIp
            }
        }
        if (cn2DownIp != null) {
            attemptBean?.run {
                client_to_frontnode?.cn2_download_ip = cn2DownIp
            }
        }
    }

    /**
     * Each non-null value is written on its own into the attempt record's cn2_band, so a null
     * argument leaves the earlier value in place.
     */
    override fun setQyAcctStatisticsCn2SpeedInfo(isLoadTransit: Int?, loadBand: Float?, isDownTransit: Int?, downBand: Float?) {
        if (isLoadTransit != null) {
            attemptBean?.run {
                cn2_band?.is_loadtransit = isLoadTransit
            }
        }
        if (loadBand != null) {
            attemptBean?.run {
                cn2_band?.loadband = loadBand
            }
        }
        if (isDownTransit != null) {
            attemptBean?.run {
                cn2_band?.is_downtransit = isDownTransit
            }
        }
        if (downBand != null) {
            attemptBean?.run {
                cn2_band?.downband = downBand
            }
        }
    }

    /**
     * The API code goes into the attempt record only.
     */
    override fun setApiCode(apiCode: Int?) {
        if (apiCode != null) {
            attemptBean?.run {
                error_detail?.api_code = apiCode
            }
        }
    }

    /**
     * A null or non-positive code is ignored. A positive code overwrites the code and message in
     * both records, and the later reports keep that code because it is no longer negative.
     */
    override fun setErrorInfo(errCode: Int?, errMsg: String?) {
        errCode ?: return
        if (errCode <= 0) {
            return
        }
        attemptBean?.run {
            error_detail?.error_code = errCode
            error_detail?.error_msg = errMsg
        }
        qualityBean?.run {
            error_detail?.error_code = errCode
            error_detail?.error_msg = errMsg
        }
    }

    /**
     * switch_times goes up on every call, even with a null result, while only non-null results are
     * added to the list.
     */
    override fun setNetLinkDetectionResult(switchMsgResult: DualChannelAcctResult.NetLinkDetectionResult?) {
        if (switchMsgResult != null) {
            qualityBean?.dual_channel_acct_result?.netLinkDetectionResult?.add(switchMsgResult)
        }
        qualityBean?.dual_channel_acct_result?.let {
            it.switch_times = it.switch_times + 1
        }
    }

    override fun setAdditionalSessionInfoList(additionalSessionInfoList: List<AdditionalSessionInfo.SessionInfo>?) {
    }

    override fun reportFileMd5(flag: Int?, md5: String?) {
    }

    override fun reportSubIpError(context: Context?, subIp: String?, code: Int?, errMsg: String?, extraObj: Any?) {
    }

    override fun reportSubIpFailure(context: Context?, subIp: String?, code: Int?, errMsg: String?, extraObj: Any?) {
    }

    override fun setBeforeAccLocalDelayMap(beforeAccLocalDelayMap: HashMap<String, Float>?) {
    }

    override fun reportAccStatus(context: Context?) {
    }
}
