/*
 * Collects statistics for one acceleration session in two report beans and posts each one as JSON.
 * The attempt record is built by reportGameZoneSelected and sent by reportAccError. The quality
 * record is built by reportGameZone and sent by reportAccStop. The setter overrides only patch
 * whichever bean already exists, so they take effect after the matching build call.
 * setRecreateOnceGroupId resets both beans, the pending-upload flags and the session id. A
 * dash-separated VPN event trail kept in PrefsStore is added to the error messages, and
 * reportUserLogin appends to, renames and uploads the on-disk log file.
 */
package unnamed

import android.content.Context
import com.renvatec.qyvpn.QyAccelerator
import com.renvatec.qyvpn.R
import com.renvatec.qyvpn.bean.AdditionalNodeUploadInfo
import com.renvatec.qyvpn.bean.AdditionalSessionInfo
import com.renvatec.qyvpn.bean.DualChannelAcctResult
import com.renvatec.qyvpn.bean.QyAccForeignAttemptBean
import com.renvatec.qyvpn.bean.QyAccForeignQualityBean
import com.renvatec.qyvpn.bean.QyAcctNodeBean
import com.renvatec.qyvpn.bean.QyUserInfoBean
import com.renvatec.qyvpn.http.callback.HttpErrorException
import com.renvatec.qyvpn.strategy.report.QyAccReportStatistics
import java.io.File
import unnamed.QyUtils as DeviceUtils
import unnamed.HttpManager as HttpUploader
import java.io.FileOutputStream
import java.io.IOException
import java.util.UUID

class AccelReporter : QyAccReportStatistics {
    /**
     * Stops reportAccStop from posting a second quality record while one is pending; either
     * callback or setRecreateOnceGroupId clears it.
     */
    private var qualityUploading = false
    /**
     * Set when a log upload starts, so repeated reportUserLogin calls are ignored until a callback
     * or the catch block clears it.
     */
    private var logUploading = false
    /**
     * Guards reportAccError in the same way for the attempt post.
     */
    private var attemptReported = false
    /**
     * Null until generateSessionId runs; beans built while it is null carry a null session id.
     */
    private var sessionId: String? = null

    /**
     * Rebuilt by reportGameZoneSelected and cleared after a successful attempt post, but only if
     * it is still the instance that was sent.
     */
    private var attemptBean: QyAccForeignAttemptBean? = null
    /**
     * Rebuilt by reportGameZone and sent by reportAccStop.
     */
    private var qualityBean: QyAccForeignQualityBean? = null

    override fun setApiCode(apiCode: Int?) {
    }

    /**
     * Any name becomes one of two pairs: the proxy service flag with code 4, or the fixed
     * "qy-vpn-udp" name with code 3. For example, every name other than the proxy flag gives code
     * 3. A null name changes nothing.
     */
    override fun setModeName(modeName: String?) {
        if (modeName != null){
            val isQyProxyMode = modeName == QyAccelerator.QyAccModel.QyProxy.serviceFlag
            DeviceUtils.sharedInstance.logLong(
                "============>setQyAcctStatisticsNodeMode modeName:${modeName} isQyProxy:${isQyProxyMode}"
            )
            attemptBean?.speed_mode?.apply {
                mode_name = if (isQyProxyMode) QyAccelerator.QyAccModel.QyProxy.serviceFlag else "qy-vpn-udp"
                mode_code = if (isQyProxyMode) 4 else 3
            }
            qualityBean?.speed_mode?.apply {
                mode_name = if (isQyProxyMode) QyAccelerator.QyAccModel.QyProxy.serviceFlag else "qy-vpn-udp"
                mode_code = if (isQyProxyMode) 4 else 3
            }
        }
    }

    /**
     * Only the IP is kept. The attempt bean stores it as a plain string, while the quality bean
     * sets the ip field of its nested front-node object. Port, name and ping value are ignored.
     */
    override fun setNodePingInfo(nodeIp: String?, nodePort: Int?, nodeName: String?, pingSpeedVal: Float?) {
        if (nodeIp != null){
            attemptBean?.apply { client_to_frontnode = nodeIp }
            qualityBean?.client_to_frontnode?.apply { this.ip = nodeIp }
        }
    }

    override fun setQyAcctStatisticsUserInfo(userInfo: QyUserInfoBean.QyUserInfoEntity?) {
        if (userInfo != null){
            attemptBean?.apply { member_name = userInfo.member_name }
            qualityBean?.apply { member_name = userInfo.member_name }
        }
    }

    override fun setQyAcctStatisticsCn2SpeedInfo(
        isLoadTransit: Int?,
        loadBand: Float?,
        isDownTransit: Int?,
        downBand: Float?
    ) {
    }

    override fun setQyAcctStatisticsCn2NodeInfo(cn2LoadIp: String?, cn2DownIp: String?) {
    }

    /**
     * Only positive codes are stored, so a zero or negative code leaves an earlier error in place.
     * Both beans get the same code and message.
     */
    override fun setErrorInfo(errCode: Int?, errMsg: String?) {
        if (null != errCode && errCode > 0){
            attemptBean?.error_detail?.apply { error_code = errCode; error_msg = errMsg }
            qualityBean?.error_detail?.apply { error_code = errCode; error_msg = errMsg }
        }
    }

    override fun setQyAcctMultiLinkHopNodeInfo(mainZoneName: String?, detectMainMultiLinkHopNodes: ArrayList<QyAcctNodeBean.Node>?, detectOtherMultiLinkHopNodes: Map<String, ArrayList<QyAcctNodeBean.Node>>?) {
    }

    override fun setBeforeAccLocalDelayMap(beforeAccLocalDelayMap: HashMap<String, Float>?) {
    }

    override fun setAdditionalSessionInfoList(additionalSessionInfoList: List<AdditionalSessionInfo.SessionInfo>?) {
    }

    override fun setAdditionalNodeUploadInfo(additionalNodeUploadInfo: AdditionalNodeUploadInfo?) {
    }

    /**
     * A non-null result is appended to the quality bean's detection list. The switch count goes up
     * by one on every call, including calls with a null result.
     */
    override fun setNetLinkDetectionResult(switchMsgResult: DualChannelAcctResult.NetLinkDetectionResult?) {
        if (null != switchMsgResult){
            qualityBean?.dual_channel_acct_result?.netLinkDetectionResult?.apply { this.add(switchMsgResult) }
        }
        qualityBean?.dual_channel_acct_result?.apply { switch_times = qualityBean?.dual_channel_acct_result?.switch_times?.plus(1)!! }
    }

    /**
     * Starts a clean session with no beans and no pending-upload guards. Passing true also creates
     * a fresh session id; false leaves it null.
     */
    override fun setRecreateOnceGroupId(recreateOnceGroupId: Boolean) {
        sessionId = null
        attemptBean = null
        qualityBean = null

        attemptReported = false
        qualityUploading = false
        logUploading = false

        if (recreateOnceGroupId){
            generateSessionId()
        }
    }

    /**
     * Returns null whatever the arguments are.
     */
    override fun hasParam(paramVal: Any?, paramKey: QyAccReportStatistics.ParamKey?): Boolean? {
        return null
    }

    /**
     * Removes the stored event trail, so events recorded afterwards start from an empty string.
     */
    override fun initStatistics(context: Context?) {
        if (context == null) return
        PrefsStore.remove(context, "QyVpnEventStr")
    }

    // 获取已记录的VPN事件串，并去掉末尾的分隔符
    fun getVpnEventStr(context: Context?): String {
        // A null context gives "Unknown". The last character is cut only when the string contains
        // a dash; because reportVpnEvent ends every entry with "-", "start-stop-" comes back as
        // "start-stop".
        if (context == null) return "Unknown"
        return (PrefsStore.getString(context, "QyVpnEventStr") ?: "")
            .run{ if (isBlank() || !contains("-")) this else substring(0, this.length - 1) }
    }

    /**
     * Appends the event plus a dash to the stored trail, so "start" then "stop" gives
     * "start-stop-". A null event is appended as the text "null" by string concatenation.
     */
    override fun reportVpnEvent(context: Context?, vpnEvent: String?) {
        if (context == null) return
        PrefsStore.putString(context, "QyVpnEventStr", (PrefsStore.getString(context, "QyVpnEventStr") ?: "") + vpnEvent + "-")
        DeviceUtils.sharedInstance.logLong("=======>Last VpnEventStr:${getVpnEventStr(context)}")
    }

    /**
     * Each entry needs at least three '#'-separated fields: the first two become the snapshot's
     * leading values and the third is parsed as the delay. For example, "a#b#12.5" adds a snapshot
     * with delay "12.5". Entries with fewer fields, or with no '#', are skipped.
     */
    override fun reportAllNodePingInfo(allNodePingInfoList: List<String>?) {
        if (allNodePingInfoList.isNullOrEmpty()) return
        for (onceInfoStr in allNodePingInfoList){
            if (null != onceInfoStr && onceInfoStr.isNotBlank() && onceInfoStr.contains("#")){
                val splitArrays = onceInfoStr.split("#")
                if (splitArrays.size > 2){
                    // This value stays when the third field is not a float, so "a#b#x" records the
                    // delay as "-2.0".
                    var delayFloatVal = -2.0F
                    try{
                        delayFloatVal = splitArrays[2].toFloat()
                    } catch (e: Exception) {
                        DeviceUtils.sharedInstance.logLong("=======>setQyAcctStatisticsAllNodePingInfo Covert Exception:${e.message}")
                    }
                    // The snapshot list is created on first use. When qualityBean itself is null,
                    // nothing is recorded.
                    if (qualityBean?.client_to_frontnode_snap == null){
                        qualityBean?.client_to_frontnode_snap = ArrayList()
                    }
                    qualityBean?.client_to_frontnode_snap?.add(
                        QyAccForeignQualityBean.ClientToFrontNodeSnap(
                            splitArrays[0], splitArrays[1], QyAccForeignQualityBean.ClientToFrontNodeSnap.DelayBean(delayFloatVal.toString())
                        )
                    )
                }
            }
        }
    }

    override fun uploadStatistics(context: Context?) {
    }

    /**
     * Only beans built after this call get the new id, because the constructors copy sessionId
     * when they run.
     */
    fun generateSessionId() {
        sessionId = UUID.randomUUID().toString()
    }

    /**
     * Replaces any existing quality bean. Start and end times both come from the synced clock,
     * with a duration of 0. The delay and packet-loss parts start as empty placeholders with "ms"
     * and "%" units.
     */
    override fun reportGameZone(
        context: Context?,
        gameId: Int?,
        gameZoneId: Int?,
        gameZoneName: String?
    ) {
        val currentAccelerator = QyAccelerator.peekInstance()
        qualityBean = QyAccForeignQualityBean(
            QyAccForeignQualityBean.QualityTime(
                currentAccelerator?.curSyncDateTimeMill(),
                currentAccelerator?.curSyncDateTimeMill(), 0
            ), DeviceUtils.sharedInstance.getNetworkType(context), sessionId, gameId, gameZoneName,
            QyAccForeignQualityBean.ClientToFrontnode(
                QyAccForeignQualityBean.ClientToFrontnode.Delay("ms",""),
                "", 0, QyAccForeignQualityBean.ClientToFrontnode.PackLoss("%", "", 0)
            ),
            QyAccForeignQualityBean.CloseWay(0), QyAccForeignQualityBean.ErrorDetail(),
            QyAccForeignQualityBean.SpeedMode(), QyAccForeignQualityBean.AcctApp(),
            QyAccForeignQualityBean.SpeedWayBean(0)
        )
    }

    /**
     * Replaces any existing attempt bean the same way: equal start and end times, a duration of 0
     * and an empty front-node string.
     */
    override fun reportGameZoneSelected(
        context: Context?,
        gameId: Int?,
        gameZoneId: Int?,
        gameZoneName: String?
    ) {
        val currentAccelerator = QyAccelerator.peekInstance()
        attemptBean = QyAccForeignAttemptBean(
            QyAccForeignAttemptBean.TryTime(
                currentAccelerator?.curSyncDateTimeMill(),
                currentAccelerator?.curSyncDateTimeMill(), 0
            ), DeviceUtils.sharedInstance.getNetworkType(context), sessionId, gameId, gameZoneName,
            "", QyAccForeignAttemptBean.ErrorDetail(), QyAccForeignAttemptBean.SpeedMode(), QyAccForeignAttemptBean.AcctApp(),
            QyAccForeignAttemptBean.SpeedWayBean(0)
        )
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

    override fun reportFileMd5(flag: Int?, md5: String?) {
    }

    override fun reportUserLogin(
        context: Context?,
        isNeedUpload: Boolean,
        clientType: Int,
        qyUserName: String?,
        qyUid: String?,
        extraObj: Any?
    ) {
        // The upload runs only with a context, with isNeedUpload true and with no upload pending.
        // Any exception along the way is printed and clears the pending flag.
        try{
            if (null != context && isNeedUpload && !logUploading){
                val currentAccelerator = QyAccelerator.peekInstance()
                val currentHttpToken = currentAccelerator?.qyUserToken

                // The path joins the external cache dir, the configured folder and the configured
                // file name plus ".txt". A null part is inserted as the text "null" by the string
                // templates.
                val logFile = File("${context.externalCacheDir?.path}${File.separator}" +
                        "${currentAccelerator?.qyAccConfig?.logFolder}",
                    "${currentAccelerator?.qyAccConfig?.logFileName}.txt"
                )
                // The upload name joins, with underscores, the device id, the synced timestamp,
                // the uid, the user name and a fixed tag prefixed with "v", ending in
                // "_vpn_sdk_log.txt".
                val originalFileName = String.format(
                    "%s_%s_%s_%s_v%s_vpn_sdk_log.txt", DeviceUtils.sharedInstance.getDeviceId2(context),
                    currentAccelerator?.getSyncDateTimeStr("yyyy-MM-dd-HH:mm:ss"), qyUid, qyUserName, "20231013_151651"
                )
                val renameFile = File("${context.externalCacheDir?.path}${File.separator}" +
                        "${currentAccelerator?.qyAccConfig?.logFolder}", originalFileName
                )
                // Returning here leaves logUploading false, so a later call can try again.
                if (!logFile.exists()){
                    return
                }
                val msgStr = extraObj as? String
                // The flag is set before the file work, so a failure while appending, renaming or
                // reading reaches the catch block, which clears it.
                logUploading = true
                //追加日志
                appendLogLine(logFile, msgStr)

                //重命名日志文件
                logFile.renameTo(renameFile)
                val timeExternalUrl = "${currentAccelerator?.qyAccConfig?.serverAddressTime}/api/common_bll/v1/external/all_log/action/upload"
                // The bytes are read from the renamed path, so the rename must happen before this
                // read. The whole file is held in memory for the upload.
                val uploadData = renameFile.readBytes()
                val uploadParams = hashMapOf<String, String>()
                uploadParams["log_type"] = "basic"
                uploadParams["encrypted"] = "0"
                val logFileNameReal = renameFile.name
                // The user token goes in the Login-Credential header. The form fields mark the log
                // as basic and unencrypted, and the renamed file's name is sent as the file name.
                HttpUploader.doUpload(
                    context, timeExternalUrl,
                    mapOf("Login-Credential" to currentHttpToken),
                    uploadParams, logFileNameReal, uploadData,
                    object: UploadCallback{
                        override fun onResponse(response: String) {
                            DeviceUtils.sharedInstance.logLong("=======>加速日志上报成功")
                            try {
                                // After a successful upload the renamed file is deleted from disk.
                                renameFile.delete()
                            } catch (e: java.lang.Exception) {
                                e.printStackTrace()
                            }
                            logUploading = false
                        }
                        override fun onError(httpErrorException: HttpErrorException?) {
                            DeviceUtils.sharedInstance.logLong("=======>加速日志上报失败!(${httpErrorException?.errorCode})${httpErrorException?.errorInfo}")
                            try {
                                // After a failed upload the renamed file stays on disk while it is
                                // at most 8 * 1024 * 1024 = 8,388,608 bytes; a larger file is
                                // deleted.
                                if (renameFile.length() > 8 * 1024 * 1024) {
                                    renameFile.delete()
                                }
                            } catch (e: java.lang.Exception) {
                                e.printStackTrace()
                            }
                            logUploading = false
                        }
                    }
                )
            }
        }catch (expp: Exception){
            expp.printStackTrace()
            logUploading = false
        }
    }

    /**
     * Writes one UTF-8 line, "<synced time> <message>", in append mode. Nothing happens for a
     * missing file or a blank message, and IO errors are printed.
     */
    fun appendLogLine(mLogFile: File?, msgStr: String?) {
        if (null == mLogFile || !mLogFile.exists()) return
        if (null == msgStr || msgStr.isBlank()) return
        try {
            FileOutputStream(mLogFile, true).use { bufferWriter ->
                var currentDateStr = QyAccelerator.peekInstance()?.getSyncDateTimeStr("yyyy-MM-dd-HH:mm:ss")
                bufferWriter.write(String.format("%s %s\n", currentDateStr, msgStr).toByteArray(Charsets.UTF_8))
            }
        } catch (ex: IOException) {
            ex.printStackTrace()
        }
    }

    override fun reportAccStatus(context: Context?) {
    }

    override fun reportAccStop(
        context: Context?,
        curStopAccInfo: QyAccReportStatistics.StopAccForCase?,
        extraObj: Any?
    ) {
        // Sends the quality record at most once per pending upload. Nothing is sent when no
        // quality bean was built.
        if (null == context) return
        if (qualityUploading){
            return
        }
        // These three stop cases count as normal; every other case, including null, counts as
        // abnormal.
        val isStopNormalCase = curStopAccInfo == QyAccReportStatistics.StopAccForCase.UserSwitchGame ||
                curStopAccInfo == QyAccReportStatistics.StopAccForCase.UserNormalStop ||
                curStopAccInfo == QyAccReportStatistics.StopAccForCase.AppLayerCallStop
        if (null != qualityBean){
            qualityUploading = true
            qualityBean?.close_way?.apply {
                code = if (isStopNormalCase) 0 else -1
                name = context.getString(
                    if (isStopNormalCase) R.string.vpn_normal_disconnection
                    else R.string.vpn_abnormal_disconnection
                )
            }
            // The code is overwritten only when it is unset or negative, so a positive code from
            // setErrorInfo is kept. For example, 5 stays 5, while -1 becomes 0 on a normal stop
            // and -1 on an abnormal one.
            if ((qualityBean?.error_detail?.error_code ?: -1) < 0){
                qualityBean?.error_detail?.apply { error_code = if (isStopNormalCase) 0 else -1 }
            }
            // The message gets the event trail and the stop case appended in brackets.
            qualityBean?.error_detail?.apply { error_msg += "[${getVpnEventStr(context)}(${curStopAccInfo})]" }
            qualityBean?.acct_time?.apply { end_time = QyAccelerator.peekInstance()?.curSyncDateTimeMill() }
            // The duration is end minus start, with null times counted as 0. For example, 1500 -
            // 1000 gives 500 ms.
            qualityBean?.acct_time?.apply { acct_time_millisecond = (end_time ?: 0L) - (start_time ?: 0L) }

            val currentAccelerator = QyAccelerator.peekInstance()
            val currentHttpToken = currentAccelerator?.qyUserToken

            // extraObj is read as a list of Booleans by position. Index 0 picks game (code 1) or
            // content (code 2), index 1 picks one of two speed-way labels, and index 2 sets the
            // zone recommendation flag to 1 or 0. A shorter list sets only the leading fields.
            if (null != extraObj && extraObj is ArrayList<*>){
                if (extraObj.size > 0){
                    qualityBean?.acct_app?.apply {
                        code = if (extraObj[0] as Boolean) 1 else 2
                    }
                    qualityBean?.acct_app?.apply {
                        name = if (extraObj[0] as Boolean) "game" else "content"
                    }
                }
                if (extraObj.size > 1){
                    qualityBean?.speed_way?.apply {
                        this.way_name = if (extraObj[1] as Boolean) "自动模式" else "手动模式"
                    }
                }
                if (extraObj.size > 2){
                    qualityBean?.game_zone_rec = if (extraObj[2] as Boolean) 1 else 0
                }
            }
            // Keeps the sent instance, so the success callback clears qualityBean only if
            // reportGameZone has not replaced it in the meantime.
            val sentQualityBean = qualityBean
            val qualityBeanJson = JsonHelper.toJson(qualityBean, null)
            HttpUploader.doPost(
                context, "${currentAccelerator?.qyAccConfig?.serverAddressReport}/api/client/acct_quality",
                mapOf("Login-Credential" to currentHttpToken),
                mapOf("json" to qualityBeanJson), true, false,
                object: UploadCallback{
                    override fun onResponse(response: String) {
                        DeviceUtils.sharedInstance.logLong("=======>加速质量上报成功")
                        if (qualityBean === sentQualityBean) qualityBean = null
                        qualityUploading = false
                    }
                    override fun onError(httpErrorException: HttpErrorException?) {
                        DeviceUtils.sharedInstance.logLong("=======>加速质量上报失败!(${httpErrorException?.errorCode})${httpErrorException?.errorInfo}")
                        // On failure the bean is kept, so a later reportAccStop sends it again
                        // with another bracketed suffix appended to error_msg.
                        qualityUploading = false
                    }
                }
            )
        }
    }

    /**
     * Code 400 is treated as success: it sets is_success to 1 and an unset error code to 0. Any
     * other code sets is_success to 0.
     */
    override fun reportAccError(context: Context?, code: Int?, errMsg: String?, extraObj: Any?) {
        if (null == context) return
        if (attemptReported){
            return
        }
        if (null != attemptBean){
            attemptReported = true

            val currentAccelerator = QyAccelerator.peekInstance()
            val currentHttpToken = currentAccelerator?.qyUserToken

            val currentErrorCode = attemptBean?.error_detail?.error_code ?: -1
            // With no code set yet, 400 gives 0 and, for example, 500 gives 1. A positive code set
            // earlier by setErrorInfo is kept.
            if (currentErrorCode < 0){
                attemptBean?.error_detail?.apply { error_code = if (code == 400) 0 else 1 }
            }
            // The suffix order here is message, event trail, then code, unlike the quality
            // record's trail-then-stop-case suffix.
            attemptBean?.error_detail?.apply { error_msg += "[${errMsg}(${getVpnEventStr(context)})(${code})]" }
            attemptBean?.try_time?.apply { end_time = QyAccelerator.peekInstance()?.curSyncDateTimeMill() }
            attemptBean?.try_time?.apply { try_time_millisecond = (this.end_time ?: 0L) - (this.start_time ?: 0L) }
            attemptBean?.apply { is_success = if (code == 400) 1 else 0 }

            if (null != extraObj && extraObj is ArrayList<*>){
                if (extraObj.size > 0){
                    attemptBean?.acct_app?.apply {
                        this.code = if (extraObj[0] as Boolean) 1 else 2
                    }
                    attemptBean?.acct_app?.apply {
                        name = if (extraObj[0] as Boolean) "game" else "content"
                    }
                }
                if (extraObj.size > 1){
                    attemptBean?.speed_way?.apply {
                        this.way_name = if (extraObj[1] as Boolean) "自动模式" else "手动模式"
                    }
                }
            }

            // Keeps the sent instance, so success clears attemptBean only if
            // reportGameZoneSelected has not built a new one meanwhile.
            val sentAttemptBean = attemptBean
            val attemptBeanJson = JsonHelper.toJson(attemptBean, null)
            HttpUploader.doPost(
                context, "${currentAccelerator?.qyAccConfig?.serverAddressReport}/api/client/submit_try_acct",
                mapOf("Login-Credential" to currentHttpToken),
                mapOf("json" to attemptBeanJson), true, false,
                object: UploadCallback{
                    override fun onResponse(response: String) {
                        DeviceUtils.sharedInstance.logLong("=======>加速尝试上报成功")
                        if (attemptBean === sentAttemptBean) attemptBean = null
                        attemptReported = false
                    }
                    override fun onError(httpErrorException: HttpErrorException?) {
                        DeviceUtils.sharedInstance.logLong("=======>加速尝试上报失败!(${httpErrorException?.errorCode})${httpErrorException?.errorInfo}")
                        // On failure the bean is kept and the guard cleared, so the next
                        // reportAccError sends it again with another suffix added.
                        attemptReported = false
                    }
                }
            )
        }
    }
}
