/*
 * Fetches an encrypted node list from the server, decrypts it and hands it to a shared native ping
 * tool, then reports progress as one status value pushed to a registered listener. All state lives
 * in the companion object: the load status, the message tied to it, the time of the last
 * successful run, the listener and one lazily created instance of this class. loadMultiLinkHop
 * moves the status to LoadStart, then to IcmpPing once the list decrypts, and the instance's event
 * callback ends the run with IcmpExecOk or IcmpExecErr. pureExecuteIcmpPing reuses the same
 * instance for a caller's own address list, and the tag passed to start picks which branch
 * receives the result.
 */
package com.renvatec.qyvpn.utils

import android.content.Context
import android.os.Handler
import com.renvatec.qyvpn.QyAccelerator
import com.renvatec.qyvpn.http.callback.HttpErrorException
import net.pingTool.vpn.QyPingToolClient
import net.pingTool.vpn.ToolEvent
import org.json.JSONArray
import org.json.JSONObject
import unnamed.QyUtils as AppUtils
import unnamed.TripleDesCipher as CryptoHelper
import unnamed.UploadCallback as HttpCallback
import unnamed.HttpManager as HttpClient
import unnamed.JsonHelper

/**
 * Instances are only built by initPingTool; each native event reaches finishCallback through
 * event_callback.
 */
class QyMultiLinkHop(private val finishCallback: (event: String?, message: String?) -> Unit) :
    QyPingToolClient() {

    /**
     * LoadStart and IcmpPing mark a run in flight and make loadMultiLinkHop skip; UnLoad holds
     * until the first load, and the other values end a run.
     */
    enum class MultiLinkHopLoadStatus {
        UnLoad,
        LoadStart,
        LoadError,
        LoadEmpty,
        LoadException,
        IcmpPing,
        IcmpExecErr,
        IcmpExecOk
    }

    companion object {
        init {
            // The native ping tool is replaced by the plain-Java stand-in in stubs/, which needs
            // no library, so a missing one is passed over.
            try {
                // Runs once, when the companion is first used; a failed load is only printed and
                // does not stop class initialisation.
                System.loadLibrary("pingTool-lib")
            } catch (e: UnsatisfiedLinkError) {
                e.printStackTrace()
            }
        }

        /**
         * Only one handler is held, so a new pureExecuteIcmpPing call replaces it and also
         * receives any earlier pure run's result that arrives later.
         */
        private var pureIcmpCallback: ((icmpResult: String?) -> Unit)? = null

        /**
         * The message for the current status: error text, null, or the tool's raw result after a
         * run.
         */
        private var returnStr: String? = null
        private var loadStatus = MultiLinkHopLoadStatus.UnLoad
        /**
         * Stays 0 until the first IcmpExecOk, so the first interval check always passes; failed
         * runs never update it, so they do not delay a retry.
         */
        private var lastIcmpExecOkMills = 0L

        /**
         * Set only by dispatchCachedCallback; every status change is pushed to it.
         */
        private var multiLinkHopCallback: QyAccelerator.MultiLinkHopCallback? = null

        /**
         * Shared by both the node-list run and pure runs; created in initPingTool and cleared by
         * releasePingTool.
         */
        private var instance: QyMultiLinkHop? = null

        /**
         * 停止并销毁ICMP工具实例
         */
        fun releasePingTool() {
            instance?.stop()
            instance?.destroy()
            // Clearing the field makes the next initPingTool build a new instance and call
            // initial() again.
            instance = null
        }

        /**
         * Stores the listener (null clears it) and replays the cached state with the last flag
         * true, where live updates pass false; returns whether a listener is now set.
         */
        fun dispatchCachedCallback(multiLinkHopCallback: QyAccelerator.MultiLinkHopCallback?): Boolean {
            this.multiLinkHopCallback = multiLinkHopCallback
            if (this.multiLinkHopCallback != null) {
                this.multiLinkHopCallback!!.onMultiLinkHopCallback(
                    loadStatus, returnStr, lastIcmpExecOkMills, true
                )
                return true
            } else {
                return false
            }
        }

        /*****
         * 加载节点列表并执行ICMP检测, 可按指定间隔跳过.
         */
        fun loadMultiLinkHop(callTag: String, loadIntervalMills: Long?) {
            /**
             * 先检查是否隔了指定时长, 是才load
             */
            if (loadIntervalMills != null && loadIntervalMills > 0) {
                // Example: with loadIntervalMills 60000 and the last success 30000 ms ago, 30000 <
                // 60000 and the call returns early.
                val curIntervalMills = System.currentTimeMillis() - lastIcmpExecOkMills
                AppUtils.getInstance().logLong(
                    "==qyIcmpPingTool===loadMultiLinkMultiHop=====>callTag:${callTag};lastIcmpExecOkMills:${lastIcmpExecOkMills}, curIntervalMills:$curIntervalMills"
                )
                if (curIntervalMills < loadIntervalMills) {
                    AppUtils.getInstance().logLong(
                        "==qyIcmpPingTool===loadMultiLinkMultiHop=====>callTag:${callTag};within $loadIntervalMills intervalMills, skip"
                    )
                    return
                }
            } else {
                AppUtils.getInstance().logLong(
                    "==qyIcmpPingTool===loadMultiLinkMultiHop=====>callTag:${callTag}; not check intervalMills, continue"
                )
            }

            /**
             * 再检查当前是否仍在LoadStart/IcmpPing状态(正在处理), 不是才load
             */
            if (loadStatus == MultiLinkHopLoadStatus.LoadStart || loadStatus == MultiLinkHopLoadStatus.IcmpPing) {
                AppUtils.getInstance().logLong(
                    "==qyIcmpPingTool===loadMultiLinkMultiHop=====>callTag:${callTag}; is loading, skip"
                )
                return
            }

            returnStr = null
            // Entering LoadStart before the request makes overlapping calls skip until the
            // response or error moves the status on.
            updateLoadStatus(MultiLinkHopLoadStatus.LoadStart)
            val application = QyAccelerator.peekInstance()?.qyApplication
            val targetUrl =
                "${QyAccelerator.peekInstance()?.qyAccConfig?.serverAddressBase}/api/common_bll/v1/get_all_node"
            val headers = HashMap<String, String>()
            // toString() on a null value yields the text "null", so a missing accelerator, token
            // or config field is sent as that text rather than failing here.
            headers["Login-Credential"] = QyAccelerator.peekInstance()?.qyUserToken.toString()
            val params = HashMap<String, String>()
            params["version"] = QyAccelerator.peekInstance()?.qyAccConfig?.appVersion.toString()
            params["client_type"] = QyAccelerator.peekInstance()?.qyAccConfig?.clientType.toString()
            params["crypto_method"] = "3DES-ECB"
            // Every outcome of the request ends in exactly one status: LoadEmpty, LoadError,
            // LoadException or IcmpPing.
            HttpClient.doGet(
                application, targetUrl, headers, params,
                object : HttpCallback {
                    override fun onResponse(response: String?) {
                        try {
                            val clientJsonObject =
                                JsonHelper.toJsonObject(response)
                            if (clientJsonObject != null && clientJsonObject.has("node_list")) {
                                val nodeListValueStr = clientJsonObject.optString("node_list")
                                if (!nodeListValueStr.isNullOrBlank()) {
                                    /**
                                     * 第一步尝试解密
                                     */
                                    var nodeListStr: String? = null
                                    // The key is the first 16 characters of the hash of
                                    // commonAesDesKey; if the hash is shorter, substring throws
                                    // and the catch below reports LoadException.
                                    val desKey =
                                        QyMd5Util.getInstance().hashBytes(
                                            QyAccelerator.peekInstance()?.qyAccConfig?.commonAesDesKey?.toByteArray()
                                        )?.substring(0, 16)
                                    val nodeListTmpValue = CryptoHelper.getInstance()
                                        .decrypt(
                                            desKey,
                                            AppUtils.getInstance()
                                                .hexStringToBytes(nodeListValueStr.uppercase())
                                        )
                                    if (nodeListTmpValue != null) {
                                        // Spaces and NUL characters are stripped from the
                                        // decrypted text so JSONArray can parse it.
                                        nodeListStr = nodeListTmpValue.replace(" ", "")
                                            .replace("\u0000", "")
                                    }

                                    /**
                                     * 第二步尝试作为JsonArray转对象
                                     */
                                    val nodeListObj =
                                        if (!nodeListStr.isNullOrBlank()) JSONArray(
                                            nodeListStr
                                        ) else null

                                    /**
                                     * 第三步尝试通知ICMP
                                     */
                                    if (nodeListObj != null && nodeListObj.length() > 0) {
                                        // IcmpPing keeps the in-flight guard active until the tool
                                        // reports back with this run's tag.
                                        updateLoadStatus(MultiLinkHopLoadStatus.IcmpPing)
                                        initPingTool()
                                        if (instance == null) {
                                            updateLoadStatus(
                                                MultiLinkHopLoadStatus.LoadException,
                                                "qyIcmpPingTool is null"
                                            )
                                        } else {
                                            // The decrypted string, not the parsed array, is
                                            // handed to the tool.
                                            instance!!.start(
                                                nodeListStr, "TagForMultiLinkHop"
                                            )
                                        }
                                    } else {
                                        updateLoadStatus(
                                            MultiLinkHopLoadStatus.LoadEmpty,
                                            "decrypt node_list field is null or empty"
                                        )
                                    }
                                } else {
                                    updateLoadStatus(
                                        MultiLinkHopLoadStatus.LoadEmpty,
                                        "get node_list field is null or empty"
                                    )
                                }
                            } else {
                                updateLoadStatus(
                                    MultiLinkHopLoadStatus.LoadEmpty,
                                    "return response conversion json is null or not has node_list field"
                                )
                            }
                        } catch (e: java.lang.Exception) {
                            // Catches decryption, hex, substring and JSON failures alike,
                            // reporting the exception's message.
                            updateLoadStatus(
                                MultiLinkHopLoadStatus.LoadException, e.message
                            )
                        }
                    }

                    override fun onError(httpErrorException: HttpErrorException?) {
                        AppUtils.getInstance()
                            .logLong("==qyIcmpPingTool===loadMultiLinkMultiHop=====>err:$returnStr")
                        // Code and info are joined by "#$#"; for code 500 and info "x" the message
                        // is "500#$#x", and a null exception gives "null#$#null".
                        updateLoadStatus(
                            MultiLinkHopLoadStatus.LoadError,
                            "${httpErrorException?.errorCode}#\$#${httpErrorException?.errorInfo}"
                        )
                    }
                })
        }

        /**
         * Creates the tool at most once while the field is set; the lambda routes each event by
         * its tag.
         */
        private fun initPingTool() {
            if (null == instance) {
                AppUtils.getInstance()
                    .logLong("==qyIcmpPingTool===checkInitHandleIcmpResult=====>init")
                instance = QyMultiLinkHop { tag, retReturnStr ->
                    AppUtils.getInstance().logLong(
                        "==qyIcmpPingTool===checkInitHandleIcmpResult=====>tag:${tag},retReturnStr:${retReturnStr}"
                    )
                    if (tag == "TagForPureExecIcmp") {
                        pureIcmpCallback?.invoke(retReturnStr)
                    } else if (tag == "TagForMultiLinkHop") {
                        // A blank result counts as IcmpExecErr; anything else is IcmpExecOk and
                        // refreshes the timestamp before the listener is called.
                        loadStatus = if (retReturnStr.isNullOrBlank()) {
                            MultiLinkHopLoadStatus.IcmpExecErr
                        } else {
                            MultiLinkHopLoadStatus.IcmpExecOk
                        }
                        AppUtils.getInstance()
                            .logLong("==qyIcmpPingTool===loadMultiLinkMultiHop=====>event_callback:$loadStatus")
                        if (loadStatus == MultiLinkHopLoadStatus.IcmpExecOk) {
                            lastIcmpExecOkMills = System.currentTimeMillis()
                        }
                        // The raw tool result becomes the cached message that
                        // dispatchCachedCallback replays.
                        returnStr = retReturnStr
                        multiLinkHopCallback?.onMultiLinkHopCallback(
                            loadStatus,
                            returnStr,
                            lastIcmpExecOkMills,
                            false
                        )
                    }
                }
                instance?.initial()
            }
        }

        /**
         * The message defaults to null, so a status change without text clears the previous one.
         */
        private fun updateLoadStatus(
            multiLinkHopLoadStatus: MultiLinkHopLoadStatus, curStatusReturnStr: String? = null
        ) {
            returnStr = curStatusReturnStr
            loadStatus = multiLinkHopLoadStatus
            multiLinkHopCallback?.onMultiLinkHopCallback(
                loadStatus, returnStr, lastIcmpExecOkMills, false
            )
        }


        /*****
         * 纯ICMP
         */

        fun pureExecuteIcmpPing(
            context: Context?,
            icmpPingIpList: ArrayList<String>?,
            retCallback: ((resultMap: HashMap<String, Float>?, err: String?) -> Unit)?,
        ) {
            // Early failures are reported at once on the calling thread, while results below are
            // posted to the main looper.
            if (null == icmpPingIpList || icmpPingIpList.isEmpty()) {
                retCallback?.invoke(null, "icmpPingIpList is empty")
                return
            }

            initPingTool()
            if (instance == null) {
                retCallback?.invoke(null, "qyIcmpPingTool is null")
            } else {
                // Keeps only entries with both "ip" and "delay"; a repeated ip keeps the last
                // delay, and a parse error leaves whatever entries were already added.
                pureIcmpCallback = { retReturnStr ->
                    val resultMap = HashMap<String, Float>()
                    try {
                        val nodeListObj =
                            if (!retReturnStr.isNullOrBlank()) JSONArray(retReturnStr) else null
                        if (nodeListObj != null && nodeListObj.length() > 0) {
                            for (i in 0 until nodeListObj.length()) {
                                val itemObj = nodeListObj.getJSONObject(i)
                                if (itemObj != null) {
                                    if (itemObj.has("ip") && itemObj.has("delay")) {
                                        val ip = itemObj.optString("ip")
                                        val delay = itemObj.optDouble("delay")
                                        resultMap[ip] = delay.toFloat()
                                    }
                                }
                            }
                        }
                    } catch (e: java.lang.Exception) {
                        e.printStackTrace()
                    }
                    context?.mainLooper?.let {
                        Handler(it).post {
                            retCallback?.invoke(
                                resultMap, (if (resultMap.isEmpty()) "resultMap is null or empty" else null)
                            )
                        }
                    }
                }
                val jsonArrayValue: JSONArray = JSONArray()
                for (icmpPingIp in icmpPingIpList) {
                    val ipValueObj = JSONObject()
                    ipValueObj.put("ip", icmpPingIp)
                    ipValueObj.put("type", 1)
                    val ports = JSONArray()
                    ports.put(8888)
                    ipValueObj.put("udping_port", ports)
                    jsonArrayValue.put(ipValueObj)
                }
                val datasetStr = jsonArrayValue.toString()
                AppUtils.getInstance()
                    .logLong("==qyIcmpPingTool===pureExecuteIcmpPingTest=====>start:$datasetStr")
                // The pure tag makes the tool's event reach pureIcmpCallback instead of changing
                // loadStatus.
                instance!!.start(datasetStr, "TagForPureExecIcmp")
            }
        }

    }

    /***
     * JNI调用返回
     */
    override fun event_callback(event: ToolEvent?) {
        // The event string serves as the tag; a null event matches neither branch in initPingTool
        // and is dropped.
        finishCallback(event?.event, event?.message)
    }

}
