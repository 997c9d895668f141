/*
 * Runs a game acceleration session as a chain of asynchronous HTTP calls, and also answers
 * standalone queries for node lists, expiry dates, server time and device kicking. A start first
 * calls startGameAccelerateWithPreStep, which looks up the game and then runs the caller's
 * pre-step. The caller then calls startGameAccelerate, which works through login, the account
 * permission check, the encrypted member password, node choice, and the optional CN2, five-tuple
 * and split-flow steps. At the end it invokes the startGameAccForStartVpn callback. Each step
 * starts only from the previous step's success callback. Most failures end the chain with a
 * numeric event through notifyOnVpnEventCallBack, unless checkHttpErrorCodeHint claims the error.
 * The steps share state through selectedNode and constantVariableBean.qyUserInfoBean, whose login
 * credential most requests send as a header.
 */
package unnamed

import com.renvatec.qyvpn.QyAccelerator
import com.renvatec.qyvpn.R
import com.renvatec.qyvpn.bean.AccFiveTupleNodeBean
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
import java.io.File
import java.util.Random
import org.json.JSONObject
import unnamed.HttpManager as NetworkClient
import unnamed.QyUtils as StringUtil
import unnamed.QyUtils as DeviceHelper
import unnamed.TripleDesCipher as DesCipher
import com.renvatec.qyvpn.strategy.QyAccProcessStrategy.OnLoadQyUserAccExpiredDateCallBack as OnLoadQyUserAccExpiredDate

/**
 * Implements QyAccProcessStrategy. The constructor takes the starting server clock offset and the
 * shared bean whose user info and focused game fields every step reads. It also takes a hook that
 * returns true when it has handled an HTTP error, so the step stops without sending its own event,
 * and the final callback that receives game, node, mode, area, proxy config, name server and zone
 * flag.
 */
internal class AccProcessStrategyImpl(var serverDiffMills: Long,
                                      internal val constantVariableBean: QyAccProcessStrategy.ConstantVariableBean,
                                      qyAccStatistics: QyAccReportStatistics?,
                                      val checkHttpErrorCodeHint: (HttpErrorException?) -> Boolean,
                                      val startGameAccForStartVpn: (QyAcctGameInfo, QyAcctNodeBean.Node?, QyAccelerator.QyAccModel,
                                      String?, String?, DomainSplitFlowConfig.NsServer?, String?) -> Unit) : QyAccProcessStrategy {
    /**
     * May be null; every use in this class goes through a safe call, so statistics are skipped
     * quietly when absent.
     */
    override val reportStatistics: QyAccReportStatistics? = qyAccStatistics
    override fun isAccRunning(): Boolean? = null

    override fun getConstantVariableBean(): QyAccProcessStrategy.ConstantVariableBean = constantVariableBean

    /**
     * Returns serverDiffMills, the server-minus-local clock offset kept by syncServerTime, rather
     * than a measured elapsed span.
     */
    override fun getAccElapsedMillis(): Long = serverDiffMills
    /**
     * Guards syncServerTime. 0 lets a request start, 1 means one is in flight, and 2 means a sync
     * succeeded. In states 1 and 2 further calls do nothing, so after one success the offset stays
     * fixed for this instance.
     */
    private var ntpSyncState = 0
    /**
     * Node carried through one acceleration run. The pre-step sets it from the user's choice,
     * fetchNodeList fills it by speed test or random pick while it is still null, and it is then
     * handed to startGameAccForStartVpn.
     */
    private var selectedNode: QyAcctNodeBean.Node? = null

    /**
     * When isSetToken is false, no request is made and the callback reports success at once.
     * Otherwise the stored SDK token is exchanged for user info, and the result replaces
     * constantVariableBean.qyUserInfoBean on both success and error.
     */
    override fun updateExecQyUserToken(isSetToken: Boolean, callBack: ((isSuccess: Boolean, errorMsg: String?) -> Unit)?) {
        if (isSetToken) {
            val qyAccelerator = QyAccelerator.peekInstance()
            val qyApplication = qyAccelerator?.qyApplication
            NetworkClient.doGet(qyApplication,
                    StringUtil.buildUrl(StringBuilder(), QyAccelerator.peekInstance()?.qyAccConfig?.serverAddressBase, "/api/common_bll/v1/member/action/login_by_token"),
                    null,
                    HashMap<String, String>().apply {
                        // The string template turns a missing accelerator instance or token into
                        // the text "null" rather than leaving the parameter out.
                        put("token", "${QyAccelerator.peekInstance()?.qyUserToken}")
                    }, object : UploadCallback {
                override fun onError(ex: HttpErrorException?) {
                    StringUtil.log(StringBuilder("=====init===user acc expired info===err=>(").append(ex?.errorCode).append(')'), ex?.errorInfo, DeviceHelper.getInstance())
                    // A failed exchange clears the cached user. Later calls such as
                    // requestNodeLibraryData and requestUserAccExpiredDate then fail their login
                    // check (3200 or 2200) until a new exchange succeeds.
                    constantVariableBean.qyUserInfoBean = null
                    reportStatistics?.setQyAcctStatisticsUserInfo()
                    callBack?.invoke(false, ex?.errorInfo)
                }

                override fun onResponse(json: String?) {
                    val qyUserInfoEntity = JsonHelper.getInstance().fromJson<QyUserInfoBean.QyUserInfoEntity?>(json, QyUserInfoBean.QyUserInfoEntity::class.java)
                    // Only an entity with a non-blank login_credential is kept. A blank credential
                    // is treated like no user at all, yet the callback still reports success.
                    constantVariableBean.qyUserInfoBean = if (qyUserInfoEntity?.login_credential.isNullOrBlank()) null else qyUserInfoEntity
                    reportStatistics?.setQyAcctStatisticsUserInfo(constantVariableBean.qyUserInfoBean)
                    callBack?.invoke(true, null)
                }
            })
        } else {
            callBack?.invoke(true, null)
        }
    }

    override fun reportAccResult(gameId: Int?, areaId: Int?, ipStr: String?, isAccSuccess: Boolean) {

    }

    /**
     * Fetches the member's online acceleration records. When the acct_records array has at least
     * one entry, the whole array is forwarded as an AccBusyLine extra event. HTTP errors end
     * silently.
     */
    override fun reportEvent(curGamePkgName: String?, curGameZoneFlag: String?, eventCode: Int, eventMsg: String?, extraParam: Any?) {
        NetworkClient.doGet(QyAccelerator.peekInstance()?.qyApplication,
                StringUtil.buildUrl(StringBuilder(), QyAccelerator.peekInstance()?.qyAccConfig?.serverAddressBase, "/api/acct_service/v1/member/online_acct_record"),
                HashMap<String, String>().apply {
                    // The credential header becomes the literal text "null" when no user info is
                    // cached, because of the string template.
                    put("Login-Credential", "${constantVariableBean.qyUserInfoBean?.login_credential}")
                }, null, object : UploadCallback {
            override fun onError(ex: HttpErrorException?) {}
            override fun onResponse(json: String?) {
                JsonHelper.getInstance().toJsonObject(json)?.let { jsonObj ->
                    if (jsonObj.has("acct_records")) {
                        val jsonArray = jsonObj.optJSONArray("acct_records")
                        if (jsonArray != null && jsonArray.length() > 0) {
                            // The package and zone attached to the event come from the focused
                            // fields of the shared bean, not from this method's parameters.
                            QyAccelerator.peekInstance()?.notifyOnAccExtraInfoEvent("QyAccProcessStrategyCallExtraTag",
                                    QyAccelerator.QyExtra.AccBusyLine, jsonArray, constantVariableBean.curFocusAccGamePkgName, constantVariableBean.curFocusAccGameZoneFlag)
                        }
                    }
                }
            }
        })
    }

    /**
     * Posts to the same online record path that reportEvent reads, with the user's credential. Any
     * response counts as success; only an error reports failure, passing the error text.
     */
    override fun kickDevices(needKickDeviceIds: String?, extraParam: Any?, callback: ((isSuccess: Boolean, errorMsg: String?) -> Unit)?) {
        NetworkClient.doPost(QyAccelerator.peekInstance()?.qyApplication,
                StringUtil.buildUrl(StringBuilder(), QyAccelerator.peekInstance()?.qyAccConfig?.serverAddressBase, "/api/acct_service/v1/member/online_acct_record"),
                HashMap<String, String>().apply {
                    put("Login-Credential", "${constantVariableBean.qyUserInfoBean?.login_credential}")
                }, null, false, true, object : UploadCallback {
            override fun onError(ex: HttpErrorException?) {
                callback?.invoke(false, ex?.errorInfo)
            }

            override fun onResponse(json: String?) {
                callback?.invoke(true, null)
            }
        })
    }

    /**
     * Only flag -1 is recognised and returns device info from the helper. Any other value,
     * including null, yields null.
     */
    override fun getValueByFlag(flag: Int?): Any? {
        return when (flag) {
            -1 -> DeviceHelper.getInstance().getDeviceInfo()
            else -> null
        }
    }

    // 加速区服id, 未选择区服时取游戏id
    private fun getAccZoneId(qyAccGameInfo: QyAcctGameInfo): Int? {
        // Example: a chosen zone with id 305 sends 305. With no zone chosen, or a zone without an
        // id, the game's own id is sent instead.
        return if (null != qyAccGameInfo.sdkUseGameAccZone?.id) {
            qyAccGameInfo.sdkUseGameAccZone!!.id
        } else {
            qyAccGameInfo.sdkUseGameAccInfo?.id
        }
    }

    // 执行游戏加速流程中回调客户提前操作的预流程
    override fun startGameAccelerateWithPreStep(qyAccGameInfo: QyAcctGameInfo, startQyGameAcceleratePreStep: (game: QyGameInfoBean.Game?) -> Unit) {
        // Looks up the game by a fixed package name string plus the caller's zone flag, with AppId
        // sent as a header. A usable game must carry at least one zone, or the run ends with event
        // 210.
        NetworkClient.doGet(QyAccelerator.peekInstance()?.qyApplication,
                StringUtil.buildUrl(StringBuilder(), QyAccelerator.peekInstance()?.qyAccConfig?.serverAddressBase, "/api/common_bll/v1/game/filter/by_package_name"),
                HashMap<String, String?>().apply { put("AppId", QyAccelerator.peekInstance()?.qyAccConfig?.appId) },
                HashMap<String, String?>().apply {
                    put("app_type", QyAccelerator.peekInstance()?.qyAccConfig?.appType)
                    put("package_name", "com.qy.accelerator.placeholder.pkg")
                    // A blank or null zone flag falls back to a fixed flag string, so acct_zone is
                    // never sent empty.
                    put("acct_zone", if (qyAccGameInfo.accGameZoneFlag.isNullOrBlank().not()) qyAccGameInfo.accGameZoneFlag else "qyAcceleratorPlaceholderZoneFlag")
                }, object : UploadCallback {
            override fun onError(ex: HttpErrorException?) {
                StringUtil.log(StringBuilder("=====load===game info===err=>(").append(ex?.errorCode).append(')'), ex?.errorInfo, DeviceHelper.getInstance())
                // When the hook handles the error, no 212 event is sent and the run stops here.
                if (checkHttpErrorCodeHint.invoke(ex)) {
                    return
                }
                // The event carries the fixed package string and the caller's zone flag instead of
                // the focused fields from the shared bean.
                QyAccelerator.peekInstance()?.notifyOnVpnEventCallBack("QyAccProcessStrategyCallBackTag",
                        212, QyAccelerator.peekInstance()?.qyApplication?.getString(R.string.msg_game_info_fail),
                        "com.qy.accelerator.placeholder.pkg", qyAccGameInfo.accGameZoneFlag)
            }

            override fun onResponse(json: String?) {
                val jsonObj = JsonHelper.getInstance().toJsonObject(json)
                if (jsonObj != null && jsonObj.has("game_info")) {
                    val game = JsonHelper.getInstance().fromJson(jsonObj.getString("game_info"), QyGameInfoBean.Game::class.java)
                    if (null != game && !game.zone_info.isNullOrEmpty()) {
                        // Only the first zone_info entry becomes the game's zone; any others are
                        // ignored.
                        game.zone = game.zone_info?.get(0)
                        // This must happen before startGameAccelerate. A non-null node here makes
                        // fetchNodeList skip the server node list and the speed test.
                        selectedNode = qyAccGameInfo.accSelectNode
                        // 清空登录与取词包名的赋值
                        game.login_package_name_list = null
                        game.other_package_name_list = null
                        game.extraAccPkgNameList = null
                        // Unless the caller passed the same fixed package string, its
                        // comma-separated names become the extra package list. For example,
                        // "a.b,c.d" yields ["a.b", "c.d"]; a null name leaves the list null.
                        if (qyAccGameInfo.accGamePkgName != "com.qy.accelerator.placeholder.pkg") {
                            qyAccGameInfo.accGamePkgName?.split(",").let { pkgNameArr ->
                                if (!pkgNameArr.isNullOrEmpty()) {
                                    game.extraAccPkgNameList = pkgNameArr
                                }
                            }
                        }
                        DeviceHelper.getInstance().logLong("======execGameAcceleratePreStep==>handSelectAccNode:$selectedNode")
                        // Control returns to the caller here. The chain continues only when the
                        // caller later calls startGameAccelerate with the same game info.
                        startQyGameAcceleratePreStep.invoke(game)
                    } else {
                        QyAccelerator.peekInstance()?.notifyOnVpnEventCallBack("QyAccProcessStrategyCallBackTag",
                                210, QyAccelerator.peekInstance()?.qyApplication?.getString(R.string.msg_game_info_empty),
                                "com.qy.accelerator.placeholder.pkg", qyAccGameInfo.accGameZoneFlag)
                    }
                } else {
                    QyAccelerator.peekInstance()?.notifyOnVpnEventCallBack("QyAccProcessStrategyCallBackTag",
                            211, QyAccelerator.peekInstance()?.qyApplication?.getString(R.string.msg_game_info_null),
                            "com.qy.accelerator.placeholder.pkg", qyAccGameInfo.accGameZoneFlag)
                }
            }
        })
    }

    // 执行游戏加速流程
    override fun startGameAccelerate(qyAccGameInfo: QyAcctGameInfo) {
        // 加速默认走代理
        reportStatistics?.setNodePingInfo(selectedNode?.public_ip, selectedNode?.udping_port, selectedNode?.node_name, 9999f)
        // Statistics first record the selected node with a ping value of 9999 and proxy mode.
        // fetchNodeList overwrites the ping with a measured value when its speed test runs.
        reportStatistics?.setModeName(QyAccelerator.QyAccModel.QyProxy.serviceFlag)
        // Everything after this runs asynchronously, with each step starting the next from its
        // success callback.
        loginByToken(qyAccGameInfo)
    }

    // 获取游戏登录账号信息
    private fun loginByToken(curFocusAccGameInfo: QyAcctGameInfo) {
        // The token is exchanged again on each run. Unlike updateExecQyUserToken, a blank
        // credential here ends the run with event 203 and leaves the cached user unchanged.
        NetworkClient.doGet(QyAccelerator.peekInstance()?.qyApplication,
                StringUtil.buildUrl(StringBuilder(), QyAccelerator.peekInstance()?.qyAccConfig?.serverAddressBase, "/api/common_bll/v1/member/action/login_by_token"),
                null,
                HashMap<String, String>().apply {
                    put("token", "${QyAccelerator.peekInstance()?.qyUserToken}")
                }, object : UploadCallback {
            override fun onError(ex: HttpErrorException?) {
                StringUtil.log(StringBuilder("=====load===user acc expired info===err=>(").append(ex?.errorCode).append(')'), ex?.errorInfo, DeviceHelper.getInstance())
                if (checkHttpErrorCodeHint.invoke(ex)) {
                    return
                }
                QyAccelerator.peekInstance()?.notifyOnVpnEventCallBack("QyAccProcessStrategyCallBackTag",
                        202, QyAccelerator.peekInstance()?.qyApplication?.getString(R.string.msg_user_get_error),
                        constantVariableBean.curFocusAccGamePkgName, constantVariableBean.curFocusAccGameZoneFlag)
            }

            override fun onResponse(json: String?) {
                val qyUserInfoEntity = JsonHelper.getInstance().fromJson<QyUserInfoBean.QyUserInfoEntity?>(json, QyUserInfoBean.QyUserInfoEntity::class.java)
                // Only a non-blank credential replaces the cached user and moves on to the
                // permission check.
                if (qyUserInfoEntity?.login_credential.isNullOrBlank().not()) {
                    constantVariableBean.qyUserInfoBean = qyUserInfoEntity
                    reportStatistics?.setQyAcctStatisticsUserInfo(constantVariableBean.qyUserInfoBean)
                    // 查询游戏过期时间
                    fetchAcctDetail(curFocusAccGameInfo)
                } else {
                    QyAccelerator.peekInstance()?.notifyOnVpnEventCallBack("QyAccProcessStrategyCallBackTag",
                            203, QyAccelerator.peekInstance()?.qyApplication?.getString(R.string.msg_user_get_empty),
                            constantVariableBean.curFocusAccGamePkgName, constantVariableBean.curFocusAccGameZoneFlag)
                }
            }
        })
    }

    /**
     * Reads the game's account detail for the zone chosen by getAccZoneId; a null game id appears
     * as "null" in the path. The whole acct_detail object is passed down the chain, because
     * fetchSplitFlow later reads exconfig and game_area from it.
     */
    private fun fetchAcctDetail(curFocusAccGameInfo: QyAcctGameInfo) {
        NetworkClient.doGet(QyAccelerator.peekInstance()?.qyApplication,
                "${QyAccelerator.peekInstance()?.qyAccConfig?.serverAddressBase}/api/common_bll/v1/game/${curFocusAccGameInfo.sdkUseGameAccInfo?.id}/acct_detail",
                HashMap<String, String>().apply {
                    put("Login-Credential", "${constantVariableBean.qyUserInfoBean?.login_credential}")
                },
                HashMap<String, String>().apply {
                    put("version", "${QyAccelerator.peekInstance()?.qyAccConfig?.appVersion}")
                    put("client_type", "${QyAccelerator.peekInstance()?.qyAccConfig?.clientType}")
                    put("zone_id", "${getAccZoneId(curFocusAccGameInfo)}")
                }, object : UploadCallback {
            override fun onError(ex: HttpErrorException?) {
                StringUtil.log(StringBuilder("=====load====expire====err=>(").append(ex?.errorCode).append(')'), ex?.errorInfo, DeviceHelper.getInstance())
                if (checkHttpErrorCodeHint.invoke(ex)) {
                    return
                }
                QyAccelerator.peekInstance()?.notifyOnVpnEventCallBack("QyAccProcessStrategyCallBackTag",
                        222, QyAccelerator.peekInstance()?.qyApplication?.getString(R.string.msg_game_expire_fail),
                        constantVariableBean.curFocusAccGamePkgName, constantVariableBean.curFocusAccGameZoneFlag)
            }

            override fun onResponse(json: String?) {
                val jsonObj = JsonHelper.getInstance().toJsonObject(json)
                if (jsonObj != null && jsonObj.has("acct_detail")) {
                    val detailJson = jsonObj.optJSONObject("acct_detail")
                    if (detailJson != null && detailJson.has("game_acct_permission")) {
                        // optString yields the field's text form, which is then compared as a
                        // string.
                        val gameAcctPermission = detailJson.optString("game_acct_permission")
                        // Only the text "1" grants acceleration. Any other value, including an
                        // empty string, ends the run with event 220.
                        if ("1" == gameAcctPermission) {
                            // The cached user can be cleared between login and this response, for
                            // example by a failed updateExecQyUserToken, so it is checked again
                            // here.
                            if (constantVariableBean.qyUserInfoBean != null) {
                                loadMemberPassword(curFocusAccGameInfo, detailJson)
                            } else {
                                QyAccelerator.peekInstance()?.notifyOnVpnEventCallBack("QyAccProcessStrategyCallBackTag",
                                        226, QyAccelerator.peekInstance()?.qyApplication?.getString(R.string.msg_game_expire_user_empty),
                                        constantVariableBean.curFocusAccGamePkgName, constantVariableBean.curFocusAccGameZoneFlag)
                            }
                        } else {
                            QyAccelerator.peekInstance()?.notifyOnVpnEventCallBack("QyAccProcessStrategyCallBackTag",
                                    220, QyAccelerator.peekInstance()?.qyApplication?.getString(R.string.msg_game_acc_per_expire),
                                    constantVariableBean.curFocusAccGamePkgName, constantVariableBean.curFocusAccGameZoneFlag)
                        }
                    } else {
                        QyAccelerator.peekInstance()?.notifyOnVpnEventCallBack("QyAccProcessStrategyCallBackTag",
                                223, QyAccelerator.peekInstance()?.qyApplication?.getString(R.string.msg_game_expire_empty),
                                constantVariableBean.curFocusAccGamePkgName, constantVariableBean.curFocusAccGameZoneFlag)
                    }
                } else {
                    QyAccelerator.peekInstance()?.notifyOnVpnEventCallBack("QyAccProcessStrategyCallBackTag",
                            221, QyAccelerator.peekInstance()?.qyApplication?.getString(R.string.msg_game_expire_null),
                            constantVariableBean.curFocusAccGamePkgName, constantVariableBean.curFocusAccGameZoneFlag)
                }
            }
        })
    }

    /**
     * Requests the member's encrypted password, naming 3DES-ECB as the method, and decrypts it
     * with a key derived from the user id.
     */
    private fun loadMemberPassword(curFocusAccGameInfo: QyAcctGameInfo, detailJson: JSONObject) {
        NetworkClient.doGet(QyAccelerator.peekInstance()?.qyApplication,
                StringUtil.buildUrl(StringBuilder().append(QyAccelerator.peekInstance()?.qyAccConfig?.serverAddressBase).append("/api/common_bll/v1/members/"), constantVariableBean.qyUserInfoBean?.uid, "/pwd"),
                HashMap<String, String>().apply {
                    put("Login-Credential", "${constantVariableBean.qyUserInfoBean?.login_credential}")
                }, mapOf("method" to "3DES-ECB"), object : UploadCallback {
            override fun onError(ex: HttpErrorException?) {
                StringUtil.log(StringBuilder("=====load====user====err=>(").append(ex?.errorCode).append(')'), ex?.errorInfo, DeviceHelper.getInstance())
                if (checkHttpErrorCodeHint.invoke(ex)) {
                    return
                }
                QyAccelerator.peekInstance()?.notifyOnVpnEventCallBack("QyAccProcessStrategyCallBackTag",
                        232, QyAccelerator.peekInstance()?.qyApplication?.getString(R.string.msg_game_user_fail),
                        constantVariableBean.curFocusAccGamePkgName, constantVariableBean.curFocusAccGameZoneFlag)
            }

            override fun onResponse(json: String?) {
                JsonHelper.getInstance().toJsonObject(json)?.let { jsonObj ->
                    if (jsonObj.has("crypto_pwd")) {
                        // The key is the hash of the uid bytes, cut to its first 16 characters
                        // when longer; a blank hash gives an empty key. For example, a
                        // 32-character digest keeps characters 0 through 15.
                        val MD5LocalKey = QyMd5Util.getInstance().hashBytes((constantVariableBean.qyUserInfoBean?.uid ?: "").toByteArray()).let {
                            if (it.isNullOrBlank()) "" else {
                                if (it.length > 16) it.substring(0, 16) else it
                            }
                        }
                        // crypto_pwd is treated as hex text. It is uppercased, converted to bytes,
                        // and then decrypted with the derived key.
                        val decryptedStr = DesCipher.getInstance().decrypt(MD5LocalKey, DeviceHelper.getInstance().hexStringToBytes(jsonObj.getString("crypto_pwd").uppercase()))
                        if (decryptedStr.isNullOrEmpty()) {
                            QyAccelerator.peekInstance()?.notifyOnVpnEventCallBack("QyAccProcessStrategyCallBackTag",
                                    233, QyAccelerator.peekInstance()?.qyApplication?.getString(R.string.msg_game_user_err),
                                    constantVariableBean.curFocusAccGamePkgName, constantVariableBean.curFocusAccGameZoneFlag)
                        } else {
                            // member_name is optional; without it, the cached name stays as it
                            // was.
                            if (jsonObj.has("member_name")) {
                                constantVariableBean.qyUserInfoBean?.member_name = jsonObj.getString("member_name")
                            }
                            // Every space and NUL character is removed from the decrypted text,
                            // wherever it occurs, not only at the ends.
                            constantVariableBean.qyUserInfoBean?.member_pwd = decryptedStr.replace(" ", "").replace("\u0000", "")
                            // Name and password now sit on the cached user, where fetchCn2Node
                            // reads them.
                            fetchNodeList(curFocusAccGameInfo, detailJson)
                        }
                    } else {
                        QyAccelerator.peekInstance()?.notifyOnVpnEventCallBack("QyAccProcessStrategyCallBackTag",
                                230, QyAccelerator.peekInstance()?.qyApplication?.getString(R.string.msg_game_user_empty),
                                constantVariableBean.curFocusAccGamePkgName, constantVariableBean.curFocusAccGameZoneFlag)
                    }
                } ?: let {
                    QyAccelerator.peekInstance()?.notifyOnVpnEventCallBack("QyAccProcessStrategyCallBackTag",
                            231, QyAccelerator.peekInstance()?.qyApplication?.getString(R.string.msg_game_user_null),
                            constantVariableBean.curFocusAccGamePkgName, constantVariableBean.curFocusAccGameZoneFlag)
                }
            }
        })
    }

    /**
     * When a node was already chosen in the pre-step, this skips the server request. Otherwise it
     * fetches the proxy-protocol nodes, speed-tests them by ICMP and stores one in selectedNode
     * before going on.
     */
    private fun fetchNodeList(curFocusAccGameInfo: QyAcctGameInfo, detailJson: JSONObject) {
        if (selectedNode == null) {
            NetworkClient.doGet(QyAccelerator.peekInstance()?.qyApplication,
                    "${QyAccelerator.peekInstance()?.qyAccConfig?.serverAddressBase}/api/acct_service/v1/${curFocusAccGameInfo.sdkUseGameAccInfo?.id}/acct_node/list",
                    HashMap<String, String>().apply {
                        put("Login-Credential", "${constantVariableBean.qyUserInfoBean?.login_credential}")
                    },
                    HashMap<String, String?>().apply {
                        put("acct_flag", "")
                        put("acct_protocol", QyAccelerator.QyAccModel.QyProxy.apiFlag)
                    }, object : UploadCallback {
                override fun onError(ex: HttpErrorException?) {
                    StringUtil.log(StringBuilder("=====load====node====err=>(").append(ex?.errorCode).append(')'), ex?.errorInfo, DeviceHelper.getInstance())
                    if (checkHttpErrorCodeHint.invoke(ex)) {
                        return
                    }
                    QyAccelerator.peekInstance()?.notifyOnVpnEventCallBack("QyAccProcessStrategyCallBackTag",
                            252, QyAccelerator.peekInstance()?.qyApplication?.getString(R.string.msg_game_node_fail),
                            constantVariableBean.curFocusAccGamePkgName, constantVariableBean.curFocusAccGameZoneFlag)
                }

                override fun onResponse(json: String?) {
                    val qyAcctNodeBean = JsonHelper.getInstance().fromJson<QyAcctNodeBean?>(json, QyAcctNodeBean::class.java)
                    if (qyAcctNodeBean != null) {
                        if (!qyAcctNodeBean.node_list.isNullOrEmpty()) {
                            // The callback reports one overall result: whether the test succeeded,
                            // plus the best node's name, IP, port, protocol flag and measured
                            // value.
                            QyAccSpeedTest.getInstance().speedPing(qyAcctNodeBean.node_list!!, QyAccSpeedTest.SpeedPingType.Icmp) { isSuccess, nodeName, nodeIp, nodePort, nodeAcctFlag, speedVal, speedQyNode, nodeList ->
                                DeviceHelper.getInstance().logLong("=======node延迟测速最终结果=====>isSuccess:$isSuccess,nodeIp:$nodeIp,nodePort:$nodePort,speedVal:$speedVal")
                                // On a successful test with an address, the result is matched back
                                // to the list. Otherwise a uniformly random entry is picked; the
                                // list is known to be non-empty, so a size of 3 gives index 0, 1
                                // or 2.
                                if (isSuccess && !nodeIp.isNullOrBlank()) {
                                    // Matching needs both the public IP and the UDP ping port, so
                                    // the stored node keeps all the fields the server sent.
                                    for (itemBean in qyAcctNodeBean.node_list!!) {
                                        if (itemBean?.public_ip == nodeIp && itemBean.udping_port == nodePort) {
                                            selectedNode = itemBean
                                            break
                                        }
                                    }
                                    // When no entry matches, a minimal node is built from the
                                    // test's own name, IP, port and protocol flag.
                                    selectedNode
                                            ?: let { selectedNode = QyAcctNodeBean.Node(node_name = nodeName, public_ip = nodeIp, udping_port = nodePort, support_protocol = nodeAcctFlag) }
                                } else {
                                    //  根据node的集合长度获取随机数来随机一个node节点
                                    val nodeIndex = Random().nextInt(qyAcctNodeBean.node_list!!.size)
                                    DeviceHelper.getInstance().logLong("=======node随机选择的索引=====>nodeIndex:$nodeIndex")
                                    if (nodeIndex < qyAcctNodeBean.node_list!!.size) {
                                        selectedNode = qyAcctNodeBean.node_list!![nodeIndex]
                                    }
                                }

                                selectedNode?.let {
                                    // First records the stored node's address with the measured
                                    // value. On a successful test it then records the test's own
                                    // address and name, which replace the first values.
                                    reportStatistics?.setNodePingInfo(selectedNode?.public_ip, selectedNode?.udping_port, selectedNode?.node_name, speedVal)
                                    if (isSuccess && !nodeIp.isNullOrBlank()) {
                                        reportStatistics?.setNodePingInfo(nodeIp, nodePort, nodeName, speedVal)
                                    }
                                    // The CN2 step runs only when a node exists. With none, the
                                    // run ends with event 253.
                                    fetchCn2Node(curFocusAccGameInfo, detailJson)
                                } ?: let {
                                    QyAccelerator.peekInstance()?.notifyOnVpnEventCallBack("QyAccProcessStrategyCallBackTag",
                                            253, QyAccelerator.peekInstance()?.qyApplication?.getString(R.string.msg_speed_test_fail),
                                            constantVariableBean.curFocusAccGamePkgName, constantVariableBean.curFocusAccGameZoneFlag)
                                }
                            }
                        } else {
                            QyAccelerator.peekInstance()?.notifyOnVpnEventCallBack("QyAccProcessStrategyCallBackTag",
                                    250, QyAccelerator.peekInstance()?.qyApplication?.getString(R.string.msg_game_node_empty),
                                    constantVariableBean.curFocusAccGamePkgName, constantVariableBean.curFocusAccGameZoneFlag)
                        }
                    } else {
                        QyAccelerator.peekInstance()?.notifyOnVpnEventCallBack("QyAccProcessStrategyCallBackTag",
                                251, QyAccelerator.peekInstance()?.qyApplication?.getString(R.string.msg_game_node_null),
                                constantVariableBean.curFocusAccGamePkgName, constantVariableBean.curFocusAccGameZoneFlag)
                    }
                }
            })
        } else {
            // With a pre-selected node, no speed test runs, and statistics keep the 9999 ping set
            // in startGameAccelerate.
            fetchCn2Node(curFocusAccGameInfo, detailJson)
        }
    }

    /**
     * Builds the CN2 server holder from the decrypted member name and password. It fills the
     * holder's domain and IP lists when the config enables CN2, and it always continues to
     * fetchFiveTupleNode.
     */
    private fun fetchCn2Node(qyAccGameInfo: QyAcctGameInfo, gameDetailJsonAcctObject: JSONObject) {
        // Created before the request, so the same object, credentials included, reaches the
        // five-tuple and split-flow steps even when CN2 is off or fails.
        val server = DomainSplitFlowConfig.Cn2Info.Server(constantVariableBean.qyUserInfoBean?.member_name, constantVariableBean.qyUserInfoBean?.member_pwd)
        if (QyAccelerator.peekInstance()?.qyAccConfig?.isNeedCn2 == true) {
            NetworkClient.doGet(QyAccelerator.peekInstance()?.qyApplication,
                    StringUtil.buildUrl(StringBuilder(), QyAccelerator.peekInstance()?.qyAccConfig?.serverAddressBase, "/api/client/get_game_cn2_node"),
                    HashMap<String, String>().apply {
                        put("Login-Credential", "${constantVariableBean.qyUserInfoBean?.login_credential}")
                    },
                    HashMap<String, String>().apply {
                        put("game_id", "${qyAccGameInfo.sdkUseGameAccInfo?.id}")
                        put("app_type", "${QyAccelerator.peekInstance()?.qyAccConfig?.appType}")
                        put("client_type", "${QyAccelerator.peekInstance()?.qyAccConfig?.clientType}")
                        // ljb_ip is always sent empty.
                        put("ljb_ip", "")
                    }, object : UploadCallback {
                override fun onError(ex: HttpErrorException?) {
                    StringUtil.log(StringBuilder("=====load====cn2====err=>(").append(ex?.errorCode).append(')'), ex?.errorInfo, DeviceHelper.getInstance())
                    // CN2 is optional. Any error, including one the hook would handle, continues
                    // without lists and without calling the hook.
                    fetchFiveTupleNode(qyAccGameInfo, gameDetailJsonAcctObject, server)
                }

                override fun onResponse(json: String?) {
                    JsonHelper.getInstance().toJsonObject(json)?.let { jsonObj ->
                        DeviceHelper.getInstance().logLong("=======cn2初始化解析结果=====>json:$json")
                        // Each list is replaced only when its parent object exists. A missing
                        // "domain" or "ip" object leaves that list unset.
                        jsonObj.optJSONObject("domain")?.let { domainJsonObj ->
                            server.cn2DomainList = JsonHelper.getInstance().fromJson(domainJsonObj.getString("list"), Array<DomainSplitFlowConfig.Cn2Info.Server.Domain?>::class.java)?.asList()
                        }
                        jsonObj.optJSONObject("ip")?.let { ipJsonObj ->
                            server.cn2IpList = JsonHelper.getInstance().fromJson(ipJsonObj.getString("list"), Array<DomainSplitFlowConfig.Cn2Info.Server.Ip?>::class.java)?.asList()
                        }
                    }
                    // Runs even when the body was not a JSON object, in which case the holder
                    // carries only the credentials.
                    fetchFiveTupleNode(qyAccGameInfo, gameDetailJsonAcctObject, server)
                }
            })
        } else {
            DeviceHelper.getInstance().logLong("=====load====cn2====off=>")
            // With CN2 disabled, both check flags are set to 0 before the holder is serialized
            // into the split-flow file.
            server.cn2Check = 0
            server.cn2DnCheck = 0
            fetchFiveTupleNode(qyAccGameInfo, gameDetailJsonAcctObject, server)
        }
    }

    /**
     * Fetches five-tuple node data when the config enables it. The parsed result is handed to
     * fetchSplitFlow; null is passed instead when the feature is disabled or a non-hooked error
     * occurs.
     */
    internal fun fetchFiveTupleNode(curFocusAccGameInfo: QyAcctGameInfo, detailJson: JSONObject, server: DomainSplitFlowConfig.Cn2Info.Server) {
        if (QyAccelerator.peekInstance()?.qyAccConfig?.isFiveTuple == true) {
            NetworkClient.doGet(QyAccelerator.peekInstance()?.qyApplication,
                    StringUtil.buildUrl(StringBuilder(), QyAccelerator.peekInstance()?.qyAccConfig?.serverAddressBase, "/api/common_bll/v1/get_five_tuple_node"),
                    HashMap<String, String>().apply {
                        put("Login-Credential", "${constantVariableBean.qyUserInfoBean?.login_credential}")
                    },
                    HashMap<String, String>().apply {
                        put("game_id", "${curFocusAccGameInfo.sdkUseGameAccInfo?.id}")
                        put("zone_id", "${getAccZoneId(curFocusAccGameInfo)}")
                        put("version", "${QyAccelerator.peekInstance()?.qyAccConfig?.appVersion}")
                        put("client_type", "${QyAccelerator.peekInstance()?.qyAccConfig?.clientType}")
                    }, object : UploadCallback {
                override fun onError(ex: HttpErrorException?) {
                    StringUtil.log(StringBuilder("=====load====five==tuple====err=>(").append(ex?.errorCode).append(')'), ex?.errorInfo, DeviceHelper.getInstance())
                    if (checkHttpErrorCodeHint.invoke(ex)) {
                        return
                    }
                    // A hooked error stops the run. Otherwise the run continues without five-tuple
                    // data, so no haProxy section is written.
                    fetchSplitFlow(curFocusAccGameInfo, detailJson, server, null)
                }

                override fun onResponse(json: String?) {
                    // A body that fails to parse yields null, which is handled as if no five-tuple
                    // data existed.
                    val accFiveTupleNodeBean = JsonHelper.getInstance().fromJson(json, AccFiveTupleNodeBean::class.java)
                    fetchSplitFlow(curFocusAccGameInfo, detailJson, server, accFiveTupleNodeBean)
                }
            })
        } else {
            DeviceHelper.getInstance().logLong("=====load====five==tuple====off=>")
            fetchSplitFlow(curFocusAccGameInfo, detailJson, server, null)
        }
    }

    /**
     * With split flow enabled, fetches and AES-decrypts the config and writes a combined JSON file
     * with divert, cn2, local DNS and optional haProxy sections. It then reads the name servers
     * and starts the VPN. When split flow is disabled, the VPN starts with no area, proxy config
     * or name server.
     */
    private fun fetchSplitFlow(curFocusAccGameInfo: QyAcctGameInfo, detailJson: JSONObject, server: DomainSplitFlowConfig.Cn2Info.Server, accFiveTupleNodeBean: AccFiveTupleNodeBean?) {
        if (QyAccelerator.peekInstance()?.qyAccConfig?.isNeedSplitFlow == true) {
            NetworkClient.doGet(QyAccelerator.peekInstance()?.qyApplication,
                    "${QyAccelerator.peekInstance()?.qyAccConfig?.serverAddressBase}/api/acct_service/v1/${curFocusAccGameInfo.sdkUseGameAccInfo?.id}/split_flow",
                    HashMap<String, String>().apply {
                        put("Login-Credential", "${constantVariableBean.qyUserInfoBean?.login_credential}")
                    },
                    HashMap<String, String>().apply {
                        // Both parameters are sent empty, so the server is given no known config
                        // version or split flag.
                        put("conf_version", "")
                        put("split_flag", "")
                    }, object : UploadCallback {
                override fun onError(ex: HttpErrorException?) {
                    StringUtil.log(StringBuilder("=====load====flow====err=>(").append(ex?.errorCode).append(')'), ex?.errorInfo, DeviceHelper.getInstance())
                    if (checkHttpErrorCodeHint.invoke(ex)) {
                        return
                    }
                    QyAccelerator.peekInstance()?.notifyOnVpnEventCallBack("QyAccProcessStrategyCallBackTag",
                            271, QyAccelerator.peekInstance()?.qyApplication?.getString(R.string.msg_game_flow_fail),
                            constantVariableBean.curFocusAccGamePkgName, constantVariableBean.curFocusAccGameZoneFlag)
                }

                override fun onResponse(json: String?) {
                    JsonHelper.getInstance().toJsonObject(json)?.let { jsonObj ->
                        if (jsonObj.has("split_flow")) {
                            val jsonObjStr = jsonObj.getString("split_flow")
                            if (jsonObjStr.isNullOrBlank()) {
                                QyAccelerator.peekInstance()?.notifyOnVpnEventCallBack("QyAccProcessStrategyCallBackTag",
                                        272, QyAccelerator.peekInstance()?.qyApplication?.getString(R.string.msg_game_flow_empty),
                                        constantVariableBean.curFocusAccGamePkgName, constantVariableBean.curFocusAccGameZoneFlag)
                                // Returns from onResponse itself. An empty split_flow ends the run
                                // with event 272.
                                return
                            }
                            // The payload is hex text, decrypted with the AES password and IV
                            // taken from the SDK config.
                            val jsonObjRes = AesCipher.getInstance().decryptHex(QyAccelerator.peekInstance()?.qyAccConfig?.aesDecryptPwd, QyAccelerator.peekInstance()?.qyAccConfig?.aesDecryptIvS, jsonObj.getString("split_flow"))
                            var domainSplitFlowConfigObj: JSONObject? = null
                            try {
                                // If the decrypted text does not parse as JSON, the object stays
                                // null, which leads to event 273.
                                domainSplitFlowConfigObj = JSONObject(DeviceHelper.getInstance().formatJsonText(jsonObjRes))
                            } catch (e: Exception) {
                                DeviceHelper.getInstance().logLong("====分流Json转换异常====>:${e.message}")
                            }
                            if (null == domainSplitFlowConfigObj) {
                                QyAccelerator.peekInstance()?.notifyOnVpnEventCallBack("QyAccProcessStrategyCallBackTag",
                                        273, QyAccelerator.peekInstance()?.qyApplication?.getString(R.string.msg_game_flow_err),
                                        constantVariableBean.curFocusAccGamePkgName, constantVariableBean.curFocusAccGameZoneFlag)
                                // Leaves the let block. Nothing follows it, so onResponse ends as
                                // well.
                                return@let
                            }

                            // 保存分流的相关信息
                            val curFocusVpnDns = DeviceHelper.getInstance().getDnsServers(QyAccelerator.peekInstance()?.qyApplication)
                            val accDomainConfigObj = JSONObject().apply {
                                // isExclusiveNode is always written as false.
                                put("isExclusiveNode", false)
                                put("divert", domainSplitFlowConfigObj)
                                // The cn2 section carries the server holder, including the member
                                // name and password decrypted earlier.
                                JsonHelper.getInstance().toJson(DomainSplitFlowConfig.Cn2Info(server))?.let { JSONObject(it) }?.let { jsonObj -> put("cn2", jsonObj) }
                                JsonHelper.getInstance().toJson(DomainSplitFlowConfig.LocalInfo(DomainSplitFlowConfig.LocalInfo.Server("", curFocusVpnDns[0], curFocusVpnDns, 24)))?.let { JSONObject(it) }?.let { jsonObj -> put("local", jsonObj) }
                                // haProxy is written only when five-tuple data arrived. It
                                // combines that data's node list and exclusive node list.
                                accFiveTupleNodeBean?.let { JsonHelper.getInstance().toJson(DomainSplitFlowConfig.HaProxy(it.node_list, it.exclusive_node_list))?.let { JSONObject(it) }?.let { jsonObj -> put("haProxy", jsonObj) } }
                            }.toString()
                            // 配置中含账号密码, 日志只记录长度
                            DeviceHelper.getInstance().logLong("=======saveAccSplitFlowConfigJson====>:${accDomainConfigObj.length}")
                            // The file is written before the VPN callback, so it is in place when
                            // startGameAccForStartVpn runs.
                            AppEnvironment.peekInstance().writeFile(File(AppEnvironment.peekInstance().getAccSplitFlowConfigPath(QyAccelerator.peekInstance()?.qyApplication)), accDomainConfigObj)

                            // 分流域名解析结果回调给程序后返回加速任务
                            val domainSplitFlowConfig = JsonHelper.getInstance().fromJson<DomainSplitFlowConfig?>(DeviceHelper.getInstance().formatJsonText(jsonObjRes), DomainSplitFlowConfig::class.java)
                            // exconfig is optional, and any failure while reading it counts as
                            // absent.
                            val exConfigJson = try {
                                if (detailJson.has("exconfig")) detailJson.optJSONObject("exconfig") else null
                            } catch (e: Exception) {
                                e.printStackTrace()
                                null
                            }
                            var qyProxyGameConfigJson: String? = null
                            var gameArea: String? = null
                            // game_area and qyproxy_game_config are read only when exconfig
                            // exists; without it, both stay null.
                            if (exConfigJson != null) {
                                gameArea = try {
                                    if (detailJson.has("game_area")) detailJson.getString("game_area") else null
                                } catch (e: Exception) {
                                    e.printStackTrace()
                                    null
                                }
                                qyProxyGameConfigJson = try {
                                    // A string value is used as it is. Any other JSON value, such
                                    // as an object, is passed on as its JSON text.
                                    if (exConfigJson.has("qyproxy_game_config")) exConfigJson.opt("qyproxy_game_config")?.let { (it as? String) ?: it.toString() } else null
                                } catch (e: Exception) {
                                    e.printStackTrace()
                                    null
                                }
                            }

                            DeviceHelper.getInstance().logLong("====startGameAccForStartVpn==>$curFocusAccGameInfo==>$selectedNode==>$gameArea==>qyProxyGameConfigJson:${if (qyProxyGameConfigJson.isNullOrBlank()) "{\"confuse\":7}" else qyProxyGameConfigJson}==>$domainSplitFlowConfig==>qyAcceleratorPlaceholderZoneFlag}")
                            // A blank proxy config is replaced by a fixed JSON default, and the
                            // zone flag passed is always the same fixed string rather than the
                            // game's own flag. If no node is set, the run ends with event 254.
                            selectedNode?.let { startGameAccForStartVpn.invoke(curFocusAccGameInfo, it, QyAccelerator.QyAccModel.QyProxy, gameArea, if (qyProxyGameConfigJson.isNullOrBlank()) "{\"confuse\":7}" else qyProxyGameConfigJson, domainSplitFlowConfig?.ns_server, "qyAcceleratorPlaceholderZoneFlag") } ?: let {
                                QyAccelerator.peekInstance()?.notifyOnVpnEventCallBack("QyAccProcessStrategyCallBackTag",
                                        254, QyAccelerator.peekInstance()?.qyApplication?.getString(R.string.msg_game_node_err),
                                        constantVariableBean.curFocusAccGamePkgName, constantVariableBean.curFocusAccGameZoneFlag)
                            }
                        } else {
                            QyAccelerator.peekInstance()?.notifyOnVpnEventCallBack("QyAccProcessStrategyCallBackTag",
                                    272, QyAccelerator.peekInstance()?.qyApplication?.getString(R.string.msg_game_flow_empty),
                                    constantVariableBean.curFocusAccGamePkgName, constantVariableBean.curFocusAccGameZoneFlag)
                        }
                    } ?: let {
                        QyAccelerator.peekInstance()?.notifyOnVpnEventCallBack("QyAccProcessStrategyCallBackTag",
                                270, QyAccelerator.peekInstance()?.qyApplication?.getString(R.string.msg_game_flow_null),
                                constantVariableBean.curFocusAccGamePkgName, constantVariableBean.curFocusAccGameZoneFlag)
                    }
                }
            })
        } else {
            DeviceHelper.getInstance().logLong("=====load====flow====off=>")
            // Without split flow, area, proxy config and name server are all null, and no config
            // file is written in this step.
            selectedNode?.let { startGameAccForStartVpn.invoke(curFocusAccGameInfo, it, QyAccelerator.QyAccModel.QyProxy, null, null, null, "qyAcceleratorPlaceholderZoneFlag") } ?: let {
                QyAccelerator.peekInstance()?.notifyOnVpnEventCallBack("QyAccProcessStrategyCallBackTag",
                        254, QyAccelerator.peekInstance()?.qyApplication?.getString(R.string.msg_game_node_err),
                        constantVariableBean.curFocusAccGamePkgName, constantVariableBean.curFocusAccGameZoneFlag)
            }
        }
    }

    /**
     * Fetches server time from the time server address while no request is in flight and no sync
     * has succeeded. It stores the server-minus-local offset in serverDiffMills.
     */
    override fun syncServerTime() {
        if (1 != ntpSyncState && 2 != ntpSyncState) {
            ntpSyncState = 1
            NetworkClient.doGet(QyAccelerator.peekInstance()?.qyApplication, StringUtil.buildUrl(StringBuilder(), QyAccelerator.peekInstance()?.qyAccConfig?.serverAddressTime, "/api/common_bll/v1/external/ntp_time"), null, null, object : UploadCallback {
                override fun onError(ex: HttpErrorException?) {
                    ntpSyncState = 0
                    StringUtil.log(StringBuilder("=====load====ntp====err=>(").append(ex?.errorCode).append(')'), ex?.errorInfo, DeviceHelper.getInstance())
                }

                override fun onResponse(json: String?) {
                    JsonHelper.getInstance().toJsonObject(json)?.let {
                        // The state is reset first, so a response without a usable timestamp lets
                        // a later call try again. Only a parsed timestamp sets state 2.
                        ntpSyncState = 0
                        if (it.has("timestamp")) {
                            try {
                                // The timestamp is in seconds. A server value of 1000 gives
                                // 1,000,000 ms, and a local clock of 999,500 ms then gives an
                                // offset of +500.
                                val curServerSecStampMills = it.getLong("timestamp") * 1000
                                serverDiffMills = curServerSecStampMills - System.currentTimeMillis()
                                ntpSyncState = 2
                            } catch (e: Exception) {
                                // A non-numeric timestamp resets the offset to zero and keeps
                                // state 0.
                                serverDiffMills = 0L
                                DeviceHelper.getInstance().logLong("=====load====ntp====field=>exception")
                            }
                            DeviceHelper.getInstance().logLong("=====load====ntp====serverDiffMills:$serverDiffMills")
                        } else {
                            DeviceHelper.getInstance().logLong("=====load====ntp====field=>null")
                        }
                    } ?: let {
                        ntpSyncState = 0
                        DeviceHelper.getInstance().logLong("=====load====ntp====json=>null")
                    }
                }
            })
        }
    }

    /**
     * Makes no request. An uninitialized SDK gets code 1000; otherwise the callback always
     * receives failure code 1100.
     */
    override fun requestGameLibraryData(packageNameStr: String?, onLoadQyGameLibraryDataCallBack: QyAccProcessStrategy.OnLoadQyGameLibraryDataCallBack?) {
        // A missing accelerator instance counts as not initialized.
        val checkContext = QyAccelerator.peekInstance()?.checkApplicationContextIsInit() ?: false
        if (!checkContext) {
            onLoadQyGameLibraryDataCallBack?.loadQyGameLibraryData(false, 1000, "The SDK is not initialized, please call init in Application to initialize the SDK")
            return
        }
        onLoadQyGameLibraryDataCallBack?.loadQyGameLibraryData(false, 1100, "Return game library data is empty, please try again!")
        return
    }

    /**
     * The checks run in order: initialization (3000), token (3100) and cached user (3200). Then
     * the game is looked up by the fixed package and zone strings, and its proxy-protocol node
     * list is fetched.
     */
    override fun requestNodeLibraryData(onLoadQyNodeLibraryDataCallBack: QyAccProcessStrategy.OnLoadQyNodeLibraryDataCallBack?) {
        if (QyAccelerator.peekInstance()?.checkApplicationContextIsInit() != true) {
            onLoadQyNodeLibraryDataCallBack?.loadQyNodeLibraryData(false, 3000, "The SDK is not initialized, please call init in Application to initialize the SDK")
            return
        }
        if (QyAccelerator.peekInstance()?.qyUserToken.isNullOrBlank()) {
            onLoadQyNodeLibraryDataCallBack?.loadQyNodeLibraryData(false, 3100, QyAccelerator.peekInstance()?.qyApplication?.getString(R.string.msg_user_token_empty))
            return
        }
        if (null == constantVariableBean.qyUserInfoBean) {
            onLoadQyNodeLibraryDataCallBack?.loadQyNodeLibraryData(false, 3200, "The user has no login information!")
            return
        }

        NetworkClient.doGet(QyAccelerator.peekInstance()?.qyApplication,
                StringUtil.buildUrl(StringBuilder(), QyAccelerator.peekInstance()?.qyAccConfig?.serverAddressBase, "/api/common_bll/v1/game/filter/by_package_name"),
                HashMap<String, String?>().apply { put("AppId", QyAccelerator.peekInstance()?.qyAccConfig?.appId) },
                HashMap<String, String?>().apply {
                    put("app_type", QyAccelerator.peekInstance()?.qyAccConfig?.appType)
                    put("package_name", "com.qy.accelerator.placeholder.pkg")
                    put("acct_zone", "qyAcceleratorPlaceholderZoneFlag")
                }, object : UploadCallback {
            override fun onError(ex: HttpErrorException?) {
                StringUtil.log(StringBuilder("=====load===game info===err=>(").append(ex?.errorCode).append(')'), ex?.errorInfo, DeviceHelper.getInstance())
                onLoadQyNodeLibraryDataCallBack?.loadQyNodeLibraryData(false, 3800, ex?.errorInfo)
            }

            override fun onResponse(json: String?) {
                val jsonObj = JsonHelper.getInstance().toJsonObject(json)
                if (jsonObj != null && jsonObj.has("game_info")) {
                    val game = JsonHelper.getInstance().fromJson(jsonObj.getString("game_info"), QyGameInfoBean.Game::class.java)
                    if (game?.id != null) {
                        NetworkClient.doGet(QyAccelerator.peekInstance()?.qyApplication,
                                "${QyAccelerator.peekInstance()?.qyAccConfig?.serverAddressBase}/api/acct_service/v1/${game.id}/acct_node/list",
                                HashMap<String, String>().apply {
                                    // The assertion relies on the user checked at the start of the
                                    // method still being cached when this nested response arrives.
                                    put("Login-Credential", "${constantVariableBean.qyUserInfoBean!!.login_credential}")
                                },
                                HashMap<String, String?>().apply {
                                    put("acct_flag", "")
                                    put("acct_protocol", QyAccelerator.QyAccModel.QyProxy.apiFlag)
                                    // The address of the current acceleration is sent only while
                                    // acceleration is reported successful; otherwise node_ip is
                                    // empty.
                                    put("node_ip", if (QyAccelerator.peekInstance()?.isCurAccSuccess == true) QyAccelerator.peekInstance()?.curAccOkIpStr else "")
                                }, object : UploadCallback {
                            override fun onError(ex: HttpErrorException?) {
                                StringUtil.log(StringBuilder("=====load====node====err=>(").append(ex?.errorCode).append(')'), ex?.errorInfo, DeviceHelper.getInstance())
                                onLoadQyNodeLibraryDataCallBack?.loadQyNodeLibraryData(false, 3700, ex?.errorInfo)
                            }

                            override fun onResponse(json: String?) {
                                val qyAcctNodeBean = JsonHelper.getInstance().fromJson<QyAcctNodeBean?>(json, QyAcctNodeBean::class.java)
                                if (qyAcctNodeBean?.node_list.isNullOrEmpty().not()) {
                                    // Code 3500 hands the raw node list to the caller. An empty or
                                    // unparsable list still reports success true, but with code
                                    // 3600.
                                    onLoadQyNodeLibraryDataCallBack?.loadQyNodeLibraryData(true, 3500, "ok", qyAcctNodeBean?.node_list)
                                } else {
                                    onLoadQyNodeLibraryDataCallBack?.loadQyNodeLibraryData(true, 3600, "Return node pkg data is empty, please try again!")
                                }
                            }
                        })
                    } else {
                        // Uses the same 3600 code as the empty-list case, but with success false,
                        // because here the game itself has no id.
                        onLoadQyNodeLibraryDataCallBack?.loadQyNodeLibraryData(false, 3600, "Return node pkg data is empty, please try again!")
                    }
                } else {
                    // Code 3700 is also used for a node-list HTTP error, so the two cases share a
                    // code.
                    onLoadQyNodeLibraryDataCallBack?.loadQyNodeLibraryData(false, 3700, "Return node pkg data is null, please try again!")
                }
            }
        })
    }

    /**
     * Runs the same check chain as requestNodeLibraryData, with codes 2000, 2100 and 2200. It then
     * reads the login status and collects per-game expiry entries.
     */
    override fun requestUserAccExpiredDate(onLoadQyUserAccExpiredDateCallBack: QyAccProcessStrategy.OnLoadQyUserAccExpiredDateCallBack?) {
        if (QyAccelerator.peekInstance()?.checkApplicationContextIsInit() != true) {
            onLoadQyUserAccExpiredDateCallBack?.loadQyUserAccExpiredDate(false, 2000, "The SDK is not initialized, please call init in Application to initialize the SDK")
            return
        }
        if (QyAccelerator.peekInstance()?.qyUserToken.isNullOrBlank()) {
            onLoadQyUserAccExpiredDateCallBack?.loadQyUserAccExpiredDate(false, 2100, QyAccelerator.peekInstance()?.qyApplication?.getString(R.string.msg_user_token_empty))
            return
        }
        if (null == constantVariableBean.qyUserInfoBean) {
            onLoadQyUserAccExpiredDateCallBack?.loadQyUserAccExpiredDate(false, 2200, "The user has no login information!")
            return
        }

        // 获取用户过期时间数据
        NetworkClient.doGet(QyAccelerator.peekInstance()?.qyApplication,
                StringUtil.buildUrl(StringBuilder(), QyAccelerator.peekInstance()?.qyAccConfig?.serverAddressBase, "/api/common_bll/v1/member/login_status"),
                HashMap<String, String?>().apply {
                    // The assertion relies on the check above, which ran synchronously in this
                    // same call.
                    put("Login-Credential", constantVariableBean.qyUserInfoBean!!.login_credential)
                }, null, object : UploadCallback {
            override fun onError(ex: HttpErrorException?) {
                StringUtil.log(StringBuilder("=====load===user acc expired info===err=>(").append(ex?.errorCode).append(')'), ex?.errorInfo, DeviceHelper.getInstance())
                onLoadQyUserAccExpiredDateCallBack?.loadQyUserAccExpiredDate(false, 2400, ex?.errorInfo)
            }

            override fun onResponse(json: String?) {
                JsonHelper.getInstance().toJsonObject(json)?.let { jsonObj ->
                    if (jsonObj.has("mem_acct_record")) {
                        jsonObj.getJSONObject("mem_acct_record").let { memAcctObj ->
                            if (!memAcctObj.isNull("mem_expire_info")) {
                                memAcctObj.optJSONArray("mem_expire_info")?.let { expire_info_array ->
                                    if (expire_info_array.length() > 0) {
                                        // 汇总各游戏的过期时间
                                        val resUserAccExpiredList = mutableListOf<OnLoadQyUserAccExpiredDate.QyUserAccExpiredItemBean>()
                                        for (i in 0 until expire_info_array.length()) {
                                            expire_info_array.getJSONObject(i)?.let {
                                                // Entries without game_id are skipped. A missing
                                                // expired_date becomes "" and a missing status
                                                // becomes 0.
                                                if (it.has("game_id")) {
                                                    val expiredDate = if (it.has("expired_date")) it.getString("expired_date") else ""
                                                    val status = if (it.has("status")) it.getInt("status") else 0
                                                    resUserAccExpiredList.add(OnLoadQyUserAccExpiredDate.QyUserAccExpiredItemBean(it.getLong("game_id"), expiredDate, status))
                                                }
                                            }
                                        }
                                        // The collected list is serialized to a JSON string for
                                        // the caller. If every entry lacked game_id, that string
                                        // holds an empty list but the code is still 2500.
                                        onLoadQyUserAccExpiredDateCallBack?.loadQyUserAccExpiredDate(true, 2500, "ok", userAccExpiredDate = JsonHelper.toJson(resUserAccExpiredList))
                                    } else {
                                        onLoadQyUserAccExpiredDateCallBack?.loadQyUserAccExpiredDate(true, 2600, "Return user expired date data is empty, please try again!")
                                    }
                                }
                            } else {
                                onLoadQyUserAccExpiredDateCallBack?.loadQyUserAccExpiredDate(true, 2600, "Return user expired date data is empty, please try again!")
                            }
                        }
                    } else {
                        // Success is still true here, with code 2700 marking the missing record.
                        onLoadQyUserAccExpiredDateCallBack?.loadQyUserAccExpiredDate(true, 2700, "Return user expired date data is null, please try again!")
                    }
                }
            }
        })
    }
}
