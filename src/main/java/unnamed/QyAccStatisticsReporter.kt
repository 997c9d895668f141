/*
 * Collects statistics for one acceleration session in two beans and posts them to the report
 * server. reportGameZoneSelected builds the attempt bean (lagoBean) and reportGameZone builds the
 * quality bean (qualityBean), both stamped with sessionId, so setRecreateOnceGroupId or
 * recreateGroupId must run first. The setters then fill in node, mode, error and delay fields.
 * reportAccError and reportAccStop serialize the beans and send them through postTryAcct and
 * postAcctQuality; a successful main-channel post keeps a deep-copied backup and clears the live
 * bean. Sub-channel reports clone the live bean or its backup, rewrite it for one area and post it
 * without touching main-channel state.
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
import com.renvatec.qyvpn.utils.QyMd5Util
import org.json.JSONObject
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.util.UUID
import unnamed.QyUtils as SdkUtils
import unnamed.HttpManager as HttpClient
import unnamed.AesCipher as AesCrypto

class QyAccStatisticsReporter : QyAccReportStatistics {

    /**
     * Lets reportAccStop post only once per quality bean. It is set just before posting and
     * cleared by setRecreateOnceGroupId and by both callbacks of a main-channel quality post.
     */
    private var stopReported = false
    /**
     * Allows only one log upload at a time. It is set only after the log file is found to exist,
     * and cleared by both upload callbacks and by the outer catch.
     */
    private var logUploading = false

    /**
     * Hop nodes for zones other than the main one, keyed by area name and stored by
     * setQyAcctMultiLinkHopNodeInfo. applyAreaHopNodes reads it, so a sub-channel report for an
     * area missing here is dropped.
     */
    private var otherHopNodes: Map<String, ArrayList<QyAcctNodeBean.Node>>? = null

    /**
     * Local delays measured before acceleration, keyed by zone name and looked up for the main
     * zone and for each sub-channel area.
     */
    private var beforeAccLocalDelays: HashMap<String, Float>? = null

    /**
     * Deep copies of the last beans that a main-channel post delivered. Sub-channel reports fall
     * back to them once the live beans have been cleared.
     */
    private var lagoBackup: QyAccLagoFastAttemptBean? = null
    private var qualityBackup: QyAccMobileQualityBean? = null

    /**
     * Lets reportAccError post only once per attempt bean. Both callbacks of a main-channel
     * attempt post clear it.
     */
    private var errorReported = false
    /**
     * Random UUID copied into each bean as its group id when the bean is built. Changing it later
     * does not affect beans that already exist.
     */
    private var sessionId: String? = null

    /**
     * Beans for the current session. They are null until the zone calls build them and again after
     * a successful main-channel post, and the setters do nothing to a null bean.
     */
    private var lagoBean: QyAccLagoFastAttemptBean? = null
    private var qualityBean: QyAccMobileQualityBean? = null

    /**
     * Areas already sent per sub-channel report type. setRecreateOnceGroupId does not clear them,
     * so for the life of this instance each area is posted once per type.
     */
    private var lagoReportedAreas = ArrayList<String>()
    private var qualityReportedAreas = ArrayList<String>()

    /**
     * Taken from the accelerator's synced clock when each bean is built. reportAccError subtracts
     * lagoStartMillis from the current synced time to get the attempt duration.
     */
    private var lagoStartMillis: Long? = 0L
    private var qualityStartMillis: Long? = 0L

    /**
     * Reads the event history written by reportVpnEvent. For example, a stored "a-b-" is returned
     * as "a-b". A missing preference gives an empty string, and a null context gives "Unknown".
     */
    fun getLastVpnEvent(context: Context?): String {
        if (context == null) {
            return "Unknown"
        }
        var vpnEventList = PrefsStore.getString(context, "QyVpnEventStr") ?: ""
        // Drop the trailing separator appended by reportVpnEvent
        if (!vpnEventList.isBlank() && vpnEventList.endsWith("-")) {
            vpnEventList = vpnEventList.substring(0, vpnEventList.length - 1)
        }
        return vpnEventList
    }

    override fun hasParam(paramVal: Any?, paramKey: QyAccReportStatistics.ParamKey?): Boolean? {
        return null
    }

    override fun uploadStatistics(context: Context?) {
    }

    /**
     * Clears the event history so that error messages appended later list only this session's
     * events.
     */
    override fun initStatistics(context: Context?) {
        if (context == null) {
            return
        }
        PrefsStore.remove(context, "QyVpnEventStr")
    }

    override fun reportAccStatus(context: Context?) {
    }

    override fun reportAllNodePingInfo(allNodePingInfoList: List<String>?) {}

    override fun setAdditionalNodeUploadInfo(additionalNodeUploadInfo: AdditionalNodeUploadInfo?) {
    }

    override fun setQyAcctStatisticsUserInfo(userInfo: QyUserInfoBean.QyUserInfoEntity?) {
    }

    override fun setApiCode(apiCode: Int?) {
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

    override fun reportGameZone(
        context: Context?,
        gameId: Int?,
        gameZoneId: Int?,
        gameZoneName: String?
    ) {
        // Both timestamps come from the same synced-clock read sequence, so at creation the start
        // and end are effectively the creation time.
        val startTimestamp: Long? =
            QyAccelerator.getInstance()?.curSyncDateTimeMill()
        val endTimestamp: Long? =
            QyAccelerator.getInstance()?.curSyncDateTimeMill()
        val qualityTime = QyAccMobileQualityBean.QualityTime(startTimestamp, endTimestamp)
        val netWorkType = SdkUtils.getInstance().getNetworkType(context)
        // The session id is passed twice because the constructor takes it for two separate fields.
        val groupId: String? = sessionId
        val clientToFrontNode = QyAccMobileQualityBean.ClientToFrontNode()
        val closeWay = QyAccMobileQualityBean.CloseWay()
        val errorDetail = QyAccMobileQualityBean.ErrorDetail()
        val speedMode = QyAccMobileQualityBean.SpeedMode()
        val appVersion: String? =
            QyAccelerator.getInstance()?.qyAccConfig?.appVersion
        val gameDelay = QyAccMobileQualityBean.GameDelay()

        // The nested objects start empty and are filled later by setModeName, setNodePingInfo,
        // setErrorInfo and setQyAcctMultiLinkHopNodeInfo. Assigning a new bean here discards any
        // quality bean that was not yet posted.
        qualityBean = QyAccMobileQualityBean(
            qualityTime,
            "",
            netWorkType,
            groupId,
            groupId,
            gameId,
            gameZoneId,
            gameZoneName,
            clientToFrontNode,
            closeWay,
            errorDetail,
            speedMode,
            appVersion,
            gameDelay
        )

        qualityStartMillis = QyAccelerator.getInstance()?.curSyncDateTimeMill()
    }

    override fun setAdditionalSessionInfoList(additionalSessionInfoList: List<AdditionalSessionInfo.SessionInfo>?) {
    }

    /**
     * Starts a new session state. It drops both live beans and clears the three once-only flags,
     * but keeps the backups, the reported areas, the hop nodes and the local delays. When the
     * argument is false, sessionId stays null until recreateGroupId is called.
     */
    override fun setRecreateOnceGroupId(recreateOnceGroupId: Boolean) {
        sessionId = null
        lagoBean = null
        qualityBean = null
        errorReported = false
        stopReported = false
        logUploading = false

        if (recreateOnceGroupId) {
            recreateGroupId()
        }
    }

    /**
     * Takes effect only while lagoBean exists. reportAccError later treats md5 as a file path: if
     * the file exists, md5 becomes the file name without its extension; otherwise flag is set to 0
     * and md5 to null.
     */
    override fun reportFileMd5(flag: Int?, md5: String?) {
        lagoBean?.geoip?.flag = flag
        lagoBean?.geoip?.md5 = md5
    }

    /**
     * Sends the quality JSON as the form field "json" to the report server's acct_quality path,
     * with the user token in the Login-Credential header. For sub-channel posts, both callbacks
     * return after logging, so the live bean, the backup and stopReported stay as they were.
     */
    fun postAcctQuality(context: Context?, dataJsonStr: String?, isSubChannel: Boolean? = false) {
        if (context == null) return
        // The bean is captured before the asynchronous post. If reportGameZone replaces
        // qualityBean while the request is in flight, the identity check in the callback leaves
        // the new bean in place.
        val sentQualityBean = qualityBean

        val sb = StringBuilder()
        sb.append(QyAccelerator.getInstance()?.qyAccConfig?.serverAddressReport)
            .append("/api/data_report/client/acct_quality")

        HttpClient.doPost(
            context,
            sb.toString(),
            mapOf("Login-Credential" to QyAccelerator.getInstance()?.qyUserToken),
            mapOf("json" to dataJsonStr),
            true,
            false,
            object : UploadCallback {
                override fun onResponse(response: String?) {
                    SdkUtils.getInstance()
                        .logLong("=======>${if (isSubChannel == true) "子通道" else ""}加速质量上报成功")
                    if (isSubChannel == true) return

                    // A serialize/deserialize round trip keeps a copy of the posted bean before
                    // qualityBean is cleared. reportSubIpFailure falls back to it.
                    qualityBackup = SdkUtils.getInstance().deserializeObject(
                        SdkUtils.getInstance().serializeObject(sentQualityBean)
                    ) as QyAccMobileQualityBean?
                    if (qualityBean === sentQualityBean) qualityBean = null
                    // Cleared on both success and error. After an error the live bean is still
                    // set, so the next reportAccStop sends the same bean again, with another
                    // segment appended to its error message.
                    stopReported = false
                }

                override fun onError(httpErrorException: HttpErrorException?) {
                    SdkUtils.getInstance().logLong(
                        "=======>${if (isSubChannel == true) "子通道" else ""}加速质量上报失败!(${httpErrorException?.errorCode})" +
                                httpErrorException?.errorInfo
                    )
                    if (isSubChannel == true) return

                    stopReported = false
                }
            })
    }

    /**
     * Beans that were already built keep the previous id; only beans built afterwards pick up the
     * new UUID.
     */
    fun recreateGroupId() {
        sessionId = UUID.randomUUID().toString()
    }

    override fun reportGameZoneSelected(
        context: Context?,
        gameId: Int?,
        gameZoneId: Int?,
        gameZoneName: String?
    ) {
        // The try time starts at 0 as a placeholder; reportAccError overwrites it with the elapsed
        // milliseconds.
        lagoBean = QyAccLagoFastAttemptBean(
            QyAccLagoFastAttemptBean.TryTime(0L),
            SdkUtils.getInstance().getNetworkType(context),
            sessionId,
            gameId,
            gameZoneName,
            gameZoneId,
            QyAccLagoFastAttemptBean.ClientToFrontNode(),
            QyAccLagoFastAttemptBean.ErrorDetail(),
            QyAccLagoFastAttemptBean.SpeedMode()
        )

        lagoStartMillis = QyAccelerator.getInstance()?.curSyncDateTimeMill()
    }

    /**
     * Works on a deep copy of lagoBean, or on lagoBackup when lagoBean is null, so the sub-channel
     * edits never reach the main bean. errMsg must parse as a JSON object carrying "area" and may
     * also carry "address" and "eventName".
     */
    override fun reportSubIpError(
        context: Context?,
        subIp: String?,
        code: Int?,
        errMsg: String?,
        extraObj: Any?
    ) {
        if (context == null) {
            return
        }

        val mobileAttemptBean = if (lagoBean == null) lagoBackup else SdkUtils.getInstance()
            .deserializeObject(
                SdkUtils.getInstance().serializeObject(lagoBean)
            ) as QyAccLagoFastAttemptBean?
        if (mobileAttemptBean == null) {
            return
        }

        val jsonObject = JsonHelper.instance.toJsonObject(errMsg)
        if (jsonObject == null) {
            return
        }

        // optString returns "" for a missing key. A blank area is not in the skip list, but
        // applyAreaHopNodes then rejects it.
        val areaStr = jsonObject.optString("area")
        if (!areaStr.isNullOrBlank() && lagoReportedAreas.contains(areaStr)) {
            SdkUtils.getInstance().logLong("=======>子通道加速尝试" + areaStr + "上报过了,Skip")
            return
        }

        // A failed lookup returns before the area is recorded, so a later report for the same area
        // can still succeed once hop nodes for it arrive.
        val suc = applyAreaHopNodes(areaStr, mobileAttemptBean)
        if (!suc) return

        lagoReportedAreas.add(areaStr)

        val eventName = jsonObject.optString("eventName")
        // A missing or blank eventName counts as success (1); any event name marks the attempt as
        // failed (0).
        mobileAttemptBean.is_success = if (eventName.isBlank()) 1 else 0
        // The zone id, mode and node name describe the main zone, so they are cleared and the area
        // name becomes the zone.
        mobileAttemptBean.game_zone_id = null
        mobileAttemptBean.game_zone = areaStr
        mobileAttemptBean.speed_mode?.mode_code = null
        mobileAttemptBean.speed_mode?.mode_name = null
        // The address from the JSON is used when it is present; an empty one falls back to subIp.
        mobileAttemptBean.client_to_frontnode?.ip = jsonObject.optString("address").takeUnless { it.isEmpty() } ?: subIp
        mobileAttemptBean.client_to_frontnode?.client_to_frontnodename = null
        mobileAttemptBean.error_detail?.error_code = code
        mobileAttemptBean.error_detail?.error_msg = errMsg
        mobileAttemptBean.geoip?.flag = null
        mobileAttemptBean.geoip?.md5 = null
        mobileAttemptBean.subchannel = 1

        val dataJsonStr = JsonHelper.instance.toJson(mobileAttemptBean, null)
        postTryAcct(context, dataJsonStr, true)
    }

    /**
     * QyProxy is reported with its own flag as the name and code 4; any other non-null mode is
     * reported as "qy-vpn-udp" with code 3. A null mode leaves both beans unchanged.
     */
    override fun setModeName(modeName: String?) {
        if (modeName != null) {
            val isQyProxy = modeName == QyAccelerator.QyAccModel.QyProxy.serviceFlag
            SdkUtils.getInstance()
                .logLong("============>setQyAcctStatisticsNodeMode modeName:$modeName isQyProxy:$isQyProxy")
            lagoBean?.speed_mode?.mode_name = if (isQyProxy) QyAccelerator.QyAccModel.QyProxy.serviceFlag else "qy-vpn-udp"
            lagoBean?.speed_mode?.mode_code = if (isQyProxy) 4 else 3
            qualityBean?.speed_mode?.mode_name = if (isQyProxy) QyAccelerator.QyAccModel.QyProxy.serviceFlag else "qy-vpn-udp"
            qualityBean?.speed_mode?.mode_code = if (isQyProxy) 4 else 3
        }
    }

    /**
     * The IP goes to both beans, but the node name goes only to the attempt bean. Null arguments
     * leave the existing values in place.
     */
    override fun setNodePingInfo(nodeIp: String?, nodePort: Int?, nodeName: String?, pingSpeedVal: Float?) {

        if (nodeIp != null) {
            lagoBean?.client_to_frontnode?.ip = nodeIp
            qualityBean?.client_to_frontnode?.ip = nodeIp
        }
        if (nodeName != null) {
            lagoBean?.client_to_frontnode?.client_to_frontnodename = nodeName
        }
    }

    /**
     * Only positive codes are stored. Because zero, negative and null codes are ignored,
     * reportAccError and reportAccStop still see the code as unset (below 0, or null treated as
     * -1) and pick their own default.
     */
    override fun setErrorInfo(errCode: Int?, errMsg: String?) {
        if ((errCode != null)
            && (errCode > 0)
        ) {
            lagoBean?.error_detail?.error_code = errCode
            lagoBean?.error_detail?.error_msg = errMsg
            qualityBean?.error_detail?.error_code = errCode
            qualityBean?.error_detail?.error_msg = errMsg
        }

    }

    /**
     * The switch counter is incremented even when no detection result is passed.
     */
    override fun setNetLinkDetectionResult(switchMsgResult: DualChannelAcctResult.NetLinkDetectionResult?) {
        if (switchMsgResult != null) {
            qualityBean?.dual_channel_acct_result?.netLinkDetectionResult?.add(switchMsgResult)
        }
        qualityBean?.dual_channel_acct_result?.switch_times =
            qualityBean?.dual_channel_acct_result?.switch_times?.plus(1)!!
    }

    override fun setBeforeAccLocalDelayMap(beforeAccLocalDelayMap: HashMap<String, Float>?) {
        beforeAccLocalDelays = beforeAccLocalDelayMap
    }

    /**
     * Keeps the other zones' hop nodes for sub-channel reports and sets the main zone's
     * pre-acceleration delay. The main-zone nodes become MultiHopIp entries (delaySum, path IPs,
     * pathDelays), which are serialized to JSON, AES-encrypted, hex-encoded and stored on
     * lagoBean. For example, nodes with delaySum 42, null and 35 give a quality game_delay of 35.
     */
    override fun setQyAcctMultiLinkHopNodeInfo(
        mainZoneName: String?,
        detectMainMultiLinkHopNodes: ArrayList<QyAcctNodeBean.Node>?,
        detectOtherMultiLinkHopNodes: Map<String, ArrayList<QyAcctNodeBean.Node>>?
    ) {

        otherHopNodes = detectOtherMultiLinkHopNodes
        if (mainZoneName != null) {
            qualityBean?.game_delay_local = beforeAccLocalDelays?.get(mainZoneName)
        }

        val multiHopIpList = ArrayList<QyAccLagoFastAttemptBean.MultiHopIp?>()
        // 9999 marks that no delay was seen; in that case game_delay is left untouched.
        var minDelay = 9999f
        if (detectMainMultiLinkHopNodes != null) {
            for (node in detectMainMultiLinkHopNodes) {
                val delay = node.delaySum
                if (delay != null) {
                    minDelay = Math.min(delay.toFloat(), minDelay)
                }

                val nodeIpList = ArrayList<String?>()
                val nodePathList = node.paths
                if (nodePathList != null) {
                    for (path in nodePathList) {
                        // A null path entry adds a null IP instead of being skipped.
                        nodeIpList.add(path?.ip)
                    }
                }

                val multiHopIp = QyAccLagoFastAttemptBean.MultiHopIp(node.delaySum, nodeIpList, node.pathDelays)
                multiHopIpList.add(multiHopIp)
            }
        }
        val hexMultiHopIpList = JsonHelper.instance.toJsonList(multiHopIpList)
        // The JSON list is built even when lagoBean is null, but it is encrypted and stored only
        // when an attempt bean exists.
        if (!hexMultiHopIpList.isNullOrBlank()) {
            // AES key: first 16 characters of the MD5 of the shared config key
            val passWord = QyMd5Util.getInstance().hashBytes(
                QyAccelerator.getInstance()?.qyAccConfig?.commonAesDesKey?.toByteArray()
            )
                ?.substring(0, 16)
            val attemptBean = lagoBean
            if (attemptBean != null) {
                val multiHopIp =
                    AesCrypto.getInstance().encrypt(passWord, hexMultiHopIpList.toByteArray())
                attemptBean.multi_hop_ip_encry = AppEnvironment.getInstance().toHexString2(multiHopIp)
            }
        }
        if (minDelay < 9999f) qualityBean?.game_delay?.value = minDelay
    }

    /**
     * Posts the attempt bean once per bean and does nothing without one. Code 400 is treated as
     * success: is_success is 1 and an unset error code becomes 0. Any other code gives is_success
     * 0 and an unset error code of 1. A positive code set earlier through setErrorInfo is kept.
     */
    override fun reportAccError(context: Context?, code: Int?, errMsg: String?, extraObj: Any?) {
        if (context == null || errorReported) {
            return
        }
        val qyAcctMobileAttemptBean = lagoBean ?: return
        errorReported = true

        if ((qyAcctMobileAttemptBean.error_detail?.error_code ?: -1) < 0) {
            qyAcctMobileAttemptBean.error_detail?.error_code = if (code == 400) 0 else 1
        }

        qyAcctMobileAttemptBean.error_detail?.let {
            // Appends a segment of the form "[errMsg(events)(code)]" to the existing message, so
            // each resend after a failed post adds another segment.
            it.error_msg = (it.error_msg
                    + "[" + errMsg + "(" + getLastVpnEvent(context) + ")(" + code + ")]")
        }

        // A null clock reading or a null start time counts as 0 in this subtraction.
        qyAcctMobileAttemptBean.try_time?.try_time_millisecond =
            (QyAccelerator.getInstance()?.curSyncDateTimeMill() ?: 0L) - (lagoStartMillis ?: 0L)

        qyAcctMobileAttemptBean.is_success = if (code == 400) 1 else 0

        val geoip = qyAcctMobileAttemptBean.geoip
        if (geoip != null) {
            val md5 = geoip.md5
            if (!md5.isNullOrBlank()
                && File(md5).exists()
            ) {
                geoip.md5 = File(md5).nameWithoutExtension
            } else {
                geoip.flag = 0
                geoip.md5 = null
            }
        }
        val dataJsonStr = JsonHelper.instance.toJson(qyAcctMobileAttemptBean, null)
        postTryAcct(context, dataJsonStr)
    }

    /**
     * Mirrors postAcctQuality but sends to the submit_try_acct path and manages lagoBean,
     * lagoBackup and errorReported. After an error, errorReported is cleared while lagoBean stays,
     * so the next reportAccError sends the same bean again.
     */
    fun postTryAcct(context: Context?, dataJsonStr: String?, isSubChannel: Boolean? = false) {
        if (context == null) return
        val sentLagoBean = lagoBean

        val sb = StringBuilder()
        sb.append(QyAccelerator.getInstance()?.qyAccConfig?.serverAddressReport)
            .append("/api/data_report/client/submit_try_acct")

        HttpClient.doPost(
            context,
            sb.toString(),
            mapOf("Login-Credential" to QyAccelerator.getInstance()?.qyUserToken),
            mapOf("json" to dataJsonStr),
            true,
            false,
            object : UploadCallback {
                override fun onResponse(response: String?) {
                    SdkUtils.getInstance()
                        .logLong("=======>${if (isSubChannel == true) "子通道" else ""}加速尝试上报成功")
                    if (isSubChannel == true) return

                    // After this, the posted lagoBean is dropped, so further reportAccError calls
                    // return early until reportGameZoneSelected builds a new bean.
                    lagoBackup = SdkUtils.getInstance().deserializeObject(
                        SdkUtils.getInstance().serializeObject(sentLagoBean)
                    ) as QyAccLagoFastAttemptBean?
                    if (lagoBean === sentLagoBean) lagoBean = null
                    errorReported = false
                }

                override fun onError(httpErrorException: HttpErrorException?) {
                    SdkUtils.getInstance().logLong(
                        "=======>${if (isSubChannel == true) "子通道" else ""}加速尝试上报失败!(${httpErrorException?.errorCode})" +
                                httpErrorException?.errorInfo
                    )
                    if (isSubChannel == true) return

                    errorReported = false
                }
            })
    }

    /**
     * Posts the quality bean once per bean and does nothing without one. A user game switch, a
     * normal user stop or an app-layer stop counts as normal: close_way 1 "NORMAL", and an unset
     * error code becomes 0. Any other case, including null, gives close_way 2 "OFFLINE" and an
     * error code of -1. The event history and the stop case are appended to error_msg.
     */
    override fun reportAccStop(
        context: Context?,
        curStopAccInfo: QyAccReportStatistics.StopAccForCase?,
        extraObj: Any?
    ) {
        if (context == null) return
        if (stopReported) {
            return
        }
        val isNormalStop = (curStopAccInfo == QyAccReportStatistics.StopAccForCase.UserSwitchGame)
                || (curStopAccInfo == QyAccReportStatistics.StopAccForCase.UserNormalStop)
                || (curStopAccInfo == QyAccReportStatistics.StopAccForCase.AppLayerCallStop)
        val mobileQualityBean = qualityBean ?: return

        stopReported = true
        mobileQualityBean.close_way?.code = if (isNormalStop) 1 else 2
        mobileQualityBean.close_way?.name = if (isNormalStop) "NORMAL" else "OFFLINE"
        if ((mobileQualityBean.error_detail?.error_code ?: -1) < 0) {
            mobileQualityBean.error_detail?.error_code = if (isNormalStop) 0 else -1
        }
        mobileQualityBean.error_detail?.let {
            it.error_msg = (it.error_msg
                    + "[" + getLastVpnEvent(context) + "(" + curStopAccInfo + ")]")
        }
        mobileQualityBean.acct_time?.end_time =
            QyAccelerator.getInstance()?.curSyncDateTimeMill()

        val jsonHelper = JsonHelper.instance
        // The bean is converted to a JSONObject so that fields this endpoint does not take can be
        // removed: the front-node measurements, the group id, the membership fields, the VPN
        // gateway data, speed_way and isLibUploaded. If the conversion yields null, a null payload
        // is still posted.
        val qyVpnMobileQualityBeanJsonObj =
            jsonHelper.toJsonObject(jsonHelper.toJson(mobileQualityBean, null))
        if (qyVpnMobileQualityBeanJsonObj != null) {
            if (qyVpnMobileQualityBeanJsonObj.has("client_to_frontnode")) {
                val clientToFrontNode: JSONObject? =
                    qyVpnMobileQualityBeanJsonObj.optJSONObject("client_to_frontnode")
                if (clientToFrontNode != null) {
                    clientToFrontNode.remove("ping_times")
                    clientToFrontNode.remove("count")
                    clientToFrontNode.remove("delay")
                    clientToFrontNode.remove("pack_loss")
                    clientToFrontNode.remove("network_shake")
                }
            }
            if (qyVpnMobileQualityBeanJsonObj.has("groupid")) {
                qyVpnMobileQualityBeanJsonObj.remove("groupid")
            }
            if (qyVpnMobileQualityBeanJsonObj.has("acct_member")) {
                qyVpnMobileQualityBeanJsonObj.remove("acct_member")
            }
            if (qyVpnMobileQualityBeanJsonObj.has("member_name")) {
                qyVpnMobileQualityBeanJsonObj.remove("member_name")
            }
            if (qyVpnMobileQualityBeanJsonObj.has("client_to_vpngateway")) {
                qyVpnMobileQualityBeanJsonObj.remove("client_to_vpngateway")
            }
            if (qyVpnMobileQualityBeanJsonObj.has("speed_way")) {
                qyVpnMobileQualityBeanJsonObj.remove("speed_way")
            }
            if (qyVpnMobileQualityBeanJsonObj.has("member_rights")) {
                qyVpnMobileQualityBeanJsonObj.remove("member_rights")
            }
            if (qyVpnMobileQualityBeanJsonObj.has("isLibUploaded")) {
                qyVpnMobileQualityBeanJsonObj.remove("isLibUploaded")
            }
        }
        val dataJsonStr = qyVpnMobileQualityBeanJsonObj?.toString()
        postAcctQuality(context, dataJsonStr)
    }

    /**
     * Returns false for a blank area name, a missing hop map or an unknown area. Otherwise it
     * returns true, even when the area's node list is empty. It builds the same encrypted hop list
     * and minimum delay as setQyAcctMultiLinkHopNodeInfo, but writes each result only to the bean
     * that was passed in; the callers pass one bean each.
     */
    fun applyAreaHopNodes(
        areaName: String?,
        qyAcctSubAttemptBean: QyAccLagoFastAttemptBean? = null,
        qyAcctSubQualityBean: QyAccMobileQualityBean? = null
    ): Boolean {
        if (areaName.isNullOrBlank() || otherHopNodes.isNullOrEmpty()) return false

        val nodeList: ArrayList<QyAcctNodeBean.Node>? = otherHopNodes!!.get(areaName)
        if (nodeList == null) {
            return false
        }

        val multiHopIpList = ArrayList<QyAccLagoFastAttemptBean.MultiHopIp?>()
        var minDelay = 9999f
        for (node in nodeList) {
            val delay = node.delaySum
            if (delay != null) {
                minDelay = Math.min(delay.toFloat(), minDelay)
            }

            val nodeIpList = ArrayList<String?>()
            val nodePathList = node.paths
            if (nodePathList != null) {
                for (path in nodePathList) {
                    nodeIpList.add(path?.ip)
                }
            }

            val multiHopIp = QyAccLagoFastAttemptBean.MultiHopIp(node.delaySum, nodeIpList, node.pathDelays)
            multiHopIpList.add(multiHopIp)
        }

        val hexMultiHopIpList = JsonHelper.instance.toJsonList(multiHopIpList)
        if (!hexMultiHopIpList.isNullOrBlank()) {
            // AES key: first 16 characters of the MD5 of the shared config key
            val passWord = QyMd5Util.getInstance().hashBytes(
                QyAccelerator.getInstance()?.qyAccConfig?.commonAesDesKey?.toByteArray()
            )
                ?.substring(0, 16)
            if (qyAcctSubAttemptBean != null) {
                val hexMultiHopIp =
                    AesCrypto.getInstance().encrypt(passWord, hexMultiHopIpList.toByteArray())
                qyAcctSubAttemptBean.multi_hop_ip_encry = AppEnvironment.getInstance().toHexString2(hexMultiHopIp)
            }
        }

        if (minDelay < 9999f) qyAcctSubQualityBean?.game_delay?.value = minDelay

        return true
    }

    /**
     * The quality counterpart of reportSubIpError. It deep-copies qualityBean, or uses
     * qualityBackup when qualityBean is null, looks up the area's pre-acceleration delay, and
     * posts the copy as a sub-channel report. The same JSON fields in errMsg are expected.
     */
    override fun reportSubIpFailure(
        context: Context?,
        subIp: String?,
        code: Int?,
        errMsg: String?,
        extraObj: Any?
    ) {
        if (context == null) {
            return
        }

        val mobileQualityBean = if (qualityBean == null) qualityBackup else SdkUtils.getInstance()
            .deserializeObject(
                SdkUtils.getInstance().serializeObject(qualityBean)
            ) as QyAccMobileQualityBean?

        if (mobileQualityBean == null) {
            return
        }

        val jsonObject = JsonHelper.instance.toJsonObject(errMsg)
        if (jsonObject == null) {
            return
        }

        val areaStr = jsonObject.optString("area")
        if (!areaStr.isNullOrBlank() && qualityReportedAreas.contains(areaStr)) {
            SdkUtils.getInstance().logLong("=======>子通道加速质量" + areaStr + "上报过了,Skip")
            return
        }

        val suc = applyAreaHopNodes(areaStr, qyAcctSubQualityBean = mobileQualityBean)
        if (!suc) return

        qualityReportedAreas.add(areaStr)

        mobileQualityBean.game_delay_local = beforeAccLocalDelays?.get(areaStr)
        mobileQualityBean.game_zone_id = null
        mobileQualityBean.game_zone = areaStr
        mobileQualityBean.speed_mode?.mode_code = null
        mobileQualityBean.speed_mode?.mode_name = null
        mobileQualityBean.client_to_frontnode?.ip = jsonObject.optString("address").takeUnless { it.isEmpty() } ?: subIp
        // The measured delay, packet loss and jitter, and the dual-channel switch history, belong
        // to the main link, so they are cleared for the sub-channel copy.
        mobileQualityBean.client_to_frontnode?.delay?.value = null
        mobileQualityBean.client_to_frontnode?.delay?.count = null
        mobileQualityBean.client_to_frontnode?.delay?.unit = null
        mobileQualityBean.client_to_frontnode?.pack_loss?.value = null
        mobileQualityBean.client_to_frontnode?.pack_loss?.count = null
        mobileQualityBean.client_to_frontnode?.pack_loss?.unit = null
        mobileQualityBean.client_to_frontnode?.network_shake?.value = null
        mobileQualityBean.client_to_frontnode?.network_shake?.times = null
        mobileQualityBean.client_to_frontnode?.network_shake?.unit = null
        mobileQualityBean.dual_channel_acct_result?.netLinkDetectionResult = ArrayList()
        mobileQualityBean.dual_channel_acct_result?.switch_times = 0
        mobileQualityBean.error_detail?.error_code = code
        mobileQualityBean.error_detail?.error_msg = errMsg
        mobileQualityBean.acct_time?.end_time = QyAccelerator.getInstance()?.curSyncDateTimeMill()
        mobileQualityBean.isLibUploaded = null
        mobileQualityBean.subchannel = 1

        val dataJsonStr = JsonHelper.instance.toJson(mobileQualityBean, null)
        postAcctQuality(context, dataJsonStr, true)
    }

    /**
     * Uploads the SDK log only when the caller asks for it and no other upload is running. A
     * String extraObj is first appended to the log. The log is then renamed to a name built from
     * the device id, the synced time, the uid, the user name and a fixed build tag, and that
     * file's bytes are read in full before the upload.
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

            val logFilePath = StringBuilder()
                .append(context.externalCacheDir?.path).append(File.separator)
                .append(QyAccelerator.getInstance()?.qyAccConfig?.logFolder)
                .toString()
            val logFile = File(
                logFilePath,
                "${QyAccelerator.getInstance()?.qyAccConfig?.logFileName}.txt"
            )
            val logFileUpload = File(
                logFilePath, String.format(
                    "%s_%s_%s_%s_v%s_vpn_sdk_log.txt",
                    SdkUtils.getInstance().getDeviceId2(context),
                    QyAccelerator.getInstance()?.getSyncDateTimeStr("yyyy-MM-dd-HH:mm:ss"),
                    qyUid,
                    qyUserName,
                    "20231013_151651"
                )
            )
            if (!logFile.exists()) return
            logUploading = true

            if (extraObj != null && extraObj is String) {
                appendToLogFile(logFile, extraObj)
            }

            // From here on the upload reads the renamed file. After a successful upload that file
            // is deleted; after a failed one it is kept unless it is larger than 8 MiB (8 × 1024 ×
            // 1024 = 8,388,608 bytes).
            logFile.renameTo(logFileUpload)

            val sb = StringBuilder()
            sb.append(QyAccelerator.getInstance()?.qyAccConfig?.serverAddressBase)
                .append("/api/common_bll/v1/external/all_log/action/upload")

            HttpClient.doUpload(context,
                sb.toString(),
                mapOf("Login-Credential" to QyAccelerator.getInstance()?.qyUserToken),
                hashMapOf(
                    "log_type" to "basic",
                    "encrypted" to "0"
                ),
                logFileUpload.name,
                logFileUpload.readBytes(),
                object : UploadCallback {
                    override fun onResponse(response: String?) {
                        SdkUtils.getInstance().logLong("=======>加速日志上报成功")
                        try {
                            logFileUpload.delete()
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                        logUploading = false
                    }

                    override fun onError(httpErrorException: HttpErrorException?) {
                        SdkUtils.getInstance().logLong(
                            "=======>加速日志上报失败!(${httpErrorException?.errorCode})" + httpErrorException?.errorInfo
                        )
                        try {
                            if (logFileUpload.length() > 8L * 1024 * 1024) {
                                logFileUpload.delete()
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                        logUploading = false
                    }
                })
        } catch (e: Exception) {
            e.printStackTrace()
            logUploading = false
        }
    }

    /**
     * Appends a line of the form "<synced time> <message>" to an existing file. A missing file or
     * a blank message writes nothing, and the stream is closed in the finally block whether or not
     * the write fails.
     */
    fun appendToLogFile(mLogFile: File?, msgStr: String?) {
        if (mLogFile == null || !mLogFile.exists() || msgStr.isNullOrBlank()) {
            return
        }
        var out: FileOutputStream? = null
        try {
            out = FileOutputStream(mLogFile, true)
            out.write(
                String.format(
                    "%s %s\n",
                    QyAccelerator.getInstance()?.getSyncDateTimeStr("yyyy-MM-dd-HH:mm:ss"), msgStr
                ).toByteArray()
            )
        } catch (e: IOException) {
            e.printStackTrace()
        } finally {
            try {
                out?.close()
            } catch (e: IOException) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Each event is stored with a "-" after it. For example, events "a" then "b" give the stored
     * string "a-b-", which getLastVpnEvent returns as "a-b".
     */
    override fun reportVpnEvent(context: Context?, vpnEvent: String?) {
        if (context == null) return
        val vpnEventStr = PrefsStore.getString(context, "QyVpnEventStr")
        PrefsStore.putString(context, "QyVpnEventStr", (vpnEventStr ?: "") + vpnEvent + "-")
        SdkUtils.getInstance().logLong("=======>Last VpnEventStr:" + getLastVpnEvent(context))
    }

}
