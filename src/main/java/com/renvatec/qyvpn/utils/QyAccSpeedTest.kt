/*
 * Measures nodes from a cached thread pool: delay tests run udpPing, which sends numbered probes
 * to an echo port and times matching replies; TCP port checks time a connect, and the CN2 check
 * times an HTTP download through HttpManager. Results reach the main thread through
 * PingResultHandler messages or mainHandler posts. speedPing, startNodePingTest and startPingTest
 * capture a generation counter at start and compare it before delivering; stop bumps it, so probes
 * already running finish but their results are dropped. delayMap and nodeMap are emptied at the
 * start of each speedPing.
 */
package com.renvatec.qyvpn.utils

import android.content.Context
import android.os.Handler
import android.os.Looper
import com.renvatec.qyvpn.QyAccelerator
import com.renvatec.qyvpn.bean.AccCn2NodeInfoBean
import com.renvatec.qyvpn.bean.QyAcctNodeBean
import com.renvatec.qyvpn.http.callback.HttpErrorException
import java.io.File
import java.net.DatagramPacket
import java.net.DatagramSocket
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.Socket
import java.net.SocketTimeoutException
import java.nio.ByteBuffer
import java.util.concurrent.Executors
import java.util.concurrent.atomic.AtomicInteger
import unnamed.FileDownloadListener
import unnamed.HttpManager
import unnamed.QyUtils

/**
 * 节点测速：向节点的 udping 端口发送 UDP 探测包，由节点原样回显，按往返时间计算延迟与丢包。
 * A node that answers no probe gets the delay [QyAccelerator.delayMaxVal], so it ranks last.
 */
class QyAccSpeedTest {

    companion object {
        private val shared by lazy(QyAccSpeedTestFactory)

        @JvmStatic
        fun getInstance(): QyAccSpeedTest = shared

        /**
         * The getter is renamed on the JVM to instance() so it doesn't clash with getInstance().
         */
        val instance: QyAccSpeedTest
            @JvmStatic @JvmName("instance") get() = shared

        // 单个探测包等待回显的毫秒数
        private const val PROBE_TIMEOUT_MILLIS = 1000
    }

    /**
     * Icmp: 应用无权发送原始 ICMP 包，探测同样经由节点的 UDP 回显端口
     */
    enum class SpeedPingType {
        UdpNeedAddNodeDelay,
        Icmp
    }

    /**
     * 测速的回调：开始、单次结果、结束
     */
    interface PingCallBack {
        /**
         * Default bodies make start and finish optional; only onPingResult must be implemented.
         */
        fun onSpeedTestStart() {}

        fun onFinish() {}

        fun onPingResult(
            isSuccess: Boolean, pingCount: Long, delayCount: Float, lostCount: Long,
            delayAvg: Float, lostRate: Float, complexPromotion: Int, tag: String?
        )
    }

    interface OnQySpeedTestFromPingCallback {
        fun qySpeedTestResult(isOk: Boolean, errMsg: String, accIp: String, sourcePort: Int, pingCount: Int, speedTestResult: SpeedTestResult?)
    }

    /**
     * lostRate is a percentage: 1 lost of 4 gives 25.
     */
    data class PingPayload(
        val isSuccess: Boolean, val pingCount: Long, val delayCount: Float, val lostCount: Long,
        val delayAvg: Float, val lostRate: Float, val tag: String?
    )

    /**
     * okAvg is the average delay in ms; packLossRate is the 0–100 loss percentage from udpPing.
     */
    data class SpeedTestResult(val okAvg: Float, val packLossRate: Float)

    // 节点测速结果，key 为 ip_port_name_protocol
    val delayMap = LinkedHashMap<String, Float>()
    val nodeMap = LinkedHashMap<String, QyAcctNodeBean.Node?>()

    /**
     * Unbounded cached pool: concurrent probes each get a thread, so a list of 50 nodes can hold
     * 50 blocking sockets at once.
     */
    private val executor = Executors.newCachedThreadPool()

    // Each stop starts a new generation; results of an older one are dropped.
    private val generation = AtomicInteger()
    /**
     * Used by tests that post their callback directly instead of going through PingResultHandler.
     */
    private val mainHandler by lazy { Handler(Looper.getMainLooper()) }

    /**
     * 对节点列表测速，回调延迟最低的节点；全部不通时回调 null
     */
    fun startSpeedTest(
        nodeList: List<QyAcctNodeBean.Node?>,
        speedPingType: SpeedPingType,
        callback: (QyAcctNodeBean.Node?) -> Unit
    ) = speedPing(nodeList, speedPingType) { isSuccess, _, _, _, _, _, fastestNode, _ ->
        callback(if (isSuccess) fastestNode else null)
    }

    /**
     * 按 UDPing 区域对节点列表测速，回调是否成功、最快节点与其延迟
     */
    fun startSpeedTest(
        nodeList: List<QyAcctNodeBean.Node?>,
        speedPingType: SpeedPingType,
        udPingZoneName: String?,
        callback: (Boolean, QyAcctNodeBean.Node?, Float?) -> Unit
    ) {
        QyUtils.getInstance().logLong("==startSpeedTest==zone:$udPingZoneName==>nodes:${nodeList.size}")
        // Keeps only success, delay and node from speedPing's eight values.
        speedPing(nodeList, speedPingType) { isSuccess, _, _, _, _, delay, node, _ -> callback(isSuccess, node, delay) }
    }

    /**
     * 对节点列表测速，回调是否成功及最快节点的名称、IP、端口、协议、延迟、节点与全部节点的延迟排序
     */
    fun speedPing(
        nodeList: List<QyAcctNodeBean.Node?>,
        speedPingType: SpeedPingType,
        callback: (Boolean, String, String, Int, String, Float, QyAcctNodeBean.Node?, List<String>) -> Unit
    ) {
        // Clearing first means results of a previous run are gone before any new probe reports.
        clearCache()
        // Captured once for the whole batch, so a stop during the run drops every node result
        // still pending.
        val gen = generation.get()
        nodeList.forEach { node ->
            val pingCallBack = NodePingCallBack(node, this, nodeList, callback)
            val handler = PingResultHandler(Looper.getMainLooper(), pingCallBack, this)
            executor.execute {
                // Four probes per node; a node without udping_port gets -1, which udpPing treats
                // as unreachable: 100% loss and delayMaxVal.
                val payload = udpPing(node?.public_ip, node?.udping_port ?: -1, 4, node?.node_name)
                // Message 1 carries the PingPayload to the handler on the main thread.
                if (gen == generation.get()) handler.obtainMessage(1, payload).sendToTarget()
            }
        }
    }

    /**
     * 单一节点的延迟丢包测试
     */
    fun startNodePingTest(
        context: Context?, tag: String, speedPingType: SpeedPingType, ip: String, port: Int,
        pingCount: Int, zoneList: List<String>?, pingCallBack: PingCallBack
    ) {
        val gen = generation.get()
        val handler = PingResultHandler(Looper.getMainLooper(), pingCallBack, this)
        // Posted before the worker starts, so onSpeedTestStart reaches the main thread ahead of
        // any result message.
        mainHandler.post { pingCallBack.onSpeedTestStart() }
        executor.execute {
            QyUtils.getInstance().logLong("==startNodePingTest==$tag==>$ip:$port==zones:$zoneList")
            val payload = udpPing(ip, port, pingCount, tag)
            if (gen == generation.get()) {
                handler.obtainMessage(1, payload).sendToTarget()
                // Message 0 follows the payload message and is sent only together with it, so a
                // stopped test sends neither.
                handler.sendEmptyMessage(0)
            }
        }
    }

    /**
     * 已加速线路的延迟丢包测试，结果在主线程回调
     */
    fun startPingTest(
        context: Context?, tag: String, speedPingType: SpeedPingType, ip: String?, port: Int?,
        pingCount: Int, pingTags: List<String>?, isFindPublicIpByDomain: Boolean,
        callback: OnQySpeedTestFromPingCallback
    ) {
        val gen = generation.get()
        executor.execute {
            val payload = udpPing(ip, port ?: -1, pingCount, tag)
            // Delivered on the main thread; on failure delayAvg is delayMaxVal and lostRate is
            // 100.
            if (gen == generation.get()) mainHandler.post {
                callback.qySpeedTestResult(
                    payload.isSuccess, if (payload.isSuccess) "OK" else "Please check node IP or port",
                    ip ?: "", port ?: -1, pingCount, SpeedTestResult(payload.delayAvg, payload.lostRate)
                )
            }
        }
    }

    /**
     * CN2 线路下载测速：经由列表中第 [index] 个 CN2 地址（HTTP 代理，端口 http_port）下载测速文件，
     * 速度达到 threshold 即回调成功，否则依次测下一个地址，全部不达标时回调失败
     */
    fun runSpeedTest(
        cn2Config: AccCn2NodeInfoBean.Cn2Config?, isGetDown: Boolean, index: Int,
        errorFilter: (HttpErrorException?) -> Boolean, callback: (Boolean, String?, Int) -> Unit
    ) {
        // A null config, a null list or an index past its end ends the chain with (false, null,
        // 0).
        val ips = cn2Config?.getCurSpeedCn2List(isGetDown)
        val ip = ips?.getOrNull(index)
        if (cn2Config == null || ip == null) {
            callback(false, null, 0)
            return
        }
        val context = QyAccelerator.peekInstance()?.qyApplication
        val speedCallBack = SpeedTestCallBackImpl(System.currentTimeMillis(), ip, cn2Config.threshold ?: 0, { isSuccess, cn2Ip, speed ->
            if (!isSuccess && index + 1 < (ips?.size ?: 0)) {
                // A failing address hands over to the next one; e.g. with 3 addresses, failures at
                // 0 and 1 try 2, and only 2's result reaches callback.
                runSpeedTest(cn2Config, isGetDown, index + 1, errorFilter, callback)
            } else {
                callback(isSuccess, cn2Ip, speed)
            }
        }, errorFilter)
        // Downloads through the CN2 address as a proxy on http_port, or -1 when missing, saving to
        // the same cache path on every attempt.
        HttpManager.doDownload(
            context, "http://${cn2Config.http_domain}${cn2Config.http_path}", ip, cn2Config.http_port ?: -1,
            File(context?.cacheDir, "qy_cn2_speed_test").absolutePath,
            object : FileDownloadListener {
                override fun onDownloadComplete(totalLength: Int, saveFilePath: String?) =
                    speedCallBack.onSpeedTested(totalLength, saveFilePath ?: "")

                override fun onError(httpErrorException: HttpErrorException?) =
                    speedCallBack.onSpeedError(httpErrorException)
            })
    }

    /**
     * 多链接节点路径的 TCP 端口探测：逐个端口建立连接并计时，回调是否有可用端口、路径 IP 及各可用端口的延迟（毫秒）
     */
    fun pingTcp(nodePath: QyAcctNodeBean.Node.Path, disconnectCallback: (Boolean, String?, Map<Int, Float>) -> Unit) {
        executor.execute {
            val delays = HashMap<Int, Float>()
            // Ports are tried one after another, each waiting up to PROBE_TIMEOUT_MILLIS, so 3
            // silent ports take up to about 3 s before the callback.
            nodePath.tcpPorts?.forEach { port ->
                val start = System.nanoTime()
                try {
                    Socket().use { it.connect(InetSocketAddress(nodePath.ip, port), PROBE_TIMEOUT_MILLIS) }
                    // Only ports that connected get an entry; e.g. 1,500,000 ns becomes 1.5 ms.
                    delays[port] = (System.nanoTime() - start) / 1_000_000f
                } catch (e: Exception) {
                    QyUtils.getInstance().logLong("==pingTcp==${nodePath.ip}:$port==err:${e.message}")
                }
            }
            // Not checked against the generation counter, so stop does not drop this result.
            mainHandler.post { disconnectCallback(delays.isNotEmpty(), nodePath.ip, delays) }
        }
    }

    /**
     * 多链接节点路径的 UDP 端口探测：逐个端口发送回显探测，回调是否有可用端口、路径 IP 及各可用端口的平均延迟（毫秒）
     */
    fun pingUdp(nodePath: QyAcctNodeBean.Node.Path, disconnectCallback: (Boolean, String?, Map<Int, Float>) -> Unit) {
        executor.execute {
            val delays = HashMap<Int, Float>()
            nodePath.udpPorts?.forEach { port ->
                val payload = udpPing(nodePath.ip, port, 4, nodePath.ip)
                if (payload.isSuccess) delays[port] = payload.delayAvg
            }
            mainHandler.post { disconnectCallback(delays.isNotEmpty(), nodePath.ip, delays) }
        }
    }

    /**
     * 发送 [count] 个探测包，每个包带序号与发送时间，回显内容一致才算收到
     */
    fun udpPing(ip: String?, port: Int, count: Int, tag: String?): PingPayload {
        var received = 0
        var delaySum = 0f
        // A blank ip or a port of 0 or below skips the network entirely, and every probe counts as
        // lost.
        if (!ip.isNullOrBlank() && port > 0) {
            try {
                // use closes the socket even when a probe throws.
                DatagramSocket().use { socket ->
                    socket.soTimeout = PROBE_TIMEOUT_MILLIS
                    val address = InetAddress.getByName(ip)
                    for (seq in 0 until count) {
                        val sendAt = System.nanoTime()
                        // 12 bytes: a 4-byte sequence number then an 8-byte send time, so each
                        // probe differs from the others.
                        val probe = ByteBuffer.allocate(12).putInt(seq).putLong(sendAt).array()
                        socket.send(DatagramPacket(probe, probe.size, address, port))
                        val reply = DatagramPacket(ByteArray(64), 64)
                        try {
                            while (true) {
                                socket.receive(reply)
                                // A reply must equal the probe byte for byte; late echoes of
                                // earlier probes and unrelated packets are skipped and the loop
                                // waits again.
                                if (reply.length == probe.size && probe.contentEquals(reply.data.copyOf(reply.length))) break
                            }
                            received++
                            delaySum += (System.nanoTime() - sendAt) / 1_000_000f
                        } catch (e: SocketTimeoutException) {
                            // 超时算作丢包
                        }
                    }
                }
            } catch (e: Exception) {
                // Any other error, e.g. an unknown host, ends the remaining probes, which then
                // count as lost.
                QyUtils.getInstance().logLong("==udpPing==$ip:$port==err:${e.message}")
            }
        }
        // Example: 4 probes, 3 echoed after 20, 30 and 40 ms give delaySum 90, delayAvg 30, lost 1
        // and lostRate 25; delayCount carries the sum 90.
        val lost = (count - received).toLong()
        // No echo at all gives delayMaxVal, which calcPromotion grades 0.
        val delayAvg = if (received > 0) delaySum / received else QyAccelerator.delayMaxVal
        // A count of 0 is reported as total loss, avoiding a division by zero.
        val lostRate = if (count > 0) lost * 100f / count else 100f
        return PingPayload(received > 0, count.toLong(), delaySum, lost, delayAvg, lostRate, tag)
    }

    /**
     * 延迟的评级：3 优，2 良，1 差，0 不通
     */
    fun calcPromotion(delay: Int): Int = when {
        // Negative delays and anything at or above delayMaxVal grade 0, which covers nodes that
        // never answered; e.g. 99 gives 3, 150 gives 2, 200 gives 1.
        delay < 0 || delay >= QyAccelerator.delayMaxVal -> 0
        delay < 100 -> 3
        delay < 200 -> 2
        else -> 1
    }

    fun promotionTag(delay: Int): Int = calcPromotion(delay)

    /**
     * Both this and stopAllTasks only call stop.
     */
    fun stopNodeDelayAndLostTask() = stop()

    fun stopAllTasks() = stop()

    fun stop() {
        // Only the counter changes; sockets in flight keep running until their probes finish or
        // time out.
        generation.incrementAndGet()
    }

    /**
     * Also called at the start of each speedPing.
     */
    fun clearCache() {
        delayMap.clear()
        nodeMap.clear()
    }
}
