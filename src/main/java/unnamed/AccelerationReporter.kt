/*
 * Gathers acceleration-session statistics into two report beans, an attempt record and a quality
 * record, posts each to a report server, and uploads a local log file. reportGameZoneSelected
 * builds the attempt bean and reportGameZone builds the quality bean. Setters such as setModeName,
 * setNodePingInfo, setErrorInfo and setNetLinkDetectionResult write only into beans that already
 * exist. reportAccError or reportAccStop then finalizes a bean, serializes it, trims fields from
 * the JSON and posts it. VPN events collect in a dash-separated preference string that is folded
 * into both reports' error messages, and three flags keep each kind of upload from overlapping.
 */
package unnamed

import android.content.Context

import com.renvatec.qyvpn.QyAccelerator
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
import unnamed.QyUtils as ReportHelper
import unnamed.QyUtils as VpnHelper
import unnamed.HttpManager as HttpUploader
import java.io.FileOutputStream
import java.io.IOException
import java.util.UUID

/**
 * Many interface callbacks are empty or return null. Only the ones that touch attemptBean,
 * qualityBean, the stored event string or the log file do any work.
 */
class AccelerationReporter : QyAccReportStatistics {

    /**
     * Set when reportAccStop starts building a quality post and cleared by either callback. While
     * it is set, further stop reports return at once and are not queued.
     */
    private var qualityReporting = false
    /**
     * Guards reportUserLogin the same way. It is also cleared by that method's outer catch and by
     * setRecreateOnceGroupId.
     */
    private var logUploading = false
    private var attemptReporting = false

    /**
     * Copied into each bean when the bean is built, so a bean built before generateGroupId runs
     * carries a null group.
     */
    var groupId: String? = null
    /**
     * Null until reportGameZoneSelected runs. A successful post clears it only if it still holds
     * the same instance that was sent.
     */
    private var attemptBean: QyAccForeignAttemptBean? = null
    private var qualityBean: QyAccForeignQualityBean? = null

    /**
     * Replaced by the synced clock when the attempt bean is built. If peekInstance returns null it
     * becomes null, and reportAccError then measures elapsed time from 0.
     */
    private var attemptStartMillis: Long? = 0

    /**
     * Reads the stored event string and strips the one trailing dash that reportVpnEvent leaves,
     * so "connect-auth-" reads back as "connect-auth". A null context yields "Unknown" and a
     * missing value yields an empty string.
     */
    private fun getVpnEventStr(context: Context?): String {
        if (context == null) {
            return "Unknown"
        } else {
            var vpnEventStr = PrefsStore.getString(context, "QyVpnEventStr")
            if (vpnEventStr == null) {
                vpnEventStr = ""
            }
            if (vpnEventStr.isNotBlank() && vpnEventStr.endsWith("-")) {
                vpnEventStr = vpnEventStr.substring(0, vpnEventStr.length - 1)
            }
            return vpnEventStr
        }
    }

    /**
     * Returns null for every key, so no parameter is reported as either present or absent.
     */
    override fun hasParam(paramVal: Any?, paramKey: QyAccReportStatistics.ParamKey?): Boolean? {
        return null
    }

    override fun reportAccStatus(context: Context?) {

    }

    /**
     * Clears the event string so events from an earlier session do not appear in the next report's
     * messages.
     */
    override fun initStatistics(context: Context?) {
        if (context == null) {
            return
        }
        // 清理 VpnEventStr
        PrefsStore.remove(context, "QyVpnEventStr")
    }

    override fun reportGameZoneSelected(context: Context?, gameId: Int?, gameZoneId: Int?, gameZoneName: String?) {
        // Builds a fresh attempt bean whose start and end both hold the current synced time, with
        // a duration of 0. Its sub-objects are empty defaults so later setters have something to
        // write into. Any earlier unsent attempt bean is replaced.
        attemptBean = QyAccForeignAttemptBean(
            QyAccForeignAttemptBean.TryTime(
                QyAccelerator.peekInstance()?.curSyncDateTimeMill(),
                QyAccelerator.peekInstance()?.curSyncDateTimeMill(),
                0L
            ),
            VpnHelper.getSharedInstance().getNetworkType(context),
            groupId, gameId, gameZoneName, "",
            QyAccForeignAttemptBean.ErrorDetail(),
            QyAccForeignAttemptBean.SpeedMode(),
            QyAccForeignAttemptBean.AcctApp(),
            QyAccForeignAttemptBean.SpeedWayBean(0)
        )
        // Kept apart from the bean so reportAccError can compute how long the attempt lasted.
        attemptStartMillis = QyAccelerator.peekInstance()?.curSyncDateTimeMill()
    }

    /**
     * Has only two outcomes. The proxy service flag gives that flag as the name with code 4, and
     * any other non-null name gives "qy-vpn-udp" with code 3. A null name changes nothing, and
     * beans built after this call keep their defaults.
     */
    override fun setModeName(modeName: String?) {
        if (modeName != null) {
            val isQyProxy = modeName == QyAccelerator.QyAccModel.QyProxy.serviceFlag
            VpnHelper.getSharedInstance().logLong("============>setQyAcctStatisticsNodeMode modeName:$modeName isQyProxy:$isQyProxy")
            attemptBean?.speed_mode?.apply {
                this.mode_name = if (isQyProxy) QyAccelerator.QyAccModel.QyProxy.serviceFlag else "qy-vpn-udp"
                this.mode_code = if (isQyProxy) 4 else 3
            }
            qualityBean?.speed_mode?.apply {
                this.mode_name = if (isQyProxy) QyAccelerator.QyAccModel.QyProxy.serviceFlag else "qy-vpn-udp"
                this.mode_code = if (isQyProxy) 4 else 3
            }
        }
    }

    override fun reportGameZone(context: Context?, gameId: Int?, gameZoneId: Int?, gameZoneName: String?) {
        // Builds a fresh quality bean. The delay and packet-loss placeholders are stripped from
        // the JSON again in reportAccStop.
        qualityBean = QyAccForeignQualityBean(
            QyAccForeignQualityBean.QualityTime(
                QyAccelerator.peekInstance()?.curSyncDateTimeMill(),
                QyAccelerator.peekInstance()?.curSyncDateTimeMill(),
                0L
            ),
            VpnHelper.getSharedInstance().getNetworkType(context),
            groupId,
            gameId,
            gameZoneName,
            QyAccForeignQualityBean.ClientToFrontnode(
                QyAccForeignQualityBean.ClientToFrontnode.Delay("ms", ""),
                "",
                0L,
                QyAccForeignQualityBean.ClientToFrontnode.PackLoss("%", "", 0L)
            ),
            QyAccForeignQualityBean.CloseWay(0),
            QyAccForeignQualityBean.ErrorDetail(),
            QyAccForeignQualityBean.SpeedMode(),
            QyAccForeignQualityBean.AcctApp(),
            QyAccForeignQualityBean.SpeedWayBean(0)
        )
    }

    /**
     * Only the IP is used; port, name and ping value are ignored. The attempt bean takes the IP as
     * its whole client_to_frontnode field, while the quality bean stores it in the ip field of a
     * nested object.
     */
    override fun setNodePingInfo(nodeIp: String?, nodePort: Int?, nodeName: String?, pingSpeedVal: Float?) {
        if (nodeIp != null) {
            attemptBean?.client_to_frontnode = nodeIp
            qualityBean?.client_to_frontnode?.ip = nodeIp
        }
    }

    override fun setErrorInfo(errCode: Int?, errMsg: String?) {
        // Only positive codes are recorded, and a later positive code overwrites an earlier one.
        // Zero, negative or null codes leave both beans as they were.
        if (errCode != null && errCode > 0) {
            attemptBean?.error_detail?.apply {
                this.error_code = errCode
                this.error_msg = errMsg
            }
            qualityBean?.error_detail?.apply {
                this.error_code = errCode
                this.error_msg = errMsg
            }
        }
    }

    override fun reportSubIpError(context: Context?, subIp: String?, code: Int?, errMsg: String?, extraObj: Any?) {
    }

    override fun reportSubIpFailure(context: Context?, subIp: String?, code: Int?, errMsg: String?, extraObj: Any?) {
    }

    override fun reportAccError(context: Context?, code: Int?, errMsg: String?, extraObj: Any?) {
        // attemptReporting allows one attempt upload at a time. Calls that arrive while a post is
        // in flight are dropped, not queued. Both callbacks and setRecreateOnceGroupId clear the flag.
        if (context == null || attemptReporting) {
            return
        }
        // Without an attempt bean nothing is sent and the flag stays false.
        val bean = attemptBean ?: return
        attemptReporting = true

        // Applies only when no non-negative code was stored, i.e. error_code is null or negative.
        // Code 400 then maps to 0 and any other code maps to 1.
        if ((bean.error_detail?.error_code ?: -1) < 0) {
            bean.error_detail?.error_code = if (code != null && code == 400) 0 else 1
        }

        // Appends a bracketed segment. For example, errMsg "timeout", stored events "a-b" and code
        // 500 give "[timeout(a-b)(500)]".
        bean.error_detail?.error_msg += "[" + errMsg + "(" + getVpnEventStr(context) + ")(" + code + ")]"

        bean.try_time?.apply {
            // Elapsed time is the current synced time minus attemptStartMillis, with a missing
            // clock treated as 0.
            this.try_time_millisecond = (QyAccelerator.peekInstance()?.curSyncDateTimeMill() ?: 0L) - (attemptStartMillis ?: 0L)
        }

        // Code 400 is counted as a success (1); every other code, including null, counts as 0.
        bean.is_success = if (code != null && code == 400) 1 else 0

        bean.acct_app?.apply {
            this.code = 2
            this.name = "content"
        }

        // The first list element must be a Boolean. True selects the automatic-mode label for
        // way_name and false selects the manual-mode label.
        if (extraObj != null && extraObj is ArrayList<*>) {
            if (extraObj.size > 0) {
                bean.speed_way?.apply {
                    this.way_name = if (extraObj[0] as Boolean) "自动模式" else "手动模式"
                }
            }
        }

        // The serialized copy drops try_time.end_time and member_name. The bean itself keeps both
        // fields.
        val jsonAttempt = JsonHelper.toJsonObject(JsonHelper.toJson(bean, null))
        if (jsonAttempt != null && jsonAttempt.has("try_time")) {
            jsonAttempt.optJSONObject("try_time")?.remove("end_time")
        }
        if (jsonAttempt != null && jsonAttempt.has("member_name")) {
            jsonAttempt.remove("member_name")
        }
        val urlXX = ReportHelper.buildUrl(
                StringBuilder(),
                QyAccelerator.peekInstance()?.qyAccConfig?.serverAddressReport,
                "/api/client/submit_try_acct"
            )
        // The user token goes in the Login-Credential header and the JSON goes in the "json"
        // field.
        HttpUploader.doPost(
            context,
            urlXX,
            mapOf("Login-Credential" to QyAccelerator.peekInstance()?.qyUserToken),
            mapOf("json" to jsonAttempt?.toString()),
            false,
            true,
            object : UploadCallback {
                override fun onResponse(data: String?) {
                    VpnHelper.getSharedInstance().logLong("=======>加速尝试上报成功")
                    // The identity check keeps a newer bean if reportGameZoneSelected replaced it
                    // while this post was in flight.
                    if (attemptBean === bean) attemptBean = null
                    attemptReporting = false
                }

                override fun onError(e: HttpErrorException?) {
                    VpnHelper.getSharedInstance().logLrr("=======>加速尝试上报失败!(${e?.errorCode})", e?.errorInfo)
                    // On failure the bean is kept, so a later reportAccError resends it with a
                    // second segment appended to its message.
                    attemptReporting = false
                }
            }
        )
    }

    override fun reportAccStop(context: Context?, curStopAccInfo: QyAccReportStatistics.StopAccForCase?, extraObj: Any?) {
        if (context == null || qualityReporting) {
            return
        }
        // Only these three stop causes count as normal. Any other cause, including null, is
        // treated as offline.
        val stopNormal = (curStopAccInfo == QyAccReportStatistics.StopAccForCase.UserSwitchGame ||
                curStopAccInfo == QyAccReportStatistics.StopAccForCase.UserNormalStop ||
                curStopAccInfo == QyAccReportStatistics.StopAccForCase.AppLayerCallStop)

        qualityBean?.let { bean ->
            qualityReporting = true

            // Normal stops send code 1 "NORMAL" and all others send code 2 "OFFLINE".
            bean.close_way?.code = if (stopNormal) 1 else 2
            bean.close_way?.name = if (stopNormal) "NORMAL" else "OFFLINE"

            // Applies only when no non-negative code is stored. A normal stop sets 0, and any
            // other stop sets -1, which stays negative and can be rewritten on a later stop.
            if ((bean.error_detail?.error_code ?: -1) < 0) {
                bean.error_detail?.error_code = if (stopNormal) 0 else -1
            }
            // For example, stored events "a-b" and a UserNormalStop cause append
            // "[a-b(UserNormalStop)]".
            bean.error_detail?.error_msg += "[" + getVpnEventStr(context) + "(" + curStopAccInfo + ")]"

            // Only the end time is stamped here. The start time was stamped when reportGameZone
            // built the bean.
            bean.acct_time?.end_time = QyAccelerator.peekInstance()?.curSyncDateTimeMill()

            // 上报前再次处理并清理一些脏数据
            bean.group_id = bean.groupid
            bean.acct_app?.apply {
                this.code = 2
                this.name = "content"
            }
            // The first element picks the way_name label as in reportAccError, and the second sets
            // game_zone_rec to 1 or 0. Each present element must be a Boolean.
            if (extraObj != null && extraObj is ArrayList<*>) {
                if (extraObj.size > 0) {
                    bean.speed_way?.apply {
                        this.way_name = if (extraObj[0] as Boolean) "自动模式" else "手动模式"
                    }
                }
                if (extraObj.size > 1) {
                    bean.game_zone_rec = if (extraObj[1] as Boolean) 1 else 0
                }
            }

            // The trimmed JSON drops the placeholder delay and loss values, the dual-channel
            // results collected by setNetLinkDetectionResult, the frontnode snapshot and
            // member_name.
            val jsonQuality = JsonHelper.toJsonObject(JsonHelper.toJson(bean, null))
            if (jsonQuality != null && jsonQuality.has("client_to_frontnode")) {
                val json = jsonQuality.optJSONObject("client_to_frontnode")
                json?.let {
                    json.remove("delay")
                    json.remove("delay_fluctuations")
                    json.remove("pack_loss")
                }
            }
            // groupid was copied into group_id before serialization, so removing it leaves the
            // server a single group key.
            if (jsonQuality != null && jsonQuality.has("groupid")) {
                jsonQuality.remove("groupid")
            }
            if (jsonQuality != null && jsonQuality.has("member_name")) {
                jsonQuality.remove("member_name")
            }
            if (jsonQuality != null && jsonQuality.has("dual_channel_acct_result")) {
                jsonQuality.remove("dual_channel_acct_result")
            }
            if (jsonQuality != null && jsonQuality.has("client_to_frontnode_snap")) {
                jsonQuality.remove("client_to_frontnode_snap")
            }

            val urlXX = ReportHelper.buildUrl(
                    StringBuilder(),
                    QyAccelerator.peekInstance()?.qyAccConfig?.serverAddressReport,
                    "/api/client/acct_quality"
                )
            HttpUploader.doPost(
                context,
                urlXX,
                mapOf("Login-Credential" to QyAccelerator.peekInstance()?.qyUserToken),
                mapOf("json" to jsonQuality?.toString()),
                false,
                true,
                object : UploadCallback {
                    override fun onResponse(data: String?) {
                        VpnHelper.getSharedInstance().logLong("=======>加速质量上报成功")
                        // Cleared only if no newer quality bean replaced this one during the post.
                        if (qualityBean === bean) qualityBean = null
                        qualityReporting = false
                    }

                    override fun onError(e: HttpErrorException?) {
                        VpnHelper.getSharedInstance().logLrr("=======>加速质量上报失败!(${e?.errorCode})", e?.errorInfo)
                        // The bean is kept on failure, so a repeated stop report resends it with
                        // another message segment appended.
                        qualityReporting = false
                    }
                }
            )
        }
    }

    /**
     * Appends the event plus a dash to the stored string. Events "connect" then "auth" are stored
     * as "connect-auth-", and a null event appends "null-".
     */
    override fun reportVpnEvent(context: Context?, vpnEvent: String?) {
        if (context == null) {
            return
        } else {
            var vpnEventStr = PrefsStore.getString(context, "QyVpnEventStr")
            if (vpnEventStr == null) {
                vpnEventStr = ""
            }
            vpnEventStr += (vpnEvent + "-")
            PrefsStore.putString(context, "QyVpnEventStr", vpnEventStr)
            VpnHelper.getSharedInstance().logLong("=======>Last VpnEventStr:${getVpnEventStr(context)}")
        }
    }

    override fun uploadStatistics(context: Context?) {
    }

    override fun setQyAcctStatisticsUserInfo(userInfo: QyUserInfoBean.QyUserInfoEntity?) {

    }

    override fun setQyAcctStatisticsCn2SpeedInfo(isLoadTransit: Int?, loadBand: Float?, isDownTransit: Int?, downBand: Float?) {

    }

    override fun setQyAcctStatisticsCn2NodeInfo(cn2LoadIp: String?, cn2DownIp: String?) {

    }

    override fun setAdditionalNodeUploadInfo(additionalNodeUploadInfo: AdditionalNodeUploadInfo?) {

    }

    override fun setBeforeAccLocalDelayMap(beforeAccLocalDelayMap: HashMap<String, Float>?) {

    }

    override fun setAdditionalSessionInfoList(additionalSessionInfoList: List<AdditionalSessionInfo.SessionInfo>?) {

    }

    override fun reportAllNodePingInfo(allNodePingInfoList: List<String>?) {

    }

    override fun reportFileMd5(flag: Int?, md5: String?) {

    }

    override fun setQyAcctMultiLinkHopNodeInfo(
        mainZoneName: String?,
        detectMainMultiLinkHopNodes: ArrayList<QyAcctNodeBean.Node>?,
        detectOtherMultiLinkHopNodes: Map<String, ArrayList<QyAcctNodeBean.Node>>?
    ) {

    }

    override fun setApiCode(apiCode: Int?) {

    }

    /**
     * A non-null result is added to the list, but switch_times goes up on every call, starting
     * from 1 when unset. Without a quality bean or its dual-channel object nothing changes.
     */
    override fun setNetLinkDetectionResult(switchMsgResult: DualChannelAcctResult.NetLinkDetectionResult?) {
        switchMsgResult?.let {
            qualityBean?.dual_channel_acct_result?.netLinkDetectionResult?.add(switchMsgResult)
        }
        qualityBean?.dual_channel_acct_result?.switch_times =
            (qualityBean?.dual_channel_acct_result?.switch_times ?: 0) + 1
    }

    /**
     * Drops both beans and clears all three flags, so new reports can start even if an earlier
     * post has not answered yet.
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

    fun generateGroupId() {
        // Each call starts a new random group, which only beans built afterwards pick up.
        groupId = UUID.randomUUID().toString()
    }

    override fun reportUserLogin(context: Context?, isNeedUpload: Boolean, clientType: Int, qyUserName: String?, qyUid: String?, extraObj: Any?) {
        try {
            // Nothing is uploaded unless upload is requested, a context is given and no earlier
            // log upload is still pending.
            if (context == null || !isNeedUpload || logUploading) {
                return
            }

            // The log file lives in the app's external cache folder under the configured folder
            // and file name.
            val mLogFolder =
                (context.externalCacheDir?.path + File.separator + QyAccelerator.peekInstance()?.qyAccConfig?.logFolder)
            val mLogFileName = (QyAccelerator.peekInstance()?.qyAccConfig?.logFileName + ".txt")
            val mLogFile = File(mLogFolder, mLogFileName)
            // The upload name joins device id, synced time, uid, user name and a fixed tag.
            // Repeated uploads therefore get distinct file names.
            val pendingFileName = String.format(
                "%s_%s_%s_%s_v%s_vpn_sdk_log.txt",
                VpnHelper.getSharedInstance().getDeviceId2(context),
                QyAccelerator.peekInstance()?.getSyncDateTimeStr("yyyy-MM-dd-HH:mm:ss"),
                qyUid, qyUserName, "20231013_151651")
            val pendingFile = File(mLogFolder, pendingFileName)
            // With no log file present nothing happens and logUploading stays false.
            if (mLogFile.exists()) {
                logUploading = true

                if (extraObj != null && extraObj is String) {
                    // An extra string is stamped with the time and appended before the file is
                    // renamed, so it is part of the upload.
                    appendToLogFile(mLogFile, extraObj)
                }

                // renameTo returns false if it fails. The readBytes call on pendingFile then
                // throws, and the outer catch resets logUploading.
                mLogFile.renameTo(pendingFile)
                // This URL is built from serverAddressTime, not from the report server address
                // used by the other posts.
                val urlXX = (QyAccelerator.peekInstance()?.qyAccConfig?.serverAddressTime + "/api/common_bll/v1/external/all_log/action/upload")
                HttpUploader.doUpload(
                    context,
                    urlXX,
                    mapOf("Login-Credential" to QyAccelerator.peekInstance()?.qyUserToken),
                    HashMap<String, String>().apply {
                        put("log_type", "basic")
                        put("encrypted", "0")
                    },
                    pendingFile.name,
                    pendingFile.readBytes(),
                    object : UploadCallback {
                        override fun onResponse(data: String?) {
                            VpnHelper.getSharedInstance().logLong("=======>加速日志上报成功")
                            try {
                                // Deleting the sent file means the next call picks up only a
                                // freshly written log.
                                pendingFile.delete()
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                            logUploading = false
                        }

                        override fun onError(e: HttpErrorException?) {
                            VpnHelper.getSharedInstance().logLrr("=======>加速日志上报失败!(${e?.errorCode})", e?.errorInfo)
                            try {
                                // drop the pending log once it grows beyond 8 MiB
                                if (pendingFile.length() > 1024 * 1024 * 8) {
                                    pendingFile.delete()
                                }
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                            // A pending file of 8 MiB (8,388,608 bytes) or less is kept on
                            // failure. Later calls look only for the original log name, so it is
                            // not sent again here.
                            logUploading = false
                        }
                    }
                )
            }
        } catch (e: Exception) {
            e.printStackTrace()
            // Clearing the flag here keeps a failure before the upload starts from blocking every
            // later upload.
            logUploading = false
        }
    }

    /**
     * Appends one UTF-8 line of the form "synced-time message". It is skipped for a null or
     * missing file or a blank message, and IO errors are printed and not rethrown.
     */
    private fun appendToLogFile(mLogFile: File?, msgStr: String?) {
        try {
            if (mLogFile != null && mLogFile.exists() && !msgStr.isNullOrBlank()) {
                FileOutputStream(mLogFile, true).use { fileOutputStream ->
                    val crStr =
                        String.format("%s %s\n", QyAccelerator.peekInstance()?.getSyncDateTimeStr("yyyy-MM-dd-HH:mm:ss"), msgStr)
                    fileOutputStream.write(crStr.toByteArray(Charsets.UTF_8))
                }
            }
        } catch (e: IOException) {
            e.printStackTrace()
        }
    }
}
