/*
 * Runs one game-acceleration session. It checks the game, zone, node and user data that the caller
 * supplies, then runs a chain of HTTP steps: account permission, encrypted member password,
 * multi-link node detection for multi-link zones, optional CN2 lookup, optional five-tuple nodes
 * and optional split-flow config. At the end it hands the chosen node and settings to the
 * startGameAccForStartVpn callback. Each step starts from the previous step's success callback,
 * and a failed check stops the chain by sending an event code through notifyOnVpnEventCallBack; a
 * five-tuple request error is the exception and continues without those nodes. Data shared across
 * steps lives in fields: selectedNode, multiLinkBean, zoneIpPingMap, the IP database path, and the
 * user info in constantVariableBean. startGameAccelerateWithPreStep must run before
 * startGameAccelerate, and isAccRunning sets the IP database fields that the split-flow step
 * reads.
 */
package unnamed

import com.renvatec.qyvpn.QyAccelerator
import com.renvatec.qyvpn.R
import com.renvatec.qyvpn.bean.AccFiveTupleNodeBean
import com.renvatec.qyvpn.bean.AccLagoFastNodeBean
import com.renvatec.qyvpn.bean.DomainSplitFlowConfig
import com.renvatec.qyvpn.bean.QyAcctGameInfo
import com.renvatec.qyvpn.bean.QyAcctNodeBean
import com.renvatec.qyvpn.bean.QyGameInfoBean
import com.renvatec.qyvpn.bean.QyUserInfoBean
import com.renvatec.qyvpn.http.callback.HttpErrorException
import com.renvatec.qyvpn.strategy.QyAccProcessStrategy
import com.renvatec.qyvpn.strategy.report.QyAccReportStatistics
import com.renvatec.qyvpn.utils.QyAccSpeedTest
import com.renvatec.qyvpn.utils.QyMd5Util
import com.renvatec.qyvpn.utils.QyMultiLinkHop
import java.io.File
import java.util.Locale
import org.json.JSONArray
import org.json.JSONObject
import unnamed.QyUtils as SdkLogger
import unnamed.HttpManager as HttpRequester
import unnamed.UploadCallback as HttpCallback
import unnamed.TripleDesCipher as DesCipher

/**
 * serverDiffMills is the server-minus-local clock offset in milliseconds; syncServerTime
 * overwrites it and getAccElapsedMillis returns it. checkHttpErrorCodeHint is consulted in the
 * onError handlers of loadGameAcctDetail, loadMemberPwd, requestFiveTupleNode and
 * applySplitFlowConfig; a true result makes the handler return without sending its own event code.
 * startGameAccForStartVpn is the last step of the chain and receives the node, model and
 * split-flow extras.
 */
class QyAccStrategyImpl(
    private var serverDiffMills: Long,
    internal val constantVariableBean: QyAccProcessStrategy.ConstantVariableBean,
    override val reportStatistics: QyAccReportStatistics?,
    //是否检测登录展示错误提示
    val checkHttpErrorCodeHint: (errorBean: HttpErrorException?) -> Boolean,
    private val startGameAccForStartVpn: (
        qyAccGameInfo: QyAcctGameInfo,
        qyAcctNode: QyAcctNodeBean.Node,
        qyAccModel: QyAccelerator.QyAccModel,
        gameArea: String?,
        qyProxyGameConfig: String?,
        nsServer: DomainSplitFlowConfig.NsServer?,
        disabledZoneFlag: String?
    ) -> Unit
) : QyAccProcessStrategy {

    /**
     * ntp同步时间状态，0：未开始未完成，1：执行中，2：已完成
     */
    private var ntpSyncState = 0
    /**
     * Set to 0 at the start of isAccRunning and to 1 only when exactly one .db file sits in the IP
     * cache directory; startGameAccelerate and applySplitFlowConfig pass it as the flag of
     * reportFileMd5.
     */
    internal var geoIpDbStatus: Int? = 0
    /**
     * Absolute path of that single .db file, or null. applySplitFlowConfig adds it to the saved
     * config as mmdbPath only when it is non-blank and the file still exists.
     */
    internal var geoIpDbPath: String? = null

    /**
     * 缓存选择的加速节点信息
     */
    private var selectedNode: AccLagoFastNodeBean.Node? = null

    /**
     * 缓存多链接节点信息
     */
    internal var multiLinkBean: AccLagoFastNodeBean? = null

    /**
     * 缓存多链接节点关联的多区服信息
     */
    internal var multiZoneBeans: ArrayList<AccLagoFastNodeBean>? = null

    /**
     * 缓存各区服待ping的IP列表
     */
    private var zoneIpPingMap: Map<String, ArrayList<String>>? = null

    /**
     * 缓存各区服IP对应的ping值
     */
    internal var zoneDelayMap: HashMap<String, Float>? = null

    /**
     * 多链接节点检测使用的临时变量，UDP检测是否通过
     */
    internal var udpPortOk: Boolean? = null

    /**
     * 多链接节点检测使用的临时变量，UDP检测结果延时
     */
    internal var udpPortDelays: Map<Int, Float>? = null

    /**
     * 多链接节点检测使用的临时变量，TCP检测是否通过
     */
    internal var tcpPortOk: Boolean? = null

    /**
     * 多链接节点检测使用的临时变量，TCP检测结果延时
     */
    internal var tcpPortDelays: Map<Int, Float>? = null

    /**
     * IP库缓存目录，应用files目录不可用时为空
     */
    private val geoIpDirPath: String?
        get() {
            // Resolves the files directory through the accelerator instance on every read, so a
            // missing instance, application or directory yields null instead of an exception.
            val absolutePath = QyAccelerator.peekInstance()?.qyApplication?.filesDir?.absolutePath
            return if (!absolutePath.isNullOrBlank()) {
                // Appends the platform separator and the fixed folder name geoIp to the files
                // directory path.
                absolutePath + File.separator + "geoIp"
            } else {
                null
            }
        }

    /**
     * 获取启动游戏加速开始调起VPN的回调
     */
    fun getStartGameAccCallback(): (
        qyAccGameInfo: QyAcctGameInfo,
        qyAcctNode: QyAcctNodeBean.Node,
        qyAccModel: QyAccelerator.QyAccModel,
        gameArea: String?,
        qyProxyGameConfig: String?,
        nsServer: DomainSplitFlowConfig.NsServer?,
        disabledZoneFlag: String?
    ) -> Unit {
        // Returns the constructor callback unchanged. The split-flow branch of
        // applySplitFlowConfig reaches it through this getter and the no-split-flow branch uses
        // the field directly, so both branches start the same callback.
        return this.startGameAccForStartVpn
    }

    /**
     * 检测加速器是否初始化过，未初始化时回调异常
     * */
    override fun requestGameLibraryData(
        packageNameStr: String?,
        onLoadQyGameLibraryDataCallBack: QyAccProcessStrategy.OnLoadQyGameLibraryDataCallBack?
    ) {
        // The initialization check comes first, so an uninitialized SDK gets code 1000 rather than
        // the generic empty-data code below.
        if (QyAccelerator.peekInstance()?.checkApplicationContextIsInit() != true) {
            onLoadQyGameLibraryDataCallBack?.loadQyGameLibraryData(
                isSuccess = false,
                errCode = 1000,
                errMsg = "The SDK is not initialized, please call init in Application to initialize the SDK"
            )
            return
        }

        // Past the init check, this method sends no request and reports failure with code 1100 on
        // every call; with a null callback the call has no effect at all.
        onLoadQyGameLibraryDataCallBack?.loadQyGameLibraryData(
            isSuccess = false,
            errCode = 1100,
            errMsg = "Return game library data is empty, please try again!"
        )
    }

    /**
     * 检测加速器是否初始化过，未初始化时回调异常
     * */
    override fun requestNodeLibraryData(onLoadQyNodeLibraryDataCallBack: QyAccProcessStrategy.OnLoadQyNodeLibraryDataCallBack?) {
        // Checks run in a fixed order, each with its own code: 3000 when the SDK is not
        // initialized, 3100 for a blank user token, and 3300 otherwise. Nothing is fetched.
        if (QyAccelerator.peekInstance()?.checkApplicationContextIsInit() != true) {
            onLoadQyNodeLibraryDataCallBack?.loadQyNodeLibraryData(
                isSuccess = false,
                errCode = 3000,
                errMsg = "The SDK is not initialized, please call init in Application to initialize the SDK"
            )
            return
        }
        //检测LoginCredential
        if (QyAccelerator.peekInstance()?.qyUserToken.isNullOrBlank()) {
            onLoadQyNodeLibraryDataCallBack?.loadQyNodeLibraryData(
                isSuccess = false,
                errCode = 3100,
                errMsg = QyAccelerator.peekInstance()?.qyApplication?.getString(R.string.msg_user_token_empty)
            )
            return
        }

        // Reached only with an initialized SDK and a non-blank token, and it still reports failure
        // code 3300; no node data is loaded here.
        onLoadQyNodeLibraryDataCallBack?.loadQyNodeLibraryData(
            isSuccess = false,
            errCode = 3300,
            errMsg = "Return node library data is null, please try again!"
        )
    }

    /**
     * 检测加速器是否初始化过，未初始化时回调异常
     * */
    override fun requestUserAccExpiredDate(onLoadQyUserAccExpiredDateCallBack: QyAccProcessStrategy.OnLoadQyUserAccExpiredDateCallBack?) {
        // Uses the 2000 series of codes: 2000 when the SDK is not initialized and 2100 when the
        // token is blank. The member-detail request is sent only past both checks.
        if (QyAccelerator.peekInstance()?.checkApplicationContextIsInit() != true) {
            onLoadQyUserAccExpiredDateCallBack?.loadQyUserAccExpiredDate(
                isSuccess = false,
                errCode = 2000,
                errMsg = "The SDK is not initialized, please call init in Application to initialize the SDK"
            )
            return
        }
        //检测LoginCredential
        if (QyAccelerator.peekInstance()?.qyUserToken.isNullOrBlank()) {
            // The message is read from a string resource, so it is null when the application
            // reference is missing, while code 2100 is still delivered.
            onLoadQyUserAccExpiredDateCallBack?.loadQyUserAccExpiredDate(
                isSuccess = false,
                errCode = 2100,
                errMsg = QyAccelerator.peekInstance()?.qyApplication?.getString(R.string.msg_user_token_empty)
            )
            return
        }

        //用户加速到期时间
        this@QyAccStrategyImpl.fetchUserAccExpiredDate(
            loginCredential = QyAccelerator.peekInstance()?.qyUserToken,
            jsonBenefitsObject = null,
            onLoadQyUserAccExpiredDateCallBack = onLoadQyUserAccExpiredDateCallBack
        )
    }

    /**
     * 获取用户加速到期时间
     * @param loginCredential 登录凭证
     * @param jsonBenefitsObject 用户权益对象
     * @param onLoadQyUserAccExpiredDateCallBack 结果回调
     * */
    private fun fetchUserAccExpiredDate(
        loginCredential: String?,
        jsonBenefitsObject: JSONObject?,
        onLoadQyUserAccExpiredDateCallBack: QyAccProcessStrategy.OnLoadQyUserAccExpiredDateCallBack?
    ) {
        // Sends the token as the Login-Credential header to the member-detail endpoint under
        // serverAddressBase. The jsonBenefitsObject parameter is not read by this method.
        HttpRequester.doGet(
            QyAccelerator.peekInstance()?.qyApplication,
            "${QyAccelerator.peekInstance()?.qyAccConfig?.serverAddressBase}/api/common_bll/v1/member/detail",
            hashMapOf(Pair("Login-Credential", loginCredential)),
            null,
            object : HttpCallback {
                override fun onResponse(response: String?) {
                    // A response that does not parse leaves tempJsonObject null. The safe calls
                    // below then yield an empty status, an empty date and a false login flag
                    // without throwing.
                    val tempJsonObject: JSONObject? = JsonHelper.toJsonObject(response)
                    var tempLoginTypeExpired: Boolean? = null
                    var tempAccExpiredDate: String? = null
                    var tempAccExpiredStatus: String? = null
                    // The three reads share one try block, so the first failing read stops the
                    // rest. If expird_date_init is missing, both strings stay null; if only
                    // expird_date is missing, the status is kept and the date stays null.
                    try {
                        tempAccExpiredStatus =
                            tempJsonObject?.getString("expird_date_init") ?: ""
                        tempAccExpiredDate =
                            tempJsonObject?.getString("expird_date") ?: ""
                        tempLoginTypeExpired =
                            tempJsonObject?.getInt("is_login") == 1
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                    // Success is reported whenever the HTTP layer answered, even if parsing
                    // failed, so callers can get isSuccess true with a null or empty date. Only
                    // the date is passed on; the status and the login flag are not.
                    onLoadQyUserAccExpiredDateCallBack?.loadQyUserAccExpiredDate(
                        isSuccess = true,
                        errCode = 0,
                        errMsg = "",
                        userAccExpiredDate = tempAccExpiredDate
                    )
                }

                override fun onError(errorBean: HttpErrorException?) {
                    // Transport errors pass the error code and error text straight through; a null
                    // errorBean yields null for both.
                    onLoadQyUserAccExpiredDateCallBack?.loadQyUserAccExpiredDate(
                        isSuccess = false,
                        errCode = errorBean?.errorCode,
                        errMsg = errorBean?.errorInfo
                    )
                }
            }
        )
    }

    /**
     * 开始游戏加速：上报统计、检测加速权限，并对各区服IP做ping
     * */
    override fun startGameAccelerate(qyAccGameInfo: QyAcctGameInfo) {

        //统计数据，上传IP库状态
        reportStatistics?.reportFileMd5(
            flag = geoIpDbStatus,
            md5 = geoIpDbPath
        )

        //填充信息
        reportStatistics?.setNodePingInfo(
            nodeIp = selectedNode?.publicip,
            nodePort = selectedNode?.udping_port,
            nodeName = selectedNode?.host_name,
            pingSpeedVal = 9999f
        )

        // Clears the delays of an earlier pass so they never mix with this game's results. The
        // first ping result recreates the map lazily.
        this.zoneDelayMap = null

        //加速权限检测
        this.loadGameAcctDetail(
            qyAccGameInfo = qyAccGameInfo
        )

        // loadGameAcctDetail only issues its request here, and the ping pass below starts right
        // after it returns, without waiting for its callbacks. The pass is skipped when
        // startGameAccelerateWithPreStep stored no zone IP map or an empty one.
        if (!this.zoneIpPingMap.isNullOrEmpty()) {
            // The start time goes to PingTotalTimeReporter, together with this instance, as the
            // callback for the end of the pass.
            val startTime = System.currentTimeMillis()
            pingZonesSequentially(
                beforeAccIpPingZoneMap = this.zoneIpPingMap,
                curIndex = 0,
                onceCallback = { zoneName, delay ->
                    if (this.zoneDelayMap == null) {
                        // Each zone result is stored under its zone name, so a repeated zone name
                        // overwrites the earlier delay.
                        this.zoneDelayMap = HashMap()
                    }

                    zoneDelayMap!![zoneName] = delay
                },
                finishCallback = PingTotalTimeReporter(startTime, this)
            )
        }
    }

    /**
     * 加速前置步骤：解析调用方传入的游戏、区服、节点与用户信息
     * */
    override fun startGameAccelerateWithPreStep(
        qyAccGameInfo: QyAcctGameInfo,
        startQyGameAcceleratePreStep: (preGame: QyGameInfoBean.Game?) -> Unit
    ) {
        // The plain 'as' cast throws ClassCastException when extraParam holds another type. Only a
        // null extraParam reaches the 212 branch below.
        val preGame = qyAccGameInfo.extraParam as QyGameInfoBean.Game?

        //开始异常检测
        if (preGame == null) {
            QyAccelerator.peekInstance()?.notifyOnVpnEventCallBack(
                tag = "QyAccProcessStrategyCallBackTag",
                code = 212,
                msg = QyAccelerator.peekInstance()?.qyApplication?.getString(R.string.msg_game_info_fail),
                gid = this.constantVariableBean.curFocusAccGamePkgName,
                zid = this.constantVariableBean.curFocusAccGameZoneFlag
            )
            return
        }
        // Each check stops the method with its own code: 212 for no game, 211 for no zone, 250 for
        // no node, and 245 for a multi-link zone without nodes. The pre-step callback runs only
        // when every check passes.
        if (preGame.zone == null) {
            QyAccelerator.peekInstance()?.notifyOnVpnEventCallBack(
                tag = "QyAccProcessStrategyCallBackTag",
                code = 211,
                msg = QyAccelerator.peekInstance()?.qyApplication?.getString(R.string.msg_game_info_null),
                gid = this.constantVariableBean.curFocusAccGamePkgName,
                zid = this.constantVariableBean.curFocusAccGameZoneFlag
            )
            return
        }
        //区服携带的加速节点
        this.selectedNode =
            if (preGame.zone?.extra != null && preGame.zone?.extra is AccLagoFastNodeBean.Node) preGame.zone?.extra as? AccLagoFastNodeBean.Node else null
        // selectedNode is kept only when zone.extra is an AccLagoFastNodeBean.Node.
        // applySplitFlowConfig later reads this field with '!!', and this check is what keeps that
        // read from failing in a session started here.
        if (selectedNode == null) {
            QyAccelerator.peekInstance()?.notifyOnVpnEventCallBack(
                tag = "QyAccProcessStrategyCallBackTag",
                code = 250,
                msg = QyAccelerator.peekInstance()?.qyApplication?.getString(R.string.msg_game_node_empty),
                gid = this.constantVariableBean.curFocusAccGamePkgName,
                zid = this.constantVariableBean.curFocusAccGameZoneFlag
            )
            return
        }

        //多链接判断
        if (preGame.zone?.isMultiLinkZone == true) {
            // For multi-link zones, the game's tag supplies the multi-link node set and its
            // extension supplies the related zone node sets. A tag of another type becomes null
            // and is rejected by the next check with code 245.
            this.multiLinkBean = preGame.tag as? AccLagoFastNodeBean
            if (multiLinkBean?.nodes.isNullOrEmpty()) {
                QyAccelerator.peekInstance()?.notifyOnVpnEventCallBack(
                    tag = "QyAccProcessStrategyCallBackTag",
                    code = 245,
                    msg = QyAccelerator.peekInstance()?.qyApplication?.getString(R.string.msg_multi_link_data_null),
                    gid = this.constantVariableBean.curFocusAccGamePkgName,
                    zid = this.constantVariableBean.curFocusAccGameZoneFlag
                )
                return
            }

            // Because of type erasure, this cast checks only that the value is an ArrayList, not
            // the type of its elements.
            this.multiZoneBeans = preGame.extension as? ArrayList<AccLagoFastNodeBean>
        } else {
            // Non-multi-link zones clear both fields, so node data from a previous game is not
            // carried into this one.
            this.multiLinkBean = null
            this.multiZoneBeans = null
        }

        // Maps a zone name to the IP list pinged for that zone in startGameAccelerate. A param of
        // any other type becomes null, which makes startGameAccelerate skip the ping pass; as
        // above, only the Map type is checked at runtime.
        this.zoneIpPingMap = preGame.param as? Map<String, ArrayList<String>>
        SdkLogger.sharedInstance.logLong(
            "======execGameAcceleratePreStep==>" +
                    "handSelectAccNode:$selectedNode" +
                    "==>beforeAccIpPingZoneMap:$zoneIpPingMap"
        )

        //调用方传入的用户信息
        val cpExtra = preGame.extra as? QyUserInfoBean.QyUserInfoEntity
        // Caller-supplied user info replaces the bean's user info and gets the current token as
        // login_credential. Without it, the existing bean value is kept, and loadGameAcctDetail
        // later stops with 226 if that value is still null.
        if (cpExtra != null) {
            this@QyAccStrategyImpl.constantVariableBean.qyUserInfoBean = cpExtra
            this@QyAccStrategyImpl.constantVariableBean.qyUserInfoBean?.login_credential =
                QyAccelerator.peekInstance()?.qyUserToken
        }

        // The callback receives the validated game only after every field above is set, so the
        // caller's next step can rely on them.
        startQyGameAcceleratePreStep.invoke(preGame)
    }

    /**
     * Fetches the server timestamp and stores its offset from the local clock. State 1 blocks
     * overlapping requests and state 2 blocks repeats after a success; a failed attempt returns
     * the state to 0 so a later call retries.
     */
    override fun syncServerTime() {
        if (ntpSyncState == 2 || ntpSyncState == 1) {
            return
        }

        ntpSyncState = 1
        HttpRequester.doGet(
            QyAccelerator.peekInstance()?.qyApplication,
            "${QyAccelerator.peekInstance()?.qyAccConfig?.serverAddressTime}/api/common_bll/v1/external/ntp_time",
            null,
            null,
            object : HttpCallback {
                override fun onResponse(response: String?) {

                    val jsonObject1: JSONObject? = JsonHelper.toJsonObject(response)
                    // The state returns to 0 before parsing, and only a successful timestamp read
                    // moves it to 2. Missing JSON or a missing field leaves it open for a retry.
                    ntpSyncState = 0
                    if (jsonObject1 !== null) {
                        if (jsonObject1.has("timestamp")) {
                            try {
                                // The timestamp is treated as seconds and scaled to milliseconds.
                                // Example: timestamp 1000000 gives 1000000000 ms; with a local
                                // clock of 999998000 ms, the offset is 2000, so the server runs 2
                                // seconds ahead.
                                serverDiffMills =
                                    jsonObject1.getLong("timestamp") * 1000 - System.currentTimeMillis()
                                ntpSyncState = 2
                            } catch (e: Exception) {
                                // A timestamp that can't be read as a long resets the offset to 0
                                // instead of keeping an earlier value, and the state stays 0.
                                serverDiffMills = 0
                                SdkLogger.sharedInstance.logLong("=====load====ntp====field=>exception")
                            }
                            SdkLogger.sharedInstance.logLong("=====load====ntp====serverDiffMills:$serverDiffMills")
                        } else {
                            SdkLogger.sharedInstance.logLong("=====load====ntp====field=>null")
                        }
                    } else {
                        SdkLogger.sharedInstance.logLong("=====load====ntp====json=>null")
                    }
                }

                override fun onError(errorBean: HttpErrorException?) {
                    // A network failure leaves serverDiffMills unchanged and reopens the state for
                    // the next call.
                    ntpSyncState = 0
                    SdkLogger.sharedInstance.logLong("=====load====ntp====err=>(${errorBean?.errorCode})${errorBean?.errorInfo}")
                }
            })
    }

    /**
     * 获取游戏账号详情，检测加速权限
     */
    private fun loadGameAcctDetail(
        qyAccGameInfo: QyAcctGameInfo
    ) {
        // The game id goes into the path and the zone id from getSdkZoneId into the query. The
        // response decides whether the user may accelerate this game, and only a permitted, fully
        // populated result continues to loadMemberPwd.
        HttpRequester.doGet(
            QyAccelerator.peekInstance()?.qyApplication,
            "${QyAccelerator.peekInstance()?.qyAccConfig?.serverAddressBase}/api/common_bll/v1/games/mobile_game_list/${qyAccGameInfo.sdkUseGameAccInfo?.id}/acct_detail",
            hashMapOf(
                Pair("Login-Credential", QyAccelerator.peekInstance()?.qyUserToken.toString())
            ),
            hashMapOf(
                Pair("version", QyAccelerator.peekInstance()?.qyAccConfig?.appVersion.toString()),
                Pair("client_type", QyAccelerator.peekInstance()?.qyAccConfig?.clientType.toString()),
                Pair("zone_id", getSdkZoneId(qyAccGameInfo).toString())
            ),
            object : HttpCallback {
                override fun onResponse(response: String?) {
                    val responseObj = JsonHelper.toJsonObject(response)
                    if (responseObj == null) {
                        QyAccelerator.peekInstance()?.notifyOnVpnEventCallBack(
                            tag = "QyAccProcessStrategyCallBackTag",
                            code = 221,
                            msg = QyAccelerator.peekInstance()?.qyApplication?.getString(R.string.msg_game_expire_null),
                            gid = constantVariableBean.curFocusAccGamePkgName,
                            zid = constantVariableBean.curFocusAccGameZoneFlag
                        )
                        return
                    }
                    //调用方可拦截账号详情
                    val extraInfoRet = QyAccelerator.peekInstance()?.notifyOnAccExtraInfoEvent(
                        "QyAccProcessStrategyCallExtraTag",
                        QyAccelerator.QyExtra.AccDetailInfo,
                        responseObj.toString(),
                        constantVariableBean.curFocusAccGamePkgName,
                        constantVariableBean.curFocusAccGameZoneFlag
                    )
                    // A non-empty string returned by the caller's extra-info hook aborts with code
                    // 227 and becomes the event message. This lets the caller veto acceleration
                    // after seeing the raw account-detail JSON.
                    if (!extraInfoRet.isNullOrEmpty()) {
                        QyAccelerator.peekInstance()?.notifyOnVpnEventCallBack(
                            tag = "QyAccProcessStrategyCallBackTag",
                            code = 227,
                            msg = extraInfoRet,
                            gid = constantVariableBean.curFocusAccGamePkgName,
                            zid = constantVariableBean.curFocusAccGameZoneFlag
                        )
                        return
                    }
                    if (!responseObj.has("game_acct_permission")) {
                        QyAccelerator.peekInstance()?.notifyOnVpnEventCallBack(
                            tag = "QyAccProcessStrategyCallBackTag",
                            code = 223,
                            msg = QyAccelerator.peekInstance()?.qyApplication?.getString(R.string.msg_game_expire_empty),
                            gid = constantVariableBean.curFocusAccGamePkgName,
                            zid = constantVariableBean.curFocusAccGameZoneFlag
                        )
                        return
                    }
                    // The field must exist (otherwise 223) and read as the string 1 (otherwise
                    // 220). optString turns a numeric 1 into the text 1, so both forms pass.
                    if ("1" != responseObj.optString("game_acct_permission")) {
                        QyAccelerator.peekInstance()?.notifyOnVpnEventCallBack(
                            tag = "QyAccProcessStrategyCallBackTag",
                            code = 220,
                            msg = QyAccelerator.peekInstance()?.qyApplication?.getString(R.string.msg_game_acc_per_expire),
                            gid = constantVariableBean.curFocusAccGamePkgName,
                            zid = constantVariableBean.curFocusAccGameZoneFlag
                        )
                        return
                    }
                    // The password request uses this bean's uid, so user info must already come
                    // from startGameAccelerateWithPreStep or the bean itself; without it the chain
                    // stops with 226.
                    if (constantVariableBean.qyUserInfoBean == null) {
                        QyAccelerator.peekInstance()?.notifyOnVpnEventCallBack(
                            tag = "QyAccProcessStrategyCallBackTag",
                            code = 226,
                            msg = QyAccelerator.peekInstance()?.qyApplication?.getString(R.string.msg_game_expire_user_empty),
                            gid = constantVariableBean.curFocusAccGamePkgName,
                            zid = constantVariableBean.curFocusAccGameZoneFlag
                        )
                        return
                    }
                    // The '!!' is covered by the null check just above. The current token is
                    // copied again so the user info handed to statistics on the next line carries
                    // it.
                    constantVariableBean.qyUserInfoBean!!.login_credential =
                        QyAccelerator.peekInstance()?.qyUserToken
                    reportStatistics?.setQyAcctStatisticsUserInfo(constantVariableBean.qyUserInfoBean)
                    // The split-flow flag is stored on the zone so that applySplitFlowConfig can
                    // send it as split_flow_flag. An absent field stores an empty string, since
                    // optString returns empty for missing keys.
                    qyAccGameInfo.sdkUseGameAccZone?.split_flag = responseObj.optString("split_flow_flag")
                    // The whole account-detail object is threaded through the rest of the chain;
                    // applySplitFlowConfig reads select_zone_flag, exconfig, game_area and
                    // login_app_package_name_list from it.
                    loadMemberPwd(qyAccGameInfo, responseObj)
                }

                override fun onError(errorBean: HttpErrorException?) {
                    SdkLogger.sharedInstance.logLong("=====load====expire====err=>(${errorBean?.errorCode})${errorBean?.errorInfo}")
                    // When the hint callback reports that it handled the error, no 222 event is
                    // sent.
                    if (checkHttpErrorCodeHint.invoke(errorBean)) return
                    QyAccelerator.peekInstance()?.notifyOnVpnEventCallBack(
                        tag = "QyAccProcessStrategyCallBackTag",
                        code = 222,
                        msg = QyAccelerator.peekInstance()?.qyApplication?.getString(R.string.msg_game_expire_fail),
                        gid = constantVariableBean.curFocusAccGamePkgName,
                        zid = constantVariableBean.curFocusAccGameZoneFlag
                    )
                }
            }
        )
    }

    /**
     * 获取并解密用户加速账号密码
     */
    private fun loadMemberPwd(
        qyAccGameInfo: QyAcctGameInfo,
        gameDetailJsonObject: JSONObject?
    ) {
        // The request body is a JSON string under the form key json, naming the cipher mode and
        // the user's uid. The response must carry crypto_pwd, which is decrypted below with a key
        // derived from that same uid.
        val requestJson = JSONObject()
        requestJson.put("method", "3DES-ECB")
        requestJson.put("uid", constantVariableBean.qyUserInfoBean?.uid)
        HttpRequester.doPost(
            QyAccelerator.peekInstance()?.qyApplication,
            "${QyAccelerator.peekInstance()?.qyAccConfig?.serverAddressBase}/api/common_bll/v1/member/pwd",
            hashMapOf(
                Pair("Login-Credential", QyAccelerator.peekInstance()?.qyUserToken.toString())
            ),
            mapOf(Pair("json", requestJson.toString())),
            true,
            false,
            object : HttpCallback {
                override fun onResponse(response: String?) {
                    val responseObj = JsonHelper.toJsonObject(response)
                    if (responseObj == null) {
                        QyAccelerator.peekInstance()?.notifyOnVpnEventCallBack(
                            tag = "QyAccProcessStrategyCallBackTag",
                            code = 231,
                            msg = QyAccelerator.peekInstance()?.qyApplication?.getString(R.string.msg_game_user_null),
                            gid = constantVariableBean.curFocusAccGamePkgName,
                            zid = constantVariableBean.curFocusAccGameZoneFlag
                        )
                        return
                    }
                    if (!responseObj.has("crypto_pwd")) {
                        QyAccelerator.peekInstance()?.notifyOnVpnEventCallBack(
                            tag = "QyAccProcessStrategyCallBackTag",
                            code = 230,
                            msg = QyAccelerator.peekInstance()?.qyApplication?.getString(R.string.msg_game_user_empty),
                            gid = constantVariableBean.curFocusAccGamePkgName,
                            zid = constantVariableBean.curFocusAccGameZoneFlag
                        )
                        return
                    }
                    //解密密钥：uid的MD5取前16位
                    val uidBytes = (constantVariableBean.qyUserInfoBean?.uid ?: "").toByteArray(Charsets.UTF_8)
                    var pwdKey = QyMd5Util.getInstance().hashBytes(uidBytes)
                    // A blank digest falls back to an empty key, and a longer one is cut to its
                    // first 16 characters. For example, a 32-character digest keeps characters 0
                    // to 15; a digest of 16 characters or fewer is used as is.
                    if (pwdKey.isNullOrBlank()) {
                        pwdKey = ""
                    } else if (pwdKey.length > 16) {
                        pwdKey = pwdKey.substring(0, 16)
                    }
                    // crypto_pwd is uppercased with Locale.ROOT, so the text handed to
                    // hexStringToBytes is the same on every device locale.
                    val decryptPwd = DesCipher.getInstance().decrypt(
                        pwdKey,
                        SdkLogger.sharedInstance.hexStringToBytes(
                            responseObj.getString("crypto_pwd").uppercase(Locale.ROOT)
                        )
                    )
                    // An empty or null decryption result stops with 233 before any user field is
                    // touched, so member_name and member_pwd keep their previous values.
                    if (decryptPwd.isNullOrEmpty()) {
                        QyAccelerator.peekInstance()?.notifyOnVpnEventCallBack(
                            tag = "QyAccProcessStrategyCallBackTag",
                            code = 233,
                            msg = QyAccelerator.peekInstance()?.qyApplication?.getString(R.string.msg_game_user_err),
                            gid = constantVariableBean.curFocusAccGamePkgName,
                            zid = constantVariableBean.curFocusAccGameZoneFlag
                        )
                        return
                    }
                    if (responseObj.has("member_name")) {
                        constantVariableBean.qyUserInfoBean?.member_name = responseObj.getString("member_name")
                    }
                    // Every space and NUL character is removed from the decrypted text; for
                    // example, 'ab c' followed by two NULs becomes 'abc'. member_name above is
                    // updated only when the response has it.
                    constantVariableBean.qyUserInfoBean?.member_pwd =
                        decryptPwd.replace(" ", "").replace("\u0000", "")
                    // Continues with the account-detail object from the previous step, not with
                    // this response.
                    checkUserAccExpire(qyAccGameInfo, gameDetailJsonObject)
                }

                override fun onError(errorBean: HttpErrorException?) {
                    SdkLogger.sharedInstance.logLong("=====load====user====err=>(${errorBean?.errorCode})${errorBean?.errorInfo}")
                    if (checkHttpErrorCodeHint.invoke(errorBean)) return
                    QyAccelerator.peekInstance()?.notifyOnVpnEventCallBack(
                        tag = "QyAccProcessStrategyCallBackTag",
                        code = 232,
                        msg = QyAccelerator.peekInstance()?.qyApplication?.getString(R.string.msg_game_user_fail),
                        gid = constantVariableBean.curFocusAccGamePkgName,
                        zid = constantVariableBean.curFocusAccGameZoneFlag
                    )
                }
            }
        )
    }

    /**
     * Pings zones one at a time in the map's key order, with curIndex selecting the zone.
     * PingResultsHandler receives the zone name, the map, the index and both callbacks for this
     * zone's ICMP ping. A zone with a null or empty IP list is skipped by recursing straight to
     * the next index without pinging.
     */
    internal fun pingZonesSequentially(
        beforeAccIpPingZoneMap: Map<String, ArrayList<String>>?,
        curIndex: Int,
        onceCallback: (zoneName: String, delay: Float) -> Unit,
        finishCallback: () -> Unit
    ) {
        try {
            // An out-of-range index or an empty map ends the pass, so finishCallback also fires
            // once for an empty map. Example: with 3 zones, indexes 0 to 2 are pinged and index 3
            // lands here.
            if (
                beforeAccIpPingZoneMap.isNullOrEmpty()
                || curIndex < 0
                || curIndex >= beforeAccIpPingZoneMap.size
            ) {
                // 所有组 ping 完毕或者 size 为 0, 执行完成回调函数
                finishCallback.invoke()
                return
            }

            // The keys are listed again on every call and indexed by position, so the map must
            // stay unchanged during the pass or an index would point at a different zone.
            val zoneNameList = beforeAccIpPingZoneMap.keys.toList()
            val thisZoneName = zoneNameList[curIndex]
            val thisZoneIpList = beforeAccIpPingZoneMap[thisZoneName]
            // Skipping recurses synchronously, so each run of empty zones adds one stack frame per
            // zone.
            if (thisZoneIpList.isNullOrEmpty()) {
                pingZonesSequentially(
                    beforeAccIpPingZoneMap = beforeAccIpPingZoneMap,
                    curIndex = curIndex + 1,
                    onceCallback = onceCallback,
                    finishCallback = finishCallback
                )
                return
            }

            QyMultiLinkHop.pureExecuteIcmpPing(
                context = QyAccelerator.peekInstance()?.qyApplication,
                icmpPingIpList = thisZoneIpList,
                retCallback = PingResultsHandler(thisZoneName, onceCallback, this, beforeAccIpPingZoneMap, curIndex, finishCallback)
            )
        } catch (e: Exception) {
            // Any exception ends the pass early through finishCallback, so zones after the failing
            // one get no delay entry.
            e.printStackTrace()
            finishCallback.invoke()
        }
    }

    /**
     * Logs the pass duration as the current time minus startTime, together with the collected zone
     * delays. Example: start 1000 and now 3500 gives a duration of 2500.
     */
    private fun reportTotalPingTime(
        startTime: Long
    ) {
        SdkLogger.sharedInstance.logLong(
            "=====ping====zones====finish=>duration:${System.currentTimeMillis() - startTime},zoneDelayMap:$zoneDelayMap"
        )
    }

    /**
     * 按顺序检测多区服的多链接节点，每个区服检测完成后回调区服标识、节点数据与节点列表
     */
    internal fun collectMultiZoneNodes(
        multiLinkHopMultiZoneNodes: List<AccLagoFastNodeBean?>?,
        curIndex: Int,
        onceCallback: (
            multiZoneFlag: String,
            multiNodeJsonArray: JSONArray,
            multiPortDialTestList: ArrayList<QyAcctNodeBean.Node>
        ) -> Unit,
        finishCallback: () -> Unit
    ) {
        // A null list and an empty list both fail the index check and finish at once; there is no
        // separate empty case as in pingZonesSequentially.
        if (
            multiLinkHopMultiZoneNodes == null
            || curIndex < 0
            || curIndex >= multiLinkHopMultiZoneNodes.size
        ) {
            finishCallback.invoke()
            return
        }

        val thisZone = multiLinkHopMultiZoneNodes[curIndex]

        //唯一标识多区服
        val thisMultLinkZoneFlag = thisZone?.belongZoneName
        // Zones that are null or have a blank belongZoneName are skipped without calling
        // onceCallback, so callers receive entries only for named zones.
        if (thisMultLinkZoneFlag.isNullOrBlank()) {
            collectMultiZoneNodes(
                multiLinkHopMultiZoneNodes = multiLinkHopMultiZoneNodes,
                curIndex = curIndex + 1,
                onceCallback = onceCallback,
                finishCallback = finishCallback
            )
            return
        }

        // Fresh accumulators are created for each zone. CollectNodeCallback gets them for per-node
        // results, and MultiLinkHopRunnable gets them along with the zone flag, this instance, the
        // zone list, curIndex and both callbacks.
        val thisMultiZoneJsonArray = JSONArray()

        val thisZoneNodeList = arrayListOf<QyAcctNodeBean.Node>()

        // Zones are detected one after another, because detectMultiLinkNodes keeps its probe
        // results in fields of this instance that every node shares.
        detectMultiLinkNodes(
            multiLinkHopNodes = multiLinkHopMultiZoneNodes[curIndex]?.nodes,
            curIndex = 0,
            onceCallback = CollectNodeCallback(thisMultiZoneJsonArray, thisZoneNodeList),
            finishCallback = MultiLinkHopRunnable(thisMultiZoneJsonArray, onceCallback, thisMultLinkZoneFlag, thisZoneNodeList,
                this, multiLinkHopMultiZoneNodes, curIndex, finishCallback)
        )
    }

    /**
     * 按顺序检测多链接节点，对主路径同时发起TCP与UDP检测，
     * 两项结果都返回后组装节点数据并继续检测下一个节点；
     * 节点没有主路径时直接回调错误并继续。
     *
     * @param multiLinkHopNodes 需要检测的多链接节点
     * @param curIndex 索引
     * @param onceCallback 单次执行回调
     * @param finishCallback 全部执行完成回调
     */
    internal fun detectMultiLinkNodes(
        multiLinkHopNodes: List<AccLagoFastNodeBean.Node?>?,
        curIndex: Int,
        onceCallback: (
            multiLinkHopNode: AccLagoFastNodeBean.Node?,
            multiLinkJson: JSONObject?,
            multiLinkHopCode: Int?,
            multiLinkHopMsg: String?
        ) -> Unit,
        finishCallback: () -> Unit
    ) {
        // Clears the four shared probe fields before each node. buildMultiLinkResult treats a null
        // field as a probe that has not reported yet, so only one node can be under detection at a
        // time.
        udpPortOk = null
        udpPortDelays = null
        tcpPortOk = null
        tcpPortDelays = null
        if (
            multiLinkHopNodes == null
            || curIndex < 0
            || curIndex >= multiLinkHopNodes.size
        ) {
            finishCallback.invoke()
            return
        }

        val thisNode = multiLinkHopNodes[curIndex]
        // The main path is the first path whose ip equals the node's publicip. A node whose paths
        // list is null or lacks that ip takes the error branch.
        val thisMainPath = if (thisNode != null) {
            thisNode.paths?.find { path -> path?.ip == thisNode.publicip }
        } else {
            null
        }
        // Both probes start on the same path. Each callback object receives the index, the node
        // list, this instance, the node and both callbacks.
        if (thisNode != null && thisMainPath != null) {
            // TCP 与 UDP 检测同时发起，结果都返回后才组装
            QyAccSpeedTest.getInstance().pingTcp(
                nodePath = thisMainPath.convertToQyAcctNodePathBean(),
                disconnectCallback = TcpPortDetectCallback(curIndex, multiLinkHopNodes, this, thisNode, onceCallback, finishCallback)
            )
            QyAccSpeedTest.getInstance().pingUdp(
                nodePath = thisMainPath.convertToQyAcctNodePathBean(),
                disconnectCallback = UdpPortDetectCallback(curIndex, multiLinkHopNodes, this, thisNode, onceCallback, finishCallback)
            )
        } else {
            // A node without a main path reports code 246 with a null node and null JSON, then
            // moves to the next index at once. Example: with 3 nodes where node 1 has no main
            // path, index 1 yields a 246 report while indexes 0 and 2 are probed.
            onceCallback.invoke(
                null,
                null,
                246,
                QyAccelerator.peekInstance()?.qyApplication?.getString(R.string.msg_multi_link_main_null)
            )
            this.detectMultiLinkNodes(
                multiLinkHopNodes = multiLinkHopNodes,
                curIndex = curIndex + 1,
                onceCallback = onceCallback,
                finishCallback = finishCallback
            )
        }
    }

    /**
     * UDP与TCP检测结果都返回后组装节点数据：
     * server、delay、port（首个TCP端口）以及path（主路径在前，其余路径在后，
     * 每条路径含 server、tcp_port、udp_port、proc）
     */
    internal fun buildMultiLinkResult(
        multiLinkHopNode: AccLagoFastNodeBean.Node,
        onceCallback: (
            multiLinkHopNode: AccLagoFastNodeBean.Node?,
            multiLinkJson: JSONObject?,
            multiLinkHopCode: Int?,
            multiLinkHopMsg: String?
        ) -> Unit,
        continueCallback: () -> Unit
    ) {
        SdkLogger.sharedInstance.logLong(
            "=====detectMultiLinkHopZoneNodesRetCheck=>" +
                    "isUdpPortDetectOk:$udpPortOk,isTcpPortDetectOk:$tcpPortOk"
        )
        // Returns without any callback while either probe is still unreported. Since
        // detectMultiLinkNodes resets the fields for each node, only a call that sees both results
        // goes on to assemble or report.
        if (udpPortOk == null || tcpPortOk == null) {
            return
        }

        var handledCallback = false

        // A node is built only when both probes passed and each returned at least one port delay.
        // The '!!' on tcpPortOk is covered by the null check above.
        if (
            udpPortOk == true
            && !udpPortDelays.isNullOrEmpty()
            && tcpPortOk!!
            && !tcpPortDelays.isNullOrEmpty()
        ) {
            // delay is delaySum converted with toInt(). When delaySum is null, JSONObject.put with
            // a null value leaves the delay key out.
            handledCallback = true
            //TCP和UDP检测都通过的，构建一个节点
            val thisMultiLinkHopJson = JSONObject()
            //服务器地址
            thisMultiLinkHopJson.put(
                "server",
                multiLinkHopNode.publicip
            )

            //延时
            thisMultiLinkHopJson.put(
                "delay",
                multiLinkHopNode.delaySum?.toInt()
            )
            //构建path数据
            val thisMultiLinkHopPathArray = JSONArray()
            //组装Node带的Path数据
            run {
                //组装主路径数据，统计端口
                val tcpPortList = ArrayList<Int>()
                // The first key of tcpPortDelays becomes the node's port, so the result depends on
                // the map's iteration order. Example: keys 443 and 8080 in that order give port
                // 443 and a TCP list of [443, 8080].
                tcpPortDelays!!.keys.forEachIndexed { index, it ->
                    if (index == 0) {
                        thisMultiLinkHopJson.put(
                            "port",
                            it
                        )
                    }
                    tcpPortList.add(it)
                }
                val udpPortList = ArrayList<Int>()
                udpPortDelays!!.keys.forEach {
                    udpPortList.add(it)
                }

                // The main path is rebuilt from the probed ports, not from the node's own path
                // data, and is always marked tcp.
                val thisMainPath = QyAcctNodeBean.Node.Path(
                    ip = multiLinkHopNode.publicip,
                    tcpPorts = tcpPortList,
                    udpPorts = udpPortList,
                    proc = "tcp"
                )

                // get throws unless the serialized Path contains tcpPorts and udpPorts keys; they
                // are copied to tcp_port and udp_port and then removed. JSONObject on an empty
                // string throws, so toJson must return text here.
                val thisMainPathJson = JSONObject(
                    JsonHelper.toJson(thisMainPath) ?: ""
                )
                thisMainPathJson.put("tcp_port", thisMainPathJson.get("tcpPorts"))
                thisMainPathJson.put("udp_port", thisMainPathJson.get("udpPorts"))
                thisMainPathJson.remove("tcpPorts")
                thisMainPathJson.remove("udpPorts")
                thisMultiLinkHopPathArray.put(thisMainPathJson)
            }

            // Every other non-null path follows the main path in list order, with null port
            // entries dropped. A path whose ip equals publicip is left out, because the main path
            // already covers it.
            multiLinkHopNode.paths?.forEach { singlePath ->
                if (singlePath != null && singlePath.ip != multiLinkHopNode.publicip) {
                    val thisMainPathJson = JSONObject(
                        JsonHelper.toJson(
                            QyAcctNodeBean.Node.Path(
                                ip = singlePath.ip,
                                tcpPorts = singlePath.tcpPorts?.filterNotNull()?.toMutableList(),
                                udpPorts = singlePath.udpPorts?.filterNotNull()?.toMutableList(),
                                proc = singlePath.proc
                            )
                        ) ?: ""
                    )
                    thisMainPathJson.put("tcp_port", thisMainPathJson.get("tcpPorts"))
                    thisMainPathJson.put("udp_port", thisMainPathJson.get("udpPorts"))
                    thisMainPathJson.remove("tcpPorts")
                    thisMainPathJson.remove("udpPorts")
                    thisMultiLinkHopPathArray.put(thisMainPathJson)
                }
            }
            thisMultiLinkHopJson.put("path", thisMultiLinkHopPathArray)

            onceCallback.invoke(
                multiLinkHopNode,
                thisMultiLinkHopJson,
                null,
                null
            )
        }

        // Failure codes are derived from the flags, and UDP is checked first. When both probes
        // failed the code is 247; 248 appears only when UDP passed with delays and TCP did not,
        // e.g. UDP ok with one delay and TCP false.
        if (!handledCallback) {
            if (udpPortOk != true || udpPortDelays.isNullOrEmpty()) {
                onceCallback.invoke(
                    null,
                    null,
                    247,
                    QyAccelerator.peekInstance()?.qyApplication?.getString(R.string.msg_multi_link_udp_empty)
                )
            } else {
                onceCallback.invoke(
                    null,
                    null,
                    248,
                    QyAccelerator.peekInstance()?.qyApplication?.getString(R.string.msg_multi_link_tcp_empty)
                )
            }
        }
        // continueCallback runs after either outcome, but never after the early return above.
        continueCallback.invoke()
    }

    /**
     * 多链接区服先检测多链接节点，之后进入CN2节点流程
     **/
    private fun checkUserAccExpire(
        qyAccGameInfo: QyAcctGameInfo,
        gameDetailJsonObject: JSONObject?
    ) {

        //多链接节点非空判断
        if (qyAccGameInfo.sdkUseGameAccZone?.isMultiLinkZone == true) {
            // multiLinkBean is the value stored by startGameAccelerateWithPreStep. Empty nodes
            // stop the chain here with 245, the same code the pre-step uses.
            if (multiLinkBean?.nodes.isNullOrEmpty()) {
                QyAccelerator.peekInstance()?.notifyOnVpnEventCallBack(
                    tag = "QyAccProcessStrategyCallBackTag",
                    code = 245,
                    msg = QyAccelerator.peekInstance()?.qyApplication?.getString(R.string.msg_multi_link_data_null),
                    gid = constantVariableBean.curFocusAccGamePkgName,
                    zid = constantVariableBean.curFocusAccGameZoneFlag
                )
                return
            }

            // Progress 31 is reported before node detection starts.
            QyAccelerator.peekInstance()?.callNotifyOnAccCurrentProgress(
                tag = "QyAccModuleServiceImplCallProgressTag",
                progress = 31,
            )
            // This start time is handed to MainMultiLinkHopTask, together with the accumulators,
            // the game info, the account detail and the error holders.
            val currentTimeMillis = System.currentTimeMillis()
            //转发节点数据
            val thisZoneNodeJsonArray = JSONArray()
            //转发节点列表
            val thisZoneNodeList = arrayListOf<QyAcctNodeBean.Node>()
            //最近一次检测失败的错误码与信息
            val multiLinkHopCode = ValueRef<Int?>(null)
            // The ValueRef holders are shared by NodeResultRecorder and MainMultiLinkHopTask,
            // since both are built below from the same objects.
            val multiLinkHopMsg = ValueRef<String?>(null)

            // The '!!' on nodes is covered by the emptiness check above.
            detectMultiLinkNodes(
                multiLinkHopNodes = multiLinkBean!!.nodes!!,
                curIndex = 0,
                onceCallback = NodeResultRecorder(thisZoneNodeJsonArray, thisZoneNodeList, multiLinkHopCode, multiLinkHopMsg),
                finishCallback = MainMultiLinkHopTask(thisZoneNodeJsonArray, this, thisZoneNodeList, currentTimeMillis,
                    qyAccGameInfo, gameDetailJsonObject, multiLinkHopCode, multiLinkHopMsg)
            )
        } else {
            //非多链接情况
            SdkLogger.sharedInstance.logLong("=====handle====multiLinkHop==nodes====skip=>")
            // Non-multi-link zones go straight to the CN2 step, with no progress report and no
            // node detection.
            checkUserAccExpireInternal(
                qyAccGameInfo = qyAccGameInfo,
                gameDetailJsonObject = gameDetailJsonObject
            )
        }
    }

    /**
     * Builds the CN2 server entry from the member name and the decrypted password that
     * loadMemberPwd stored. With CN2 off, the entry goes directly to requestFiveTupleNode;
     * otherwise it is passed to Cn2LoadCallback with the CN2 node request.
     */
    internal fun checkUserAccExpireInternal(
        qyAccGameInfo: QyAcctGameInfo,
        gameDetailJsonObject: JSONObject?
    ) {
        //携带用户账号信息的CN2节点信息
        val localServerInit: DomainSplitFlowConfig.Cn2Info.Server =
            DomainSplitFlowConfig.Cn2Info.Server(
                username = this@QyAccStrategyImpl.constantVariableBean.qyUserInfoBean?.member_name,
                password = this@QyAccStrategyImpl.constantVariableBean.qyUserInfoBean?.member_pwd
            )

        // Check if CN2 is required
        if (QyAccelerator.peekInstance()?.qyAccConfig?.isNeedCn2 != true) {
            SdkLogger.sharedInstance.logLong("=====load====cn2====off=>")
            // With CN2 off, both check flags are set to 0 explicitly. On the request route they
            // keep the Server defaults unless fetchCn2Node sets cn2Check to 1.
            localServerInit.cn2Check = 0
            localServerInit.cn2DnCheck = 0
            requestFiveTupleNode(
                qyAccGameInfo = qyAccGameInfo,
                gameDetailJsonObject = gameDetailJsonObject,
                cn2Info = localServerInit
            )
            return
        }

        HttpRequester.doGet(
            QyAccelerator.peekInstance()?.qyApplication,
            "${QyAccelerator.peekInstance()?.qyAccConfig?.serverAddressLine}/api/client/get_game_cn2_node",
            hashMapOf(
                Pair(
                    "Login-Credential",
                    QyAccelerator.peekInstance()?.qyUserToken.toString()
                )
            ),
            hashMapOf(
                Pair("game_id", qyAccGameInfo.sdkUseGameAccInfo?.id.toString()),
                Pair("app_type", QyAccelerator.peekInstance()?.qyAccConfig?.appType.toString()),
                Pair("client_type", QyAccelerator.peekInstance()?.qyAccConfig?.clientType.toString())
            ),
            Cn2LoadCallback(localServerInit, this, qyAccGameInfo, gameDetailJsonObject)
        )
    }

    /**
     * Sets cn2Check to 1 when the response JSON has a non-empty cn2 value, then continues to
     * requestFiveTupleNode in every case. A parse failure or a missing field leaves the flag
     * untouched, so a CN2 problem never stops the chain here.
     */
    private fun fetchCn2Node(
        qyAccGameInfo: QyAcctGameInfo, gameDetailJsonObject: JSONObject?,
        localServerInit: DomainSplitFlowConfig.Cn2Info.Server, response: String?
    ) {
        // An exception from the JSON helper is treated the same as an absent object.
        val responseObj = try {
            JsonHelper.toJsonObject(response)
        } catch (e: Exception) {
            null
        }
        if (responseObj !== null && responseObj.has("cn2")) {
            if (responseObj.optString("cn2").isNotEmpty()) {
                localServerInit.cn2Check = 1
            }
        }
        requestFiveTupleNode(
            qyAccGameInfo = qyAccGameInfo,
            gameDetailJsonObject = gameDetailJsonObject,
            cn2Info = localServerInit
        )
    }

    /**
     * 请求五元组节点信息，之后进入分流配置流程
     */
    internal fun requestFiveTupleNode(
        qyAccGameInfo: QyAcctGameInfo, gameDetailJsonObject: JSONObject?,
        cn2Info: DomainSplitFlowConfig.Cn2Info.Server?
    ) {
        // With five-tuple off, the split-flow step runs with no five-tuple data.
        if (QyAccelerator.peekInstance()?.qyAccConfig?.isFiveTuple != true) {
            SdkLogger.sharedInstance.logLong("=====load====five==tuple====off=>")
            applySplitFlowConfig(
                qyAccGameInfo,
                gameDetailJsonObject,
                cn2InfoInternal = cn2Info, accMultiPortInfo = null
            )

            return
        }
        // game_id and zone_id are built as in the account-detail request, using the game info and
        // getSdkZoneId.
        HttpRequester.doGet(
            QyAccelerator.peekInstance()?.qyApplication,
            "${QyAccelerator.peekInstance()?.qyAccConfig?.serverAddressLine}/api/common_bll/v1/get_five_tuple_node",
            hashMapOf(
                Pair("Login-Credential", QyAccelerator.peekInstance()?.qyUserToken.toString())
            ),
            hashMapOf(
                Pair("game_id", qyAccGameInfo.sdkUseGameAccInfo?.id.toString()),
                Pair("zone_id", getSdkZoneId(qyAccGameInfo).toString()),
                Pair("version", QyAccelerator.peekInstance()?.qyAccConfig?.appVersion.toString()),
                Pair("client_type", QyAccelerator.peekInstance()?.qyAccConfig?.clientType.toString())
            ),
            object : HttpCallback {
                override fun onResponse(response: String?) {
                    // If fromJson yields null for the body, applySplitFlowConfig treats it like no
                    // five-tuple data and leaves haProxy out.
                    applySplitFlowConfig(
                        qyAccGameInfo = qyAccGameInfo,
                        gameDetailJsonObject = gameDetailJsonObject,
                        cn2InfoInternal = cn2Info,
                        accMultiPortInfo = JsonHelper.fromJson(
                            response,
                            AccFiveTupleNodeBean::class.java
                        )
                    )
                }

                override fun onError(errorBean: HttpErrorException?) {
                    SdkLogger.sharedInstance.logLong("=====load====five==tuple====err=>(${errorBean?.errorCode})${errorBean?.errorInfo}")
                    // Unlike the other steps, an error that the hint callback does not handle here
                    // does not stop acceleration; the chain continues without five-tuple nodes.
                    if (checkHttpErrorCodeHint.invoke(errorBean)) return
                    applySplitFlowConfig(
                        qyAccGameInfo = qyAccGameInfo,
                        gameDetailJsonObject = gameDetailJsonObject,
                        cn2InfoInternal = cn2Info, accMultiPortInfo = null
                    )
                }
            }
        )
    }

    /**
     * Prefers the zone id and falls back to the game id. Example: zone id null and game id 42
     * gives 42, while zone id 7 gives 7 whatever the game id is.
     */
    private fun getSdkZoneId(qyAccGameInfo: QyAcctGameInfo): Int? {
        return if (qyAccGameInfo.sdkUseGameAccZone?.id != null) {
            qyAccGameInfo.sdkUseGameAccZone!!.id
        } else {
            qyAccGameInfo.sdkUseGameAccInfo?.id
        }
    }

    /**
     * 分流请求、构建
     * */
    private fun applySplitFlowConfig(
        qyAccGameInfo: QyAcctGameInfo, gameDetailJsonObject: JSONObject?,
        cn2InfoInternal: DomainSplitFlowConfig.Cn2Info.Server?, accMultiPortInfo: AccFiveTupleNodeBean?
    ) {

        // select_zone_flag from the account detail is passed as disabledZoneFlag on both routes
        // below; when absent it is null.
        val disabledZoneFlag: String? =
            if (gameDetailJsonObject?.has("select_zone_flag") == true) {
                gameDetailJsonObject.getString("select_zone_flag")
            } else {
                null
            }

        //不需要分流时直接启动加速
        if (QyAccelerator.peekInstance()?.qyAccConfig?.isNeedSplitFlow != true) {
            SdkLogger.sharedInstance.logLong("=====load====flow====off=>")

            // Without split flow, the VPN starts at once with no game area, proxy config or name
            // server. The '!!' relies on startGameAccelerateWithPreStep having stored
            // selectedNode. The model is QyProxy only when its serviceFlag equals the node's
            // support_protocol, otherwise QyVpn.
            startGameAccForStartVpn.invoke(
                /* qyAccGameInfo = */
                qyAccGameInfo,
                /* qyAcctNode = */
                this.selectedNode!!.convertNodeBeanToQyAcctNodeBean(),
                /* qyAccModel = */
                QyAccelerator.QyAccModel.QyProxy.takeIf { it.serviceFlag == selectedNode?.support_protocol }
                    ?: QyAccelerator.QyAccModel.QyVpn,
                /* gameArea = */
                null,
                /* qyProxyGameConfig = */
                null,
                /* nsServer = */
                null,
                /* disabledZoneFlag = */
                disabledZoneFlag
            )
            return
        }
        // conf_version is sent as an empty string, and split_flow_flag is the value saved by
        // loadGameAcctDetail, or empty when none was saved.
        HttpRequester.doGet(
            QyAccelerator.peekInstance()?.qyApplication,
            "${QyAccelerator.peekInstance()?.qyAccConfig?.serverAddressLine}/api/common_bll/v1/get_mobile_split_flow",
            hashMapOf(
                Pair(
                    "Login-Credential",
                    QyAccelerator.peekInstance()?.qyUserToken.toString()
                )
            ),
            hashMapOf<String, String?>(

                Pair("conf_version", ""),
                Pair("game_id", qyAccGameInfo.sdkUseGameAccInfo?.id.toString()),
                Pair(
                    "split_flow_flag",
                    qyAccGameInfo.sdkUseGameAccZone?.split_flag ?: ""
                ),
                Pair("version", QyAccelerator.peekInstance()?.qyAccConfig?.appVersion.toString()),
                Pair("client_type", QyAccelerator.peekInstance()?.qyAccConfig?.clientType.toString())
            ),
            object : HttpCallback {
                override fun onResponse(response: String?) {
                    val responseObj = JsonHelper.toJsonObject(response)
                    if (responseObj == null) {
                        QyAccelerator.peekInstance()?.notifyOnVpnEventCallBack(
                            tag = "QyAccProcessStrategyCallBackTag",
                            code = 270,
                            msg = QyAccelerator.peekInstance()?.qyApplication?.getString(R.string.msg_game_flow_null),
                            gid = constantVariableBean.curFocusAccGamePkgName,
                            zid = constantVariableBean.curFocusAccGameZoneFlag
                        )
                        return
                    }
                    // A missing or blank split_flow stops with 272. A present value is decrypted
                    // with the AES password and IV taken from the config.
                    if (
                        !responseObj.has("split_flow")
                        || responseObj.getString("split_flow").isNullOrBlank()
                    ) {
                        QyAccelerator.peekInstance()?.notifyOnVpnEventCallBack(
                            tag = "QyAccProcessStrategyCallBackTag",
                            code = 272,
                            msg = QyAccelerator.peekInstance()?.qyApplication?.getString(R.string.msg_game_flow_empty),
                            gid = constantVariableBean.curFocusAccGamePkgName,
                            zid = constantVariableBean.curFocusAccGameZoneFlag
                        )
                        return
                    }
                    // 进行敏感数据的解密
                    val description =
                        AesCipher.getInstance().decryptHex(
                            password = QyAccelerator.peekInstance()?.qyAccConfig?.aesDecryptPwd,
                            iv = QyAccelerator.peekInstance()?.qyAccConfig?.aesDecryptIvS,
                            enCipherStr = responseObj.getString("split_flow")
                        )

                    //游戏分流的详细信息
                    val descriptionObject =
                        try {
                            // The decrypted text passes through formatJsonText before JSONObject
                            // parses it, and the same formatting is used again below for fromJson.
                            // Any failure in this block ends as code 273.
                            val descriptionJson = SdkLogger.sharedInstance.formatJsonText(
                                text = description
                            )
                            JSONObject(descriptionJson)
                        } catch (e: Exception) {
                            SdkLogger.sharedInstance.logLong("====分流Json转换异常====>:" + e.message)
                            null
                        }

                    if (descriptionObject == null) {
                        QyAccelerator.peekInstance()?.notifyOnVpnEventCallBack(
                            tag = "QyAccProcessStrategyCallBackTag",
                            code = 273,
                            msg = QyAccelerator.peekInstance()?.qyApplication?.getString(R.string.msg_game_flow_err),
                            gid = constantVariableBean.curFocusAccGamePkgName,
                            zid = constantVariableBean.curFocusAccGameZoneFlag
                        )
                        return
                    }

                    // getDnsServers receives the application and a literal address string. The
                    // first returned entry becomes the local server address, the whole list is
                    // passed alongside it, and 24 is the last constructor argument.
                    val logger = SdkLogger.sharedInstance
                    val dnsServers = logger.getDnsServers(
                        QyAccelerator.peekInstance()?.qyApplication,
                        "8.8.8.8"
                    )

                    //保存分流信息
                    val accSplitFlowConfigJson = JSONObject().apply {
                        // The saved config always has isExclusiveNode false and the decrypted
                        // split rules under divert. mmdbPath, cn2, local and haProxy are added
                        // only when their values exist.
                        put("isExclusiveNode", false)
                        put("divert", descriptionObject)
                        //IP库（json含此字段）
                        if (!geoIpDbPath.isNullOrBlank() && File(geoIpDbPath!!).exists()) {
                            // The IP database path from isAccRunning is included only if the file
                            // still exists at this moment.
                            put("mmdbPath", geoIpDbPath)
                        }

                        //统计数据，上传IP库地址
                        reportStatistics?.reportFileMd5(
                            flag = geoIpDbStatus,
                            md5 = geoIpDbPath
                        )

                        // cn2 wraps the server entry built in checkUserAccExpireInternal, which
                        // carries the member credentials and the check flags.
                        val cn2Info = DomainSplitFlowConfig.Cn2Info(
                            /* cn2Info = */
                            cn2InfoInternal
                        )
                        val cn2InfoJson = JsonHelper.toJson(cn2Info)
                        if (cn2InfoJson != null) {
                            put("cn2", JSONObject(cn2InfoJson))
                        }

                        val localInfo = DomainSplitFlowConfig.LocalInfo(
                            /* localInfo = */
                            DomainSplitFlowConfig.LocalInfo.Server(
                                "",
                                //取第一个服务器地址
                                dnsServers[0],
                                dnsServers,
                                24
                            )
                        )

                        val localInfoJson = JsonHelper.toJson(localInfo)
                        if (localInfoJson != null) {
                            put("local", JSONObject(localInfoJson))
                        }

                        //五元组转发节点信息
                        if (accMultiPortInfo != null) {
                            // haProxy carries node_list and exclusive_node_list from the
                            // five-tuple response; without five-tuple data the key is left out.
                            val haProxy = DomainSplitFlowConfig.HaProxy(
                                accMultiPortInfo.node_list,
                                accMultiPortInfo.exclusive_node_list
                            )
                            val haProxyJson = JsonHelper.toJson(haProxy)
                            if (haProxyJson != null) {
                                put("haProxy", JSONObject(haProxyJson))
                            }
                        }
                    }
                    val accSplitFlowConfigJsonStr = accSplitFlowConfigJson.toString()
                    SdkLogger.sharedInstance.logLong("=======saveAccSplitFlowConfigJson====>:length=${accSplitFlowConfigJsonStr.length}")
                    // The config text is written to the session cache config path before the start
                    // callback is invoked.
                    AppEnvironment.getInstance().writeFile(
                        File(AppEnvironment.getInstance().getSessionInfoCacheConfigPath(QyAccelerator.peekInstance()?.qyApplication)),
                        accSplitFlowConfigJsonStr
                    )

                    //域名分流
                    val accSplitConfig = JsonHelper.fromJson(
                        SdkLogger.sharedInstance.formatJsonText(text = description),
                        DomainSplitFlowConfig::class.java
                    )

                    //游戏服信息
                    var exConfig: String? = null
                    //QYProxy信息
                    var commSrvProxy: String? = null

                    // exconfig only gates the reads. game_area is taken from the top level of the
                    // account detail and qyproxy_game_config from inside exconfig; with no
                    // exconfig, both stay null.
                    try {
                        val exConfigJson =
                            if (gameDetailJsonObject?.has("exconfig") == true) {
                                gameDetailJsonObject.getJSONObject("exconfig")
                            } else {
                                null
                            }
                        exConfigJson?.let {
                            exConfig = if (gameDetailJsonObject?.has("game_area") == true) {
                                gameDetailJsonObject.getString("game_area")
                            } else {
                                null
                            }
                            commSrvProxy = if (it.has("qyproxy_game_config")) {
                                it.getString("qyproxy_game_config")
                            } else {
                                null
                            }
                        }
                    } catch (e: Exception) {
                        // A read failure clears only commSrvProxy, so a game_area value already
                        // read is kept.
                        e.printStackTrace()
                        commSrvProxy = null
                    }

                    //游戏登录时的包名信息
                    val loginAppPackageNameList = arrayListOf<String>()
                    // The game's own package name comes first, followed by any login package names
                    // from the account detail.
                    qyAccGameInfo.sdkUseGameAccInfo?.package_name?.let { it1 ->
                        loginAppPackageNameList.add(
                            it1
                        )
                    }
                    try {
                        val loginAppPackageNameListJson =
                            if (gameDetailJsonObject?.has("login_app_package_name_list") == true) {
                                gameDetailJsonObject.getJSONArray("login_app_package_name_list")
                            } else {
                                null
                            }
                        // A non-string entry makes the cast throw, which ends the loop through the
                        // catch; the names added before it are kept.
                        if (loginAppPackageNameListJson != null && loginAppPackageNameListJson.length() > 0) {
                            for (counter in 0 until loginAppPackageNameListJson.length()) {
                                val optString =
                                    loginAppPackageNameListJson.opt(counter) as String?
                                if (optString != null) {
                                    loginAppPackageNameList.add(optString)
                                }
                            }
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }

                    // extraAccPkgNameList is replaced only when at least one name was found;
                    // otherwise any earlier list stays.
                    if (loginAppPackageNameList.isNotEmpty()) {
                        qyAccGameInfo.sdkUseGameAccInfo?.extraAccPkgNameList = loginAppPackageNameList
                    }

                    //启动Vpn加速，节点协议与代理模式一致时使用代理模式
                    getStartGameAccCallback().invoke(
                        /* qyAccGameInfo = */
                        qyAccGameInfo,
                        /* qyAcctNode = */
                        selectedNode!!.convertNodeBeanToQyAcctNodeBean(),
                        /* qyAccModel = */
                        QyAccelerator.QyAccModel.QyProxy.takeIf { it.serviceFlag == selectedNode?.support_protocol }
                            ?: QyAccelerator.QyAccModel.QyVpn,
                        /* gameArea = */
                        exConfig,
                        /* qyProxyGameConfig = */
                        commSrvProxy,
                        /* nsServer = */
                        accSplitConfig?.ns_server,
                        /* disabledZoneFlag = */
                        disabledZoneFlag
                    )
                }

                override fun onError(errorBean: HttpErrorException?) {
                    SdkLogger.sharedInstance.logLong("=====load====flow====err=>(${errorBean?.errorCode})${errorBean?.errorInfo}")
                    // A 271 event is sent only when the hint callback did not handle the error.
                    if (checkHttpErrorCodeHint.invoke(errorBean)) return
                    QyAccelerator.peekInstance()?.notifyOnVpnEventCallBack(
                        tag = "QyAccProcessStrategyCallBackTag",
                        code = 271,
                        msg = QyAccelerator.peekInstance()?.qyApplication?.getString(R.string.msg_game_flow_fail),
                        gid = constantVariableBean.curFocusAccGamePkgName,
                        zid = constantVariableBean.curFocusAccGameZoneFlag
                    )
                }

            }
        )


    }

    override fun reportAccResult(
        gameId: Int?, areaId: Int?,
        ipStr: String?, isAccSuccess: Boolean
    ) {

    }

    override fun reportEvent(
        curGamePkgName: String?, curGameZoneFlag: String?,
        eventCode: Int, eventMsg: String?, extraParam: Any?
    ) {

    }

    /**
     * flag为-1时返回日志工具提供的设备信息，其余返回空
     * */
    override fun getValueByFlag(flag: Int?): Any? {
        // Only flag -1 is recognised; null or any other value returns null.
        if (flag == -1) {
            return SdkLogger.sharedInstance.getDeviceInfo()
        }
        return null
    }


    /**
     * 加速执行前检查IP库缓存并拉取远程配置，始终返回空
     * */
    override fun isAccRunning(): Boolean? {
        // Recomputes the IP database state on every call, starting from status 0 and no path.
        geoIpDbStatus = 0

        //加速执行前检测IP库跟进清理
        geoIpDbPath = null
        // Without a usable files directory there is no directory handling, but the remote config
        // request below is still sent, with a null directory.
        val geoIpCacheDirFile = if (geoIpDirPath.isNullOrBlank()) {
            null
        } else {
            File(geoIpDirPath.toString())
        }
        if (geoIpCacheDirFile != null) {
            // The directory is created if missing. If creation fails, the exists check below skips
            // the scan.
            if (!geoIpCacheDirFile.exists()) {
                geoIpCacheDirFile.mkdirs()
            }
            //遍历文件夹
            if (geoIpCacheDirFile.exists() && geoIpCacheDirFile.isDirectory) {
                // Only paths ending in .db count; other files are neither used nor deleted.
                val geoIpCacheDbFileList = geoIpCacheDirFile.listFiles()?.filter { geoIpCacheDbFile ->
                    geoIpCacheDbFile != null && geoIpCacheDbFile.absolutePath.endsWith(".db")
                }?.toCollection(arrayListOf())

                // Exactly one .db file is accepted as the current database. With zero or several,
                // every listed .db file is deleted and the status stays 0; for example, two .db
                // files leave none behind.
                if (geoIpCacheDbFileList != null && geoIpCacheDbFileList.size == 1) {
                    geoIpDbStatus = 1
                    geoIpDbPath = geoIpCacheDbFileList[0].absolutePath
                } else {
                    //删除所有IP文件
                    geoIpCacheDbFileList?.forEach { geoIpCacheDbFile ->
                        if (geoIpCacheDbFile != null && geoIpCacheDbFile.exists()) {
                            geoIpCacheDbFile.delete()
                        }
                    }
                    SdkLogger.sharedInstance.logLong("=====geoIp====check====del=>geoIpCacheDbFileListSize:${geoIpCacheDbFileList?.size}")
                }
            }
        }


        //拉取远程配置
        HttpRequester.doGet(
            QyAccelerator.peekInstance()?.qyApplication,
            "https://static.accel-cdn.example/upgrade/mobile/conf/RemoteConfig.json",
            null,
            null,
            GlobalRouteCallback(geoIpCacheDirFile, geoIpDbPath?.let { File(it).nameWithoutExtension }, this,
                ValueRef(geoIpDbPath?.let { listOf(File(it)) })))
        // GlobalRouteCallback above receives the cache directory, the current database name
        // without its extension, this instance, and a ValueRef holding the current database file
        // (null when none was kept). This method returns null on every path.
        return null
    }

    override fun getConstantVariableBean(): QyAccProcessStrategy.ConstantVariableBean = constantVariableBean

    /**
     * Returns the clock offset from syncServerTime, or the constructor value if no sync has
     * succeeded. It is a difference between clocks, not a duration.
     */
    override fun getAccElapsedMillis(): Long {
        return serverDiffMills
    }

    override fun kickDevices(
        needKickDeviceIds: String?,
        extraParam: Any?,
        callback: ((kickRet: Boolean, errorJson: String?) -> Unit)?
    ) {

    }

    override fun updateExecQyUserToken(
        isSetToken: Boolean,
        finishCallback: ((setRet: Boolean, errorJson: String?) -> Unit)?
    ) {
        // Always reports success with no error, whatever isSetToken is, and does not touch the
        // token.
        finishCallback?.invoke(
            /* setRet = */
            true,
            /* errorJson = */
            null
        )
    }
}
