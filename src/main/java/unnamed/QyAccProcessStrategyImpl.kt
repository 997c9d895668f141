/*
 * Runs a game-acceleration start flow as a chain of asynchronous HTTP requests, where each success
 * callback starts the next step and each failure reports a numbered event through the
 * accelerator's VPN event callback. startGameAccelerateWithPreStep copies zone, node, package and
 * mode settings from the game's extra parameters into private fields that the later steps read, so
 * it is expected to run before startGameAccelerate. The flow checks game permission and login
 * status, then loads and decrypts the member credentials. It picks a node: a fixed one, the first
 * one listed, or the result of a ping test. It may then load an app blacklist, run a CN2 node step
 * and load split-flow rules, and it ends in the startGameAccForStartVpn lambda. A per-instance IP
 * blacklist, fed by reportAccResult, removes failed nodes from later node lists; the class also
 * serves the server time offset and the user's acceleration expiry date.
 */
package unnamed

import com.renvatec.qyvpn.QyAccelerator
import com.renvatec.qyvpn.R
import com.renvatec.qyvpn.bean.AccCn2NodeInfoBean
import com.renvatec.qyvpn.bean.AccForeignNodeBean
import com.renvatec.qyvpn.bean.DomainSplitFlowConfig
import com.renvatec.qyvpn.bean.QyAcctGameInfo
import com.renvatec.qyvpn.bean.QyAcctNodeBean
import com.renvatec.qyvpn.bean.QyGameInfoBean
import com.renvatec.qyvpn.bean.QyTransferBean
import com.renvatec.qyvpn.bean.QyUserInfoBean
import com.renvatec.qyvpn.http.callback.HttpErrorException
import com.renvatec.qyvpn.strategy.QyAccProcessStrategy
import com.renvatec.qyvpn.strategy.report.QyAccReportStatistics
import com.renvatec.qyvpn.utils.QyAccSpeedTest
import com.renvatec.qyvpn.utils.QyMd5Util
import org.json.JSONObject
import java.io.File
import java.util.Locale
import unnamed.QyUtils as DeviceUtils
import unnamed.HttpManager as HttpRequests
import unnamed.UploadCallback as HttpCallback
import unnamed.TripleDesCipher as DesEcbCipher

/**
 * serverDiffMills is the server clock minus the device clock in milliseconds and is rewritten by
 * syncServerTime. checkHttpErrorCodeHint returning true means the error was handled there, so the
 * failing step then emits no event of its own. startGameAccForStartVpn is the last call of every
 * successful path.
 */
open class QyAccProcessStrategyImpl(
    var serverDiffMills: Long,
    internal val constantVariableBean: QyAccProcessStrategy.ConstantVariableBean,
    val qyAccStatistics: QyAccReportStatistics?,
    val checkHttpErrorCodeHint: (HttpErrorException?) -> Boolean,
    val startGameAccForStartVpn: (QyAcctGameInfo, QyAcctNodeBean.Node, QyAccelerator.QyAccModel,
                                  Boolean, DomainSplitFlowConfig.NsServer?) -> Unit
) : QyAccProcessStrategy {

    // 0 = idle, 1 = syncing, 2 = synced
    private var ntpSyncState = 0
    /**
     * True unless the game's accGamePkgName equals "TypeForAppAccelerate". In this mode nodes are
     * ping-tested and the app-blacklist request is skipped.
     */
    private var isAutoMode = false
    /**
     * Public IP of a previously used node, sent to the server as node_ip. If the server's first
     * filtered node has this IP, that node is reused at once.
     */
    private var nodeIp: String? = null
    /**
     * Node fixed by the caller. When it is set, the node-list request is skipped and
     * reportAccResult ignores every result.
     */
    private var selectedNode: AccForeignNodeBean.Node? = null
    /**
     * Passed to reportAllNodePingInfo, but only in auto mode with a fixed node.
     */
    private var zoneParams: List<String>? = null
    /**
     * Appended after the app blacklist when the split-flow step builds extraAccPkgNameList.
     */
    private var extraZoneList: ArrayList<String>? = null
    /**
     * Its en_name becomes the blacklist "area" in manual mode, but only when the server did not
     * mark the node list as a recommended area.
     */
    private var extraZone: QyGameInfoBean.Game.ZoneInfo? = null
    /**
     * Candidate package names; those listed in the server's app_blacklist are dropped in
     * loadBlacklistThenStart.
     */
    private var extraPkgNames: ArrayList<String>? = null
    /**
     * Mirrors whether the last node-list response had is_recommend_area == 1. It is reset to false
     * before each request and exposed through getValueByFlag.
     */
    private var isNodeSelecting = false
    /**
     * Node IPs whose acceleration failed, in insertion order and with duplicates kept. It lives
     * only as long as this instance and is read by filterBlackListNodes.
     */
    private val blackList: ArrayList<String> = ArrayList()

    /**
     * Only -1 selects device info. Any other flag, null included, returns the three-element list
     * [isAutoMode, no fixed node, isNodeSelecting].
     */
    override fun getValueByFlag(flag: Int?): Any? {
        return if (flag == -1) {
            DeviceUtils.instance.getDeviceInfo()
        } else {
            arrayListOf(isAutoMode, selectedNode == null, isNodeSelecting)
        }
    }

    override val reportStatistics: QyAccReportStatistics?
        get() = qyAccStatistics

    override fun getConstantVariableBean(): QyAccProcessStrategy.ConstantVariableBean = constantVariableBean

    /**
     * Returns the clock offset from syncServerTime, not a measured duration.
     */
    override fun getAccElapsedMillis(): Long = serverDiffMills

    override fun isAccRunning(): Boolean? {
        return null
    }

    override fun syncServerTime() {
        // State 1 means a request is in flight and 2 means a sync succeeded. A successful sync
        // therefore blocks later syncs, while every failure path sets the state back to 0 so a
        // later call retries.
        if (1 == ntpSyncState || 2 == ntpSyncState) return
        ntpSyncState = 1
        HttpRequests.doGet(
            QyAccelerator.peekInstance()?.qyApplication,
            "${QyAccelerator.peekInstance()?.qyAccConfig?.serverAddressLine}/api/common_bll/v1/external/ntp_time",
            null, null, object : HttpCallback {
                override fun onResponse(response: String?) {
                    val jsonObject: JSONObject? = JsonHelper.toJsonObject(response)
                    // Reset before parsing, so only the successful branch below leaves the state
                    // at 2.
                    ntpSyncState = 0
                    if (jsonObject != null) {
                        if (jsonObject.has("timestamp")) {
                            try {
                                // The server sends seconds, so they are scaled to milliseconds.
                                // Example: timestamp 1000 gives 1,000,000 ms, and a device clock
                                // of 999,000 ms gives an offset of +1000 ms.
                                serverDiffMills = jsonObject.getLong("timestamp") * 1000 - System.currentTimeMillis()
                                ntpSyncState = 2
                            } catch (e: Exception) {
                                // A missing or unreadable timestamp leaves no stale offset behind
                                // and the state stays 0.
                                serverDiffMills = 0L
                                DeviceUtils.instance
                                    .logLong("=====load====ntp====field=>exception")
                            }
                            DeviceUtils.instance
                                .logLong("=====load====ntp====serverDiffMills:${serverDiffMills}")
                        } else {
                            DeviceUtils.instance
                                .logLong("=====load====ntp====field=>null")
                        }
                    } else {
                        DeviceUtils.instance
                            .logLong("=====load====ntp====json=>null")
                    }
                }

                override fun onError(httpErrorException: HttpErrorException?) {
                    ntpSyncState = 0
                    DeviceUtils.instance.logLong("=====load====ntp====err=>(${httpErrorException?.errorCode})" +
                        "${httpErrorException?.errorInfo}")
                }
            }
        )
    }

    /**
     * Fetches the member's encrypted password, decrypts it and stores name and password on
     * qyUserInfoBean, which checkCn2AndStart later reads into the CN2 server entry. It then
     * continues with the fixed node, or asks the server for a node list.
     */
    internal fun afterUserInfoLoaded(qyAcctGameInfo: QyAcctGameInfo) {
        // Always the VPN service flag here, and it is passed on as the mode flag of every later
        // step in this branch.
        val curFlag = QyAccelerator.QyAccModel.QyVpn.serviceFlag
        qyAccStatistics?.setModeName(curFlag)
        HttpRequests.doGet(
            QyAccelerator.peekInstance()?.qyApplication,
            "${QyAccelerator.peekInstance()?.qyAccConfig?.serverAddressLine}/api/common_bll/v1/members/" +
                "${constantVariableBean.qyUserInfoBean?.uid}/pwd",
            hashMapOf("Login-Credential" to QyAccelerator.peekInstance()?.qyUserToken.toString()),
            hashMapOf(
                "method" to "3DES-ECB",
                "device_id" to
                        DeviceUtils.instance.getDeviceId2(QyAccelerator.peekInstance()?.qyApplication)),
            object : HttpCallback {
                override fun onResponse(response: String?) {
                    val jsonObject: JSONObject? = JsonHelper.toJsonObject(response)
                    if (jsonObject != null) {
                        if (jsonObject.has("crypto_pwd")) {
                            // The decryption key is the MD5 hash of the uid, taken from the first
                            // 16 characters of that hash.
                            var moduloKey = QyMd5Util.getInstance()
                                .hashBytes((constantVariableBean.qyUserInfoBean?.uid ?: "").toByteArray(Charsets.UTF_8))
                            // A blank hash becomes an empty key; a hash longer than 16 characters
                            // is cut to its first 16.
                            if (moduloKey.isNullOrBlank()) {
                                moduloKey = ""
                            } else if (moduloKey.length > 16) {
                                moduloKey = moduloKey.substring(0, 16)
                            }
                            // crypto_pwd arrives as hex and is upper-cased before being turned
                            // into bytes for the 3DES-ECB decrypt.
                            val memberPwd = DesEcbCipher.getInstance()
                                .decrypt(moduloKey, DeviceUtils.instance
                                    .hexStringToBytes(jsonObject.getString("crypto_pwd")
                                        .uppercase(Locale.ROOT)))
                            // A null or empty decryption result ends the flow with event 233; no
                            // node step runs.
                            if (!memberPwd.isNullOrEmpty()) {
                                if (jsonObject.has("member_name")) {
                                    constantVariableBean.qyUserInfoBean
                                        ?.member_name = jsonObject.getString("member_name")
                                }
                                constantVariableBean.qyUserInfoBean
                                    ?.member_pwd = memberPwd.replace(" ", "").replace("\u0000", "")
                                // With a fixed node, its sip and udping_port are recorded as ping
                                // info with no ping value, and the node-list request is skipped.
                                if (null != selectedNode) {
                                    qyAccStatistics?.setNodePingInfo(
                                        selectedNode!!.sip, selectedNode!!.udping_port, selectedNode!!.name, null
                                    )
                                    if (isAutoMode) {
                                        qyAccStatistics?.reportAllNodePingInfo(zoneParams)
                                    }
                                    if (isAutoMode) {
                                        // Auto mode goes straight to the CN2 step with no app
                                        // blacklist, while manual mode loads the blacklist first;
                                        // both pass the zone's en_name.
                                        checkCn2AndStart(qyAcctGameInfo,
                                            selectedNode!!.convertNodeBeanToQyAcctNodeBean(),
                                            curFlag, qyAcctGameInfo.sdkUseGameAccZone?.en_name, null)
                                    } else {
                                        loadBlacklistThenStart(qyAcctGameInfo,
                                            selectedNode!!.convertNodeBeanToQyAcctNodeBean(),
                                            curFlag, qyAcctGameInfo.sdkUseGameAccZone?.en_name)
                                    }
                                } else {
                                    // No fixed node, so the server is asked for candidate nodes.
                                    loadGameSupportNode(qyAcctGameInfo, curFlag)
                                }
                            } else {
                                notifyVpnEvent(233, msgFromAccelerator(R.string.msg_game_user_err))
                            }
                        } else {
                            // 230 means the response had no crypto_pwd, 231 that it was not JSON,
                            // and 232 that the request failed and was not handled by
                            // checkHttpErrorCodeHint.
                            notifyVpnEvent(230, msgFromAccelerator(R.string.msg_game_user_empty))
                        }
                    } else {
                        notifyVpnEvent(231, msgFromAccelerator(R.string.msg_game_user_null))
                    }
                }
                override fun onError(httpErrorException: HttpErrorException?) {
                    DeviceUtils.instance.logLong("=====load====user====err=>(${httpErrorException?.errorCode})" +
                        "${httpErrorException?.errorInfo}")
                    // When the hint handler takes the error, the step stops silently and the flow
                    // simply ends.
                    if (checkHttpErrorCodeHint(httpErrorException)) return
                    notifyVpnEvent(232, msgFromAccelerator(R.string.msg_game_user_fail))
                }
            }
        )
    }

    /**
     * Every event carries the current focus game package and zone flag. When peekInstance returns
     * null, no event is sent.
     */
    private fun notifyVpnEvent(code: Int, msg: String?) {
        QyAccelerator.peekInstance()?.notifyOnVpnEventCallBack("QyAccProcessStrategyCallBackTag", code, msg,
            constantVariableBean.curFocusAccGamePkgName, constantVariableBean.curFocusAccGameZoneFlag)
    }

    /**
     * Null when there is no accelerator instance or no application, so events may carry a null
     * message.
     */
    private fun msgFromAccelerator(resId: Int): String? {
        return QyAccelerator.peekInstance()?.qyApplication?.getString(resId)
    }

    /**
     * First step of startGameAccelerate. Only when game_acct_permission is true does it go on to
     * checkLoginStatus, with this instance, the game info and this response handed to the two
     * callbacks.
     */
    private fun loadGameExpire(qyAcctGameInfo: QyAcctGameInfo) {
        HttpRequests.doGet(
            QyAccelerator.peekInstance()?.qyApplication,
            "${QyAccelerator.peekInstance()?.qyAccConfig?.serverAddressLine}/api/common_bll/v2/" +
                "${qyAcctGameInfo.sdkUseGameAccInfo?.id}/mobile_acct_detail",
            hashMapOf("Login-Credential" to QyAccelerator.peekInstance()?.qyUserToken.toString()),
            hashMapOf("zone_id" to qyAcctGameInfo.sdkUseGameAccZone?.id.toString()),
            object : HttpCallback {
                override fun onResponse(response: String?) {
                    val jsonObject: JSONObject? = JsonHelper.toJsonObject(response)
                    if (jsonObject != null) {
                        if (jsonObject.has("game_acct_permission")) {
                            if (jsonObject.getBoolean("game_acct_permission")) {
                                checkLoginStatus(errCallBack = GameExpireErrorCallback(this@QyAccProcessStrategyImpl),
                                    okCallBack = UserInfoLoadCallback(this@QyAccProcessStrategyImpl, qyAcctGameInfo, jsonObject))
                            } else {
                                // 220 means permission is false, 223 that the field is missing,
                                // 221 that the response was not JSON and 222 that the request
                                // failed.
                                notifyVpnEvent(220, msgFromAccelerator(R.string.msg_game_acc_per_expire))
                            }
                        } else {
                            notifyVpnEvent(223, msgFromAccelerator(R.string.msg_game_expire_empty))
                        }
                    } else {
                        notifyVpnEvent(221, msgFromAccelerator(R.string.msg_game_expire_null))
                    }
                }
                override fun onError(httpErrorException: HttpErrorException?) {
                    DeviceUtils.instance.logLong("=====load====expire====err=>(${httpErrorException?.errorCode})" +
                        "${httpErrorException?.errorInfo}")
                    if (checkHttpErrorCodeHint(httpErrorException)) return
                    notifyVpnEvent(222, msgFromAccelerator(R.string.msg_game_expire_fail))
                }
            }
        )
    }

    /**
     * Asks the server for nodes for this game and zone. acct_mode is "qy-vpn" for the VPN flag and
     * "qyproxy" for any other flag.
     */
    private fun loadGameSupportNode(qyAcctGameInfo: QyAcctGameInfo, serviceFlag: String) {
        // Cleared before the request so a failed or empty response never leaves a stale
        // recommended-area flag.
        isNodeSelecting = false
        HttpRequests.doGet(
            QyAccelerator.peekInstance()?.qyApplication,
            "${QyAccelerator.peekInstance()?.qyAccConfig?.serverAddressBase}/api/client/v2/get_mobile_game_support_node",
            hashMapOf("Login-Credential" to QyAccelerator.peekInstance()?.qyUserToken.toString()),
            hashMapOf(
                "game_id" to qyAcctGameInfo.sdkUseGameAccInfo?.id.toString(),
                "zone_id" to qyAcctGameInfo.sdkUseGameAccZone?.id.toString(),
                "acct_mode" to if (serviceFlag == QyAccelerator.QyAccModel.QyVpn.serviceFlag) "qy-vpn" else "qyproxy",
                "node_ip" to (nodeIp ?: ""),
                "app_type" to QyAccelerator.peekInstance()?.qyAccConfig?.appType.toString()
            ),
            object : HttpCallback {
                override fun onResponse(response: String?) {
                    val jsonObject: JSONObject? = JsonHelper.toJsonObject(response)
                    val nodeBean: AccForeignNodeBean? = if (jsonObject != null && jsonObject.has("data")) {
                        JsonHelper.fromJson(jsonObject.getString("data"), AccForeignNodeBean::class.java)
                    } else {
                        null
                    }
                    // Only an explicit is_recommend_area of 1 sets the flag; a null bean or any
                    // other value clears it.
                    isNodeSelecting = nodeBean != null && 1 == nodeBean.is_recommend_area
                    // A null or empty node list gives event 251. A list that the blacklist filter
                    // empties gives 250 instead.
                    if (!nodeBean?.nodes.isNullOrEmpty()) {
                        val nodeList = filterBlackListNodes(nodeBean!!.nodes)
                        if (nodeList.isNotEmpty()) {
                            // Reuse the previously used node when it is still first in the list
                            if (!nodeIp.isNullOrBlank() && nodeIp == nodeList[0].public_ip) {
                                // This shortcut runs before the mode check, so in auto mode a
                                // matching first node is used without any ping test.
                                val selectNode = nodeList[0]
                                DeviceUtils.instance.logLong("======上次node检查相同==>selectNode:$selectNode")
                                startNodeAcc(qyAcctGameInfo, selectNode, serviceFlag, nodeBean)
                                return
                            }
                            if (isAutoMode) {
                                // The whole filtered list is pinged and the result goes to the
                                // overridable nodeSpeedTestCallback; nothing else happens here
                                // after the call.
                                QyAccSpeedTest.instance.speedPing(nodeList,
                                    QyAccSpeedTest.SpeedPingType.UdpNeedAddNodeDelay,
                                    nodeSpeedTestCallback(qyAcctGameInfo, serviceFlag, nodeBean))
                            } else {
                                // Manual mode trusts the server's order and takes the first node
                                // after filtering.
                                val selectNode = nodeList[0]
                                DeviceUtils.instance.logLong("======应用node结果==>selectNode:$selectNode")
                                startNodeAcc(qyAcctGameInfo, selectNode, serviceFlag, nodeBean)
                            }
                        } else {
                            notifyVpnEvent(250, msgFromAccelerator(R.string.msg_game_node_empty))
                        }
                    } else {
                        notifyVpnEvent(251, msgFromAccelerator(R.string.msg_game_node_null))
                    }
                }
                override fun onError(httpErrorException: HttpErrorException?) {
                    DeviceUtils.instance.logLong("=====load====node====err=>(${httpErrorException?.errorCode})" +
                        "${httpErrorException?.errorInfo}")
                    if (checkHttpErrorCodeHint(httpErrorException)) return
                    notifyVpnEvent(252, msgFromAccelerator(R.string.msg_game_node_fail))
                }
            }
        )
    }

    /**
     * Final step before the VPN starts. With split flow enabled, it fetches AES-encrypted divert
     * rules, decrypts them with the configured key and IV, and writes a config of "divert", "cn2"
     * and "local" sections to the session cache path. It then builds the extra package list and
     * starts with the rules' ns_server. Without split flow it starts at once in VPN mode with no
     * nameserver.
     */
    internal fun startCn2NodeAcc(
        qyAcctGameInfo: QyAcctGameInfo,
        qyAcctNodeBean: QyAcctNodeBean.Node,
        flag: String,
        reqAreaName: String?,
        tempBlackList: ArrayList<String>?,
        tempCn2Server: DomainSplitFlowConfig.Cn2Info.Server
    ) {
        if (QyAccelerator.peekInstance()?.qyAccConfig?.isNeedSplitFlow == true) {
            HttpRequests.doGet(
                QyAccelerator.peekInstance()?.qyApplication,
                "${QyAccelerator.peekInstance()?.qyAccConfig?.serverAddressBase}/api/client/v2/mobile/get_split_flow",
                hashMapOf("Login-Credential" to QyAccelerator.peekInstance()?.qyUserToken.toString()),
                hashMapOf(
                    "game_id" to qyAcctGameInfo.sdkUseGameAccInfo?.id.toString(),
                    "conf_version" to "",
                    "app_type" to QyAccelerator.peekInstance()?.qyAccConfig?.appType.toString(),
                    "split_flow_flag" to (qyAcctGameInfo.sdkUseGameAccZone?.split_flag ?: "")
                ),
                object : HttpCallback {
                    override fun onResponse(response: String?) {
                        val jsonObject: JSONObject? = JsonHelper.toJsonObject(response)
                        if (jsonObject != null) {
                            // A missing or blank split_flow gives event 272, an unparsable
                            // response gives 270 and a failed request gives 271.
                            if (jsonObject.has("split_flow") && !jsonObject.getString("split_flow").isNullOrBlank()) {
                                val aesCipher: AesCipher = AesCipher.getInstance()
                                val splitFlowStr = aesCipher.decryptHex(
                                    QyAccelerator.peekInstance()?.qyAccConfig?.aesDecryptPwd,
                                    QyAccelerator.peekInstance()?.qyAccConfig?.aesDecryptIvS,
                                    jsonObject.getString("split_flow"))
                                // The decrypted text goes through formatJsonText before parsing.
                                // Any parse exception is logged and turned into null.
                                val splitFlowJson: JSONObject? = try {
                                    JSONObject(DeviceUtils.instance.formatJsonText(splitFlowStr))
                                } catch (e: Exception) {
                                    DeviceUtils.instance.logLong("====分流Json转换异常====>:${e.message}")
                                    null
                                }
                                // Unparsable rules stop the flow with event 273 before any file is
                                // written.
                                if (splitFlowJson == null) {
                                    QyAccelerator.peekInstance()?.notifyOnVpnEventCallBack(
                                        "QyAccProcessStrategyCallBackTag",
                                        273,
                                        QyAccelerator.peekInstance()?.qyApplication
                                            ?.getString(R.string.msg_game_flow_err),
                                        constantVariableBean.curFocusAccGamePkgName,
                                        constantVariableBean.curFocusAccGameZoneFlag
                                    )
                                    return
                                }
                                // The running process list fills the "local" section, whose server
                                // gets the list's first entry as a separate field.
                                val appList = DeviceUtils.instance
                                    .getRunningAppProcesses(QyAccelerator.peekInstance()?.qyApplication)
                                val confJson = JSONObject()
                                confJson.put("divert", splitFlowJson)
                                JsonHelper.toJson(DomainSplitFlowConfig.Cn2Info(tempCn2Server))?.let {
                                    confJson.put("cn2", JSONObject(it))
                                }
                                JsonHelper.toJson(DomainSplitFlowConfig.LocalInfo(
                                    DomainSplitFlowConfig.LocalInfo.Server("", appList[0], appList, 24)))?.let {
                                    confJson.put("local", JSONObject(it))
                                }
                                // Serialising here puts "divert" first, then "cn2", then "local"
                                // when their JSON conversion succeeded; a null conversion leaves
                                // that key out.
                                val json = confJson.toString()
                                DeviceUtils.instance.logLong("=======saveAccSplitFlowConfigJson====>")
                                // The file is written before startGameAccForStartVpn is invoked
                                // below.
                                AppEnvironment.getInstance().writeFile(
                                    File(AppEnvironment.getInstance()
                                        .getSessionInfoCacheConfigPath(QyAccelerator.peekInstance()?.qyApplication)),
                                    json
                                )
                                // The same rule text is parsed a second time into
                                // DomainSplitFlowConfig only to pass its ns_server on; null leaves
                                // the nameserver null.
                                val domainSplitFlowConfig: DomainSplitFlowConfig? = JsonHelper
                                    .fromJson(DeviceUtils.instance.formatJsonText(splitFlowStr),
                                        DomainSplitFlowConfig::class.java)
                                // The app blacklist comes first, then extraZoneList, with
                                // duplicates kept. Example: ["a"] plus ["b", "a"] gives ["a", "b",
                                // "a"]. The list replaces extraAccPkgNameList.
                                val accBlackList = arrayListOf<String>()
                                tempBlackList?.let { accBlackList.addAll(it) }
                                extraZoneList?.let { accBlackList.addAll(it) }
                                qyAcctGameInfo.sdkUseGameAccInfo?.extraAccPkgNameList = accBlackList
                                // Any flag other than the proxy service flag selects the VPN
                                // model.
                                val accModel = if (QyAccelerator.QyAccModel.QyProxy.serviceFlag != flag)
                                    QyAccelerator.QyAccModel.QyVpn else QyAccelerator.QyAccModel.QyProxy
                                this@QyAccProcessStrategyImpl.startGameAccForStartVpn(qyAcctGameInfo,
                                    qyAcctNodeBean, accModel, false,
                                    domainSplitFlowConfig?.ns_server)
                            } else {
                                QyAccelerator.peekInstance()?.notifyOnVpnEventCallBack(
                                    "QyAccProcessStrategyCallBackTag",
                                    272,
                                    QyAccelerator.peekInstance()?.qyApplication
                                        ?.getString(R.string.msg_game_flow_empty),
                                    constantVariableBean.curFocusAccGamePkgName,
                                    constantVariableBean.curFocusAccGameZoneFlag
                                )
                            }
                        } else {
                            QyAccelerator.peekInstance()?.notifyOnVpnEventCallBack(
                                "QyAccProcessStrategyCallBackTag",
                                270,
                                QyAccelerator.peekInstance()?.qyApplication
                                    ?.getString(R.string.msg_game_flow_null),
                                constantVariableBean.curFocusAccGamePkgName,
                                constantVariableBean.curFocusAccGameZoneFlag
                            )
                        }
                    }
                    override fun onError(httpErrorException: HttpErrorException?) {
                        DeviceUtils.instance.logLong("=====load====flow====err=>(${httpErrorException?.errorCode})" +
                            "${httpErrorException?.errorInfo}")
                        if (checkHttpErrorCodeHint(httpErrorException)) return
                        notifyVpnEvent(271, msgFromAccelerator(R.string.msg_game_flow_fail))
                    }
                }
            )
        } else {
            // Without split flow the model is always VPN, whatever flag was passed in.
            startGameAccForStartVpn(qyAcctGameInfo, qyAcctNodeBean, QyAccelerator.QyAccModel.QyVpn, false, null)
        }
    }

    /**
     * Records the chosen node's public_ip, port, name and optional ping value. Auto mode then goes
     * to the CN2 step with no zone or blacklist; manual mode loads the app blacklist first.
     */
    internal fun startNodeAcc(qyAccGameInfo: QyAcctGameInfo, selectNode: QyAcctNodeBean.Node,
                               acctMode: String, accForeignNodeBean: AccForeignNodeBean?,
                               pingSpeedVal: Float? = null) {
        qyAccStatistics?.setNodePingInfo(selectNode.public_ip, selectNode.udping_port,
            selectNode.node_name, pingSpeedVal)
        if (isAutoMode) {
            checkCn2AndStart(qyAccGameInfo, selectNode, acctMode, null, null)
        } else {
            // The zone name is used only when the server did not mark a recommended area. Example:
            // is_recommend_area 1 gives null, while 0 or a null bean gives extraZone's en_name.
            val zoneName: String? = if (!(accForeignNodeBean != null && 1 == accForeignNodeBean.is_recommend_area)) {
                extraZone?.en_name
            } else {
                null
            }
            loadBlacklistThenStart(qyAccGameInfo, selectNode, acctMode, zoneName)
        }
    }

    /**
     * Requests the server's app blacklist for this game, area and Android. It builds the package
     * list that checkCn2AndStart passes on to startCn2NodeAcc.
     */
    private fun loadBlacklistThenStart(qyAccGameInfo: QyAcctGameInfo, qyAcctNodeBean: QyAcctNodeBean.Node,
                                       flag: String, zoneName: String?) {
        HttpRequests.doGet(
            QyAccelerator.peekInstance()?.qyApplication,
            "${QyAccelerator.peekInstance()?.qyAccConfig?.serverAddressLine}/api/common_bll/v1/speedup_app_blacklist",
            hashMapOf("Login-Credential" to QyAccelerator.peekInstance()?.qyUserToken.toString()),
            hashMapOf(
                "game_id" to qyAccGameInfo.sdkUseGameAccInfo?.id.toString(),
                "area" to zoneName,
                "app_terminal" to "ANDROID"
            ),
            object : HttpCallback {
                override fun onResponse(response: String?) {
                    val transferBean: QyTransferBean? = JsonHelper
                        .fromJson(response, QyTransferBean::class.java)
                    // An unparsable response gives event 241 and a failed request gives 242.
                    if (transferBean != null) {
                        val blacklist = arrayListOf<String>()
                        // With a non-empty server list, an extra package is kept when it is blank
                        // or not on that list. Example: extras ["a", "b"] with server ["b"] give
                        // ["a"]. With an empty or missing server list, all extras are kept.
                        if (!transferBean.app_blacklist.isNullOrEmpty()) {
                            extraPkgNames?.let {
                                for (pkgName in it) {
                                    if (pkgName.isNullOrBlank() ||
                                        !transferBean.app_blacklist.contains(pkgName)
                                    ) {
                                        blacklist.add(pkgName)
                                    }
                                }
                            }
                        } else {
                            extraPkgNames?.let { blacklist.addAll(it) }
                        }
                        // The list may be empty, for example when extraPkgNames is null, and it
                        // still continues to the CN2 step.
                        checkCn2AndStart(qyAccGameInfo, qyAcctNodeBean, flag, zoneName, blacklist)
                    } else {
                        QyAccelerator.peekInstance()?.notifyOnVpnEventCallBack(
                            "QyAccProcessStrategyCallBackTag",
                            241,
                            QyAccelerator.peekInstance()?.qyApplication
                                ?.getString(R.string.msg_game_acct_null),
                            constantVariableBean.curFocusAccGamePkgName,
                            constantVariableBean.curFocusAccGameZoneFlag
                        )
                    }
                }
                override fun onError(httpErrorException: HttpErrorException?) {
                    DeviceUtils.instance.logLong("=====load====speedup_app_blacklist====err=>" +
                        "(${httpErrorException?.errorCode})${httpErrorException?.errorInfo}")
                    if (checkHttpErrorCodeHint(httpErrorException)) return
                    notifyVpnEvent(242, msgFromAccelerator(R.string.msg_game_acct_fail))
                }
            }
        )
    }

    /**
     * Builds a CN2 server entry from the member name and password stored by afterUserInfoLoaded.
     * With CN2 enabled it fetches the CN2 node config and runs the load test; otherwise it marks
     * both checks as 0 and goes straight to the split-flow step.
     */
    internal fun checkCn2AndStart(qyAccGameInfo: QyAcctGameInfo, qyAcctNodeBean: QyAcctNodeBean.Node,
                                 flag: String, zoneName: String?, blackList: ArrayList<String>?) {
        val tempCn2Server = DomainSplitFlowConfig.Cn2Info.Server(
            constantVariableBean.qyUserInfoBean?.member_name,
            constantVariableBean.qyUserInfoBean?.member_pwd
        )
        if (QyAccelerator.peekInstance()?.qyAccConfig?.isNeedCn2 == true) {
            HttpRequests.doGet(
                QyAccelerator.peekInstance()?.qyApplication,
                "${QyAccelerator.peekInstance()?.qyAccConfig?.serverAddressBase}/api/client/get_game_cn2_node",
                null,
                hashMapOf(
                    "game_id" to qyAccGameInfo.sdkUseGameAccInfo?.id.toString(),
                    "app_type" to QyAccelerator.peekInstance()?.qyAccConfig?.appType.toString(),
                    "ljb_ip" to "",
                    "client_type" to QyAccelerator.peekInstance()?.qyAccConfig?.clientType.toString()
                ),
                object : HttpCallback {
                    override fun onResponse(response: String?) {
                        val cn2NodeInfoBean: AccCn2NodeInfoBean? = JsonHelper
                            .fromJson(response, AccCn2NodeInfoBean::class.java)
                        // A response without cn2_config gives event 260 and a failed request gives
                        // 261.
                        if (cn2NodeInfoBean?.cn2_config != null) {
                            // Only the entry whose proxy_name is "tun2socks" sets portList. When
                            // several match, the last one's port stays.
                            cn2NodeInfoBean.cn2_config?.proxy_port_list?.forEach {
                                if (it?.proxy_name == "tun2socks") {
                                    tempCn2Server.portList = it.port
                                }
                            }
                            runCn2LoadTest(tempCn2Server, cn2NodeInfoBean, qyAccGameInfo, qyAcctNodeBean, flag,
                                zoneName, blackList)
                        } else {
                            QyAccelerator.peekInstance()?.notifyOnVpnEventCallBack(
                                "QyAccProcessStrategyCallBackTag",
                                260,
                                QyAccelerator.peekInstance()?.qyApplication
                                    ?.getString(R.string.msg_game_cn2_null),
                                constantVariableBean.curFocusAccGamePkgName,
                                constantVariableBean.curFocusAccGameZoneFlag
                            )
                        }
                    }
                    override fun onError(httpErrorException: HttpErrorException?) {
                        DeviceUtils.instance.logLong("=====load====cn2====err=>" +
                            "(${httpErrorException?.errorCode})${httpErrorException?.errorInfo}")
                        if (checkHttpErrorCodeHint(httpErrorException)) return
                        notifyVpnEvent(261, msgFromAccelerator(R.string.msg_game_cn2_fail))
                    }
                }
            )
        } else {
            // Both check values are set to 0 because no CN2 test runs on this path.
            tempCn2Server.cn2Check = 0
            tempCn2Server.cn2DnCheck = 0
            startCn2NodeAcc(qyAccGameInfo, qyAcctNodeBean, flag, zoneName, blackList, tempCn2Server)
        }
    }

    /** The callback that takes the node latency test's result; a strategy of the same flow hands its own. */
    internal open fun nodeSpeedTestCallback(info: QyAcctGameInfo, acctMode: String, bean: AccForeignNodeBean):
            (Boolean, String?, String?, Int?, String?, Float?, QyAcctNodeBean.Node?, List<String>?) -> Unit =
        NodeSpeedTestCallback(this, info, acctMode, bean)

    /** Runs the CN2 load test, then the down test, then the split-flow step. */
    internal open fun runCn2LoadTest(server: DomainSplitFlowConfig.Cn2Info.Server, bean: AccCn2NodeInfoBean,
                                     info: QyAcctGameInfo, node: QyAcctNodeBean.Node, flag: String,
                                     zoneName: String?, blackList: ArrayList<String>?) {
        // The error filter and the result callback both receive this instance, so they can
        // continue the flow through its internal methods.
        QyAccSpeedTest.instance.runSpeedTest(bean.cn2_config, false, 0, HttpErrorFilter(this),
            Cn2LoadDownTestCallback(server, bean, this, info, node, flag, zoneName, blackList))
    }

    /**
     * Keeps the node IP blacklist used by filterBlackListNodes. A failure appends the IP; a
     * success removes its first occurrence. Because duplicates are kept, [X, X] after one success
     * on X becomes [X].
     */
    override fun reportAccResult(gameId: Int?, areaId: Int?, ipStr: String?, isAccSuccess: Boolean) {
        DeviceUtils.instance.logLong("=====记录或移除Ip黑名单数据==准备==isAccSuccess:$isAccSuccess======>" +
            "isAutoMode:${selectedNode == null}======>ipStr:$ipStr===黑名单总数据条数:${blackList.size}" +
            "====黑名单==>accBlackList:$blackList")
        // Results are ignored when a node was fixed by the caller or the IP is blank, so only
        // server-chosen nodes are ever blacklisted.
        if (selectedNode != null) return
        if (ipStr.isNullOrBlank()) return
        if (isAccSuccess) {
            if (blackList.isNotEmpty()) {
                var delIndex = -1
                var cIndex = 0
                for (blackStr in blackList) {
                    if (!blackStr.isNullOrBlank() && blackStr == ipStr) {
                        delIndex = cIndex
                        break
                    }
                    ++cIndex
                }
                DeviceUtils.instance.logLong("=====移除Ip黑名单数据===delIndex:$delIndex===>ipStr:$ipStr")
                // delIndex stays -1 when no entry matches, and this range check then skips the
                // removal.
                if (delIndex in 0 until blackList.size) {
                    blackList.removeAt(delIndex)
                }
            }
        } else {
            DeviceUtils.instance.logLong("=====记录Ip黑名单数据======>ipStr:$ipStr")
            blackList.add(ipStr)
        }
    }

    /**
     * Converts server nodes and drops null entries. When the blacklist is non-empty, it also drops
     * nodes whose sip is blank or blacklisted. Example: sips "A", "B" and blank with blacklist
     * ["A"] leave only "B".
     */
    private fun filterBlackListNodes(nodeList: List<AccForeignNodeBean.Node?>):
            List<QyAcctNodeBean.Node> {
        val tempList: ArrayList<QyAcctNodeBean.Node> = arrayListOf()
        DeviceUtils.instance.logLong("=======黑名单总数据条数:${blackList.size}====黑名单==>accBlackList:$blackList")
        if (blackList.isEmpty()) {
            nodeList.forEach {
                it?.let { node -> tempList.add(node.convertNodeBeanToQyAcctNodeBean()) }
            }
        } else {
            DeviceUtils.instance.logLong("=======黑名单计算节点数:${nodeList.size}====计算节点==>nodeList:$nodeList")
            nodeList.forEach {
                val node = it ?: return@forEach
                if (!node.sip.isNullOrBlank() && !blackList.contains(node.sip)) {
                    tempList.add(node.convertNodeBeanToQyAcctNodeBean())
                }
            }
        }
        return tempList
    }

    /**
     * Reports code 1000 when the SDK context is not initialised; otherwise it reports failure with
     * code 1100.
     */
    override fun requestGameLibraryData(packageNameStr: String?,
                                        onLoadQyGameLibraryDataCallBack: QyAccProcessStrategy.OnLoadQyGameLibraryDataCallBack?) {
        val checkInstance = QyAccelerator.peekInstance()?.checkApplicationContextIsInit() ?: false
        if (!checkInstance) {
            onLoadQyGameLibraryDataCallBack?.loadQyGameLibraryData(
                false, 1000,
                "The SDK is not initialized, please call init in Application to initialize the SDK")
            return
        }
        onLoadQyGameLibraryDataCallBack?.loadQyGameLibraryData(
            false, 1100, "Return game library data is empty, please try again!")
    }

    /**
     * Checks run in order: 3000 for no initialised context, 3100 for a blank user token, and
     * otherwise failure with code 3300.
     */
    override fun requestNodeLibraryData(onLoadQyNodeLibraryDataCallBack: QyAccProcessStrategy.OnLoadQyNodeLibraryDataCallBack?) {
        val checkInstance = QyAccelerator.peekInstance()?.checkApplicationContextIsInit() ?: false
        if (!checkInstance) {
            onLoadQyNodeLibraryDataCallBack?.loadQyNodeLibraryData(
                false, 3000,
                "The SDK is not initialized, please call init in Application to initialize the SDK")
            return
        }
        val checkQyUserToken = QyAccelerator.peekInstance()?.qyUserToken
        if (checkQyUserToken.isNullOrBlank()) {
            onLoadQyNodeLibraryDataCallBack?.loadQyNodeLibraryData(
                false, 3100, QyAccelerator.peekInstance()?.qyApplication?.getString(R.string.msg_user_token_empty))
            return
        }
        onLoadQyNodeLibraryDataCallBack?.loadQyNodeLibraryData(
            false, 3300, "Return node library data is null, please try again!")
    }

    /**
     * After the 2000 (not initialised) and 2100 (blank token) checks, it uses the cached user info
     * when present, and otherwise asks the server for the login status. Login errors map to 2700
     * for HTTP 403 and to 2300 for anything else, and a 401 clears the cached user. A null parsed
     * user gives 2200.
     */
    override fun requestUserAccExpiredDate(
        onLoadQyUserAccExpiredDateCallBack: QyAccProcessStrategy.OnLoadQyUserAccExpiredDateCallBack?
    ) {
        val checkInstance = QyAccelerator.peekInstance()?.checkApplicationContextIsInit() ?: false
        if (!checkInstance) {
            onLoadQyUserAccExpiredDateCallBack?.loadQyUserAccExpiredDate(
                false, 2000,
                "The SDK is not initialized, please call init in Application to initialize the SDK")
            return
        }
        val checkQyUserToken = QyAccelerator.peekInstance()?.qyUserToken
        if (checkQyUserToken.isNullOrBlank()) {
            onLoadQyUserAccExpiredDateCallBack?.loadQyUserAccExpiredDate(
                false, 2100, QyAccelerator.peekInstance()?.qyApplication?.getString(R.string.msg_user_token_empty))
            return
        }
        if (null != constantVariableBean.qyUserInfoBean) {
            parseAccExpiredDate(constantVariableBean.qyUserInfoBean!!, onLoadQyUserAccExpiredDateCallBack)
        } else {
            checkLoginStatus(errCallBack = {
                if (null != it && 401 == it.errorCode) {
                    constantVariableBean.qyUserInfoBean = null
                }
                onLoadQyUserAccExpiredDateCallBack?.loadQyUserAccExpiredDate(
                    false,
                    if (null != it && 403 == it.errorCode) 2700 else 2300,
                    it?.errorInfo)
            }, okCallBack = { qyUserInfoBean ->
                if (null != qyUserInfoBean) {
                    parseAccExpiredDate(qyUserInfoBean, onLoadQyUserAccExpiredDateCallBack)
                } else {
                    onLoadQyUserAccExpiredDateCallBack?.loadQyUserAccExpiredDate(
                        false, 2200,
                        "Get user acceleration expiration time data is converted to empty, please try again!")
                }
            })
        }
    }

    /**
     * Finds the first duration_account entry whose duration_type equals the equities label and
     * treats its duration_expire_at as seconds. Example: "1700" gives 1,700,000 ms; with a synced
     * time of 1,000,000 ms the remaining time is 700,000 ms. A missing label gives 2400. No match,
     * an unparsable value or a non-positive time gives 2500.
     */
    private fun parseAccExpiredDate(
        qyUserInfoBean: QyUserInfoBean.QyUserInfoEntity,
        onLoadQyUserAccExpiredDateCallBack: QyAccProcessStrategy.OnLoadQyUserAccExpiredDateCallBack?
    ) {
        if (qyUserInfoBean.equities != null && !qyUserInfoBean.equities!!.label.isNullOrBlank()) {
            var roleExpireTime: Long? = null
            qyUserInfoBean.duration_account?.let { accountList ->
                for (level in accountList) {
                    if (level != null && level.duration_type == qyUserInfoBean.equities!!.label) {
                        // A non-numeric value is caught, so the matching entry then yields no
                        // expiry time and the result is 2500.
                        val expireAt: Long? = try {
                            level.duration_expire_at?.toLong()
                        } catch (e: Exception) {
                            e.printStackTrace()
                            null
                        }
                        roleExpireTime = if (expireAt != null) expireAt * 1000L else null
                        break
                    }
                }
            }
            if (roleExpireTime != null && roleExpireTime!! > 0L) {
                // Without an accelerator instance the current time is 0, so the remaining time
                // equals the full expiry time.
                val curTime = QyAccelerator.peekInstance()?.curSyncDateTimeMill() ?: 0L
                val remainTime = roleExpireTime!! - curTime
                val timeFormat = DeviceUtils.instance.formatTime(roleExpireTime!!, "yyyy-MM-dd HH:mm:ss")
                DeviceUtils.instance.logLong("=====load====user acc expired date====role_expire_time===>" +
                    "$roleExpireTime==>$curTime==>$remainTime==>$timeFormat")
                // Success is reported even when remainTime is negative, meaning the expiry time is
                // already past.
                onLoadQyUserAccExpiredDateCallBack?.loadQyUserAccExpiredDate(
                    true, userCanAccMills = remainTime, userAccExpiredMills = roleExpireTime,
                    userAccExpiredDate = timeFormat)
                return
            }
            onLoadQyUserAccExpiredDateCallBack?.loadQyUserAccExpiredDate(
                false, 2500, "The user has no accelerated expiration time information!")
            return
        }
        onLoadQyUserAccExpiredDateCallBack?.loadQyUserAccExpiredDate(
            false, 2400, "The user\u2019s accelerated expiration time information is empty!")
    }

    /**
     * Sends one request with the user token. Success passes the parsed entity, which may be null,
     * to okCallBack; failure passes the exception to errCallBack. Either callback may be null, and
     * then that outcome is dropped.
     */
    private fun checkLoginStatus(errCallBack: ((HttpErrorException?) -> Unit)?,
                                 okCallBack: ((QyUserInfoBean.QyUserInfoEntity?) -> Unit)?) {
        HttpRequests.doGet(
            QyAccelerator.peekInstance()?.qyApplication,
            "${QyAccelerator.peekInstance()?.qyAccConfig?.serverAddressLine}/api/common_bll/v2/member/login_status",
            hashMapOf("Login-Credential" to QyAccelerator.peekInstance()?.qyUserToken.toString()),
            null,
            object : HttpCallback {
                override fun onResponse(response: String?) {
                    okCallBack?.invoke(JsonHelper.fromJson(response, QyUserInfoBean.QyUserInfoEntity::class.java))
                }

                override fun onError(httpErrorException: HttpErrorException?) {
                    errCallBack?.invoke(httpErrorException)
                }
            }
        )
    }

    /**
     * Starts the chain at the permission check. The later steps read the fields set by
     * startGameAccelerateWithPreStep; without that call those fields keep their defaults or
     * earlier values.
     */
    override fun startGameAccelerate(qyAccGameInfo: QyAcctGameInfo) {
        loadGameExpire(qyAccGameInfo)
    }

    override fun startGameAccelerateWithPreStep(qyAccGameInfo: QyAcctGameInfo,
                                                startQyGameAcceleratePreStep: (QyGameInfoBean.Game?) -> Unit) {
        // This cast is not a safe cast, so a non-null extraParam of another type throws
        // ClassCastException here, unlike the as? casts below.
        val extraParam: QyGameInfoBean.Game? = qyAccGameInfo.extraParam as QyGameInfoBean.Game?
        if (null == extraParam) {
            QyAccelerator.peekInstance()?.notifyOnVpnEventCallBack("QyAccProcessStrategyCallBackTag",
                212, QyAccelerator.peekInstance()?.qyApplication?.getString(R.string.msg_game_info_fail),
                constantVariableBean.curFocusAccGamePkgName, constantVariableBean.curFocusAccGameZoneFlag)
            return
        }
        if (null == extraParam.zone) {
            QyAccelerator.peekInstance()?.notifyOnVpnEventCallBack("QyAccProcessStrategyCallBackTag",
                211, QyAccelerator.peekInstance()?.qyApplication?.getString(R.string.msg_game_info_null),
                constantVariableBean.curFocusAccGamePkgName, constantVariableBean.curFocusAccGameZoneFlag)
            return
        }
        // Every field is overwritten on each call, and a value of the wrong type becomes null
        // through as?. The pre-step callback runs only after all of them are set.
        isAutoMode = "TypeForAppAccelerate" != qyAccGameInfo.accGamePkgName
        nodeIp = extraParam.zone?.tag as? String
        selectedNode = extraParam.zone?.extra as? AccForeignNodeBean.Node
        zoneParams = extraParam.zone?.param as? List<String>
        extraZoneList = extraParam.tag as? ArrayList<String>
        extraZone = extraParam.extra as? QyGameInfoBean.Game.ZoneInfo
        extraPkgNames = extraParam.param as? ArrayList<String>
        startQyGameAcceleratePreStep(extraParam)
    }

    /**
     * Makes no request and always reports success with no message.
     */
    override fun updateExecQyUserToken(isSetToken: Boolean, finishCallback: ((Boolean, String?) -> Unit)?) {
        finishCallback?.invoke(true, null)
    }

    override fun kickDevices(needKickDeviceIds: String?, extraParam: Any?,
                             callback: ((Boolean, String?) -> Unit)?) {}

    override fun reportEvent(curGamePkgName: String?, curGameZoneFlag: String?, eventCode: Int,
                            eventMsg: String?, extraParam: Any?) {}

    companion object
}
