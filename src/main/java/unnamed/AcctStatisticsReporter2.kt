/*
 * Collects statistics for each acceleration session into two beans, an attempt record and a
 * quality record, and posts each as JSON to a report endpoint; it also uploads a local log file
 * once per session. The usual order is: setRecreateOnceGroupId resets state and can create a
 * session id, reportGameZoneSelected and reportGameZone build the attempt and quality beans
 * stamped with that id, and the setters fill fields in as acceleration goes on. reportAccError and
 * reportAccStop then serialise and submit each bean at most once per session. Sub-channel failures
 * are reported from a serialise/deserialise round trip of the live bean, or from the cached bean.
 * A dash-separated chain of VPN events kept in preferences is appended to error messages.
 */
package unnamed

import android.content.Context
import com.renvatec.qyvpn.QyAccelerator
import com.renvatec.qyvpn.bean.AdditionalNodeUploadInfo
import com.renvatec.qyvpn.bean.AdditionalSessionInfo
import com.renvatec.qyvpn.bean.DualChannelAcctResult
import com.renvatec.qyvpn.bean.QyAccMobileAttemptBean
import com.renvatec.qyvpn.bean.QyAccMobileQualityBean
import com.renvatec.qyvpn.bean.QyAcctNodeBean
import com.renvatec.qyvpn.bean.QyUserInfoBean
import com.renvatec.qyvpn.strategy.report.QyAccReportStatistics
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.util.UUID
import unnamed.QyUtils as DeviceUtils
import unnamed.HttpManager as HttpRequester

/**
 * Implements QyAccReportStatistics with one live attempt bean and one live quality bean per
 * session. Every setter writes through safe calls, so a value set before the matching bean exists
 * is dropped without error.
 */
class AcctStatisticsReporter2 : QyAccReportStatistics {
    /**
     * Live attempt record: created by reportGameZoneSelected and set to null by
     * setRecreateOnceGroupId.
     */
    private var attemptBean: QyAccMobileAttemptBean? = null
    private var qualityBean: QyAccMobileQualityBean? = null
    /**
     * Holds the same object reference as attemptBean when it is created, and is not cleared by
     * setRecreateOnceGroupId, so reportSubIpError still has a bean to work from after a reset.
     */
    private var cachedAttemptBean: QyAccMobileAttemptBean? = null
    private var cachedQualityBean: QyAccMobileQualityBean? = null
    /**
     * Stays null until newSessionId runs; beans created while it is null carry a null session id.
     */
    private var sessionId: String? = null
    /**
     * Set only through hasParam; getAreaBySubIp scans it for objects with "address" and "area"
     * keys.
     */
    private var multiZoneNodes: JSONArray? = null

    /**
     * 防止重复上报的标志位
     */
    private var attemptReported = false
    /**
     * Each flag is set before its request is sent, so a failed request does not reopen it; the
     * reset in setRecreateOnceGroupId is the only place in this class that clears them.
     */
    private var qualityReported = false
    private var logUploaded = false

    /**
     * Preference keys for stored report JSON: saveOrRemoveRecord writes under them, and
     * uploadStatistics and reportAccStatus read them back for resubmission.
     */
    internal val KeyForAttemptFailRecord = "KeyForAttemptFailRecord"
    internal val KeyForQualityFailRecord = "KeyForQualityFailRecord"

    /**
     * 上报日志文件；若extraObj为字符串则先追加到日志中
     */
    override fun reportUserLogin(
        context: Context?,
        isNeedUpload: Boolean,
        clientType: Int,
        qyUserName: String?,
        qyUid: String?,
        extraObj: Any?
    ) {
        // Any exception from file I/O or from building the request is caught and printed, so this
        // call never throws to its caller.
        try {
            // Uploads only with a context, only when asked, and at most once per session.
            if (context != null && isNeedUpload && !logUploaded) {
                // The log directory is the external cache path joined with the configured log
                // folder name.
                val rootPath = "${context.externalCacheDir?.path}" + File.separator +
                    "${QyAccelerator.peekInstance()?.qyAccConfig?.logFolder}"
                var mLogFile = File(
                    rootPath,
                    "${QyAccelerator.peekInstance()?.qyAccConfig?.logFileName}.txt"
                )
                // The upload name combines the device id, the synced current time, uid, user name
                // and a fixed version string, so uploads from one device do not share a name.
                val mLogFileExcludeAdvert = File(
                    rootPath,
                    String.format(
                        "%s_%s_%s_%s_v%s_vpn_sdk_log.txt",
                        DeviceUtils.instance.getDeviceId2(context),
                        QyAccelerator.peekInstance()?.getSyncDateTimeStr("yyyy-MM-dd-HH:mm:ss"),
                        qyUid,
                        qyUserName,
                        "20231013_151651"
                    )
                )
                // With no log file nothing happens and logUploaded stays false, so a later call in
                // the same session can still upload.
                if (mLogFile.exists()) {
                    // Set before the request is sent, so another login report in the same session
                    // does not upload again while this request is still running.
                    logUploaded = true
                    if (extraObj != null && extraObj is String)
                        appendLogLine(mLogFile, extraObj)
                    // The file is renamed to the descriptive name; from here on mLogFile points at
                    // that name for both the multipart file name and the bytes.
                    mLogFile.renameTo(mLogFileExcludeAdvert)
                    mLogFile = mLogFileExcludeAdvert
                    //上报日志
                    val uploadFileUrl =
                        "${QyAccelerator.peekInstance()?.qyAccConfig?.serverAddressExtra0}" +
                            "/api/common_bll/v1/external/all_log/action/upload"
                    val headerParams = mapOf(
                        "Login-Credential" to QyAccelerator.peekInstance()?.qyUserToken
                    )
                    val uploadParams = hashMapOf(
                        "log_type" to "basic",
                        "encrypted" to "0"
                    )
                    val fileParams: String? = mLogFile.name
                    // The whole log is read into memory and sent as one byte array.
                    val byteArray = mLogFile.readBytes()
                    // The callback receives the renamed file and this reporter; what it does with
                    // them is handled outside this class.
                    val callback = LogUploadCallback(
                        mLogFile,
                        this@AcctStatisticsReporter2
                    )
                    /**
                     * 数据请求
                     */
                    HttpRequester.doUpload(
                        context,
                        uploadFileUrl,
                        headerParams,
                        uploadParams,
                        fileParams,
                        byteArray,
                        callback
                    )
                }
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    /**
     * Appends one line of the form "<synced time> <message>\n" in append mode, for example "…
     * abc\n" for message "abc". A null or missing file, or a blank message, is a no-op.
     */
    fun appendLogLine(mLogFile: File?, msgStr: String?) {
        if (mLogFile == null || !mLogFile.exists() || msgStr.isNullOrBlank()) {
            return
        }
        // Stays null if opening fails; the safe calls below then skip the write and the close.
        var outputStream: FileOutputStream? = null
        try {
            outputStream = FileOutputStream(mLogFile, true)
        } catch (e1: IOException) {
            e1.printStackTrace()
        }
        // Kotlin's toByteArray encodes in UTF-8.
        try {
            val bytes = String.format(
                "%s %s\n",
                QyAccelerator.peekInstance()?.getSyncDateTimeStr("yyyy-MM-dd-HH:mm:ss"),
                msgStr
            ).toByteArray()
            outputStream?.write(bytes)
        } catch (e: IOException) {
            e.printStackTrace()
        } finally {
            // Close runs in finally so the stream is released even when the write throws.
            try {
                outputStream?.close()
            } catch (e: IOException) {
                e.printStackTrace()
            }
        }
    }

    /**
     * 创建本次加速的质量统计数据
     */
    override fun reportGameZone(
        context: Context?,
        gameId: Int?,
        gameZoneId: Int?,
        gameZoneName: String?
    ) {
        // Both time fields start at the same synced instant; reportAccStop later overwrites
        // acct_time.end_time.
        val qualityTime = QyAccMobileQualityBean.QualityTime(
            QyAccelerator.peekInstance()?.curSyncDateTimeMill(),
            QyAccelerator.peekInstance()?.curSyncDateTimeMill()
        )
        val networkType = DeviceUtils.instance.getNetworkType(context)
        // The session id is copied in when the bean is built, so a later newSessionId does not
        // change this bean.
        val session_id = sessionId
        val clientToFrontNode = QyAccMobileQualityBean.ClientToFrontNode()
        val closeWay = QyAccMobileQualityBean.CloseWay()
        val errorDetail = QyAccMobileQualityBean.ErrorDetail()
        val speedMode = QyAccMobileQualityBean.SpeedMode()
        // The session id fills two constructor slots here, where the attempt bean takes it once.
        qualityBean = QyAccMobileQualityBean(
            qualityTime,
            "",
            networkType,
            session_id,
            session_id,
            gameId,
            gameZoneId,
            gameZoneName,
            clientToFrontNode,
            closeWay,
            errorDetail,
            speedMode,
            QyAccelerator.peekInstance()?.qyAccConfig?.appVersion
        )
        // Same reference, not a copy: setters that change qualityBean also change
        // cachedQualityBean until the next reset replaces qualityBean.
        cachedQualityBean = qualityBean
    }

    /**
     * 创建本次加速的尝试统计数据
     */
    override fun reportGameZoneSelected(
        context: Context?,
        gameId: Int?,
        gameZoneId: Int?,
        gameZoneName: String?
    ) {
        // Start and end begin equal; reportAccError and reportSubIpError later set
        // try_time.end_time.
        val tryTime = QyAccMobileAttemptBean.TryTime(
            QyAccelerator.peekInstance()?.curSyncDateTimeMill(),
            QyAccelerator.peekInstance()?.curSyncDateTimeMill()
        )
        val networkType = DeviceUtils.instance.getNetworkType(context)
        val session_id = sessionId
        val clientToFrontNode = QyAccMobileAttemptBean.ClientToFrontNode()
        val errorDetail = QyAccMobileAttemptBean.ErrorDetail()
        val speedMode = QyAccMobileAttemptBean.SpeedMode()
        attemptBean = QyAccMobileAttemptBean(
            tryTime,
            "",
            networkType,
            session_id,
            gameId,
            gameZoneId,
            gameZoneName,
            clientToFrontNode,
            errorDetail,
            speedMode,
            QyAccelerator.peekInstance()?.qyAccConfig?.appVersion
        )
        // Same reference as attemptBean, so later setters also show up in the cached bean.
        cachedAttemptBean = attemptBean
    }

    /**
     * Clears the session id, both live beans and the three once-per-session flags, but keeps the
     * cached beans and multiZoneNodes. With false, sessionId stays null for the beans built next.
     */
    override fun setRecreateOnceGroupId(recreateOnceGroupId: Boolean) {
        sessionId = null
        attemptBean = null
        qualityBean = null
        attemptReported = false
        qualityReported = false
        logUploaded = false
        if (recreateOnceGroupId)
            newSessionId()

    }

    //此方法创造新的会话ID
    fun newSessionId() {
        // A random UUID string in the standard 36-character form.
        val gen_game_token = UUID.randomUUID().toString()
        sessionId = gen_game_token
    }

    /**
     * JSONArray.get can throw JSONException, which is why the method declares it.
     */
    @Throws(JSONException::class)
    fun getAreaBySubIp(subIp: String?): String? {
        // Returns null for a blank subIp or an empty or unset node list.
        if (!subIp.isNullOrBlank() && multiZoneNodes?.length() ?: 0 > 0) {
            multiZoneNodes?.let {
                it.run {
                    (0 until length()).forEach {
                        val jsonObj = get(it)
                        if (jsonObj is JSONObject && jsonObj.has("address")) {
                            val address = jsonObj.optString("address")
                            // Matching is exact string equality; a matching entry without "area"
                            // is skipped and the scan goes on to later entries.
                            if (address == subIp) {
                                if (jsonObj.has("area"))
                                    return jsonObj.optString("area")
                            }
                        }
                    }
                }
            }
        }
        return null
    }

    /**
     * 多区域节点信息，用于按子Ip查找区域
     */
    override fun hasParam(paramVal: Any?, paramKey: QyAccReportStatistics.ParamKey?): Boolean? {
        // Only MultiZoneNodeJsonAry is handled, and a value that is not a JSONArray leaves the
        // stored list unchanged; every path returns null.
        when (paramKey) {
            QyAccReportStatistics.ParamKey.MultiZoneNodeJsonAry -> {
                if (paramVal != null && paramVal is JSONArray)
                    multiZoneNodes = paramVal
            }
            else -> {
            }
        }
        return null
    }

    /**
     * 设置接口返回码
     */
    override fun setApiCode(apiCode: Int?) {
        // A null code leaves the current api_code. Only the attempt bean records it, and
        // reportSubIpError clears it in its copy.
        apiCode?.let {
            attemptBean?.error_detail?.api_code = it
        }
    }

    override fun reportFileMd5(flag: Int?, md5: String?) {
        // The md5 stored here is read as a file path by reportAccError, which reduces it to a file
        // name or clears it.
        attemptBean?.geoip?.run {
            this.flag = flag
            this.md5 = md5
        }
    }

    /**
     * set CN2 node ips
     * 仅存储在QyAccMobileAttemptBean中
     */
    override fun setQyAcctStatisticsCn2NodeInfo(cn2LoadIp: String?, cn2DownIp: String?) {
        // A null argument leaves the current value; only the attempt bean is changed.
        cn2LoadIp?.let {
            attemptBean?.client_to_frontnode?.cn2_ip = it
        }
        cn2DownIp?.let {
            attemptBean?.client_to_frontnode?.cn2_download_ip = it
        }
    }

    /**
     * set CN2 node-speed-info
     * 仅存储在QyAccMobileAttemptBean中
     */
    override fun setQyAcctStatisticsCn2SpeedInfo(
        isLoadTransit: Int?,
        loadBand: Float?,
        isDownTransit: Int?,
        downBand: Float?
    ) {
        // Each null argument leaves its field as it is, and without a cn2_band object every
        // assignment is skipped.
        isLoadTransit?.let {
            attemptBean?.cn2_band?.run {
                this.is_loadtransit = it
            }
        }
        loadBand?.let {
            attemptBean?.cn2_band?.run {
                this.loadband = it
            }
        }
        isDownTransit?.let {
            attemptBean?.cn2_band?.run {
                this.is_downtransit = it
            }
        }
        downBand?.let {
            attemptBean?.cn2_band?.run {
                this.downband = it
            }
        }
    }

    /**
     * 记录网络环节探测结果并累计切换次数
     */
    override fun setNetLinkDetectionResult(switchMsgResult: DualChannelAcctResult.NetLinkDetectionResult?) {
        // A non-null result is added to the list; switch_times is still increased by one even when
        // the result is null, so 2 becomes 3 on any call while the bean exists.
        switchMsgResult?.let {
            qualityBean?.dual_channel_acct_result?.netLinkDetectionResult?.add(it)
        }
        qualityBean?.dual_channel_acct_result?.let {
            it.switch_times = qualityBean?.dual_channel_acct_result?.switch_times?.let {
                it + 1
            }!!
        }
    }

    /**
     * 上报加速尝试失败
     */
    override fun reportAccError(context: Context?, code: Int?, errMsg: String?, extraObj: Any?) {
        // Without a context the report is skipped and attemptReported stays unchanged.
        if (context == null)
            return

        //若已经上报过则不再重复上报
        if (attemptReported)
            return
        // The flag is set only when a bean exists; with no bean, a later call after
        // reportGameZoneSelected can still report.
        attemptBean?.let {
            attemptReported = true
            // An existing non-negative code such as 5 from setErrorInfo is kept. Null or negative
            // becomes 0 for code 400 and 1 for anything else.
            if (it.error_detail?.error_code == null || it.error_detail?.error_code ?: -1 < 0) {
                it.error_detail?.error_code = if (code == 400) 0 else 1
            }
            // The message keeps its earlier text and appends a bracketed part; "timeout", errMsg
            // "fail", events "A-B" and code 500 give "timeout[fail(A-B)(500)]".
            it.error_detail?.error_msg =
                "${it.error_detail?.error_msg}[${errMsg}(${getVpnEventText(context)})(${code})]"
            it.try_time?.end_time = QyAccelerator.peekInstance()?.curSyncDateTimeMill()
            // Success is marked only for code 400, even if an earlier positive error_code was kept
            // above.
            it.is_success = if (code == 400) 1 else 0
            /**
             * md5为已存在的文件路径时仅上报文件名，否则清空
             */
            it.geoip?.run {
                // For example md5 "/data/geo.bin" becomes "geo"; a blank value or a path with no
                // file sets flag 0 and md5 null.
                if (md5.isNullOrBlank() || !File(md5).exists()) {
                    this.flag = 0
                    this.md5 = null
                } else {
                    md5 = File(md5).nameWithoutExtension
                }
            }
            // The JSON is built after all the changes above, so the report carries the final
            // error, time and geoip values.
            val jsonStr = JsonHelper.toJson(it, null)
            //开始上报
            submitAttemptReport(context, jsonStr)
        }
    }

    /**
     * 子通道上报加速尝试失败
     */
    @Throws(JSONException::class)
    override fun reportSubIpError(context: Context?, subIp: String?, code: Int?, errMsg: String?, extraObj: Any?) {
        // Unlike reportAccError, this path has no attemptReported guard and can submit once per
        // failing sub-IP.
        if (context == null)
            return


        // Uses the cached bean as it is when no live bean exists; otherwise uses the result of a
        // serialise/deserialise round trip of the live bean.
        val existAttemptBean =
            if (attemptBean == null) cachedAttemptBean else
                DeviceUtils.instance.deserializeObject(
                    DeviceUtils.instance.serializeObject(
                        attemptBean
                    )
                ) as QyAccMobileAttemptBean?

        existAttemptBean?.let {
            // The area replaces game_zone only when getAreaBySubIp finds one; game_zone_id is
            // cleared in every case.
            val game_zone = getAreaBySubIp(subIp)
            game_zone?.let {
                existAttemptBean.game_zone = game_zone
            }
            existAttemptBean.game_zone_id = null

            existAttemptBean.speed_mode?.mode_code = null
            existAttemptBean.speed_mode?.mode_name = null

            // The sub-IP becomes the front-node ip, and the CN2 fields written by the CN2 setters
            // are blanked.
            val clientToFrontNode = existAttemptBean.client_to_frontnode
            clientToFrontNode?.ip = subIp
            //置空CN2节点信息
            clientToFrontNode?.cn2_ip = null
            clientToFrontNode?.cn2_download_ip = null

            existAttemptBean.cn2_band?.run {
                this.downband = null
                this.loadband = null
                this.is_downtransit = null
                this.is_loadtransit = null
            }

            // Error fields are taken straight from the arguments, without the keep-non-negative
            // rule of reportAccError.
            existAttemptBean.error_detail?.api_code = null
            existAttemptBean.error_detail?.error_code = code
            existAttemptBean.error_detail?.error_msg = errMsg

            existAttemptBean.try_time?.end_time =
                QyAccelerator.peekInstance()?.curSyncDateTimeMill()

            existAttemptBean.geoip?.run {
                this.flag = null
                this.md5 = null
            }
            // subchannel 1 marks this as a sub-channel record, and isSubChannel true is passed on
            // to the callback.
            existAttemptBean.subchannel = 1
            submitAttemptReport(context, JsonHelper.toJson(existAttemptBean, null), true)
        }
    }

    /**
     * 加速结束时上报加速质量
     */
    override fun reportAccStop(context: Context?, curStopAccInfo: QyAccReportStatistics.StopAccForCase?, extraObj: Any?) {
        // Without a context, quality reporting is skipped and qualityReported stays unchanged.
        if (context == null)
            return

        //若已经上报过则不再重复上报
        if (qualityReported)
            return
        // Only these three stop cases count as normal; any other case, null included, is reported
        // as offline.
        val isNormalStop =
            curStopAccInfo == QyAccReportStatistics.StopAccForCase.UserSwitchGame ||
                curStopAccInfo == QyAccReportStatistics.StopAccForCase.UserNormalStop ||
                curStopAccInfo == QyAccReportStatistics.StopAccForCase.AppLayerCallStop
        // As with attempts, the flag is set only when a quality bean exists.
        qualityBean?.let {
            qualityReported = true
            it.close_way?.code = if (isNormalStop) 1 else 2
            it.close_way?.name = if (isNormalStop) "NORMAL" else "OFFLINE"
            // An existing non-negative code is kept; otherwise a normal stop writes 0 and any
            // other stop writes -1.
            if (it.error_detail?.error_code == null || it.error_detail?.error_code ?: -1 < 0) {
                it.error_detail?.error_code = if (isNormalStop) 0 else -1
            }

            // Appends "[<event chain>(<stop case>)]" to the current message, the stop case printed
            // through its toString.
            it.error_detail?.error_msg =
                "${it.error_detail?.error_msg}[${getVpnEventText(context)}($curStopAccInfo)]"

            it.acct_time?.end_time = QyAccelerator.peekInstance()?.curSyncDateTimeMill()

            val jsonObjError: JSONObject?

            if (true == it.isLibUploaded) {
                val toFrontNode = it.client_to_frontnode
                val toVpnNode = it.client_to_vpngateway
                //Client_to_frontNode 延迟、丢包数据中，计算平均算法计算后，count值不需要上报。
                toFrontNode?.run {
                    // Average = summed value / count, passed through formatFloat with 0 and toInt.
                    // For example 150 over count 3 is 50.0 before formatting; a count that is
                    // missing or not positive sets the delay to -1.
                    if ((delay?.count ?: -1) > 0) {
                        delay?.value = DeviceUtils.instance.formatFloat((delay?.value ?: 0).toFloat() / delay?.count!!.toFloat(), 0)?.toInt() ?: -1
                    } else delay?.value = -1
                    // Pack loss without a positive count is left as its raw sum rather than set to
                    // -1.
                    if ((pack_loss?.count ?: -1) > 0) {
                        pack_loss?.value = DeviceUtils.instance.formatFloat((pack_loss?.value ?: 0).toFloat() / pack_loss?.count!!.toFloat(), 0)?.toInt() ?: -1
                    }
                }
                //Client_to_vpnNode 延迟、丢包数据中，计算平均算法计算后，count值不需要上报。
                toVpnNode?.run {
                    if ((delay?.count ?: -1) > 0) {
                        delay?.value = DeviceUtils.instance.formatFloat((delay?.value ?: 0).toFloat() / delay?.count!!.toFloat(), 0)?.toInt() ?: -1
                    } else delay?.value = -1
                    if ((pack_loss?.count ?: -1) > 0) {
                        pack_loss?.value =
                            DeviceUtils.instance.formatFloat((pack_loss?.value ?: 0).toFloat() / pack_loss?.count!!.toFloat(), 0)?.toInt() ?: -1
                    }
                }
                // After averaging, the bean is serialised and the count fields are removed from
                // the node object and from its delay and pack_loss objects.
                jsonObjError = JsonHelper.toJsonObject(
                    JsonHelper.toJson(it, null)
                )

                if (jsonObjError != null && jsonObjError.has("client_to_frontnode")) {
                    val tempJsonObj = jsonObjError.optJSONObject("client_to_frontnode")
                    if (tempJsonObj != null && tempJsonObj.has("count"))
                        tempJsonObj.remove("count")
                    if (tempJsonObj != null && tempJsonObj.has("delay")) {
                        val delayObj = tempJsonObj.optJSONObject("delay")
                        if (delayObj != null && delayObj.has("count"))
                            delayObj.remove("count")
                    }
                    if (tempJsonObj != null && tempJsonObj.has("pack_loss")) {
                        val delayObj = tempJsonObj.optJSONObject("pack_loss")
                        if (delayObj != null && delayObj.has("count"))
                            delayObj.remove("count")
                    }
                }

                // The same removal for the gateway object.
                if (jsonObjError != null && jsonObjError.has("client_to_vpngateway")) {
                    val tempJsonObj = jsonObjError.optJSONObject("client_to_vpngateway")
                    if (tempJsonObj != null && tempJsonObj.has("count"))
                        tempJsonObj.remove("count")
                    if (tempJsonObj != null && tempJsonObj.has("delay")) {
                        val delayObj = tempJsonObj.optJSONObject("delay")
                        if (delayObj != null && delayObj.has("count"))
                            delayObj.remove("count")
                    }
                    if (tempJsonObj != null && tempJsonObj.has("pack_loss")) {
                        val delayObj = tempJsonObj.optJSONObject("pack_loss")
                        if (delayObj != null && delayObj.has("count"))
                            delayObj.remove("count")
                    }
                }
            } else {
                // With no probe data, the front node keeps only fields other than the probe ones,
                // and the gateway object is removed entirely.
                jsonObjError = JsonHelper.toJsonObject(
                    JsonHelper.toJson(it, null)
                )

                if (jsonObjError != null && jsonObjError.has("client_to_frontnode")) {
                    val tempJsonObj = jsonObjError.optJSONObject("client_to_frontnode")
                    tempJsonObj?.run {
                        remove("ping_times")
                        remove("count")
                        remove("delay")
                        remove("pack_loss")
                        remove("network_shake")
                    }
                }
                if (jsonObjError != null && jsonObjError.has("client_to_vpngateway"))
                    jsonObjError.remove("client_to_vpngateway")
            }
            //网络上报的时候移除isLibUploaded
            if (jsonObjError != null && jsonObjError.has("isLibUploaded")) {
                jsonObjError.remove("isLibUploaded")
            }
            // If the bean cannot be turned into a JSONObject, a null string is submitted.
            val dataJsonStr = jsonObjError?.toString()
            //开始上报
            submitQualityReport(context, dataJsonStr)
        }
    }

    /**
     * 子通道上报加速质量失败
     */
    @Throws(JSONException::class)
    override fun reportSubIpFailure(context: Context?, subIp: String?, code: Int?, errMsg: String?, extraObj: Any?) {
        // Like reportSubIpError, this has no once-per-session guard and does not change
        // qualityReported.
        if (context == null)
            return


        // Same choice of source as reportSubIpError: the cached bean when there is no live bean,
        // otherwise a serialise/deserialise round trip of the live one.
        val existQualityBean =
            if (qualityBean == null) cachedQualityBean else
                DeviceUtils.instance.deserializeObject(
                    DeviceUtils.instance.serializeObject(
                        qualityBean
                    )
                ) as QyAccMobileQualityBean?

        existQualityBean?.let {
            val game_zone = getAreaBySubIp(subIp)
            game_zone?.let {
                existQualityBean.game_zone = game_zone
            }
            existQualityBean.game_zone_id = null

            existQualityBean.speed_mode?.mode_code = null
            existQualityBean.speed_mode?.mode_name = null

            // The sub-IP replaces the front-node ip, and the delay, pack_loss and network_shake
            // results collected for the main channel are blanked.
            val clientToFrontNode = existQualityBean.client_to_frontnode
            clientToFrontNode?.ip = subIp
            //置空单次延时探测的结果
            clientToFrontNode?.delay?.value = null
            clientToFrontNode?.delay?.count = null
            clientToFrontNode?.delay?.unit = null
            //置空单次丢包探测的结果
            clientToFrontNode?.pack_loss?.value = null
            clientToFrontNode?.pack_loss?.count = null
            clientToFrontNode?.pack_loss?.unit = null
            //置空网络抖动的结果
            clientToFrontNode?.network_shake?.value = null
            clientToFrontNode?.network_shake?.times = null
            clientToFrontNode?.network_shake?.unit = null
            //置空切换双通道的结果
            existQualityBean.dual_channel_acct_result?.netLinkDetectionResult = ArrayList()
            existQualityBean.dual_channel_acct_result?.switch_times = 0

            existQualityBean.error_detail?.error_code = code
            existQualityBean.error_detail?.error_msg = errMsg

            existQualityBean.acct_time?.end_time =
                QyAccelerator.peekInstance()?.curSyncDateTimeMill()

            // Null here keeps the marker out of the serialised JSON's meaning, since this path
            // skips the averaging and key removal of reportAccStop.
            existQualityBean.isLibUploaded = null
            existQualityBean.subchannel = 1//是否为复用通道

            //开始上报
            submitQualityReport(context, JsonHelper.toJson(existQualityBean, null), true)
        }
    }

    /**
     * 根据模式名设置加速模式：代理模式为4，否则为3
     */
    override fun setModeName(modeName: String?) {
        // A null name changes nothing; the same mode is written to both beans, and a bean not yet
        // created is skipped.
        modeName?.let {
            val model = QyAccelerator.QyAccModel.QyProxy
            // Any name other than the proxy service flag, null excluded, is treated as the UDP
            // mode.
            val isQyProxy =
                modeName == model.serviceFlag
            DeviceUtils.instance.logLong("============>setQyAcctStatisticsNodeMode modeName:${modeName} isQyProxy:${isQyProxy}")
            if (isQyProxy) {
                attemptBean?.speed_mode?.run {
                    this.mode_name = model.serviceFlag
                    this.mode_code = 4
                }
            } else {
                attemptBean?.speed_mode?.run {
                    this.mode_name = "qy-vpn-udp"
                    this.mode_code = 3
                }
            }

            if (isQyProxy) {
                qualityBean?.speed_mode?.run {
                    this.mode_name = model.serviceFlag
                    this.mode_code = 4
                }
            } else {
                qualityBean?.speed_mode?.run {
                    this.mode_name = "qy-vpn-udp"
                    this.mode_code = 3
                }
            }
        }
    }

    /**
     * 记录测速节点的Ip
     */
    override fun setNodePingInfo(
        nodeIp: String?,
        nodePort: Int?,
        nodeName: String?,
        pingSpeedVal: Float?
    ) {
        // Only the IP is used; port, name and ping speed are ignored. Both beans get the same
        // front-node ip.
        nodeIp?.let {
            attemptBean?.client_to_frontnode?.run {
                ip = nodeIp
            }
            qualityBean?.client_to_frontnode?.run {
                ip = nodeIp
            }
        }
    }

    /**
     * 仅记录正数错误码
     */
    override fun setErrorInfo(errCode: Int?, errMsg: String?) {
        // Zero, negative or null codes change nothing, not even the message; a positive code set
        // here survives the fallback in reportAccError and reportAccStop.
        errCode?.let {
            if (errCode > 0) {
                attemptBean?.error_detail?.error_code = errCode
                attemptBean?.error_detail?.error_msg = errMsg
                qualityBean?.error_detail?.error_code = errCode
                qualityBean?.error_detail?.error_msg = errMsg
            }
        }
    }

    /**
     * 累计延迟检测平均值事件中的本地节点与隧道节点的探测数据
     */
    override fun setAdditionalNodeUploadInfo(additionalNodeUploadInfo: AdditionalNodeUploadInfo?) {
        // Only DELAY_DETECTION_AVERAGE events count, matched by enum name; any other event returns
        // at once.
        additionalNodeUploadInfo?.let { uploadInfo ->
            if (uploadInfo.eventName != AdditionalNodeUploadInfo.EventName.DELAY_DETECTION_AVERAGE.name)
                return
            uploadInfo.data?.let { data ->
                qualityBean?.isLibUploaded = true
                qualityBean?.client_to_frontnode?.let { node ->
                    node.ip = data.local?.ip ?: ""
                    data.local?.ping_times?.toInt()?.let { pingTimes ->
                        if (pingTimes >= 0) {
                            // The per-event counter stays null if it started null, because the
                            // increment sits inside a safe call.
                            node.count = node.count?.let { it + 1 }
                            node.ping_times = node.ping_times?.let { it + pingTimes }!!
                        }
                    }
                    // Sums, not averages: delays of 40 and 60 leave value 100 with count 2, which
                    // reportAccStop turns into 50. Negative or missing delays are skipped.
                    data.local?.delay?.let { delay ->
                        if ((delay.value ?: -1) >= 0) {
                            node.delay?.count = node.delay?.count?.let { it + 1 }
                            node.delay?.value = node.delay?.value?.let { delay.value!! + it }!!
                            node.delay?.unit = delay.unit ?: "ms"
                        }
                    }
                    // A sample is added only when both the loss value and loss_times are
                    // non-negative; the unit defaults to "%".
                    data.local?.pack_loss?.let { packLoss ->
                        if ((packLoss.value ?: -1) >= 0) {
                            if ((packLoss.loss_times ?: -1) >= 0) {
                                node.pack_loss?.count = node.pack_loss?.count?.let { it + 1 }
                                node.pack_loss?.times = node.pack_loss?.times?.let { packLoss.loss_times!! + it }!!
                                node.pack_loss?.value = node.pack_loss?.value?.let { packLoss.value!! + it }!!
                                node.pack_loss?.unit = packLoss.unit ?: "%"
                            }
                        }
                    }
                }
                // The same accumulation for the gateway, from the tunnel part of the event.
                qualityBean?.client_to_vpngateway?.let { gateway ->
                    gateway.ip = data.tunnel?.ip ?: ""
                    data.tunnel?.ping_times?.toInt()?.let { pingTimes ->
                        if (pingTimes >= 0) {
                            gateway.count = gateway.count?.let { it + 1 }
                            gateway.ping_times = gateway.ping_times?.let { it + pingTimes }!!
                        }
                    }
                    data.tunnel?.delay?.let { delay ->
                        if ((delay.value ?: -1) >= 0) {
                            gateway.delay?.count = gateway.delay?.count?.let { it + 1 }
                            gateway.delay?.value = gateway.delay?.value?.let { delay.value!! + it }!!
                            gateway.delay?.unit = delay.unit ?: "ms"
                        }
                    }
                    data.tunnel?.pack_loss?.let { packLoss ->
                        if ((packLoss.value ?: -1) >= 0) {
                            if ((packLoss.loss_times ?: -1) >= 0) {
                                gateway.pack_loss?.count = gateway.pack_loss?.count?.let { it + 1 }
                                gateway.pack_loss?.times = gateway.pack_loss?.times?.let { packLoss.loss_times!! + it }!!
                                gateway.pack_loss?.value = gateway.pack_loss?.value?.let { packLoss.value!! + it }!!
                                gateway.pack_loss?.unit = packLoss.unit ?: "%"
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * 同步用户名及用户权益
     */
    override fun setQyAcctStatisticsUserInfo(userInfo: QyUserInfoBean.QyUserInfoEntity?) {
        // A null userInfo changes nothing; the member name is copied to both beans even when it is
        // null.
        userInfo?.let {
            attemptBean?.member_name = it.member_name
            qualityBean?.member_name = it.member_name

            /**
             * 权益上报时转换为1或0
             */
            it.userBenefits?.run {
                // Only true maps to 1; false and null both map to 0.
                val convertBoolToInt = { value: Boolean? ->
                    if (true == value) 1 else 0
                }
                attemptBean?.member_rights?.run {
                    this.avert_external_adv = convertBoolToInt(AVERT_EXTERNAL_ADV)
                    this.point_member = convertBoolToInt(POINT_MEMBER)
                    this.unlimited_speedup = convertBoolToInt(UNLIMITED_SPEEDUP)
                    this.activity_center = convertBoolToInt(ACTIVITY_CENTER)
                    this.priority_reception = convertBoolToInt(PRIORITY_RECEPTION)
                }
                qualityBean?.member_rights?.run {
                    this.avert_external_adv = convertBoolToInt(AVERT_EXTERNAL_ADV)
                    this.point_member = convertBoolToInt(POINT_MEMBER)
                    this.unlimited_speedup = convertBoolToInt(UNLIMITED_SPEEDUP)
                    this.activity_center = convertBoolToInt(ACTIVITY_CENTER)
                    this.priority_reception = convertBoolToInt(PRIORITY_RECEPTION)
                }
            }
        }
    }

    /**
     * Posts the JSON as form field "json" with the user token in the Login-Credential header to
     * the report server's try-acct path. A null context sends nothing.
     */
    fun submitAttemptReport(context: Context?, dataJsonStr: String?, isSubChannel: Boolean? = false) {
        if (context == null)
            return
        val accAttemptUrl: String =
            QyAccelerator.peekInstance()?.qyAccConfig?.serverAddressReport +
                "/api/client/submit_try_acct"
        val headerParams = mapOf(
            "Login-Credential" to QyAccelerator.peekInstance()?.qyUserToken
        )
        val uploadParams = mapOf(
            "json" to dataJsonStr
        )
        // The callback receives the sub-channel flag, this reporter, the context and the exact
        // JSON sent; what happens on the response is handled there.
        val callback = AttemptReportCallback(
            isSubChannel,
            this@AcctStatisticsReporter2,
            context,
            dataJsonStr
        )
        /**
         * 数据请求
         */
        HttpRequester.doPost(
            context,
            accAttemptUrl,
            headerParams,
            uploadParams,
            true,
            false,
            callback
        )
    }

    /**
     * Same request shape as submitAttemptReport, aimed at the quality path and with a quality
     * callback.
     */
    fun submitQualityReport(context: Context?, dataJsonStr: String?, isSubChannel: Boolean? = false) {
        if (context == null)
            return
        val accQUalityUrl =
            QyAccelerator.peekInstance()?.qyAccConfig?.serverAddressReport +
                "/api/client/acct_quality"
        val headerParams = mapOf(
            "Login-Credential" to QyAccelerator.peekInstance()?.qyUserToken
        )
        val uploadParams = mapOf(
            "json" to dataJsonStr
        )
        val callback = QualityReportCallback(
            isSubChannel,
            this@AcctStatisticsReporter2,
            context,
            dataJsonStr
        )
        /**
         * 数据请求
         */
        HttpRequester.doPost(
            context,
            accQUalityUrl,
            headerParams,
            uploadParams,
            true,
            false,
            callback
        )
    }

    /**
     * A null or empty string removes the stored record, and any other string, blank ones included,
     * is stored under recordKey.
     */
    internal fun saveOrRemoveRecord(context: Context?, recordKey: String, dataJsonStr: String? = null) {
        if (context == null)
            return
        if (null == dataJsonStr || dataJsonStr.isEmpty()) {
            PrefsStore.remove(context, recordKey)
        } else {
            PrefsStore.putString(context, recordKey, dataJsonStr)
        }
    }

    /**
     * 补传上次未成功的加速尝试记录
     */
    override fun uploadStatistics(context: Context?) {
        // Skipped once this session has reported its own attempt; otherwise resends the stored
        // record as a main-channel report.
        if (context == null)
            return
        if (attemptReported)
            return
        val dataJsonStr: String? =
            PrefsStore.getString(context, KeyForAttemptFailRecord)
        DeviceUtils.instance.logLong("====checkReCommitQyAcctAttempt===>dataJsonStr:${dataJsonStr}")
        // A missing or blank record means there is nothing to resend. The stored record is not
        // removed here.
        if (null == dataJsonStr || dataJsonStr.isBlank()) {
            return
        }
        submitAttemptReport(context, dataJsonStr)
    }

    /**
     * 补传上次未成功的加速质量记录
     */
    override fun reportAccStatus(context: Context?) {
        // Same flow as uploadStatistics, for the quality record and gated by qualityReported.
        if (context == null)
            return
        if (qualityReported)
            return
        val dataJsonStr: String? =
            PrefsStore.getString(context, KeyForQualityFailRecord)
        DeviceUtils.instance.logLong("====checkReCommitQyAcctQuality===>dataJsonStr:${dataJsonStr}")
        if (null == dataJsonStr || dataJsonStr.isBlank()) {
            return
        }
        submitQualityReport(context, dataJsonStr)
    }

    /**
     * 清空已记录的VPN事件
     */
    override fun initStatistics(context: Context?) {
        // Clears the event chain that getVpnEventText reads and reportVpnEvent adds to.
        if (context == null)
            return

        PrefsStore.remove(context, "QyVpnEventStr")
    }

    /**
     * 已记录的VPN事件，去掉末尾的分隔符
     */
    fun getVpnEventText(context: Context?): String {
        // "Unknown" without a context and "" when nothing is stored; only one trailing dash is
        // removed, so "connect-auth-" becomes "connect-auth".
        if (context == null)
            return "Unknown"
        var vpnEventStr = PrefsStore.getString(context, "QyVpnEventStr") ?: ""
        if (!vpnEventStr.isBlank() && vpnEventStr.endsWith("-")) {
            vpnEventStr = vpnEventStr.substring(0, vpnEventStr.length - 1)
        }
        return vpnEventStr
    }

    /**
     * 追加VPN事件，以"-"分隔
     */
    override fun reportVpnEvent(context: Context?, vpnEvent: String?) {
        // Each event is stored followed by a dash: an empty chain and "A" give "A-", then "B"
        // gives "A-B-".
        if (context == null)
            return
        val vpnEventStr = PrefsStore.getString(context, "QyVpnEventStr")
        PrefsStore.putString(context, "QyVpnEventStr", (vpnEventStr ?: "") + vpnEvent + "-")
        DeviceUtils.instance.logLong("=======>Last VpnEventStr:${getVpnEventText(context)}")
    }

    /**
     * Accepted and ignored: the arguments of this and the following interface methods never reach
     * the beans.
     */
    override fun reportAllNodePingInfo(allNodePingInfoList: List<String>?) {

    }

    override fun setBeforeAccLocalDelayMap(beforeAccLocalDelayMap: HashMap<String, Float>?) {

    }

    override fun setAdditionalSessionInfoList(additionalSessionInfoList: List<AdditionalSessionInfo.SessionInfo>?) {

    }

    override fun setQyAcctMultiLinkHopNodeInfo(mainZoneName: String?, detectMainMultiLinkHopNodes: ArrayList<QyAcctNodeBean.Node>?, detectOtherMultiLinkHopNodes: Map<String, ArrayList<QyAcctNodeBean.Node>>?) {

    }
}
