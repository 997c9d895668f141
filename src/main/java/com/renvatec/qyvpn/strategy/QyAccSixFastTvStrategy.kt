/*
 * Sets up game acceleration for a TV client as a chain of asynchronous HTTP steps. Each step
 * starts from the previous step's success callback. The steps run in this order: account detail
 * and permission, login status, the decrypted member password, choosing a node, optional CN2
 * config, optional five-tuple nodes, optional split-flow config, and finally the
 * startGameAccForStartVpn lambda given to the constructor. Most failures stop the chain and report
 * their own event code through notifyOnVpnEventCallBack. HTTP errors go to checkHttpErrorCodeHint
 * first, and an error it claims ends the chain with no event. The CN2 and five-tuple steps fall
 * back and continue instead of stopping. Three kinds of state are shared across the steps: the
 * per-game fields set by startGameAccelerateWithPreStep, the user entity held in
 * constantVariableBean, and the IP blacklist kept by reportAccResult.
 */
package com.renvatec.qyvpn.strategy

import com.renvatec.qyvpn.QyAccelerator
import com.renvatec.qyvpn.R
import com.renvatec.qyvpn.bean.AccFiveTupleNodeBean
import com.renvatec.qyvpn.bean.AccForeignNodeBean
import com.renvatec.qyvpn.bean.DomainSplitFlowConfig
import com.renvatec.qyvpn.bean.QyAcctGameInfo
import com.renvatec.qyvpn.bean.QyAcctNodeBean
import com.renvatec.qyvpn.bean.QyGameInfoBean
import com.renvatec.qyvpn.bean.QyUserInfoBean
import com.renvatec.qyvpn.http.callback.HttpErrorException
import com.renvatec.qyvpn.strategy.report.QyAccReportStatistics
import com.renvatec.qyvpn.utils.QyAccSpeedTest
import com.renvatec.qyvpn.utils.QyMd5Util
import unnamed.AesCipher as AesUtil
import unnamed.QyUtils as CommonUtil
import unnamed.AppEnvironment as FileUtil
import unnamed.UploadCallback as HttpCallback
import unnamed.HttpManager as HttpRequestUtil
import unnamed.JsonHelper as JsonUtil
import unnamed.TripleDesCipher as TripleDesUtil
import java.io.File
import java.util.Locale
import org.json.JSONObject

/**
 *    @Des : TV 版加速流程策略
 */
class QyAccSixFastTvStrategy(
    private var serverDiffMills: Long,
    constantVariableBean: QyAccProcessStrategy.ConstantVariableBean,
    qyAccStatistics: QyAccReportStatistics?,
    val checkHttpErrorCodeHint: (HttpErrorException?) -> Boolean,
    val startGameAccForStartVpn: (
        curGameInfo: QyAcctGameInfo,
        curNodeInfo: QyAcctNodeBean.Node?,
        accModel: QyAccelerator.QyAccModel,
        setUpVpnRouterStartIp: String?,
        setUpVpnRouterEndIp: String?,
        setUpVpnDnsServer: DomainSplitFlowConfig.NsServer?,
        setUpVpnBrief: String?
    ) -> Unit
) : QyAccProcessStrategy {

    /**
     * Returned by getConstantVariableBean. Its qyUserInfoBean is replaced by the login-status
     * entity and then filled with member name and password. Every event and extra-info
     * notification sent by this class carries its focus package name and zone flag.
     */
    internal val constantVariableBean: QyAccProcessStrategy.ConstantVariableBean = constantVariableBean
    /**
     * Nullable. Every use goes through reportStatistics with ?., so node ping info is simply not
     * recorded when no statistics object was given.
     */
    private val statistics = qyAccStatistics

    /**
     * Set from the zone's tag in the pre-step. A non-blank value selects MimicAuto when manual
     * mode does not apply. It is also sent as node_ip. When the server marks the area as
     * recommended, it is used as the node's public_ip on its own.
     */
    private var zoneTag: String? = null
    /**
     * Taken from the zone's extra in the pre-step. Together with a positive zone id it forces
     * HandManual mode, which skips get_support_node and the speed test.
     */
    private var handManualNode: QyAcctNodeBean.Node? = null
    /**
     * Copied into the game info's extraAccPkgNameList just before the lambda is called. This
     * happens only when the list is non-empty and only on the split-flow path.
     */
    private var extraAccPkgNames: ArrayList<String>? = null
    /**
     * Written into the brief JSON as log_level only when not blank, and only on the split-flow
     * path.
     */
    private var logLevel: String? = null
    /**
     * Null until a pre-step runs, then never negative. Used as both the TCP and the UDP rate limit
     * in the brief JSON.
     */
    private var rateLimit: Int? = null
    /**
     * Reset to false at the start of every loadSupportNode and set from the server's
     * is_recommend_area. getValueByFlag exposes it next to the mode.
     */
    private var isRecommendArea = false
    /**
     * Defaults to Automatic and is recomputed on each loadSupportNode. reportAccResult edits the
     * blacklist only while it is Automatic.
     */
    private var accelerateMode: BusinessMode =
        BusinessMode.Automatic
    /**
     * Once this reaches 2, syncServerTime never sends another request for this instance. Every
     * other outcome puts it back to 0, so the next call retries.
     */
    private var syncState //存放同步服务器时间的状态值：0表示未同步或同步失败,1表示同步中,2表示同步成功
            = 0

    /** 自动模式下加速失败的 IP 黑名单（转换节点列表时剔除这些 IP） */
    private val accBlackList = arrayListOf<String>()

    /**
     * Answers null instead of true or false, so this strategy gives callers no running state.
     */
    override fun isAccRunning(): Boolean? {
        return null
    }

    /**
     * Fetches the server timestamp in seconds and stores the offset, server minus local, in
     * milliseconds. Example: a timestamp of 100 with a local clock of 99200 ms stores 100000 -
     * 99200 = 800.
     */
    override fun syncServerTime() {
        // Skips the call while a request is in flight (1) or after a successful sync (2).
        if (1 != syncState && 2 != syncState) {
            // Marked as in flight before the request is sent, so a second call made before the
            // response arrives does nothing.
            syncState = 1
            HttpRequestUtil.doGet(
                QyAccelerator.peekInstance()?.qyApplication,
                "${QyAccelerator.peekInstance()?.qyAccConfig?.serverAddressTime}/api/common_bll/v1/external/ntp_time",
                null,
                null,
                object : HttpCallback {
                    override fun onResponse(response: String?) {
                        // A body that does not parse yields null and is handled by the last else
                        // branch.
                        val resJO = JsonUtil.toJsonObject(response)
                        // Cleared first, so only a successfully read timestamp can leave the state
                        // at 2.
                        syncState = 0
                        if (resJO != null) {
                            if (resJO.has("timestamp")) {
                                try {
                                    // The timestamp is read as seconds and multiplied by 1000
                                    // before the local clock is subtracted. A value that getLong
                                    // cannot read jumps straight to the catch block.
                                    updateServerDiffMills(resJO.getLong("timestamp") * 1000 - System.currentTimeMillis())
                                    // Reached only after the offset has been stored, so a
                                    // timestamp that cannot be read leaves the state at 0.
                                    syncState = 2
                                } catch (e: Exception) {
                                    // When the timestamp cannot be read, the offset is forced to 0
                                    // rather than keeping the previous value.
                                    updateServerDiffMills(0L)
                                    CommonUtil.getInstance().printLog("=====load====ntp====field=>exception")
                                }
                                // Logs whatever offset is now stored, whether it is the measured
                                // one or the 0 fallback.
                                CommonUtil.getInstance()
                                    .printLog("=====load====ntp====serverDiffMills:" + getAccElapsedMillis())
                            } else {
                                // A response without a timestamp field keeps the previous offset,
                                // and the state stays 0 so the next call retries.
                                CommonUtil.getInstance().printLog("=====load====ntp====field=>null")
                            }
                        } else {
                            // An unreadable body also keeps the previous offset and leaves the
                            // state retryable.
                            CommonUtil.getInstance().printLog("=====load====ntp====json=>null")
                        }
                    }

                    override fun onError(httpErrorException: HttpErrorException?) {
                        // Errors clear the in-flight mark so a later call can retry. The offset is
                        // left untouched.
                        syncState = 0
                        CommonUtil.getInstance().printLog(
                            "=====load====ntp====err=>(${httpErrorException?.errorCode})${httpErrorException?.errorInfo}"
                        )
                    }
                }
            )
        }
    }

    override fun getConstantVariableBean(): QyAccProcessStrategy.ConstantVariableBean {
        return constantVariableBean
    }

    /**
     * Exposes the statistics object given to the constructor, which may be null.
     */
    override val reportStatistics: QyAccReportStatistics?
        get() {
            return statistics
        }

    /**
     * Returns the stored server clock offset, not a measured duration. It starts at the
     * constructor value and changes only through updateServerDiffMills.
     */
    override fun getAccElapsedMillis(): Long {
        // 返回与服务器的时间差
        return this.serverDiffMills
    }

    /**
     * syncServerTime uses this both for the measured offset and for the 0 fallback. Outside
     * callers can also overwrite the offset here.
     */
    fun updateServerDiffMills(diffMills: Long) {
        this.serverDiffMills = diffMills
    }

    /**
     * Flag -1 returns the running app processes. Any other flag, null included, returns a
     * two-element list: whether the mode is Automatic, then whether the area is recommended.
     * Before any node load this gives [true, false].
     */
    override fun getValueByFlag(flag: Int?): Any? {
        return when(flag) {
            -1 -> {
                CommonUtil.getInstance().getRunningAppProcesses(QyAccelerator.peekInstance()?.qyApplication)
            }
            else -> {
                // 是否为自动模式、是否为推荐区服
                arrayListOf(
                    this.accelerateMode == BusinessMode.Automatic,
                    this.isRecommendArea
                )
            }
        }
    }

    /**
     * Starts the HTTP chain. The per-game fields keep whatever the last pre-step stored, or their
     * defaults if no pre-step has run.
     */
    override fun startGameAccelerate(qyAccGameInfo: QyAcctGameInfo) {
        loadAccDetail(qyAccGameInfo)
    }

    /**
     * Copies the per-game settings from the game bean into fields and then passes the bean to the
     * supplied pre-step. It never starts the HTTP chain itself; that begins only when
     * startGameAccelerate or loadAccDetail is called.
     */
    override fun startGameAccelerateWithPreStep(
        qyAccGameInfo: QyAcctGameInfo,
        startQyGameAcceleratePreStep: (currentGameBean:QyGameInfoBean.Game?) -> Unit) {
        // A null extraParam skips the run block and falls into the final run block, which reports
        // event 212.
        val curGameBean = qyAccGameInfo.extraParam as QyGameInfoBean.Game?
        curGameBean?.run {
            // A game without a zone is rejected with event 211 before any field is written, so the
            // fields keep the values from an earlier call.
            if (this.zone != null) {
                // The as? casts store null when the object has another type. A null zone tag then
                // leads to Automatic mode, and a null manual node rules out HandManual.
                zoneTag = this.zone?.tag as? String
                handManualNode = this.zone?.extra as? QyAcctNodeBean.Node
                // The cast checks only that the object is an ArrayList. The type of its elements
                // is not checked.
                extraAccPkgNames = this.tag as? ArrayList<String>
                logLevel = this.flag as? String
                // An extra that is not an Int gives a limit of 0.
                rateLimit = (this.extra as? Int) ?: 0
                // Negative limits are clamped to 0, so -5 becomes 0 while 300 stays 300.
                if (rateLimit != null && rateLimit!! < 0) {
                    rateLimit = 0
                }
                // Called only after every field is written, so the pre-step sees the new zone tag,
                // manual node, package names, log level and limit.
                startQyGameAcceleratePreStep.invoke(this)
            } else {
                // Reported when the game bean exists but has no zone.
                QyAccelerator.peekInstance()?.notifyOnVpnEventCallBack(
                    "QyAccProcessStrategyCallBackTag",
                    211,
                    QyAccelerator.peekInstance()?.qyApplication?.getString(R.string.msg_game_info_null),
                    constantVariableBean.curFocusAccGamePkgName,
                    constantVariableBean.curFocusAccGameZoneFlag
                )
            }
        } ?: run {
            // Reported when extraParam is null.
            QyAccelerator.peekInstance()?.notifyOnVpnEventCallBack(
                "QyAccProcessStrategyCallBackTag",
                212,
                QyAccelerator.peekInstance()?.qyApplication?.getString(R.string.msg_game_info_fail),
                constantVariableBean.curFocusAccGamePkgName,
                constantVariableBean.curFocusAccGameZoneFlag
            )
        }
    }

    /**
     * Ignores all of its arguments and never calls the callback.
     */
    override fun kickDevices(
        needKickDeviceIds: String?,
        extraParam: Any?,
        callback: ((Boolean, String?) -> Unit)?
    ) { /* no-op */ }

    /**
     * 更新执行中的登录凭据
     */
    override fun updateExecQyUserToken(isSetToken: Boolean, finishCallback: ((Boolean, String?) -> Unit)?) {
        // Reports success at once, with a null message, without touching any token.
        finishCallback?.invoke(true, null)
    }

    /**
     * ======================================================================
     * <pre>
     * function : 加载加速配置详细信息
     * </pre>
     * =======================================================================
     */
    fun loadAccDetail(
        qyAccGameInfo: QyAcctGameInfo,
    ) {
        // First step of the chain: asks for the game's TV account detail using the global user
        // token and the zone id. A null game id or zone id is inserted into the URL or query as
        // the text null.
        HttpRequestUtil.doGet(
            QyAccelerator.peekInstance()?.qyApplication,
            "${QyAccelerator.peekInstance()?.qyAccConfig?.serverAddressLine}/api/common_bll/v1/${qyAccGameInfo.sdkUseGameAccInfo?.id}/tv_acct_detail",
            hashMapOf(
                "Login-Credential" to "${QyAccelerator.peekInstance()?.qyUserToken}"
            ),
            hashMapOf(
                "zone_id" to "${qyAccGameInfo.sdkUseGameAccZone?.id}"
            ),
            object : HttpCallback {
                override fun onResponse(response: String?) {
                    // A body that does not parse yields null and event 221.
                    val resJO = JsonUtil.toJsonObject(response)
                    if (resJO != null) {
                        // The raw detail JSON is offered to the host through the extra-info hook
                        // first. A non-empty string returned from the hook stops the chain and
                        // becomes the message of event 227.
                        val extraResult = QyAccelerator.peekInstance()
                            ?.notifyOnAccExtraInfoEvent(
                                "QyAccProcessStrategyCallExtraTag",
                                QyAccelerator.QyExtra.AccDetailInfo,
                                resJO.toString(),
                                constantVariableBean.curFocusAccGamePkgName,
                                constantVariableBean.curFocusAccGameZoneFlag
                            )
                        if (!extraResult.isNullOrEmpty()) {
                            QyAccelerator.peekInstance()?.notifyOnVpnEventCallBack(
                                "QyAccProcessStrategyCallBackTag",
                                227,
                                extraResult,
                                constantVariableBean.curFocusAccGamePkgName,
                                constantVariableBean.curFocusAccGameZoneFlag
                            )
                            // Returning here means permission is never checked once the host has
                            // objected.
                            return
                        }
                        // A missing game_acct_permission field (223) is kept apart from a false
                        // one (220). optBoolean counts anything other than a boolean or boolean
                        // string as false.
                        if (resJO.has("game_acct_permission")) {
                            if (resJO.optBoolean("game_acct_permission")) {
                                // With permission granted, the login status is fetched. Its entity
                                // replaces qyUserInfoBean before loadMemberPwd, which reads uid
                                // and login_credential from it. Errors here go only to
                                // checkHttpErrorCodeHint, and no event is sent.
                                checkLoginStatus(errCallBack = {
                                    checkHttpErrorCodeHint(it)
                                }, okCallBack = {
                                    constantVariableBean.qyUserInfoBean = it
                                    loadMemberPwd(qyAccGameInfo)
                                })
                            } else {
                                // Permission is present but false.
                                QyAccelerator.peekInstance()?.notifyOnVpnEventCallBack(
                                    "QyAccProcessStrategyCallBackTag",
                                    220,
                                    QyAccelerator.peekInstance()?.qyApplication?.getString(R.string.msg_game_acc_per_expire),
                                    constantVariableBean.curFocusAccGamePkgName,
                                    constantVariableBean.curFocusAccGameZoneFlag
                                )
                            }
                        } else {
                            // The response has no permission field.
                            QyAccelerator.peekInstance()?.notifyOnVpnEventCallBack(
                                "QyAccProcessStrategyCallBackTag",
                                223,
                                QyAccelerator.peekInstance()?.qyApplication?.getString(R.string.msg_game_expire_empty),
                                constantVariableBean.curFocusAccGamePkgName,
                                constantVariableBean.curFocusAccGameZoneFlag
                            )
                        }
                    } else {
                        // The response body did not parse as JSON.
                        QyAccelerator.peekInstance()?.notifyOnVpnEventCallBack(
                            "QyAccProcessStrategyCallBackTag",
                            221,
                            QyAccelerator.peekInstance()?.qyApplication?.getString(R.string.msg_game_expire_null),
                            constantVariableBean.curFocusAccGamePkgName,
                            constantVariableBean.curFocusAccGameZoneFlag
                        )
                    }
                }

                // Logs the error and lets checkHttpErrorCodeHint claim it. Only an unclaimed error
                // produces event 222.
                override fun onError(httpErrorException: HttpErrorException?) {
                    CommonUtil.getInstance().printLog(
                        "=====load====expire====err=>(${httpErrorException?.errorCode})${httpErrorException?.errorInfo}"
                    )
                    val hasIntercepted = checkHttpErrorCodeHint(httpErrorException)
                    if (hasIntercepted) return
                    QyAccelerator.peekInstance()?.notifyOnVpnEventCallBack(
                        "QyAccProcessStrategyCallBackTag",
                        222,
                        QyAccelerator.peekInstance()?.qyApplication?.getString(R.string.msg_game_expire_fail),
                        constantVariableBean.curFocusAccGamePkgName,
                        constantVariableBean.curFocusAccGameZoneFlag
                    )
                }
            }
        )
    }

    /**
     * ======================================================================
     * <pre>
     * function : 检查用户登录状态
     * </pre>
     * =======================================================================
     */
    fun checkLoginStatus(
        errCallBack: (it: HttpErrorException) -> Unit,
        okCallBack: (it: QyUserInfoBean.QyUserInfoEntity) -> Unit
    ) {
        // Fetches the login status with the global token and parses the body into a user entity.
        // Results go only to the two callbacks given by the caller.
        HttpRequestUtil.doGet(
            QyAccelerator.peekInstance()?.qyApplication,
            "${QyAccelerator.peekInstance()?.qyAccConfig?.serverAddressLine}/api/common_bll/v2/member/login_status",
            hashMapOf("Login-Credential" to "${QyAccelerator.peekInstance()?.qyUserToken}"),
            null,
            object : HttpCallback {
                override fun onResponse(response: String?) {
                    // A body that does not parse gives null, and then neither callback runs. In
                    // loadAccDetail this ends the chain with no event at all.
                    val userInfo = JsonUtil.fromJson(
                        response,
                        QyUserInfoBean.QyUserInfoEntity::class.java
                    ) as QyUserInfoBean.QyUserInfoEntity?
                    if (userInfo != null) {
                        okCallBack(userInfo)
                    }
                }

                override fun onError(httpErrorException: HttpErrorException?) {
                    // A null exception returns early, so errCallBack always receives a non-null
                    // error.
                    errCallBack(httpErrorException ?: return)
                }
            }
        )
    }

    /**
     * ======================================================================
     * <pre>
     * function : 加载用户的加速账号密码
     * </pre>
     * =======================================================================
     */
    fun loadMemberPwd(qyAccGameInfo: QyAcctGameInfo) {
        // Asks for the member's encrypted password, naming the uid from the login check in the
        // path. It authenticates with that entity's login_credential rather than the global token,
        // and sends the requested method and this device's id as query parameters.
        HttpRequestUtil.doGet(
            QyAccelerator.peekInstance()?.qyApplication,
            "${QyAccelerator.peekInstance()?.qyAccConfig?.serverAddressLine}/api/common_bll/v1/members/${constantVariableBean.qyUserInfoBean?.uid}/pwd",
            hashMapOf("Login-Credential" to "${constantVariableBean.qyUserInfoBean?.login_credential}"),
            hashMapOf(
                "method" to "3DES-ECB",
                "device_id" to CommonUtil.getInstance().getDeviceId()
            ),
            object : HttpCallback {
                override fun onResponse(response: String?) {
                    val resJO = JsonUtil.toJsonObject(response)
                    if (resJO != null) {
                        // A missing crypto_pwd gives event 230. A body that does not parse gives
                        // 231.
                        if (resJO.has("crypto_pwd")) {
                            // 密钥取用户 uid 的 MD5 前 16 位
                            var pwdKey = QyMd5Util.getInstance()
                                .hashBytes((constantVariableBean.qyUserInfoBean?.uid ?: "").toByteArray(Charsets.UTF_8))
                            // A blank hash falls back to an empty key. A longer hash keeps only
                            // its first 16 characters, so a 32-character digest is cut in half. A
                            // null uid is hashed as an empty string.
                            if (pwdKey.isNullOrBlank()) {
                                pwdKey = ""
                            } else if (pwdKey.length > 16) {
                                pwdKey = pwdKey.substring(0, 16)
                            }
                            // crypto_pwd is hex text. It is uppercased with Locale.ROOT before
                            // hexStringToBytes turns it into the bytes that are decrypted with the
                            // derived key.
                            val memberPwd = TripleDesUtil.getInstance().decrypt(
                                pwdKey,
                                CommonUtil.getInstance()
                                    .hexStringToBytes(resJO.getString("crypto_pwd").uppercase(Locale.ROOT))
                            )
                            // A null or empty plaintext is reported as event 233 and ends the
                            // chain.
                            if (!memberPwd.isNullOrEmpty()) {
                                // member_name is optional. Without it, the entity keeps the
                                // member_name it already had.
                                if (resJO.has("member_name")) {
                                    constantVariableBean.qyUserInfoBean?.member_name = resJO.getString("member_name")
                                }
                                // Spaces and NUL characters are removed wherever they appear. For
                                // example, "ab c" followed by two NUL characters is stored as
                                // "abc".
                                constantVariableBean.qyUserInfoBean?.member_pwd =
                                    memberPwd.replace(" ", "").replace("\u0000", "")
                                // The name and password are stored before node loading because
                                // loadCn2Node copies them into the CN2 server entry.
                                loadSupportNode(qyAccGameInfo)
                            } else {
                                QyAccelerator.peekInstance()?.notifyOnVpnEventCallBack(
                                    "QyAccProcessStrategyCallBackTag",
                                    233,
                                    QyAccelerator.peekInstance()?.qyApplication?.getString(R.string.msg_game_user_err),
                                    constantVariableBean.curFocusAccGamePkgName,
                                    constantVariableBean.curFocusAccGameZoneFlag
                                )
                            }
                        } else {
                            QyAccelerator.peekInstance()?.notifyOnVpnEventCallBack(
                                "QyAccProcessStrategyCallBackTag",
                                230,
                                QyAccelerator.peekInstance()?.qyApplication?.getString(R.string.msg_game_user_empty),
                                constantVariableBean.curFocusAccGamePkgName,
                                constantVariableBean.curFocusAccGameZoneFlag
                            )
                        }
                    } else {
                        QyAccelerator.peekInstance()?.notifyOnVpnEventCallBack(
                            "QyAccProcessStrategyCallBackTag",
                            231,
                            QyAccelerator.peekInstance()?.qyApplication?.getString(R.string.msg_game_user_null),
                            constantVariableBean.curFocusAccGamePkgName,
                            constantVariableBean.curFocusAccGameZoneFlag
                        )
                    }
                }

                // Unclaimed errors report event 232. Claimed ones end the chain silently after
                // logging.
                override fun onError(httpErrorException: HttpErrorException?) {
                    CommonUtil.getInstance().printLog(
                        "=====load====user====err=>(${httpErrorException?.errorCode})${httpErrorException?.errorInfo}"
                    )
                    if (checkHttpErrorCodeHint(httpErrorException)) return
                    QyAccelerator.peekInstance()?.notifyOnVpnEventCallBack(
                        "QyAccProcessStrategyCallBackTag",
                        232,
                        QyAccelerator.peekInstance()?.qyApplication?.getString(R.string.msg_game_user_fail),
                        constantVariableBean.curFocusAccGamePkgName,
                        constantVariableBean.curFocusAccGameZoneFlag
                    )
                }
            }
        )
    }

    /**
     * ======================================================================
     * <pre>
     * function : 确定业务模式并加载可用的线路节点
     * </pre>
     * =======================================================================
     */
    fun loadSupportNode(qyAccGameInfo: QyAcctGameInfo) {
        // Cleared first so a HandManual run, which never asks the server, does not keep a true
        // value from an earlier run.
        isRecommendArea = false
        // A missing zone counts as -1, which can never qualify for HandManual.
        val zoneId = qyAccGameInfo.sdkUseGameAccZone?.id ?: -1
        // Checked in this order: a positive zone id with a manual node gives HandManual; otherwise
        // a blank or null zoneTag gives Automatic; otherwise MimicAuto. For example, zone 0 with a
        // manual node and tag "x" gives MimicAuto.
        accelerateMode = if (zoneId > 0 && handManualNode != null) {
            BusinessMode.HandManual
        } else if (zoneTag.isNullOrBlank()) {
            BusinessMode.Automatic
        } else {
            BusinessMode.MimicAuto
        }
        // The chosen mode is sent to the host before any node request is made.
        QyAccelerator.peekInstance()?.notifyOnAccExtraInfoEvent(
            "QyAccProcessStrategyCallExtraTag",
            QyAccelerator.QyExtra.BusinessMode,
            accelerateMode,
            constantVariableBean.curFocusAccGamePkgName,
            constantVariableBean.curFocusAccGameZoneFlag
        )
        // HandManual records the manual node's IP, UDP ping port and name with a ping value of
        // -1.0f. It then goes straight to CN2, skipping get_support_node and the speed test. The
        // !! calls rely on the mode test, which needs a non-null handManualNode.
        if (accelerateMode == BusinessMode.HandManual) {
            reportStatistics?.setNodePingInfo(
                handManualNode!!.public_ip,
                handManualNode!!.udping_port,
                handManualNode!!.node_name,
                -1.0f
            )
            loadCn2Node(qyAccGameInfo, handManualNode!!)
        } else {
            // Automatic and MimicAuto both request the supported nodes. zoneTag goes out as
            // node_ip, and a null tag becomes the text null.
            HttpRequestUtil.doGet(
                QyAccelerator.peekInstance()?.qyApplication,
                "${QyAccelerator.peekInstance()?.qyAccConfig?.serverAddressBase}/api/client/get_support_node",
                hashMapOf("Login-Credential" to constantVariableBean.qyUserInfoBean?.login_credential),
                hashMapOf(
                    "game_id" to "${qyAccGameInfo.sdkUseGameAccInfo?.id}",
                    "acct_area" to (qyAccGameInfo.sdkUseGameAccZone?.en_name ?: ""),
                    "node_ip" to "$zoneTag",
                    "acct_mode" to "qyproxy",
                    "client_type" to "${QyAccelerator.peekInstance()?.qyAccConfig?.clientType}"
                ),
                object : HttpCallback {
                    override fun onResponse(response: String?) {
                        val resJO = JsonUtil.toJsonObject(response)
                        // data is parsed into the foreign-node bean. A missing field or a bad body
                        // gives null, which leads to event 251.
                        val nodeBean = if (resJO != null && resJO.has("data")) {
                            JsonUtil.fromJson(resJO.getString("data"), AccForeignNodeBean::class.java) as AccForeignNodeBean?
                        } else {
                            null
                        }
                        // Only an is_recommend_area of exactly 1 counts as recommended, and it is
                        // set before the node list is checked.
                        isRecommendArea = nodeBean != null && 1 == nodeBean.is_recommend_area
                        if (!nodeBean?.nodes.isNullOrEmpty()) {
                            // A recommended area with a zone tag skips filtering and the speed
                            // test. A node built from the tag alone, as public_ip, is used however
                            // many nodes the server returned.
                            if (isRecommendArea && !zoneTag.isNullOrBlank()) {
                                reportStatistics?.setNodePingInfo(zoneTag, null, null, null)
                                loadCn2Node(qyAccGameInfo, QyAcctNodeBean.Node(public_ip = zoneTag))
                                return
                            }
                            // nodeBean is non-null here because its node list was just checked. If
                            // every returned node is blacklisted or has a blank sip, the filtered
                            // list is empty and event 250 is reported.
                            val nodeList = filterBlackListNodes(nodeBean!!.nodes)
                            if (!nodeList.isNullOrEmpty()) {
                                // The speed test calls back with the node it selects, which goes
                                // on to loadCn2Node, or with null, which reports event 253.
                                QyAccSpeedTest.getInstance().startSpeedTest(
                                    nodeList,
                                    QyAccSpeedTest.SpeedPingType.UdpNeedAddNodeDelay
                                ) { fastestNode ->
                                    if (fastestNode != null) {
                                        loadCn2Node(qyAccGameInfo, fastestNode)
                                    } else {
                                        QyAccelerator.peekInstance()?.notifyOnVpnEventCallBack(
                                            "QyAccProcessStrategyCallBackTag",
                                            253,
                                            QyAccelerator.peekInstance()?.qyApplication?.getString(R.string.msg_speed_test_fail),
                                            constantVariableBean.curFocusAccGamePkgName,
                                            constantVariableBean.curFocusAccGameZoneFlag
                                        )
                                    }
                                }
                            } else {
                                QyAccelerator.peekInstance()?.notifyOnVpnEventCallBack(
                                    "QyAccProcessStrategyCallBackTag",
                                    250,
                                    QyAccelerator.peekInstance()?.qyApplication?.getString(R.string.msg_game_node_empty),
                                    constantVariableBean.curFocusAccGamePkgName,
                                    constantVariableBean.curFocusAccGameZoneFlag
                                )
                            }
                        } else {
                            QyAccelerator.peekInstance()?.notifyOnVpnEventCallBack(
                                "QyAccProcessStrategyCallBackTag",
                                251,
                                QyAccelerator.peekInstance()?.qyApplication?.getString(R.string.msg_game_node_null),
                                constantVariableBean.curFocusAccGamePkgName,
                                constantVariableBean.curFocusAccGameZoneFlag
                            )
                        }
                    }

                    // Unclaimed errors report event 252.
                    override fun onError(httpErrorException: HttpErrorException?) {
                        CommonUtil.getInstance().printLog(
                            "=====load===node===err=>(${httpErrorException?.errorCode})${httpErrorException?.errorInfo}"
                        )
                        if (checkHttpErrorCodeHint(httpErrorException)) return
                        QyAccelerator.peekInstance()?.notifyOnVpnEventCallBack(
                            "QyAccProcessStrategyCallBackTag",
                            252,
                            QyAccelerator.peekInstance()?.qyApplication?.getString(R.string.msg_game_node_fail),
                            constantVariableBean.curFocusAccGamePkgName,
                            constantVariableBean.curFocusAccGameZoneFlag
                        )
                    }
                }
            )
        }
    }

    /**
     * ======================================================================
     * <pre>
     * function : 加载 CN2 线路配置
     * </pre>
     * =======================================================================
     */
    fun loadCn2Node(qyAccGameInfo: QyAcctGameInfo, qyAcctNodeEntity: QyAcctNodeBean.Node) {
        // The CN2 server entry starts with the member name and password stored by loadMemberPwd.
        // The same object is carried through every later step and ends up in the cn2 section of
        // the config.
        val cn2Server = DomainSplitFlowConfig.Cn2Info.Server(
            constantVariableBean.qyUserInfoBean?.member_name,
            constantVariableBean.qyUserInfoBean?.member_pwd
        )
        // Only an explicit true for isNeedCn2 sends the request. False or a missing config takes
        // the branch that turns off both CN2 checks.
        if (true == QyAccelerator.peekInstance()?.qyAccConfig?.isNeedCn2) {
            HttpRequestUtil.doGet(
                QyAccelerator.peekInstance()?.qyApplication,
                "${QyAccelerator.peekInstance()?.qyAccConfig?.serverAddressBase}/api/client/get_game_cn2_node",
                hashMapOf("Login-Credential" to "${constantVariableBean.qyUserInfoBean?.login_credential}"),
                hashMapOf(
                    "game_id" to "${qyAccGameInfo.sdkUseGameAccInfo?.id}",
                    "app_type" to "${QyAccelerator.peekInstance()?.qyAccConfig?.appType}",
                    "client_type" to "${QyAccelerator.peekInstance()?.qyAccConfig?.clientType}"
                ),
                object : HttpCallback {
                    // Response handling is handed to a Cn2NodeCallback built around the same
                    // cn2Server, this strategy, the game info and the node. Nothing else in this
                    // method moves the chain forward on success.
                    override fun onResponse(response: String?) {
                        // The CN2 config goes into cn2Server before the five-tuple step.
                        Cn2NodeCallback(cn2Server, this@QyAccSixFastTvStrategy, qyAccGameInfo, qyAcctNodeEntity).onResponse(response)
                    }

                    override fun onError(httpErrorException: HttpErrorException?) {
                        // A claimed error stops the chain here with no event.
                        if (checkHttpErrorCodeHint(httpErrorException)) return
                        // An unclaimed CN2 error does not abort. Both checks are set to 0 and the
                        // chain continues to the five-tuple step with the same node.
                        cn2Server.cn2Check = 0
                        cn2Server.cn2DnCheck = 0
                        loadFiveTupleNode(qyAccGameInfo, qyAcctNodeEntity, cn2Server)
                    }
                }
            )
        } else {
            CommonUtil.getInstance().printLog("=====load====cn2====off=>")
            // With CN2 off, the server entry gets the same two zeroed checks as after a CN2 error.
            cn2Server.cn2Check = 0
            cn2Server.cn2DnCheck = 0
            loadFiveTupleNode(qyAccGameInfo, qyAcctNodeEntity, cn2Server)
        }
    }

    /**
     * ======================================================================
     * <pre>
     * function : 加载五元组节点
     * </pre>
     * =======================================================================
     */
    fun loadFiveTupleNode(
        qyAccGameInfo: QyAcctGameInfo,
        qyAcctNodeEntity: QyAcctNodeBean.Node,
        cn2Server: DomainSplitFlowConfig.Cn2Info.Server
    ) {
        // Only an explicit true for isFiveTuple sends the request. Otherwise split flow runs with
        // no five-tuple data.
        if (true == QyAccelerator.peekInstance()?.qyAccConfig?.isFiveTuple) {
            HttpRequestUtil.doGet(
                QyAccelerator.peekInstance()?.qyApplication,
                "${QyAccelerator.peekInstance()?.qyAccConfig?.serverAddressLine}/api/common_bll/v1/get_five_tuple_node",
                hashMapOf("Login-Credential" to "${constantVariableBean.qyUserInfoBean?.login_credential}"),
                hashMapOf(
                    "game_id" to "${qyAccGameInfo.sdkUseGameAccInfo?.id}",
                    "zone_id" to "${qyAccGameInfo.sdkUseGameAccZone?.id}",
                    "version" to "${QyAccelerator.peekInstance()?.qyAccConfig?.appVersion}",
                    "client_type" to "${QyAccelerator.peekInstance()?.qyAccConfig?.clientType}"
                ),
                object : HttpCallback {
                    override fun onResponse(response: String?) {
                        // The body is parsed into a five-tuple bean. A parse failure passes null,
                        // which only leaves out the haProxy section later.
                        loadSplitFlow(
                            qyAccGameInfo,
                            qyAcctNodeEntity,
                            cn2Server,
                            JsonUtil.fromJson(response, AccFiveTupleNodeBean::class.java) as AccFiveTupleNodeBean?
                        )
                    }

                    override fun onError(httpErrorException: HttpErrorException?) {
                        CommonUtil.getInstance().printLog(
                            "=====load====five==tuple====err=>(${httpErrorException?.errorCode})${httpErrorException?.errorInfo}"
                        )
                        // An unclaimed error also continues with null, so the five-tuple step
                        // never stops the chain unless checkHttpErrorCodeHint claims the error.
                        if (checkHttpErrorCodeHint(httpErrorException)) return
                        loadSplitFlow(qyAccGameInfo, qyAcctNodeEntity, cn2Server, null)
                    }
                }
            )
        } else {
            CommonUtil.getInstance().printLog("=====load====five==tuple====off=>")
            loadSplitFlow(qyAccGameInfo, qyAcctNodeEntity, cn2Server, null)
        }
    }

    /**
     * ======================================================================
     * <pre>
     * function : 加载分流配置并启动加速
     * </pre>
     * =======================================================================
     */
    fun loadSplitFlow(
        qyAccGameInfo: QyAcctGameInfo,
        qyAcctNodeEntity: QyAcctNodeBean.Node,
        cn2Server: DomainSplitFlowConfig.Cn2Info.Server,
        fiveTupleNodeBean: AccFiveTupleNodeBean?
    ) {
        // Both ways this method can end in startGameAccForStartVpn use the QyProxy model.
        val accModel = QyAccelerator.QyAccModel.QyProxy
        // When isNeedSplitFlow is not true, the lambda gets only the game, node, model and
        // "default", with null in every other slot. logLevel, rateLimit and extraAccPkgNames are
        // not applied on that path.
        if (true == QyAccelerator.peekInstance()?.qyAccConfig?.isNeedSplitFlow) {
            HttpRequestUtil.doGet(
                QyAccelerator.peekInstance()?.qyApplication,
                "${QyAccelerator.peekInstance()?.qyAccConfig?.serverAddressBase}/api/client/v3/get_tv_split_flow",
                hashMapOf("Login-Credential" to "${constantVariableBean.qyUserInfoBean?.login_credential}"),
                hashMapOf(
                    "conf_version" to "",
                    "game_id" to "${qyAccGameInfo.sdkUseGameAccInfo?.id}",
                    "split_flow_flag" to (qyAccGameInfo.sdkUseGameAccZone?.split_flag ?: ""),
                    "conf_type" to "global",
                    "app_type" to "${QyAccelerator.peekInstance()?.qyAccConfig?.appType}",
                    "client_type" to "${QyAccelerator.peekInstance()?.qyAccConfig?.clientType}"
                ),
                object : HttpCallback {
                    override fun onResponse(response: String?) {
                        val resJO = JsonUtil.toJsonObject(response)
                        if (resJO != null) {
                            // split_flow must be present and non-blank. Otherwise the code falls
                            // through to event 272.
                            if (resJO.has("split_flow") && !resJO.getString("split_flow").isNullOrBlank()) {
                                // The hex payload is AES-decrypted with the key and IV taken from
                                // the SDK config.
                                val splitFlowText = AesUtil.getInstance().decryptHex(
                                    QyAccelerator.peekInstance()?.qyAccConfig?.aesDecryptPwd,
                                    QyAccelerator.peekInstance()?.qyAccConfig?.aesDecryptIvS,
                                    resJO.getString("split_flow")
                                )
                                // The decrypted text goes through formatJsonText and is then
                                // parsed. Any exception is logged and gives null, which reports
                                // event 273 and ends the chain.
                                val divertJO = try {
                                    JSONObject(CommonUtil.getInstance().formatJsonText(splitFlowText))
                                } catch (e: Exception) {
                                    CommonUtil.getInstance().printLog(
                                        "====\u5206\u6d41Json\u8f6c\u6362\u5f02\u5e38====>:" + e.message
                                    )
                                    null
                                }
                                if (divertJO == null) {
                                    QyAccelerator.peekInstance()?.notifyOnVpnEventCallBack(
                                        "QyAccProcessStrategyCallBackTag",
                                        273,
                                        QyAccelerator.peekInstance()?.qyApplication?.getString(R.string.msg_game_flow_err),
                                        constantVariableBean.curFocusAccGamePkgName,
                                        constantVariableBean.curFocusAccGameZoneFlag
                                    )
                                    return
                                }
                                // Device DNS servers are read with a fixed second argument.
                                // dnsList[0] becomes the primary local DNS, and the whole list is
                                // also kept.
                                val dnsList = CommonUtil.getInstance().getDnsServers(
                                    QyAccelerator.peekInstance()?.qyApplication,
                                    "114.114.114.114"
                                )
                                // The config written to disk is one JSON object with up to four
                                // keys: divert, cn2, local and haProxy. A section whose toJson
                                // returns null is simply left out.
                                val accDomainConfigJsonObj = JSONObject()
                                accDomainConfigJsonObj.put("divert", divertJO)
                                JsonUtil.toJson(DomainSplitFlowConfig.Cn2Info(cn2Server))?.let {
                                    accDomainConfigJsonObj.put("cn2", JSONObject(it))
                                }
                                // The local section wraps a single server holding an empty first
                                // field, the primary DNS, the full DNS list and 24.
                                JsonUtil.toJson(
                                    DomainSplitFlowConfig.LocalInfo(
                                        DomainSplitFlowConfig.LocalInfo.Server("", dnsList[0], dnsList, 24)
                                    )
                                )?.let {
                                    accDomainConfigJsonObj.put("local", JSONObject(it))
                                }
                                // haProxy appears only when five-tuple data arrived, and it
                                // carries just the two node lists from that bean.
                                if (fiveTupleNodeBean != null) {
                                    JsonUtil.toJson(
                                        DomainSplitFlowConfig.HaProxy(
                                            fiveTupleNodeBean.node_list,
                                            fiveTupleNodeBean.exclusive_node_list
                                        )
                                    )?.let {
                                        accDomainConfigJsonObj.put("haProxy", JSONObject(it))
                                    }
                                }
                                val configJson = accDomainConfigJsonObj.toString()
                                // 配置中含有账号密码，日志不输出其内容
                                CommonUtil.getInstance().printLog("=======saveAccSplitFlowConfigJson====>")
                                // The combined config is written to the split-flow config path
                                // before the lambda is called.
                                FileUtil.getInstance().writeText(
                                    File(
                                        FileUtil.getInstance()
                                            .getAccSplitFlowConfigPath(QyAccelerator.peekInstance()?.qyApplication)
                                    ),
                                    configJson
                                )
                                // The same decrypted text is parsed a second time, into
                                // DomainSplitFlowConfig, and only its ns_server is used. A parse
                                // failure passes null.
                                val splitFlowConfig = JsonUtil.fromJson(
                                    CommonUtil.getInstance().formatJsonText(splitFlowText),
                                    DomainSplitFlowConfig::class.java
                                ) as DomainSplitFlowConfig?
                                val vpnBriefJO = JSONObject()
                                if (!logLevel.isNullOrBlank()) {
                                    vpnBriefJO.put("log_level", logLevel)
                                }
                                // The same value fills both keys, so a limit of 300 gives
                                // tcp_rate_limit 300 and udp_rate_limit 300. A null limit, before
                                // any pre-step, removes the keys because JSONObject.put drops null
                                // values.
                                vpnBriefJO.put("tcp_rate_limit", rateLimit)
                                vpnBriefJO.put("udp_rate_limit", rateLimit)
                                // An empty or null list leaves the game info's extraAccPkgNameList
                                // as it was.
                                if (!extraAccPkgNames.isNullOrEmpty()) {
                                    qyAccGameInfo.sdkUseGameAccInfo?.extraAccPkgNameList = extraAccPkgNames
                                }
                                // The game, the chosen node, the model, the brief JSON and the
                                // parsed ns_server go to the lambda supplied to the constructor.
                                // Nothing in this class starts the VPN itself.
                                startGameAccForStartVpn(
                                    qyAccGameInfo,
                                    qyAcctNodeEntity,
                                    accModel,
                                    null,
                                    vpnBriefJO.toString(),
                                    splitFlowConfig?.ns_server,
                                    "default"
                                )
                                // Returning here means event 272 below fires only when split_flow
                                // was missing or blank.
                                return
                            }
                            QyAccelerator.peekInstance()?.notifyOnVpnEventCallBack(
                                "QyAccProcessStrategyCallBackTag",
                                272,
                                QyAccelerator.peekInstance()?.qyApplication?.getString(R.string.msg_game_flow_empty),
                                constantVariableBean.curFocusAccGamePkgName,
                                constantVariableBean.curFocusAccGameZoneFlag
                            )
                        } else {
                            // The split-flow response did not parse as JSON.
                            QyAccelerator.peekInstance()?.notifyOnVpnEventCallBack(
                                "QyAccProcessStrategyCallBackTag",
                                270,
                                QyAccelerator.peekInstance()?.qyApplication?.getString(R.string.msg_game_flow_null),
                                constantVariableBean.curFocusAccGamePkgName,
                                constantVariableBean.curFocusAccGameZoneFlag
                            )
                        }
                    }

                    // Unclaimed errors report event 271. Claimed ones end the chain after logging.
                    override fun onError(httpErrorException: HttpErrorException?) {
                        CommonUtil.getInstance().printLog(
                            "=====load====flow====err=>(${httpErrorException?.errorCode})${httpErrorException?.errorInfo}"
                        )
                        if (checkHttpErrorCodeHint(httpErrorException)) return
                        QyAccelerator.peekInstance()?.notifyOnVpnEventCallBack(
                            "QyAccProcessStrategyCallBackTag",
                            271,
                            QyAccelerator.peekInstance()?.qyApplication?.getString(R.string.msg_game_flow_fail),
                            constantVariableBean.curFocusAccGamePkgName,
                            constantVariableBean.curFocusAccGameZoneFlag
                        )
                    }
                }
            )
        } else {
            CommonUtil.getInstance().printLog("=====load====flow====off=>")
            startGameAccForStartVpn(qyAccGameInfo, qyAcctNodeEntity, accModel, null, null, null, "default")
        }
    }

    /**
     * 自动模式下：加速失败时记录 IP 到黑名单，加速成功时将该 IP 移出黑名单
     */
    override fun reportAccResult(gameId: Int?, areaId: Int?, ipStr: String?, isAccSuccess: Boolean) {
        // Logs the inputs and the current blacklist before any change is made.
        CommonUtil.getInstance().printLog(
            "=====\u8bb0\u5f55\u6216\u79fb\u9664Ip\u9ed1\u540d\u5355\u6570\u636e==\u51c6\u5907==isAccSuccess:" +
                isAccSuccess + "======>curAccelerateMode:" + accelerateMode + "======>ipStr:" + ipStr +
                "===\u9ed1\u540d\u5355\u603b\u6570\u636e\u6761\u6570:" + accBlackList.size +
                "====\u9ed1\u540d\u5355==>accBlackList:" + accBlackList
        )
        // Only Automatic mode with a non-blank IP edits the blacklist. Results in MimicAuto or
        // HandManual are logged and otherwise ignored.
        if (accelerateMode == BusinessMode.Automatic && !ipStr.isNullOrBlank()) {
            if (!isAccSuccess) {
                CommonUtil.getInstance()
                    .printLog("=====\u8bb0\u5f55Ip\u9ed1\u540d\u5355\u6570\u636e======>ipStr:" + ipStr)
                // Each failure appends another entry. An IP that failed twice is listed twice and
                // needs two successes before filterBlackListNodes keeps it again.
                accBlackList.add(ipStr)
            } else if (accBlackList.isNotEmpty()) {
                // Finds the first exact match, or -1 when there is none, and the range check below
                // then does nothing.
                val delIndex = accBlackList.indexOfFirst { !it.isNullOrBlank() && it == ipStr }
                CommonUtil.getInstance().printLog(
                    "=====\u79fb\u9664Ip\u9ed1\u540d\u5355\u6570\u636e===delIndex:" + delIndex + "===>ipStr:" + ipStr
                )
                if (delIndex >= 0 && delIndex < accBlackList.size) {
                    accBlackList.removeAt(delIndex)
                }
            }
        }
    }

    /**
     * 转换节点列表，剔除黑名单中的 IP
     */
    fun filterBlackListNodes(nodeList: List<AccForeignNodeBean.Node?>): List<QyAcctNodeBean.Node> {
        val list = ArrayList<QyAcctNodeBean.Node>()
        CommonUtil.getInstance().printLog(
            "=======\u9ed1\u540d\u5355\u603b\u6570\u636e\u6761\u6570:" + accBlackList.size +
                "====\u9ed1\u540d\u5355==>accBlackList:" + accBlackList
        )
        // With an empty blacklist, every non-null node is converted, even one with a blank sip.
        // Once the list has entries, nodes with a blank sip are dropped too. For example, sips A,
        // blank and B against the blacklist [A] leave only B.
        if (accBlackList.isEmpty()) {
            for (node in nodeList) {
                if (node != null) {
                    list.add(node.convertNodeBeanToQyAcctNodeBean())
                }
            }
        } else {
            CommonUtil.getInstance().printLog(
                "=======\u9ed1\u540d\u5355\u8ba1\u7b97\u8282\u70b9\u6570:" + nodeList.size +
                    "====\u8ba1\u7b97\u8282\u70b9==>nodeList:" + nodeList
            )
            for (node in nodeList) {
                val sip = node?.sip
                if (node != null && !sip.isNullOrBlank() && !accBlackList.contains(sip)) {
                    list.add(node.convertNodeBeanToQyAcctNodeBean())
                }
            }
        }
        return list
    }

    /**
     * ======================================================================
     * <pre>
     * function : 请求节点库全量数据
     * </pre>
     * =======================================================================
     */
    override fun requestNodeLibraryData(onLoadQyNodeLibraryDataCallBack: QyAccProcessStrategy.OnLoadQyNodeLibraryDataCallBack?) {
        // Never delivers node data. Every path reports false: 3000 when the SDK instance is
        // missing or its context is not initialised, 3100 for a blank token, and 3300 otherwise.
        QyAccelerator.peekInstance()?.run {
            if (this.checkApplicationContextIsInit()) {
                if (this.qyUserToken.isNullOrBlank()) {
                    onLoadQyNodeLibraryDataCallBack?.loadQyNodeLibraryData(
                        false,
                        3100,
                        QyAccelerator.peekInstance()?.qyApplication?.getString(R.string.msg_user_token_empty)
                    )
                    return
                }
                onLoadQyNodeLibraryDataCallBack?.loadQyNodeLibraryData(
                    false,
                    3300,
                    "Return node library data is null, please try again!"
                )
            } else {
                onLoadQyNodeLibraryDataCallBack?.loadQyNodeLibraryData(
                    false,
                    3000,
                    "The SDK is not initialized, please call init in Application to initialize the SDK"
                )
            }
        } ?: run {
            onLoadQyNodeLibraryDataCallBack?.loadQyNodeLibraryData(
                false,
                3000,
                "The SDK is not initialized, please call init in Application to initialize the SDK"
            )
        }
    }

    /**
     * ======================================================================
     * <pre>
     * function : 请求用户账号剩余的加速日期数据
     * </pre>
     * =======================================================================
     */
    override fun requestUserAccExpiredDate(onLoadQyUserAccExpiredDateCallBack: QyAccProcessStrategy.OnLoadQyUserAccExpiredDateCallBack?) {
        // Checks the SDK and token the same way, reporting 2000 or 2100. It then passes the global
        // token to the overload below.
        QyAccelerator.peekInstance()?.run {
            if (this.checkApplicationContextIsInit()) {
                if (this.qyUserToken.isNullOrBlank()) {
                    onLoadQyUserAccExpiredDateCallBack?.loadQyUserAccExpiredDate(
                        false,
                        2100,
                        QyAccelerator.peekInstance()?.qyApplication?.getString(R.string.msg_user_token_empty)
                    )
                    return
                }
                requestUserAccExpiredDate(
                    loginCredential = QyAccelerator.peekInstance()?.qyUserToken,
                    onLoadQyUserAccExpiredDateCallBack = onLoadQyUserAccExpiredDateCallBack
                )
            } else {
                onLoadQyUserAccExpiredDateCallBack?.loadQyUserAccExpiredDate(
                    false,
                    2000,
                    "The SDK is not initialized, please call init in Application to initialize the SDK"
                )
            }
        } ?: run {
            onLoadQyUserAccExpiredDateCallBack?.loadQyUserAccExpiredDate(
                false,
                2000,
                "The SDK is not initialized, please call init in Application to initialize the SDK"
            )
        }
    }

    /**
     * ======================================================================
     * <pre>
     * function : 根据指定的登录凭据请求加速到期日期
     * </pre>
     * =======================================================================
     */
    fun requestUserAccExpiredDate(
        loginCredential: String?,
        onLoadQyUserAccExpiredDateCallBack: QyAccProcessStrategy.OnLoadQyUserAccExpiredDateCallBack?
    ) {
        // 获取游戏加速到期日期
        HttpRequestUtil.doGet(
            QyAccelerator.peekInstance()?.qyApplication,
            "${QyAccelerator.peekInstance()?.qyAccConfig?.serverAddressLine}/api/common_bll/v2/member/login_status",
            hashMapOf(
                "Login-Credential" to loginCredential
            ),
            null,
            object : HttpCallback {
                // Any response counts as success, whatever its body, and is reported with code 0
                // and a null message. Nothing is read from the body.
                override fun onResponse(response: String?) {
                    onLoadQyUserAccExpiredDateCallBack?.loadQyUserAccExpiredDate(
                        true,
                        0,
                        null
                    )
                }

                // Any error reports 2200 with a null message, and checkHttpErrorCodeHint is not
                // consulted on this path.
                override fun onError(httpErrorException: HttpErrorException?) {
                    onLoadQyUserAccExpiredDateCallBack?.loadQyUserAccExpiredDate(
                        false,
                        2200,
                        null
                    )
                }
            }
        )
    }

    /**
     * ======================================================================
     * <pre>
     * function : 请求游戏库全量数据
     * </pre>
     * =======================================================================
     */
    override fun requestGameLibraryData(
        packageNameStr: String?,
        onLoadQyGameLibraryDataCallBack: QyAccProcessStrategy.OnLoadQyGameLibraryDataCallBack?
    ) {
        // Never delivers game data. It reports 1100 when the SDK context is initialised and 1000
        // when the instance or its context is missing.
        QyAccelerator.peekInstance()?.run {
            if (this.checkApplicationContextIsInit()) {
                onLoadQyGameLibraryDataCallBack?.loadQyGameLibraryData(
                    false,
                    1100,
                    "Return game library data is empty, please try again!"
                )
            } else {
                onLoadQyGameLibraryDataCallBack?.loadQyGameLibraryData(
                    false,
                    1000,
                    "The SDK is not initialized, please call init in Application to initialize the SDK"
                )
            }
        } ?: run {
            onLoadQyGameLibraryDataCallBack?.loadQyGameLibraryData(
                false,
                1000,
                "The SDK is not initialized, please call init in Application to initialize the SDK"
            )
        }
    }

    /**
     * Ignores every argument and reports nothing.
     */
    override fun reportEvent(
        curGamePkgName: String?,
        curGameZoneFlag: String?,
        eventCode: Int,
        eventMsg: String?,
        extraParam: Any?
    ) { /* no-op */ }

    /**
     * ======================================================================
     * <pre>
     * function : 游戏加速的业务工作模式
     * </pre>
     * =======================================================================
     */
    enum class BusinessMode {
        /**
         * The default mode, and the only one in which reportAccResult edits the IP blacklist.
         */
        Automatic,      //使用自动选择的方式，由接口推荐的线路节点
        /**
         * Chosen only when the zone id is positive. The node comes straight from handManualNode,
         * with no server request.
         */
        HandManual,     //使用手动选择的方式，由上层业务传递过来的线路节点
        /**
         * Reached when manual mode does not apply and zoneTag is not blank. The server is asked
         * with zoneTag as node_ip.
         */
        MimicAuto       //使用模拟自动的方式，区服标签不为空时使用
    }
}
