/*
 * Runs a game's acceleration start-up as a chain of asynchronous GET requests, each begun from the
 * previous one's success callback: account detail, decrypted member password, user location, zone
 * node list and node choice, then optional CN2, five-tuple and split-flow steps. The chain ends in
 * the startGameAccForStartVpn callback with an IP, a port and a mode. A failing step reports a
 * numbered event through notifyOnVpnEventCallBack and ends the chain, unless
 * checkHttpErrorCodeHint absorbs an HTTP error first. Fields set by isAccRunning and
 * startGameAccelerateWithPreStep are read by later steps, so those calls come first. Results saved
 * by reportAccResult drive the node ban filter in execNodeListChooseNode.
 */
package unnamed

import com.renvatec.qyvpn.QyAccelerator
import com.renvatec.qyvpn.R
import com.renvatec.qyvpn.bean.AccDomesticNodeBean
import com.renvatec.qyvpn.bean.AccDomesticNodeMultiBean
import com.renvatec.qyvpn.bean.AccDomesticUserBean
import com.renvatec.qyvpn.bean.AccFiveTupleNodeBean
import com.renvatec.qyvpn.bean.DomainSplitFlowConfig
import com.renvatec.qyvpn.bean.QyAccDomesticNodeResultRecord
import com.renvatec.qyvpn.bean.QyAccDomesticNodeSuccessRecord
import com.renvatec.qyvpn.bean.QyAcctGameInfo
import com.renvatec.qyvpn.bean.QyAcctNodeBean
import com.renvatec.qyvpn.bean.QyGameInfoBean
import com.renvatec.qyvpn.bean.QyUserInfoBean
import com.renvatec.qyvpn.http.callback.HttpErrorException
import com.renvatec.qyvpn.strategy.QyAccProcessStrategy
import com.renvatec.qyvpn.strategy.report.QyAccReportStatistics
import com.renvatec.qyvpn.utils.QyAccSpeedTest
import com.renvatec.qyvpn.utils.QyMd5Util
import org.json.JSONArray
import org.json.JSONObject
import java.io.File
import java.util.Locale
import java.util.Random
import unnamed.QyUtils as LogUtil
import unnamed.JsonHelper as JsonUtil
import unnamed.HttpManager as HttpUtil
import unnamed.UploadCallback as HttpCallback
import unnamed.AppEnvironment as FileUtil
import unnamed.TripleDesCipher as TripleDesUtil
import unnamed.AesCipher as AesUtil

/**
 * The constructor's serverDiffMills seeds the clock offset. checkHttpErrorCodeHint decides whether
 * an HTTP error was already handled; true stops the step from sending its own failure event.
 * startGameAccForStartVpn is the only way out of the chain on success. The class is open, and its
 * two open callback factories further down let a subclass replace how node choices and CN2 answers
 * are handled while it reuses every request step here.
 */
open class GameAccStrategy(serverDiffMills:Long, internal val constantVariableBean: QyAccProcessStrategy.ConstantVariableBean, qyAccStatistics: QyAccReportStatistics?,private val checkHttpErrorCodeHint:(HttpErrorException?)->Boolean, private val startGameAccForStartVpn:(QyAcctGameInfo,String,Int,QyAccelerator.QyAccModel, Boolean,String?, String?,Boolean,DomainSplitFlowConfig.NsServer?,String? ) -> Unit) : QyAccProcessStrategy {

    /**
     * Nullable. Every use in this class goes through a safe call, so with null the chain runs the
     * same and only the step codes and node data go unrecorded.
     */
    override val reportStatistics: QyAccReportStatistics? = qyAccStatistics

    /**
     * Milliseconds between server time and device time, seeded from the constructor and replaced
     * by syncServerTime. Example: a server timestamp of 1,700 s gives 1,700,000 ms; with the
     * device clock at 1,699,000 ms, the offset is +1,000 ms.
     */
    private var accElapsedMillis: Long = serverDiffMills

    override fun getAccElapsedMillis(): Long = accElapsedMillis

    override fun getConstantVariableBean(): QyAccProcessStrategy.ConstantVariableBean = constantVariableBean


    /**
     * Guards syncServerTime: 0 means idle or the last attempt failed, 1 means a request is in
     * flight, and 2 means a timestamp was applied. Only states other than 1 and 2 start a request,
     * so once a sync succeeds, no further sync is made for the life of this object.
     */
    private var ntpState: Int = 0

    /**
     * Set by isAccRunning to 1 when the geoIp directory holds exactly one .db file, otherwise
     * reset to 0. It is passed with geoIpCacheDbPath to reportFileMd5 both when acceleration
     * starts and again when the split-flow config is built.
     */
    internal var geoIpCacheFlag: Int? = 0

    /**
     * Absolute path of that single .db file, or null. loadSplitFlow writes it into the config as
     * mmdbPath only if the file still exists at that moment.
     */
    internal var geoIpCacheDbPath: String? = null

    /**
     * Builds "<app files dir>/geoIp". Returns null when no accelerator instance is available or
     * the files path is blank; isAccRunning then skips the local cache check entirely but still
     * fetches the remote config.
     */
    fun getGeoIpDirPath(): String? {
        val application = QyAccelerator.peekInstance()?.qyApplication
        val filesDir = application?.filesDir?.absolutePath
        if (filesDir?.isNotBlank() == true) {
            return filesDir + File.separator + "geoIp"
        }
        return null
    }

    /**
     * 加速热更新
     */
    internal var hotUpdate: Boolean = false

    /**
     * 调试用的加速 IP
     */
    private var debugTestAccIp: String? = null

    /**
     * 是否使用独享节点
     */
    private var useExclusiveNode: Boolean = false

    /**
     * 游戏的默认分区是 gl
     */
    private val defaultZoneFlag = "gl"

    /**
     * Values matched against account_type in loadUserAccExpiredDate; normalUserType is the result
     * when no account is valid.
     */
    private val normalUserType = "NORMAL_USER"
    private val pcUserType = "PC_USER"
    private val mobileUserType = "MOBILE_USER"
    private val mobileTimingType = "MOBILE_TIMING"

    /**
     * Hands back the constructor's final callback. loadSplitFlow goes through this getter on the
     * split-flow path and calls the field directly when split flow is off; both reach the same
     * function.
     */
    fun getStartGameAccCallback(): (QyAcctGameInfo, String,Int,QyAccelerator.QyAccModel, Boolean,String?,String?,Boolean,DomainSplitFlowConfig.NsServer?,String?) -> Unit {
        return startGameAccForStartVpn
    }

    /**
     * Every onError in the acceleration chain asks this first and returns when it answers true, so
     * the step's own failure event is not sent. loadUserAccExpiredDate does not consult it.
     */
    fun getHttpErrorHint(): ((HttpErrorException?) -> Boolean) {
        return checkHttpErrorCodeHint
    }

    /**
     * Empty in this strategy: nothing is sent and the callback is never invoked, so callers
     * waiting on it get no answer.
     */
    override fun kickDevices(needKickDeviceIds: String?, extraParam: Any?, callback: ((Boolean, String?) -> Unit)?) {
    }

    /**
     * Empty in this strategy; events are not forwarded anywhere.
     */
    override fun reportEvent(curGamePkgName: String?, curGameZoneFlag: String?, eventCode: Int, eventMsg: String?, extraParam: Any?) {
    }

    /**
     * Reports success at once without reading or changing any token, whatever isSetToken is.
     */
    override fun updateExecQyUserToken(isSetToken: Boolean, finishCallback: ((Boolean, String?) -> Unit)?) {
        finishCallback?.invoke(true, null)
    }

    /**
     * Fetches the server time and stores the offset in accElapsedMillis. The call does not wait
     * for the reply, so a caller reading getAccElapsedMillis right after may still see the old
     * value.
     */
    override fun syncServerTime() {
        val state = ntpState
        // Skips when a request is already running (1) or a sync already succeeded (2).
        if (1 != state && 2 != state) {
            // Set before the request goes out, so a second call made while it is pending returns
            // at the guard instead of sending a duplicate.
            ntpState = 1
            val application = QyAccelerator.peekInstance()?.qyApplication
            val url = "${QyAccelerator.peekInstance()?.qyAccConfig?.serverAddressTime}/api/common_bll/v1/external/ntp_time"
            HttpUtil.doGet(application, url, null, null, object : HttpCallback {
                override fun onResponse(response: String?) {
                    val jsonObject = JsonUtil.parseJsonObject(response)
                    // Reset first so that every outcome below, except a successful parse that sets
                    // 2, leaves the state open for the next call to retry.
                    ntpState = 0
                    if (jsonObject != null) {
                        if (jsonObject.has("timestamp")) {
                            try {
                                // The server sends seconds, hence the factor of 1000 before
                                // subtracting the device clock.
                                accElapsedMillis = jsonObject.getLong("timestamp") * 1000 - System.currentTimeMillis()
                                ntpState = 2
                            } catch (e: Exception) {
                                // A timestamp that is not a number clears the offset, so server
                                // time falls back to the device clock, and the state stays 0 for a
                                // retry.
                                accElapsedMillis = 0L
                                LogUtil.getInstance().logLong("=====load====ntp====field=>exception")
                            }
                            LogUtil.getInstance().logLong("=====load====ntp====serverDiffMills:$accElapsedMillis")
                        } else {
                            LogUtil.getInstance().logLong("=====load====ntp====field=>null")
                        }
                    } else {
                        LogUtil.getInstance().logLong("=====load====ntp====json=>null")
                    }
                }

                override fun onError(httpErrorException: HttpErrorException?) {
                    // A network failure leaves the offset unchanged and the state at 0, so the
                    // next call tries again.
                    ntpState = 0
                    LogUtil.getInstance().logLong("=====load====ntp====err=>(${httpErrorException?.errorCode})${httpErrorException?.errorInfo}")
                }
            })
        }
    }

    /**
     * Prefers the zone's id and falls back to the game's id. With a zone id of 12 and a game id of
     * 5 it returns 12; with no zone it returns 5. Several steps send the result as zone_id or
     * game_id, and it keys the success record.
     */
    fun getAccZoneId(qyAccGameInfo: QyAcctGameInfo): Int? {
        return if (qyAccGameInfo.sdkUseGameAccZone?.id != null) {
            qyAccGameInfo.sdkUseGameAccZone!!.id
        } else {
            qyAccGameInfo.sdkUseGameAccInfo?.id
        }
    }

    /**
     * Always returns null. Its work is to rebuild the geoIp cache state and start the remote
     * config request. It must run before startGameAccelerate for geoIpCacheFlag and
     * geoIpCacheDbPath to describe the current files.
     */
    override fun isAccRunning(): Boolean? {
        // Cleared first, so a path found on an earlier call is never reported once the file is
        // gone.
        geoIpCacheFlag = 0
        geoIpCacheDbPath = null
        val geoIpDirPath = getGeoIpDirPath()
        val geoIpDir: File? = if (geoIpDirPath.isNullOrBlank()) null else File(getGeoIpDirPath())
        if (geoIpDir != null) {
            // Created when missing, so the listing below and the remote config callback have a
            // directory to work in.
            if (!geoIpDir.exists()) {
                geoIpDir.mkdirs()
            }
            if (geoIpDir.exists() && geoIpDir.isDirectory) {
                val cacheDbFileList = geoIpDir.listFiles()?.filter { it?.absolutePath?.endsWith(".db") == true }
                // Exactly one .db file is kept as the cache. With none there is nothing to delete.
                // With two or more, every .db file is deleted and the flag stays 0; for example,
                // a.db and b.db both go and no path is set.
                if (cacheDbFileList != null && 1 == cacheDbFileList.size) {
                    geoIpCacheFlag = 1
                    geoIpCacheDbPath = cacheDbFileList[0].absolutePath
                } else {
                    cacheDbFileList?.forEach { dbFile ->
                        if (dbFile != null && dbFile.exists()) {
                            dbFile.delete()
                        }
                    }
                    LogUtil.getInstance().logLong("=====geoIp====check====del=>geoIpCacheDbFileListSize:${cacheDbFileList?.size}")
                }
            }
        }
        // Requests the remote config whatever the cache state. RemoteConfigCallback receives the
        // geoIp directory, the cached file's base name ("x" for x.db) and a one-item list with
        // that file, or null for both when no single cache file was found.
        HttpUtil.doGet(QyAccelerator.peekInstance()?.qyApplication,
            "https://config.vendor.example/mobile/upgrade/conf/RemoteConfig.json", null, null,
            RemoteConfigCallback(geoIpDir, geoIpCacheDbPath?.let { File(it).nameWithoutExtension }, this,
                geoIpCacheDbPath?.let { listOf(File(it)) }))
        return null
    }

    /**
     * First request of the chain, started by startGameAccelerate. Each step sets its own api code
     * before its request (211 here, then 213, 212, 221, 222, 224, 225), so statistics show how far
     * the chain got.
     */
    fun loadGameAcctDetail(qyAccGameInfo: QyAcctGameInfo) {
        reportStatistics?.setApiCode(211)
        val application = QyAccelerator.peekInstance()?.qyApplication
        // The game id goes in the path and the zone id from getAccZoneId goes in the query; both
        // come from the game info passed in.
        val url = "${QyAccelerator.peekInstance()?.qyAccConfig?.serverAddressBase}/api/common_bll/v4/game/app_game_list/${qyAccGameInfo.sdkUseGameAccInfo?.id}/acct_detail"
        HttpUtil.doGet(application, url,
            hashMapOf("Login-Credential" to QyAccelerator.peekInstance()?.qyUserToken.toString()),
            hashMapOf("zone_id" to getAccZoneId(qyAccGameInfo).toString(), "need_adv" to "1", "need_acct_assist" to "1"),
            object : HttpCallback {
                override fun onResponse(response: String?) {
                    val jsonObject = JsonUtil.parseJsonObject(response)
                    if (jsonObject != null) {
                        // Lets the host app see the raw detail first. A non-empty answer is
                        // treated as a reason to stop and is sent as event 227 with that text.
                        val extraResult = QyAccelerator.peekInstance()?.notifyOnAccExtraInfoEvent("QyAccProcessStrategyCallExtraTag",
                            QyAccelerator.QyExtra.AccDetailInfo, jsonObject.toString(),
                            constantVariableBean.curFocusAccGamePkgName, constantVariableBean.curFocusAccGameZoneFlag)
                        if (!extraResult.isNullOrEmpty()) {
                            QyAccelerator.peekInstance()?.notifyOnVpnEventCallBack("QyAccProcessStrategyCallBackTag", 227,
                                extraResult, constantVariableBean.curFocusAccGamePkgName, constantVariableBean.curFocusAccGameZoneFlag)
                            return
                        }
                        // Failure events by cause: no game_acct_detail gives 225, a null detail
                        // 224, no permission field 223, a permission other than "1" 220, and no
                        // user info 226.
                        if (jsonObject.has("game_acct_detail")) {
                            val acctDetailJsonObject = jsonObject.getJSONObject("game_acct_detail")
                            if (acctDetailJsonObject != null) {
                                if (acctDetailJsonObject.has("game_acct_permission")) {
                                    // Only the exact string "1" grants permission; any other
                                    // value, such as "0", reports 220.
                                    if ("1" == acctDetailJsonObject.optString("game_acct_permission")) {
                                        if (constantVariableBean.qyUserInfoBean != null) {
                                            val userInfo = constantVariableBean.qyUserInfoBean!!
                                            // The current token is copied into the user info
                                            // before the user info is handed to statistics.
                                            userInfo.login_credential = QyAccelerator.peekInstance()?.qyUserToken
                                            reportStatistics?.setQyAcctStatisticsUserInfo(constantVariableBean.qyUserInfoBean)
                                            // Stored on the zone so loadSplitFlow can send it as
                                            // split_flow_flag; when the game info has no zone, the
                                            // value is dropped.
                                            qyAccGameInfo.sdkUseGameAccZone?.split_flag = acctDetailJsonObject.optString("split_flow_flag")
                                            // Read only from this reply, so the flag reflects the
                                            // most recent account detail fetched.
                                            hotUpdate = "1" == acctDetailJsonObject.optString("is_hot_update")
                                            // The detail object travels through every later step,
                                            // which read select_zone_flag, game_zone_support_mode,
                                            // exconfig, game_area and login_app_package_name_list
                                            // from it.
                                            loadUserPwd(qyAccGameInfo, acctDetailJsonObject)
                                        } else {
                                            QyAccelerator.peekInstance()?.notifyOnVpnEventCallBack("QyAccProcessStrategyCallBackTag", 226,
                                                QyAccelerator.peekInstance()?.qyApplication?.getString(R.string.msg_game_expire_user_empty),
                                                constantVariableBean.curFocusAccGamePkgName, constantVariableBean.curFocusAccGameZoneFlag)
                                        }
                                    } else {
                                        QyAccelerator.peekInstance()?.notifyOnVpnEventCallBack("QyAccProcessStrategyCallBackTag", 220,
                                            QyAccelerator.peekInstance()?.qyApplication?.getString(R.string.msg_game_acc_per_expire),
                                            constantVariableBean.curFocusAccGamePkgName, constantVariableBean.curFocusAccGameZoneFlag)
                                    }
                                } else {
                                    QyAccelerator.peekInstance()?.notifyOnVpnEventCallBack("QyAccProcessStrategyCallBackTag", 223,
                                        QyAccelerator.peekInstance()?.qyApplication?.getString(R.string.msg_game_expire_empty),
                                        constantVariableBean.curFocusAccGamePkgName, constantVariableBean.curFocusAccGameZoneFlag)
                                }
                            } else {
                                QyAccelerator.peekInstance()?.notifyOnVpnEventCallBack("QyAccProcessStrategyCallBackTag", 224,
                                    QyAccelerator.peekInstance()?.qyApplication?.getString(R.string.msg_game_expire_power_null),
                                    constantVariableBean.curFocusAccGamePkgName, constantVariableBean.curFocusAccGameZoneFlag)
                            }
                        } else {
                            QyAccelerator.peekInstance()?.notifyOnVpnEventCallBack("QyAccProcessStrategyCallBackTag", 225,
                                QyAccelerator.peekInstance()?.qyApplication?.getString(R.string.msg_game_expire_detail_empty),
                                constantVariableBean.curFocusAccGamePkgName, constantVariableBean.curFocusAccGameZoneFlag)
                        }
                    } else {
                        QyAccelerator.peekInstance()?.notifyOnVpnEventCallBack("QyAccProcessStrategyCallBackTag", 221,
                            QyAccelerator.peekInstance()?.qyApplication?.getString(R.string.msg_game_expire_null),
                            constantVariableBean.curFocusAccGamePkgName, constantVariableBean.curFocusAccGameZoneFlag)
                    }
                }

                override fun onError(httpErrorException: HttpErrorException?) {
                    LogUtil.getInstance().logLong("=====load====expire====err=>(${httpErrorException?.errorCode})${httpErrorException?.errorInfo}")
                    // Returns without an event when the hint function says it dealt with this
                    // error.
                    if (getHttpErrorHint().invoke(httpErrorException)) {
                        return
                    }
                    QyAccelerator.peekInstance()?.notifyOnVpnEventCallBack("QyAccProcessStrategyCallBackTag", 222,
                        QyAccelerator.peekInstance()?.qyApplication?.getString(R.string.msg_game_expire_fail),
                        constantVariableBean.curFocusAccGamePkgName, constantVariableBean.curFocusAccGameZoneFlag)
                }
            })
    }

    /**
     * Second step: asks for the member password encrypted with 3DES in ECB mode, decrypts it
     * locally, and stores the account name and password on the shared user info.
     */
    private fun loadUserPwd(qyAccGameInfo: QyAcctGameInfo, gameDetailJsonObject: JSONObject) {
        reportStatistics?.setApiCode(213)
        val application = QyAccelerator.peekInstance()?.qyApplication
        val url = "${QyAccelerator.peekInstance()?.qyAccConfig?.serverAddressBase}/api/common_bll/v1/members/${constantVariableBean.qyUserInfoBean?.uid}/pwd"
        HttpUtil.doGet(application, url,
            hashMapOf("Login-Credential" to QyAccelerator.peekInstance()?.qyUserToken.toString()),
            hashMapOf("method" to "3DES-ECB"),
            object : HttpCallback {
                override fun onResponse(response: String?) {
                    val jsonObject = JsonUtil.parseJsonObject(response)
                    if (jsonObject != null) {
                        if (jsonObject.has("crypto_pwd")) {
                            val md5Util = QyMd5Util.getInstance()
                            val uid = constantVariableBean.qyUserInfoBean?.uid ?: ""
                            // The key is the MD5 hash of the uid as returned by QyMd5Util, cut to
                            // its first 16 characters when longer.
                            var desKey = md5Util.hashBytes(uid.toByteArray(Charsets.UTF_8))
                            if (desKey.isNullOrBlank()) {
                                desKey = ""
                            } else if (desKey.length > 16) {
                                desKey = desKey.substring(0, 16)
                            }
                            val desUtil = TripleDesUtil.getInstance()
                            val logUtil = LogUtil.getInstance()
                            val cryptoPwd = jsonObject.getString("crypto_pwd").uppercase(Locale.ROOT)
                            // hexStringToBytes turns the upper-cased hex text into the ciphertext
                            // bytes that decrypt uses with the derived key.
                            val memberPwd = desUtil.decrypt(desKey, logUtil.hexStringToBytes(cryptoPwd))
                            if (!memberPwd.isNullOrEmpty()) {
                                if (jsonObject.has("member_name")) {
                                    constantVariableBean.qyUserInfoBean?.member_name = jsonObject.getString("member_name")
                                }
                                // Spaces and NUL characters are stripped from the decrypted text
                                // before it is stored as the password.
                                constantVariableBean.qyUserInfoBean?.member_pwd = memberPwd.replace(" ", "").replace("\u0000", "")
                                // The updated user info goes to the host app before the chain
                                // moves on to the location step.
                                QyAccelerator.peekInstance()?.notifyOnAccExtraInfoEvent("QyAccProcessStrategyCallExtraTag",
                                    QyAccelerator.QyExtra.UserInfoBean, constantVariableBean.qyUserInfoBean,
                                    constantVariableBean.curFocusAccGamePkgName, constantVariableBean.curFocusAccGameZoneFlag)
                                loadUserLocation(qyAccGameInfo, gameDetailJsonObject)
                            } else {
                                // An empty decryption result gives 233. A missing crypto_pwd gives
                                // 230, an unparseable reply 231, and an HTTP failure 232.
                                QyAccelerator.peekInstance()?.notifyOnVpnEventCallBack("QyAccProcessStrategyCallBackTag", 233,
                                    QyAccelerator.peekInstance()?.qyApplication?.getString(R.string.msg_game_user_err),
                                    constantVariableBean.curFocusAccGamePkgName, constantVariableBean.curFocusAccGameZoneFlag)
                            }
                        } else {
                            QyAccelerator.peekInstance()?.notifyOnVpnEventCallBack("QyAccProcessStrategyCallBackTag", 230,
                                QyAccelerator.peekInstance()?.qyApplication?.getString(R.string.msg_game_user_empty),
                                constantVariableBean.curFocusAccGamePkgName, constantVariableBean.curFocusAccGameZoneFlag)
                        }
                    } else {
                        QyAccelerator.peekInstance()?.notifyOnVpnEventCallBack("QyAccProcessStrategyCallBackTag", 231,
                            QyAccelerator.peekInstance()?.qyApplication?.getString(R.string.msg_game_user_null),
                            constantVariableBean.curFocusAccGamePkgName, constantVariableBean.curFocusAccGameZoneFlag)
                    }
                }

                override fun onError(httpErrorException: HttpErrorException?) {
                    LogUtil.getInstance().logLong("=====load====user====err=>(${httpErrorException?.errorCode})${httpErrorException?.errorInfo}")
                    if (getHttpErrorHint().invoke(httpErrorException)) {
                        return
                    }
                    QyAccelerator.peekInstance()?.notifyOnVpnEventCallBack("QyAccProcessStrategyCallBackTag", 232,
                        QyAccelerator.peekInstance()?.qyApplication?.getString(R.string.msg_game_user_fail),
                        constantVariableBean.curFocusAccGamePkgName, constantVariableBean.curFocusAccGameZoneFlag)
                }
            })
    }

    /**
     * Must run before startGameAccelerate. It reads per-run options from the game info's
     * extraParam, then hands the game to the caller's pre-step. A game without a zone reports 211
     * and a missing game reports 212; in neither case is the pre-step invoked.
     */
    override fun startGameAccelerateWithPreStep(qyAccGameInfo: QyAcctGameInfo, startQyGameAcceleratePreStep: (QyGameInfoBean.Game?) -> Unit) {
        val gameInfo = qyAccGameInfo.extraParam as QyGameInfoBean.Game?
        if (gameInfo != null) {
            if (gameInfo.zone != null) {
                // A String tag becomes the debug IP; any other tag clears it, so a debug IP never
                // carries over from a previous run.
                debugTestAccIp = if (gameInfo.tag != null && gameInfo.tag is String) gameInfo.tag as String else null
                // A Boolean param sets whether an exclusive node is wanted; any other value turns
                // it off. loadMobileAcctNode reads this flag and clears it when no usable
                // exclusive node comes back.
                useExclusiveNode = if (gameInfo.param != null && gameInfo.param is Boolean) gameInfo.param as Boolean else false
                LogUtil.getInstance().logLong("======execGameAcceleratePreStep==>debugTestAccIpStr:$debugTestAccIp==>isUseExclusiveNode:$useExclusiveNode")
                // A user info entity in extra replaces the shared user info and gets the current
                // token; other values leave the existing bean in place.
                if (gameInfo.extra != null && gameInfo.extra is QyUserInfoBean.QyUserInfoEntity) {
                    constantVariableBean.qyUserInfoBean = gameInfo.extra as QyUserInfoBean.QyUserInfoEntity
                    constantVariableBean.qyUserInfoBean?.login_credential = QyAccelerator.peekInstance()?.qyUserToken
                }
                startQyGameAcceleratePreStep.invoke(gameInfo)
            } else {
                QyAccelerator.peekInstance()?.notifyOnVpnEventCallBack("QyAccProcessStrategyCallBackTag", 211,
                    QyAccelerator.peekInstance()?.qyApplication?.getString(R.string.msg_game_info_null),
                    constantVariableBean.curFocusAccGamePkgName, constantVariableBean.curFocusAccGameZoneFlag)
            }
        } else {
            QyAccelerator.peekInstance()?.notifyOnVpnEventCallBack("QyAccProcessStrategyCallBackTag", 212,
                QyAccelerator.peekInstance()?.qyApplication?.getString(R.string.msg_game_info_fail),
                constantVariableBean.curFocusAccGamePkgName, constantVariableBean.curFocusAccGameZoneFlag)
        }
    }

    /**
     * Reports the geoIp cache state found by the last isAccRunning call, then starts the request
     * chain with the account detail step.
     */
    override fun startGameAccelerate(qyAccGameInfo: QyAcctGameInfo) {
        reportStatistics?.reportFileMd5(geoIpCacheFlag, geoIpCacheDbPath)
        loadGameAcctDetail(qyAccGameInfo)
    }

    /**
     * Third step: looks up the user's country, province and network operator. These decide the
     * node request and whether running without the VPN may be allowed.
     */
    private fun loadUserLocation(qyAccGameInfo: QyAcctGameInfo, gameDetailJsonObject: JSONObject) {
        reportStatistics?.setApiCode(212)
        val application = QyAccelerator.peekInstance()?.qyApplication
        val url = "${QyAccelerator.peekInstance()?.qyAccConfig?.serverAddressLine}/api/client/get_user_location"
        val headers = hashMapOf("Login-Credential" to QyAccelerator.peekInstance()?.qyUserToken.toString())
        val params = hashMapOf(
            "version" to QyAccelerator.peekInstance()?.qyAccConfig?.appVersion.toString(),
            "client_type" to QyAccelerator.peekInstance()?.qyAccConfig?.clientType.toString(),
            "app_type" to QyAccelerator.peekInstance()?.qyAccConfig?.appType.toString()
        )
        HttpUtil.doGet(application, url, headers, params, object : HttpCallback {
            override fun onResponse(response: String?) {
                val jsonObject = JsonUtil.parseJsonObject(response)
                if (jsonObject != null) {
                    // The raw location reply is shared with the host app before any field is read.
                    QyAccelerator.peekInstance()?.notifyOnAccExtraInfoEvent("QyAccProcessStrategyCallExtraTag",
                        QyAccelerator.QyExtra.NetOperator, jsonObject.toString(),
                        constantVariableBean.curFocusAccGamePkgName, constantVariableBean.curFocusAccGameZoneFlag)
                    // Missing fields become empty strings. loadMobileAcctNode sends them as they
                    // are, and an empty operator counts as minority bandwidth.
                    val province = if (jsonObject.has("province")) jsonObject.getString("province") else ""
                    val country = if (jsonObject.has("country")) jsonObject.getString("country") else ""
                    val operator = if (jsonObject.has("operator")) jsonObject.getString("operator") else ""
                    // Any operator other than the three major carriers counts as minority bandwidth
                    val isMinorityBandwidth = when (operator) {
                        "电信", "移动", "联通" -> false
                        else -> true
                    }
                    // Carries the location on to mode and zone selection.
                    checkAccMode(qyAccGameInfo, gameDetailJsonObject, country, operator, province, isMinorityBandwidth)
                } else {
                    // An unparseable reply gives 237; HTTP failures report 236 below.
                    QyAccelerator.peekInstance()?.notifyOnVpnEventCallBack("QyAccProcessStrategyCallBackTag", 237,
                        QyAccelerator.peekInstance()?.qyApplication?.getString(R.string.msg_broad_band_null),
                        constantVariableBean.curFocusAccGamePkgName, constantVariableBean.curFocusAccGameZoneFlag)
                }
            }

            override fun onError(httpErrorException: HttpErrorException?) {
                LogUtil.getInstance().logLong("=====load====location====err=>(${httpErrorException?.errorCode})${httpErrorException?.errorInfo}")
                if (getHttpErrorHint().invoke(httpErrorException)) {
                    return
                }
                QyAccelerator.peekInstance()?.notifyOnVpnEventCallBack("QyAccProcessStrategyCallBackTag", 236,
                    QyAccelerator.peekInstance()?.qyApplication?.getString(R.string.msg_broad_band_fail),
                    constantVariableBean.curFocusAccGamePkgName, constantVariableBean.curFocusAccGameZoneFlag)
            }
        })
    }

    /**
     * Builds the comma-separated list of supported modes and picks the node path by the zone flag.
     * Example: game_zone_support_mode [{"mode_name":"a"},{"mode_name":"b"}] gives "a,b". A missing
     * or empty array, or entries without mode_name, fall back to the config's
     * domesticSupportNodeModeStr.
     */
    private fun checkAccMode(qyAccGameInfo: QyAcctGameInfo, gameDetailJsonObject: JSONObject, country: String,
                             operator: String, province: String, isMinorityBandwidth: Boolean) {
        val domesticSupportNodeModeStr = QyAccelerator.peekInstance()?.qyAccConfig?.domesticSupportNodeModeStr
        var modeJsonArray: JSONArray? = null
        val acctModeStr: String? = try {
            if (gameDetailJsonObject.has("game_zone_support_mode")) {
                modeJsonArray = gameDetailJsonObject.getJSONArray("game_zone_support_mode")
            }
            if (modeJsonArray != null && modeJsonArray.length() > 0) {
                val modeStrBuilder = StringBuilder()
                for (i in 0 until modeJsonArray.length()) {
                    // An entry that is not a JSON object throws here, and the catch below then
                    // uses the config string for the whole list.
                    val modeJsonObject = modeJsonArray.opt(i) as JSONObject?
                    if (modeJsonObject != null && modeJsonObject.has("mode_name")) {
                        modeStrBuilder.append(modeJsonObject.optString("mode_name"))
                        modeStrBuilder.append(",")
                    }
                }
                if (modeStrBuilder.isNotBlank()) {
                    // Drops the trailing comma left by the loop.
                    modeStrBuilder.toString().substring(0, modeStrBuilder.toString().length - 1)
                } else {
                    domesticSupportNodeModeStr
                }
            } else {
                domesticSupportNodeModeStr
            }
        } catch (e: Exception) {
            e.printStackTrace()
            domesticSupportNodeModeStr
        }
        reportStatistics?.setApiCode(221)
        // "gl" takes the all-zone path. Any other value takes the single-list path with that flag
        // as the speed-test zone name; this includes a missing flag, which is read as an empty
        // string.
        val selectZoneFlag = if (gameDetailJsonObject.has("select_zone_flag")) gameDetailJsonObject.optString("select_zone_flag") else ""
        if (selectZoneFlag == defaultZoneFlag) {
            loadAllZoneNode(qyAccGameInfo, gameDetailJsonObject, isMinorityBandwidth, acctModeStr)
        } else {
            loadMobileAcctNode(qyAccGameInfo, gameDetailJsonObject, country, operator, province, isMinorityBandwidth,
                acctModeStr, selectZoneFlag)
        }
    }

    /**
     * Node request for games whose selected zone is "gl". Nodes come back grouped by zone name,
     * and the "gl" group is chosen from first. node_ip carries the last IP that worked for this
     * game and zone. Exclusive nodes are never used on this path.
     */
    fun loadAllZoneNode(qyAccGameInfo: QyAcctGameInfo, gameDetailJsonObject: JSONObject, isMinorityBandwidth: Boolean,
                        acctModeStr: String?) {
        val application = QyAccelerator.peekInstance()?.qyApplication
        val url = "${QyAccelerator.peekInstance()?.qyAccConfig?.serverAddressLine}/mobile/client/v1/get_all_zone_node"
        val headers = hashMapOf("Login-Credential" to QyAccelerator.peekInstance()?.qyUserToken.toString())
        val params = hashMapOf(
            "client_type" to QyAccelerator.peekInstance()?.qyAccConfig?.clientType.toString(),
            "game_id" to getAccZoneId(qyAccGameInfo).toString(),
            "mode_name" to acctModeStr,
            "node_ip" to QyAccDomesticNodeSuccessRecord.checkGetAccSuccessInfo(qyAccGameInfo.sdkUseGameAccInfo?.id,
                getAccZoneId(qyAccGameInfo))
        )
        HttpUtil.doGet(application, url, headers, params, object : HttpCallback {
            override fun onResponse(response: String?) {
                val nodeMultiBean = JsonUtil.fromJson(response, AccDomesticNodeMultiBean::class.java)
                if (nodeMultiBean != null) {
                    if (!nodeMultiBean.nodes.isNullOrEmpty()) {
                        if (nodeMultiBean.nodes!!.containsKey(defaultZoneFlag)) {
                            // Copies only the "gl" entry, so after the containsKey check the map
                            // holds exactly one list, and first() below returns it.
                            val mainZoneMap = LinkedHashMap<String, List<AccDomesticNodeMultiBean.Node?>?>()
                            for ((zoneName, zoneNodes) in nodeMultiBean.nodes!!) {
                                if (zoneName == defaultZoneFlag) {
                                    mainZoneMap[zoneName] = zoneNodes
                                }
                            }
                            val mainZoneNodes = mainZoneMap.values.first()
                            if (!mainZoneNodes.isNullOrEmpty()) {
                                // Cleared so the split-flow config marks the run as not using an
                                // exclusive node, and the host app is told no exclusive node is in
                                // use.
                                useExclusiveNode = false
                                QyAccelerator.peekInstance()?.notifyOnAccExtraInfoEvent("QyAccProcessStrategyCallExtraTag",
                                    QyAccelerator.QyExtra.UsedExclusiveNode, null,
                                    constantVariableBean.curFocusAccGamePkgName, constantVariableBean.curFocusAccGameZoneFlag)
                                val mainZoneNodeList = ArrayList<QyAcctNodeBean.Node?>()
                                for (node in mainZoneNodes) {
                                    if (node != null) {
                                        mainZoneNodeList.add(node.convertNodeBeanToQyAcctNodeBean())
                                    }
                                }
                                // MainNodeSelectCallback receives the whole multi-zone answer
                                // along with the main-zone choice, so the other zones are
                                // available to it.
                                execNodeListChooseNode(mainZoneNodeList, defaultZoneFlag, callBack = MainNodeSelectCallback(
                                    this@GameAccStrategy, nodeMultiBean, qyAccGameInfo, gameDetailJsonObject, isMinorityBandwidth))
                            } else {
                                // Failure events: an empty "gl" list gives 256, no "gl" key 255,
                                // no nodes at all 250, an unparseable reply 251, and an HTTP
                                // failure 252.
                                QyAccelerator.peekInstance()?.notifyOnVpnEventCallBack("QyAccProcessStrategyCallBackTag", 256,
                                    QyAccelerator.peekInstance()?.qyApplication?.getString(R.string.msg_game_node_main_err),
                                    constantVariableBean.curFocusAccGamePkgName, constantVariableBean.curFocusAccGameZoneFlag)
                            }
                        } else {
                            QyAccelerator.peekInstance()?.notifyOnVpnEventCallBack("QyAccProcessStrategyCallBackTag", 255,
                                QyAccelerator.peekInstance()?.qyApplication?.getString(R.string.msg_game_node_main_empty),
                                constantVariableBean.curFocusAccGamePkgName, constantVariableBean.curFocusAccGameZoneFlag)
                        }
                    } else {
                        QyAccelerator.peekInstance()?.notifyOnVpnEventCallBack("QyAccProcessStrategyCallBackTag", 250,
                            QyAccelerator.peekInstance()?.qyApplication?.getString(R.string.msg_game_node_empty),
                            constantVariableBean.curFocusAccGamePkgName, constantVariableBean.curFocusAccGameZoneFlag)
                    }
                } else {
                    QyAccelerator.peekInstance()?.notifyOnVpnEventCallBack("QyAccProcessStrategyCallBackTag", 251,
                        QyAccelerator.peekInstance()?.qyApplication?.getString(R.string.msg_game_node_null),
                        constantVariableBean.curFocusAccGamePkgName, constantVariableBean.curFocusAccGameZoneFlag)
                }
            }

            override fun onError(httpErrorException: HttpErrorException?) {
                LogUtil.getInstance().logLong("=====load====node====err=>(${httpErrorException?.errorCode})${httpErrorException?.errorInfo}")
                if (getHttpErrorHint().invoke(httpErrorException)) {
                    return
                }
                QyAccelerator.peekInstance()?.notifyOnVpnEventCallBack("QyAccProcessStrategyCallBackTag", 252,
                    QyAccelerator.peekInstance()?.qyApplication?.getString(R.string.msg_game_node_fail),
                    constantVariableBean.curFocusAccGamePkgName, constantVariableBean.curFocusAccGameZoneFlag)
            }
        })
    }

    /**
     * Walks the zone names by index, one zone at a time, skipping "gl" because the main zone is
     * chosen separately. Each other zone's nodes go through execNodeListChooseNode, and
     * MultiZonePingCallback is handed the map, the names, the current index and both callbacks.
     * When the index reaches the list size, finishCallback runs. For example, names ["gl","hk"] at
     * index 0 skip straight to index 1 and ping "hk".
     */
    internal fun pingMultiZoneNodes(multiZoneMap: Map<String, List<AccDomesticNodeMultiBean.Node?>?>,
                                       multiZoneNameList: List<String>, curPingZoneIndex: Int,
                                       oncePingResultCallback: (JSONObject) -> Unit, finishCallback: (() -> Unit)?) {
        LogUtil.getInstance().logLong("======multiZonePingTestCheck==>nodePingZoneSum:${multiZoneNameList.size},curPingZoneIndex:$curPingZoneIndex")
        if (curPingZoneIndex >= multiZoneNameList.size) {
            finishCallback?.invoke()
            return
        }
        val zoneName = multiZoneNameList[curPingZoneIndex]
        if (zoneName != defaultZoneFlag) {
            val zoneNodeList = ArrayList<QyAcctNodeBean.Node?>()
            // A zone whose list is missing or all null yields an empty list, which
            // execNodeListChooseNode answers at once with a failure.
            multiZoneMap[zoneName]?.forEach { node ->
                if (node != null) {
                    zoneNodeList.add(node.convertNodeBeanToQyAcctNodeBean())
                }
            }
            execNodeListChooseNode(zoneNodeList, zoneName, callBack = MultiZonePingCallback(zoneName, oncePingResultCallback,
                this, multiZoneMap, multiZoneNameList, curPingZoneIndex, finishCallback))
        } else {
            // The main zone is passed over without a ping by calling again with the next index.
            pingMultiZoneNodes(multiZoneMap, multiZoneNameList, curPingZoneIndex + 1, oncePingResultCallback,
                finishCallback)
        }
    }

    /**
     * Node request for every selected zone except "gl"; it sends the location, the supported modes
     * and the last IP that worked. A requested exclusive node with an IP and a port is used
     * directly, without a speed test, and goes straight to fetchCn2Node. Otherwise all nodes go
     * through execNodeListChooseNode and the choice goes to nodeSelectCallback.
     */
    fun loadMobileAcctNode(qyAccGameInfo: QyAcctGameInfo, gameDetailJsonObject: JSONObject, country: String?,
                           operator: String?, province: String?, isMinorityBandwidth: Boolean, acctModeStr: String?,
                           selectZoneFlag: String?) {
        val application = QyAccelerator.peekInstance()?.qyApplication
        val url = "${QyAccelerator.peekInstance()?.qyAccConfig?.serverAddressLine}/api/client/get_mobile_acct_node"
        val headers = hashMapOf("Login-Credential" to QyAccelerator.peekInstance()?.qyUserToken.toString())
        val params = hashMapOf(
            "app_type" to QyAccelerator.peekInstance()?.qyAccConfig?.appType.toString(),
            "version" to QyAccelerator.peekInstance()?.qyAccConfig?.appVersion.toString(),
            "country" to country,
            "operator" to operator,
            "province" to province,
            "main_game_id" to qyAccGameInfo.sdkUseGameAccInfo?.id.toString(),
            "game_id" to getAccZoneId(qyAccGameInfo).toString(),
            "support_mode" to acctModeStr,
            "last_acct_ip" to QyAccDomesticNodeSuccessRecord.checkGetAccSuccessInfo(qyAccGameInfo.sdkUseGameAccInfo?.id,
                getAccZoneId(qyAccGameInfo))
        )
        HttpUtil.doGet(application, url, headers, params, object : HttpCallback {
            override fun onResponse(response: String?) {
                val nodeBean = JsonUtil.fromJson(response, AccDomesticNodeBean::class.java)
                if (nodeBean != null) {
                    if (!nodeBean.nodes.isNullOrEmpty()) {
                        // Only the first node whose node_source is "exclusive" is considered.
                        val exclusiveNode = nodeBean.nodes!!.firstOrNull { "exclusive" == it?.node_source }
                        if (useExclusiveNode) {
                            // Both the IP and the UDP ping port must be present; otherwise the run
                            // falls back to the normal node list below.
                            if (!exclusiveNode?.sip.isNullOrBlank() && exclusiveNode?.udping_port != null) {
                                useExclusiveNode = true
                                LogUtil.getInstance().logLong("======使用独享节点==>nodeIp:${exclusiveNode.sip},nodePort:${exclusiveNode.udping_port},nodeMode:${exclusiveNode.support_protocol}")
                                reportStatistics?.setModeName(exclusiveNode.support_protocol)
                                // With no ping made, a fixed 9999.0f is recorded as this node's
                                // delay.
                                reportStatistics?.setNodePingInfo(exclusiveNode.sip, exclusiveNode.udping_port,
                                    exclusiveNode.name, 9999.0f)
                                QyAccelerator.peekInstance()?.notifyOnAccExtraInfoEvent("QyAccProcessStrategyCallExtraTag",
                                    QyAccelerator.QyExtra.UsedExclusiveNode, exclusiveNode,
                                    constantVariableBean.curFocusAccGamePkgName, constantVariableBean.curFocusAccGameZoneFlag)
                                // A missing protocol becomes an empty string, which makes
                                // loadSplitFlow choose VPN mode.
                                fetchCn2Node(qyAccGameInfo, gameDetailJsonObject, isMinorityBandwidth, exclusiveNode.sip!!,
                                    exclusiveNode.udping_port!!, exclusiveNode.support_protocol ?: "", null)
                                return
                            }
                        }
                        // Reached when no exclusive node was requested or the exclusive one was
                        // incomplete. The flag is cleared for the split-flow config, and the host
                        // app is told no exclusive node is in use.
                        useExclusiveNode = false
                        QyAccelerator.peekInstance()?.notifyOnAccExtraInfoEvent("QyAccProcessStrategyCallExtraTag",
                            QyAccelerator.QyExtra.UsedExclusiveNode, null,
                            constantVariableBean.curFocusAccGamePkgName, constantVariableBean.curFocusAccGameZoneFlag)
                        // A blank zone flag is passed as null for the speed-test zone name.
                        execNodeListChooseNode(nodeBean.convertNodesToQyAcctNodeList(),
                            if (!selectZoneFlag.isNullOrBlank()) selectZoneFlag else null,
                            callBack = nodeSelectCallback(qyAccGameInfo, gameDetailJsonObject, isMinorityBandwidth))
                        return
                    }
                    // A reply with no nodes gives 250; an unparseable reply gives 251 and an HTTP
                    // failure 252.
                    QyAccelerator.peekInstance()?.notifyOnVpnEventCallBack("QyAccProcessStrategyCallBackTag", 250,
                        QyAccelerator.peekInstance()?.qyApplication?.getString(R.string.msg_game_node_empty),
                        constantVariableBean.curFocusAccGamePkgName, constantVariableBean.curFocusAccGameZoneFlag)
                } else {
                    QyAccelerator.peekInstance()?.notifyOnVpnEventCallBack("QyAccProcessStrategyCallBackTag", 251,
                        QyAccelerator.peekInstance()?.qyApplication?.getString(R.string.msg_game_node_null),
                        constantVariableBean.curFocusAccGamePkgName, constantVariableBean.curFocusAccGameZoneFlag)
                }
            }

            override fun onError(httpErrorException: HttpErrorException?) {
                LogUtil.getInstance().logLong("=====load====node====err=>(${httpErrorException?.errorCode})${httpErrorException?.errorInfo}")
                if (getHttpErrorHint().invoke(httpErrorException)) {
                    return
                }
                QyAccelerator.peekInstance()?.notifyOnVpnEventCallBack("QyAccProcessStrategyCallBackTag", 252,
                    QyAccelerator.peekInstance()?.qyApplication?.getString(R.string.msg_game_node_fail),
                    constantVariableBean.curFocusAccGamePkgName, constantVariableBean.curFocusAccGameZoneFlag)
            }
        })
    }

    /**
     * Optional CN2 step. The CN2 server always carries the decrypted member name and password.
     * When the config's isNeedCn2 is true, the CN2 answer goes to cn2NodeCallback; otherwise the
     * chain goes straight to loadFiveTupleNode. multiZoneNodeJsonAry is only passed along, for
     * loadSplitFlow to write as areaServerAddress.
     */
    internal fun fetchCn2Node(qyAccGameInfo: QyAcctGameInfo, gameDetailJsonObject: JSONObject, isMinorityBandwidth: Boolean,
                            nodeIp: String, nodePort: Int, nodeMode: String, multiZoneNodeJsonAry: JSONArray?) {
        val cn2Server = DomainSplitFlowConfig.Cn2Info.Server(constantVariableBean.qyUserInfoBean?.member_name,
            constantVariableBean.qyUserInfoBean?.member_pwd)
        if (QyAccelerator.peekInstance()?.qyAccConfig?.isNeedCn2 == true) {
            reportStatistics?.setApiCode(222)
            val application = QyAccelerator.peekInstance()?.qyApplication
            val url = "${QyAccelerator.peekInstance()?.qyAccConfig?.serverAddressLine}/api/client/get_game_cn2_node"
            val headers = hashMapOf("Login-Credential" to QyAccelerator.peekInstance()?.qyUserToken.toString())
            val params = hashMapOf(
                "game_id" to qyAccGameInfo.sdkUseGameAccInfo?.id.toString(),
                "app_type" to QyAccelerator.peekInstance()?.qyAccConfig?.appType.toString(),
                "client_type" to QyAccelerator.peekInstance()?.qyAccConfig?.clientType.toString()
            )
            HttpUtil.doGet(application, url, headers, params, cn2NodeCallback(cn2Server, qyAccGameInfo,
                gameDetailJsonObject, isMinorityBandwidth, nodeIp, nodePort, nodeMode, multiZoneNodeJsonAry))
        } else {
            LogUtil.getInstance().logLong("=====load====cn2====off=>")
            // With CN2 off, both check values are 0 on the server object that loadSplitFlow
            // serializes under "cn2".
            cn2Server.cn2Check = 0
            cn2Server.cn2DnCheck = 0
            loadFiveTupleNode(qyAccGameInfo, gameDetailJsonObject, isMinorityBandwidth, nodeIp, nodePort, nodeMode,
                multiZoneNodeJsonAry, cn2Server)
        }
    }

    /** The callback that takes the node choice among one zone's nodes; a strategy of the same flow hands its own. */
    internal open fun nodeSelectCallback(info: QyAcctGameInfo, json: JSONObject, flag: Boolean):
            (Boolean, Boolean, String?, String?, Int?, String?, Float) -> Unit = GameNodeSelectCallback(this, info, json, flag)

    /** The callback that takes the CN2 node answer and goes on to the five-tuple step. */
    internal open fun cn2NodeCallback(server: DomainSplitFlowConfig.Cn2Info.Server, info: QyAcctGameInfo,
                                      json: JSONObject, flag: Boolean, nodeIp: String, nodePort: Int, nodeMode: String,
                                      multiZoneNodeJsonAry: JSONArray?): HttpCallback =
        GameCn2NodeCallback(server, this, info, json, flag, nodeIp, nodePort, nodeMode, multiZoneNodeJsonAry)

    /**
     * Optional five-tuple step. Unlike the earlier steps, a failed request does not stop the
     * chain: unless the hint function absorbs the error, loadSplitFlow runs with no five-tuple
     * data. With isFiveTuple off, the step is skipped the same way.
     */
    internal fun loadFiveTupleNode(qyAccGameInfo: QyAcctGameInfo, gameDetailJsonObject: JSONObject,
                                  isMinorityBandwidth: Boolean, nodeIp: String, nodePort: Int, nodeMode: String,
                                  multiZoneNodeJsonAry: JSONArray?, cn2Server: DomainSplitFlowConfig.Cn2Info.Server) {
        if (QyAccelerator.peekInstance()?.qyAccConfig?.isFiveTuple == true) {
            reportStatistics?.setApiCode(224)
            val application = QyAccelerator.peekInstance()?.qyApplication
            val url = "${QyAccelerator.peekInstance()?.qyAccConfig?.serverAddressLine}/api/client/v1/get_five_tuple_node"
            val headers = hashMapOf("Login-Credential" to QyAccelerator.peekInstance()?.qyUserToken.toString())
            val params = hashMapOf(
                "game_id" to qyAccGameInfo.sdkUseGameAccInfo?.id.toString(),
                "zone_id" to getAccZoneId(qyAccGameInfo).toString(),
                "app_type" to QyAccelerator.peekInstance()?.qyAccConfig?.appType.toString(),
                "client_type" to QyAccelerator.peekInstance()?.qyAccConfig?.clientType.toString()
            )
            HttpUtil.doGet(application, url, headers, params, object : HttpCallback {
                override fun onResponse(response: String?) {
                    reportStatistics?.setApiCode(225)
                    // An unparseable reply reaches loadSplitFlow as null, which leaves out the
                    // haProxy section.
                    loadSplitFlow(qyAccGameInfo, gameDetailJsonObject, isMinorityBandwidth, nodeIp, nodePort, nodeMode,
                        multiZoneNodeJsonAry, cn2Server, JsonUtil.fromJson(response, AccFiveTupleNodeBean::class.java))
                }

                override fun onError(httpErrorException: HttpErrorException?) {
                    LogUtil.getInstance().logLong("=====load====five==tuple====err=>(${httpErrorException?.errorCode})${httpErrorException?.errorInfo}")
                    if (getHttpErrorHint().invoke(httpErrorException)) {
                        return
                    }
                    loadSplitFlow(qyAccGameInfo, gameDetailJsonObject, isMinorityBandwidth, nodeIp, nodePort, nodeMode,
                        multiZoneNodeJsonAry, cn2Server, null)
                }
            })
        } else {
            LogUtil.getInstance().logLong("=====load====five==tuple====off=>")
            loadSplitFlow(qyAccGameInfo, gameDetailJsonObject, isMinorityBandwidth, nodeIp, nodePort, nodeMode,
                multiZoneNodeJsonAry, cn2Server, null)
        }
    }

    /**
     * Last step: fetches the encrypted split-flow rules, writes the combined acceleration config
     * to a file, and calls the start callback with the node, the mode and options from exconfig.
     * With split flow off, it starts at once in VPN mode with no-VPN not allowed, no extra options
     * and no config file written.
     */
    private fun loadSplitFlow(qyAccGameInfo: QyAcctGameInfo, gameDetailJsonObject: JSONObject,
                              isMinorityBandwidth: Boolean, nodeIp: String, nodePort: Int, nodeMode: String,
                              multiZoneNodeJsonAry: JSONArray?, cn2Server: DomainSplitFlowConfig.Cn2Info.Server,
                              fiveTupleNodeBean: AccFiveTupleNodeBean?) {
        // Here a missing flag stays null, unlike in checkAccMode, which reads it as an empty
        // string; it goes to the start callback unchanged.
        val selectZoneFlag = if (gameDetailJsonObject.has("select_zone_flag")) gameDetailJsonObject.optString("select_zone_flag") else null
        if (QyAccelerator.peekInstance()?.qyAccConfig?.isNeedSplitFlow == true) {
            val application = QyAccelerator.peekInstance()?.qyApplication
            val url = "${QyAccelerator.peekInstance()?.qyAccConfig?.serverAddressLine}/api/client/v3/get_game_split_flow"
            val headers = hashMapOf("Login-Credential" to QyAccelerator.peekInstance()?.qyUserToken.toString())
            val params = hashMapOf(
                "conf_version" to "",
                "game_id" to qyAccGameInfo.sdkUseGameAccInfo?.id.toString(),
                "split_flow_flag" to (qyAccGameInfo.sdkUseGameAccZone?.split_flag ?: ""),
                "client_type" to QyAccelerator.peekInstance()?.qyAccConfig?.clientType.toString()
            )
            HttpUtil.doGet(application, url, headers, params, object : HttpCallback {
                override fun onResponse(response: String?) {
                    val jsonObject = JsonUtil.parseJsonObject(response)
                    if (jsonObject != null) {
                        if (jsonObject.has("split_flow")) {
                            val splitFlowStr = jsonObject.getString("split_flow")
                            if (!splitFlowStr.isNullOrBlank()) {
                                val aesUtil = AesUtil.getInstance()
                                // split_flow is hex-encoded AES ciphertext; the key and IV come
                                // from the accelerator config.
                                val decryptStr = aesUtil.decryptHex(QyAccelerator.peekInstance()?.qyAccConfig?.aesDecryptPwd,
                                    QyAccelerator.peekInstance()?.qyAccConfig?.aesDecryptIvS, jsonObject.getString("split_flow"))
                                // The decrypted text is normalized with formatJsonText before
                                // parsing. Text that still isn't a JSON object ends the chain with
                                // event 273.
                                val divertJsonObject: JSONObject? = try {
                                    JSONObject(LogUtil.getInstance().formatJsonText(decryptStr))
                                } catch (e: Exception) {
                                    LogUtil.getInstance().logLong("====分流Json转换异常====>:" + e.message)
                                    null
                                }
                                if (divertJsonObject == null) {
                                    QyAccelerator.peekInstance()?.notifyOnVpnEventCallBack("QyAccProcessStrategyCallBackTag", 273,
                                        QyAccelerator.peekInstance()?.qyApplication?.getString(R.string.msg_game_flow_err),
                                        constantVariableBean.curFocusAccGamePkgName, constantVariableBean.curFocusAccGameZoneFlag)
                                    return
                                }
                                val logUtil = LogUtil.getInstance()
                                // The device's DNS servers. The first becomes the local server
                                // address, and the whole list is kept with it.
                                val localIpList = logUtil.getDnsServers(QyAccelerator.peekInstance()?.qyApplication)
                                // Keys written to the config file: isExclusiveNode, divert (the
                                // decrypted rules), mmdbPath, areaServerAddress, cn2, local and
                                // haProxy. mmdbPath, areaServerAddress and haProxy appear only
                                // when their data is present.
                                val accDomainConfigJsonObj = JSONObject()
                                accDomainConfigJsonObj.put("isExclusiveNode", useExclusiveNode)
                                accDomainConfigJsonObj.put("divert", divertJsonObject)
                                // The file is checked again, so a path that no longer exists is
                                // not written.
                                if (!geoIpCacheDbPath.isNullOrBlank() && File(geoIpCacheDbPath!!).exists()) {
                                    accDomainConfigJsonObj.put("mmdbPath", geoIpCacheDbPath)
                                }
                                // Reports the geoIp cache state a second time, at the moment the
                                // config is built.
                                reportStatistics?.reportFileMd5(geoIpCacheFlag, geoIpCacheDbPath)
                                if (multiZoneNodeJsonAry != null && multiZoneNodeJsonAry.length() > 0) {
                                    accDomainConfigJsonObj.put("areaServerAddress", multiZoneNodeJsonAry)
                                }
                                val cn2JsonStr = JsonUtil.toJson(DomainSplitFlowConfig.Cn2Info(cn2Server))
                                if (cn2JsonStr != null) {
                                    accDomainConfigJsonObj.put("cn2", JSONObject(cn2JsonStr))
                                }
                                val localJsonStr = JsonUtil.toJson(DomainSplitFlowConfig.LocalInfo(
                                    DomainSplitFlowConfig.LocalInfo.Server("", localIpList[0], localIpList, 24)))
                                if (localJsonStr != null) {
                                    accDomainConfigJsonObj.put("local", JSONObject(localJsonStr))
                                }
                                if (fiveTupleNodeBean != null) {
                                    val haProxyJsonStr = JsonUtil.toJson(DomainSplitFlowConfig.HaProxy(fiveTupleNodeBean.node_list,
                                        fiveTupleNodeBean.exclusive_node_list))
                                    if (haProxyJsonStr != null) {
                                        accDomainConfigJsonObj.put("haProxy", JSONObject(haProxyJsonStr))
                                    }
                                }
                                val accDomainConfigJsonStr = accDomainConfigJsonObj.toString()
                                LogUtil.getInstance().logLong("=======saveAccSplitFlowConfigJson====>")
                                // The file is written before the start callback runs, so it is in
                                // place when acceleration starts.
                                FileUtil.getInstance().writeFile(
                                    File(FileUtil.getInstance().getAccSplitFlowConfigPath(QyAccelerator.peekInstance()?.qyApplication)),
                                    accDomainConfigJsonStr)
                                // The same decrypted text is parsed again into
                                // DomainSplitFlowConfig; only its ns_server is passed on.
                                val splitFlowConfig = JsonUtil.fromJson(LogUtil.getInstance().formatJsonText(decryptStr),
                                    DomainSplitFlowConfig::class.java)
                                val exConfigJsonObject: JSONObject? = try {
                                    if (gameDetailJsonObject.has("exconfig")) gameDetailJsonObject.optJSONObject("exconfig") else null
                                } catch (e: Exception) {
                                    e.printStackTrace()
                                    null
                                }
                                // Allowing no VPN needs an exconfig with compulsory_vpn present
                                // and false, and the user on one of the three major carriers. For
                                // example, compulsory_vpn false with a minority operator gives
                                // false, and a missing compulsory_vpn gives false.
                                val isAllowNoVpn: Boolean
                                val qyproxyGameConfig: String?
                                val gameArea: String?
                                if (exConfigJsonObject != null) {
                                    isAllowNoVpn = try {
                                        if (exConfigJsonObject.has("compulsory_vpn") && !exConfigJsonObject.optBoolean("compulsory_vpn")) {
                                            !isMinorityBandwidth
                                        } else {
                                            false
                                        }
                                    } catch (e: Exception) {
                                        e.printStackTrace()
                                        false
                                    }
                                    // game_area is read from the detail object, not from exconfig,
                                    // yet only when exconfig exists.
                                    gameArea = try {
                                        if (gameDetailJsonObject.has("game_area")) gameDetailJsonObject.optString("game_area") else null
                                    } catch (e: Exception) {
                                        e.printStackTrace()
                                        null
                                    }
                                    // A string value is kept as it is; an object or array is
                                    // passed on as its JSON text.
                                    qyproxyGameConfig = try {
                                        if (exConfigJsonObject.has("qyproxy_game_config")) {
                                            val gameConfig = exConfigJsonObject.opt("qyproxy_game_config")
                                            if (gameConfig != null) {
                                                if (gameConfig is String) gameConfig else gameConfig.toString()
                                            } else {
                                                null
                                            }
                                        } else {
                                            null
                                        }
                                    } catch (e: Exception) {
                                        e.printStackTrace()
                                        null
                                    }
                                } else {
                                    gameArea = null
                                    qyproxyGameConfig = null
                                    isAllowNoVpn = false
                                }
                                // Packages to accelerate: the game's own package first, then the
                                // login app packages from the detail.
                                val extraAccPkgNameList = ArrayList<String>()
                                val packageName = qyAccGameInfo.sdkUseGameAccInfo?.package_name
                                if (packageName != null) {
                                    extraAccPkgNameList.add(packageName)
                                }
                                // One try wraps the loop, so an entry that is not a string ends
                                // the loop and keeps only the names gathered before it.
                                try {
                                    val loginPkgJsonArray = if (gameDetailJsonObject.has("login_app_package_name_list")) {
                                        gameDetailJsonObject.optJSONArray("login_app_package_name_list")
                                    } else {
                                        null
                                    }
                                    if (loginPkgJsonArray != null && loginPkgJsonArray.length() > 0) {
                                        for (i in 0 until loginPkgJsonArray.length()) {
                                            val loginPkgName = loginPkgJsonArray.opt(i) as String?
                                            if (loginPkgName != null) {
                                                extraAccPkgNameList.add(loginPkgName)
                                            }
                                        }
                                    }
                                } catch (e: Exception) {
                                    e.printStackTrace()
                                }
                                // Set only when something was found, so an empty result leaves the
                                // game info's existing list untouched.
                                if (extraAccPkgNameList.isNotEmpty()) {
                                    qyAccGameInfo.sdkUseGameAccInfo?.extraAccPkgNameList = extraAccPkgNameList
                                }
                                // A debug IP replaces the chosen node's IP but keeps its port, and
                                // always uses VPN mode.
                                if (!debugTestAccIp.isNullOrBlank()) {
                                    getStartGameAccCallback().invoke(qyAccGameInfo, debugTestAccIp!!, nodePort,
                                        QyAccelerator.QyAccModel.QyVpn, isAllowNoVpn, gameArea, qyproxyGameConfig, false,
                                        splitFlowConfig?.ns_server, selectZoneFlag)
                                    return
                                }
                                // Proxy mode is used only when the node's protocol equals
                                // QyProxy's serviceFlag; any other value, including an empty one,
                                // gives VPN mode.
                                val proxyModel = QyAccelerator.QyAccModel.QyProxy
                                getStartGameAccCallback().invoke(qyAccGameInfo, nodeIp, nodePort,
                                    if (proxyModel.serviceFlag != nodeMode) QyAccelerator.QyAccModel.QyVpn else proxyModel,
                                    isAllowNoVpn, gameArea, qyproxyGameConfig, false, splitFlowConfig?.ns_server,
                                    selectZoneFlag)
                                return
                            }
                        }
                        // A missing or blank split_flow gives 272; an unparseable reply gives 270
                        // and an HTTP failure 271.
                        QyAccelerator.peekInstance()?.notifyOnVpnEventCallBack("QyAccProcessStrategyCallBackTag", 272,
                            QyAccelerator.peekInstance()?.qyApplication?.getString(R.string.msg_game_flow_empty),
                            constantVariableBean.curFocusAccGamePkgName, constantVariableBean.curFocusAccGameZoneFlag)
                    } else {
                        QyAccelerator.peekInstance()?.notifyOnVpnEventCallBack("QyAccProcessStrategyCallBackTag", 270,
                            QyAccelerator.peekInstance()?.qyApplication?.getString(R.string.msg_game_flow_null),
                            constantVariableBean.curFocusAccGamePkgName, constantVariableBean.curFocusAccGameZoneFlag)
                    }
                }

                override fun onError(httpErrorException: HttpErrorException?) {
                    LogUtil.getInstance().logLong("=====load====flow====err=>(${httpErrorException?.errorCode})${httpErrorException?.errorInfo}")
                    if (getHttpErrorHint().invoke(httpErrorException)) {
                        return
                    }
                    QyAccelerator.peekInstance()?.notifyOnVpnEventCallBack("QyAccProcessStrategyCallBackTag", 271,
                        QyAccelerator.peekInstance()?.qyApplication?.getString(R.string.msg_game_flow_fail),
                        constantVariableBean.curFocusAccGamePkgName, constantVariableBean.curFocusAccGameZoneFlag)
                }
            })
        } else {
            LogUtil.getInstance().logLong("=====load====flow====off=>")
            // The shortcut start uses the chosen node as is, so a debug IP set in the pre-step has
            // no effect when split flow is off.
            startGameAccForStartVpn.invoke(qyAccGameInfo, nodeIp, nodePort, QyAccelerator.QyAccModel.QyVpn, false, null,
                null, false, null, selectZoneFlag)
        }
    }

    /**
     * Only flag -1 is handled, returning the device info; any other flag, or null, returns null.
     */
    override fun getValueByFlag(flag: Int?): Any? {
        var result: Any? = null
        if (flag != null && flag == -1) {
            result = LogUtil.getInstance().getDeviceInfo()
        }
        return result
    }

    /**
     * Records one acceleration outcome for a node IP and updates the per-game success record. A
     * blank IP is ignored, and any exception is swallowed, so the caller never sees a failure.
     */
    override fun reportAccResult(gameId: Int?, areaId: Int?, accNodeIp: String?, isAccSuccess: Boolean) {
        try {
            if (accNodeIp.isNullOrBlank()) {
                return
            }
            // A missing stored record starts a fresh one.
            var record = QyAccDomesticNodeResultRecord.readAccNodeResultRecord() ?: QyAccDomesticNodeResultRecord()
            // Result records expire after one day
            if (System.currentTimeMillis() - record.recordTimestamp > 86400000L) {
                QyAccDomesticNodeResultRecord.deleteAccNodeResultRecord()
                record = QyAccDomesticNodeResultRecord()
            }
            // Copied into a mutable list so the new result is appended after the saved ones. The
            // list runs oldest to newest, and execNodeListChooseNode relies on that order.
            val savedResultList = record.recordHashMap[accNodeIp]
            val resultList: MutableList<QyAccDomesticNodeResultRecord.AccNodeResultBean> =
                if (savedResultList.isNullOrEmpty()) ArrayList() else savedResultList.toMutableList()
            resultList.add(QyAccDomesticNodeResultRecord.AccNodeResultBean(System.currentTimeMillis(), isAccSuccess))
            record.recordHashMap[accNodeIp] = resultList
            QyAccDomesticNodeResultRecord.saveAccNodeResultRecord(record)
            // Success stores this IP for the game and zone, which later requests send as node_ip
            // or last_acct_ip; failure removes the stored entry.
            if (isAccSuccess) {
                QyAccDomesticNodeSuccessRecord.appendAccSuccessInfo(gameId, areaId, accNodeIp)
            } else {
                QyAccDomesticNodeSuccessRecord.checkDelAccSuccessInfo(gameId, areaId)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Picks one node and reports it through callBack as (ok, picked by speed test, name, IP, port,
     * protocol, delay); delay is -1.0f when nothing was measured. Nodes that failed often in the
     * recent past are set aside, a single remaining node is taken directly, and several go through
     * a UDP speed test.
     */
    fun execNodeListChooseNode(gameNodes: List<QyAcctNodeBean.Node?>?, udPingZoneName: String? = null,
                               isEmptyRandom: Boolean? = true,
                               callBack: ((Boolean, Boolean, String?, String?, Int?, String?, Float) -> Unit)? = null) {
        // Null or empty input fails at once, without reading the record.
        if (gameNodes.isNullOrEmpty()) {
            callBack?.invoke(false, false, "", "", -1, "", -1.0f)
            return
        }
        // Same one-day expiry as reportAccResult, so results older than a day never ban a node.
        var record = QyAccDomesticNodeResultRecord.readAccNodeResultRecord() ?: QyAccDomesticNodeResultRecord()
        if (System.currentTimeMillis() - record.recordTimestamp > 86400000L) {
            QyAccDomesticNodeResultRecord.deleteAccNodeResultRecord()
            record = QyAccDomesticNodeResultRecord()
        }
        val usableNodeList = ArrayList<QyAcctNodeBean.Node?>()
        val recordHashMap = record.recordHashMap
        // With no stored results every node is usable, null entries included.
        if (recordHashMap.isNullOrEmpty()) {
            usableNodeList.addAll(gameNodes)
        } else {
            for (node in gameNodes) {
                if (node != null) {
                    // Results are keyed by the node's public IP.
                    val resultList = recordHashMap[node.public_ip]
                    var lastFailTimestamp = 0L
                    var failCount = 0
                    if (resultList != null) {
                        // Only the 8 most recent results are considered
                        for ((index, resultBean) in resultList.reversed().withIndex()) {
                            if (index >= 8) {
                                break
                            }
                            if (!resultBean.isAccSuccess) {
                                failCount++
                                lastFailTimestamp = resultBean.accResultTimestamp.coerceAtLeast(lastFailTimestamp)
                            }
                        }
                    }
                    // A node is banned when at least 3 of its last 8 results failed and the latest
                    // failure is under 30 minutes old. Example: newest results F, F, S, F with the
                    // last failure 10 minutes ago ban the node; the same results 40 minutes on let
                    // it back in.
                    if (failCount >= 3 && lastFailTimestamp > 0L && System.currentTimeMillis() - lastFailTimestamp < 1800000L) {
                        LogUtil.getInstance().logLong("=========execNodeListChooseNode=======>节点${node.public_ip}被Ban掉")
                        continue
                    }
                    usableNodeList.add(node)
                }
            }
        }
        // When every node is banned, a random node from the full list is used, banned or not,
        // provided isEmptyRandom is true and the pick isn't null; otherwise the callback reports
        // failure.
        if (usableNodeList.isEmpty()) {
            val randomIndex = if (true == isEmptyRandom) Random().nextInt(gameNodes.size) else -1
            if (randomIndex >= 0 && randomIndex < gameNodes.size && gameNodes[randomIndex] != null) {
                callBack?.invoke(true, false, gameNodes[randomIndex]!!.node_name, gameNodes[randomIndex]!!.public_ip,
                    gameNodes[randomIndex]!!.udping_port, gameNodes[randomIndex]!!.support_protocol, -1.0f)
            } else {
                callBack?.invoke(false, false, "", "", -1, "", -1.0f)
            }
        } else if (1 == usableNodeList.size) {
            if (usableNodeList[0] != null) {
                callBack?.invoke(true, false, usableNodeList[0]!!.node_name, usableNodeList[0]!!.public_ip,
                    usableNodeList[0]!!.udping_port, usableNodeList[0]!!.support_protocol, -1.0f)
            } else {
                callBack?.invoke(false, false, "", "", -1, "", -1.0f)
            }
        } else {
            // Several usable nodes are tested within the zone named by udPingZoneName, and the
            // best one is reported with its measured delay.
            QyAccSpeedTest.getInstance().startSpeedTest(usableNodeList, QyAccSpeedTest.SpeedPingType.UdpNeedAddNodeDelay,
                udPingZoneName) { isSuccess: Boolean, bestNode: QyAcctNodeBean.Node?, nodeDelay: Float? ->
                if (isSuccess && bestNode != null) {
                    callBack?.invoke(true, true, bestNode.node_name, bestNode.public_ip, bestNode.udping_port,
                        bestNode.support_protocol, nodeDelay ?: -1.0f)
                } else {
                    // When the test fails, the fallback picks at random from the full list, not
                    // only from the usable nodes. getOrNull turns the -1 index used when
                    // isEmptyRandom is false into a failure.
                    val randomIndex = if (true == isEmptyRandom) Random().nextInt(gameNodes.size) else -1
                    val randomNode = gameNodes.getOrNull(randomIndex)
                    if (randomNode != null) {
                        callBack?.invoke(true, false, randomNode.node_name, randomNode.public_ip, randomNode.udping_port,
                            randomNode.support_protocol, -1.0f)
                    } else {
                        callBack?.invoke(false, false, "", "", -1, "", -1.0f)
                    }
                }
            }
        }
    }

    /**
     * Never delivers game library data here: it answers 1000 when the SDK context isn't
     * initialized, otherwise 1100.
     */
    override fun requestGameLibraryData(packageNameStr: String?,
                                       onLoadQyGameLibraryDataCallBack: QyAccProcessStrategy.OnLoadQyGameLibraryDataCallBack?) {
        if (QyAccelerator.peekInstance()?.checkApplicationContextIsInit() != true) {
            onLoadQyGameLibraryDataCallBack?.loadQyGameLibraryData(false, 1000,
                "The SDK is not initialized, please call init in Application to initialize the SDK")
            return
        }
        onLoadQyGameLibraryDataCallBack?.loadQyGameLibraryData(false, 1100,
            "Return game library data is empty, please try again!")
    }

    /**
     * Never delivers node library data here: it answers 3000 when not initialized, 3100 when the
     * token is blank, otherwise 3300.
     */
    override fun requestNodeLibraryData(onLoadQyNodeLibraryDataCallBack: QyAccProcessStrategy.OnLoadQyNodeLibraryDataCallBack?) {
        if (QyAccelerator.peekInstance()?.checkApplicationContextIsInit() != true) {
            onLoadQyNodeLibraryDataCallBack?.loadQyNodeLibraryData(false, 3000,
                "The SDK is not initialized, please call init in Application to initialize the SDK")
            return
        }
        if (QyAccelerator.peekInstance()?.qyUserToken.isNullOrBlank()) {
            onLoadQyNodeLibraryDataCallBack?.loadQyNodeLibraryData(false, 3100,
                QyAccelerator.peekInstance()?.qyApplication?.getString(R.string.msg_user_token_empty))
            return
        }
        onLoadQyNodeLibraryDataCallBack?.loadQyNodeLibraryData(false, 3300,
            "Return node library data is null, please try again!")
    }

    /**
     * Checks initialization (2000) and the token (2100), then loads the expiry with the current
     * token and no extra options.
     */
    override fun requestUserAccExpiredDate(onLoadQyUserAccExpiredDateCallBack: QyAccProcessStrategy.OnLoadQyUserAccExpiredDateCallBack?) {
        if (QyAccelerator.peekInstance()?.checkApplicationContextIsInit() != true) {
            onLoadQyUserAccExpiredDateCallBack?.loadQyUserAccExpiredDate(false, 2000,
                "The SDK is not initialized, please call init in Application to initialize the SDK")
            return
        }
        if (QyAccelerator.peekInstance()?.qyUserToken.isNullOrBlank()) {
            onLoadQyUserAccExpiredDateCallBack?.loadQyUserAccExpiredDate(false, 2100,
                QyAccelerator.peekInstance()?.qyApplication?.getString(R.string.msg_user_token_empty))
            return
        }
        loadUserAccExpiredDate(QyAccelerator.peekInstance()?.qyUserToken, null, onLoadQyUserAccExpiredDateCallBack)
    }

    /**
     * Asks for the member's login status and works out how long acceleration remains, taking the
     * valid account accepted last, with PC accounts taking precedence over mobile ones.
     * extraJsonObject can mark a point member, which cancels the result.
     */
    fun loadUserAccExpiredDate(loginCredential: String?, extraJsonObject: JSONObject?,
                               onLoadQyUserAccExpiredDateCallBack: QyAccProcessStrategy.OnLoadQyUserAccExpiredDateCallBack?) {
        val application = QyAccelerator.peekInstance()?.qyApplication
        val url = "${QyAccelerator.peekInstance()?.qyAccConfig?.serverAddressBase}/api/common_bll/v2/member/login_status"
        HttpUtil.doGet(application, url, hashMapOf("Login-Credential" to loginCredential), null, object : HttpCallback {
            override fun onResponse(response: String?) {
                val userBean = JsonUtil.fromJson(response, AccDomesticUserBean::class.java)
                // A reply with no accounts at all reports 2500.
                if (!userBean?.member?.accounts.isNullOrEmpty()) {
                    var curUserVipType = normalUserType
                    // server_at is in seconds; without it, the accelerator's synced time is used,
                    // or 0.
                    val sysCurDateMills = if (userBean!!.server_at != null) {
                        userBean.server_at!! * 1000
                    } else {
                        QyAccelerator.peekInstance()?.curSyncDateTimeMill() ?: 0L
                    }
                    val accounts = userBean.member?.accounts!!
                    var userCanAccMills = -1L
                    var accExpireMills = -1L
                    // An account counts only when its amount, read in seconds, is not earlier than
                    // now. Example: with now at 1,000,000 ms, a PC amount of 900 s (900,000 ms) is
                    // skipped, and a mobile amount of 2,000 s gives 1,000,000 ms left and an
                    // expiry of 2,000,000 ms. A later valid account of the same kind replaces an
                    // earlier one.
                    for (account in accounts) {
                        if (account != null) {
                            val amount = account.amount
                            if (amount != null) {
                                val amountMills = amount.toLong() * 1000
                                if (pcUserType == account.account_type) {
                                    if (amountMills < sysCurDateMills) {
                                        continue
                                    }
                                    curUserVipType = pcUserType
                                } else {
                                    // A valid PC account takes precedence over a mobile account
                                    if (mobileUserType != account.account_type || amountMills < sysCurDateMills
                                        || pcUserType == curUserVipType) {
                                        // A mobile account is skipped once a valid PC account has
                                        // been taken, and a mobile account taken earlier is
                                        // replaced when a valid PC account follows it.
                                        continue
                                    }
                                    curUserVipType = mobileUserType
                                }
                                userCanAccMills = amountMills - sysCurDateMills
                                accExpireMills = amountMills
                            }
                        }
                    }
                    // POINT_MEMBER true resets the type and sets both values to -1, so the result
                    // reports no expiry. A value that isn't a boolean reads as false.
                    val isPointMember = try {
                        extraJsonObject != null && extraJsonObject.has("POINT_MEMBER") && extraJsonObject.getBoolean("POINT_MEMBER")
                    } catch (e: Exception) {
                        e.printStackTrace()
                        false
                    }
                    if (isPointMember) {
                        curUserVipType = normalUserType
                        accExpireMills = -1L
                        userCanAccMills = -1L
                    }
                    // Only a positive expiry is formatted; otherwise the fixed all-zero text is
                    // returned.
                    val curAccExpireDate = if (accExpireMills > 0L) {
                        LogUtil.getInstance().formatTime(accExpireMills, "yyyy-MM-dd HH:mm:ss")
                    } else {
                        "0000-00-00 00:00:00"
                    }
                    LogUtil.getInstance().logLong("=====load====user acc expired date======>isPointMember:$isPointMember==>curUserVipType:$curUserVipType==>accExpireMills:$accExpireMills==>sysCurDateMills:$sysCurDateMills==>userCanAccMills:$userCanAccMills==>curAccExpireDate:$curAccExpireDate")
                    // Reports success even when no account was valid; in that case both
                    // millisecond values are -1.
                    onLoadQyUserAccExpiredDateCallBack?.loadQyUserAccExpiredDate(true,
                        userCanAccMills = userCanAccMills, userAccExpiredMills = accExpireMills, userAccExpiredDate = curAccExpireDate)
                } else {
                    onLoadQyUserAccExpiredDateCallBack?.loadQyUserAccExpiredDate(false, 2500,
                        "The user has no accelerated expiration time information!")
                }
            }

            override fun onError(httpErrorException: HttpErrorException?) {
                LogUtil.getInstance().logLong("=====load====user acc expired date====err=>(${httpErrorException?.errorCode})${httpErrorException?.errorInfo}")
                // A 403 maps to 2700; any other error, or a null exception, maps to 2600.
                onLoadQyUserAccExpiredDateCallBack?.loadQyUserAccExpiredDate(false,
                    if (httpErrorException != null && 403 == httpErrorException.errorCode) 2700 else 2600,
                    httpErrorException?.errorInfo)
            }
        })
    }

}
