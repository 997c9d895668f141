/*
 * Drives the singleton QyAccelerator under Robolectric against a loopback HttpServer, whose
 * responses come from backend, and against local UDP sockets that either echo probes or stay
 * silent. setUp starts the server, points all four server URLs at it, inits the SixFastTv strategy
 * and binds a listener that records each status and event code. tearDown undoes this: it closes
 * the VPN service, unbinds the listener, stops the server and closes every socket. Because the
 * accelerator and the main looper are shared, waitFor pumps the looper while the SDK's background
 * threads work. Tests that start a run end it, so the next test does not find one in progress.
 */
package com.renvatec.qyvpn

import android.app.Activity
import android.app.ActivityManager
import android.app.Application
import android.content.ComponentName
import android.content.Intent
import android.os.Binder
import android.os.Looper
import android.os.Process
import com.renvatec.qyproxy.core.QyProxyService
import com.renvatec.qyvpn.bean.QyAcctGameInfo
import com.renvatec.qyvpn.bean.QyAcctNodeBean
import com.renvatec.qyvpn.bean.QyGameInfoBean
import com.renvatec.qyvpn.strategy.QyAccProcessStrategy
import com.qy.library.common.QyVpnAuthActivity
import com.renvatec.qyvpn.utils.OnQyAccelerateSimpleListener
import com.renvatec.qyvpn.utils.OnQyCheckVpnListener
import com.renvatec.qyvpn.utils.QyAccConfig
import com.renvatec.qyvpn.utils.QyAccSpeedTest
import com.renvatec.qyvpn.utils.QyMd5Util
import com.renvatec.qyvpn.utils.QyMultiLinkHop
import com.sun.net.httpserver.HttpServer
import java.net.DatagramPacket
import java.net.DatagramSocket
import java.net.InetAddress
import java.net.InetSocketAddress
import java.time.Duration
import org.json.JSONArray
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowVpnService
import standin.device.ShadowVpnServiceBuilder
import unnamed.LogConfig
import unnamed.TripleDesCipher
import unnamed.VpnLevel

/**
 * The accelerator SDK as the TV app drives it: init, the SixFastTv start flow over the SDK's HTTP
 * client against a loopback server, the UDP node ping, VPN event broadcasts and stop.
 */
@RunWith(RobolectricTestRunner::class)
class QyAcceleratorTest {
    private val app: Application = RuntimeEnvironment.getApplication()
    /**
     * One instance for the whole process, so state set by one test stays for the next unless
     * tearDown or the test resets it.
     */
    private val accelerator = QyAccelerator.getInstance()
    /**
     * Port 0 lets the system choose a free port; the URL in setUp reads the chosen port back from
     * server.address.
     */
    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
    /**
     * Every socket made by echo or silentPort is kept here so tearDown can close it, which also
     * ends each echo thread.
     */
    private val echoSockets = mutableListOf<DatagramSocket>()
    private val statuses = mutableListOf<Pair<QyAccelerator.QyStatus, Int>>()
    private val events = mutableListOf<Int>()
    /**
     * Records only the (status, code) pairs and the event codes, in order, so the tests can
     * compare whole sequences.
     */
    private val listener = object : OnQyAccelerateSimpleListener() {
        override fun onAccCurrentStatus(status: QyAccelerator.QyStatus, curGamePkgName: String?, curGameZoneFlag: String?, eventCode: Int, eventMsg: String?, extraParam: Any?) {
            statuses.add(status to eventCode)
        }

        override fun onAccEventCallBack(eventCode: Int, eventMsg: String?, curGamePkgName: String?, curGameZoneFlag: String?) {
            events.add(eventCode)
        }
    }

    @Before
    fun setUp() {
        // One context for "/" sends every path to backend, with the Login-Credential header or
        // null when the request has none.
        server.createContext("/") { exchange ->
            val path = exchange.requestURI.path
            val credential = exchange.requestHeaders.getFirst("Login-Credential")
            val (code, body) = backend(path, credential)
            val bytes = body.toByteArray()
            // The length sent is the exact byte count of the body, so even "{}" goes out with a
            // length of 2.
            exchange.sendResponseHeaders(code, bytes.size.toLong())
            exchange.responseBody.use { it.write(bytes) }
        }
        server.start()
        // Base, line, report and time URLs all point at the same server, so backend alone decides
        // each answer.
        val url = "http://127.0.0.1:${server.address.port}"
        accelerator.init(
            app, QyAccConfig.Builder().setAppId("tv-test").setClientType(3).setAppVersion("1.0")
                .setServerUrlAddressBase(url).setServerUrlAddressLine(url)
                .setServerUrlAddressReport(url).setServerUrlAddressTime(url).build(),
            QyAccelerator.QyAccStrategy.SixFastTv, true
        )
        accelerator.bindQyAccRelatedListener(listener)
    }

    @After
    fun tearDown() {
        // A non-null prepare result means the VPN consent is not given, so a test that set null
        // does not pass consent on to the next.
        ShadowVpnService.setPrepareResult(Intent())
        // The accelerator is one object for the process: a service bound by a test is unbound.
        accelerator.closeVpnService(false)
        // Idles the looper so whatever the close posted runs before the listener is unbound.
        shadowOf(Looper.getMainLooper()).idle()
        accelerator.unbindQyAccRelatedListener(listener)
        server.stop(0)
        echoSockets.forEach { it.close() }
    }

    /** The nodes get_support_node answers with: one silent node and one that answers. */
    private var supportNodes = {
        JSONArray().put(nodeJson(1, "silent", "127.0.0.3", silentPort())).put(nodeJson(2, "echo", "127.0.0.2", echo("127.0.0.2", 0)))
    }

    /** The account backend the TV flow calls, keyed by the user token "user-token". */
    private fun backend(path: String, credential: String?): Pair<Int, String> = when {
        // The time endpoint is answered in seconds and before the credential check, so it works
        // even before login.
        path.endsWith("/ntp_time") -> 200 to JSONObject().put("timestamp", System.currentTimeMillis() / 1000).toString()
        // Every other endpoint needs a credential; without one the answer is 401.
        credential == null -> 401 to "{}"
        // The game permission is true for any credential ending in "-token", so both "user-token"
        // and "stale-token" pass this step.
        path.endsWith("/tv_acct_detail") -> 200 to JSONObject().put("game_acct_permission", credential.endsWith("-token")).toString()
        // "stale-token" still has the game permission, but its login session has run out.
        credential == "stale-token" -> 401 to "{}"
        // A valid session answers with uid 1001 and the credential that the password request below
        // is expected to use.
        path.endsWith("/member/login_status") ->
            200 to JSONObject().put("uid", "1001").put("login_credential", "credential-1001").toString()
        path.endsWith("/members/1001/pwd") -> {
            // The cipher key is the first 16 characters of the MD5 hash of the uid. The test for
            // the start flow expects the SDK to recover "secret-pwd" from this reply.
            val key = QyMd5Util.getInstance().hashBytes("1001".toByteArray())!!.substring(0, 16)
            val crypto = TripleDesCipher.getInstance().encrypt(key, "secret-pwd".toByteArray())!!
            // The encrypted bytes are sent as lowercase hex, two characters per byte.
            200 to JSONObject().put("member_name", "member-1001")
                .put("crypto_pwd", crypto.joinToString("") { "%02x".format(it) }).toString()
        }
        // supportNodes is called on each request, so a test that reassigns it before starting
        // changes the nodes served.
        path.endsWith("/get_support_node") -> 200 to JSONObject().put(
            "data", JSONObject().put("is_recommend_area", 0)
                .put("node_area_info", JSONObject().put("area_name_cn", "").put("area_name_en", ""))
                .put("nodes", supportNodes())
        ).toString()
        else -> 404 to "{}"
    }

    /**
     * Only these five fields are set; each node offers "udp" as its protocol.
     */
    private fun nodeJson(sid: Int, name: String, ip: String, port: Int) = JSONObject().put("sid", sid)
        .put("name", name).put("sip", ip).put("udping_port", port).put("support_protocol", "udp")

    /** A UDP socket on [ip] that answers each probe with the same bytes after [delayMillis]. */
    private fun echo(ip: String, delayMillis: Long, port: Int = 0): Int {
        // Binding to port 0 on the given loopback address takes a free port unless a port is
        // passed, as the ping tool test does with 8888.
        val socket = DatagramSocket(InetSocketAddress(ip, port)).also { echoSockets.add(it) }
        // The echo thread blocks on receive; closing the socket makes receive throw, and the catch
        // ends the thread.
        Thread {
            val buffer = ByteArray(64)
            while (!socket.isClosed) {
                try {
                    val packet = DatagramPacket(buffer, buffer.size)
                    socket.receive(packet)
                    Thread.sleep(delayMillis)
                    // Only the received length is copied and sent back, to the sender's address,
                    // so the echo matches the probe byte for byte.
                    socket.send(DatagramPacket(packet.data.copyOf(packet.length), packet.length, packet.socketAddress))
                } catch (e: Exception) {
                    return@Thread
                }
            }
        }.start()
        return socket.localPort
    }

    /** A bound port on [ip] that never answers. */
    private fun silentPort(ip: String = "127.0.0.3") = DatagramSocket(InetSocketAddress(ip, 0)).also { echoSockets.add(it) }.localPort

    /**
     * Polls the condition for up to 15 s by default, without blocking the SDK's own threads.
     */
    private fun waitFor(timeoutMillis: Long = 15000, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + timeoutMillis
        // The looper's clock moves with real time, so delayed SDK tasks come due too.
        while (!condition() && System.currentTimeMillis() < end) {
            // Advancing the looper by 20 ms lets delayed main-thread tasks run, and the sleep
            // gives the socket and HTTP threads real time.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            Thread.sleep(20)
        }
        // A last idle runs what is still queued before the final check, which fails with a message
        // on timeout.
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue("condition not reached in time", condition())
    }

    /**
     * The game whose package, com.example.game, the start test expects in the profile's tag set.
     */
    private fun gameInfo() = QyAcctGameInfo(
        "com.example.game", "zone-asia",
        extraParam = QyGameInfoBean.Game(
            cn_name = "Game", package_name = "com.example.game", id = 7,
            zone = QyGameInfoBean.Game.ZoneInfo(id = 0, en_name = "asia")
        )
    )

    private fun sendVpnEvent(level: VpnLevel) {
        // Broadcasts the VPN event the way the tests expect the SDK to receive it: the level as
        // ordinal and name with code 0, addressed to the app's own package.
        app.sendBroadcast(
            Intent("com.qy.vpn.event.broadcast").setPackage(app.packageName)
                .putExtra("VpnEnumIndexKey", level.ordinal).putExtra("VpnEnumNameKey", level.name)
                .putExtra("VpnEnumCodeKey", 0L)
        )
        // Idling delivers the broadcast at once, so the listener lists are up to date when this
        // returns.
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun runProxyProcess() {
        // Makes the activity manager list a second process named with the ":qyproxy" suffix next
        // to the app's own. Tests set this before the VPN events they expect to end in success.
        shadowOf(app.getSystemService(ActivityManager::class.java)).setProcesses(
            listOf(
                ActivityManager.RunningAppProcessInfo(app.packageName, Process.myPid(), null),
                ActivityManager.RunningAppProcessInfo(app.packageName + ":qyproxy", 4242, null)
            )
        )
    }

    @Test
    fun deviceUuidStaysTheSameAcrossCalls() {
        // The UUID is expected to be non-blank and the same on every call, even when the context
        // passed is null.
        val first = accelerator.getDeviceUuid(app)
        assertFalse(first.isNullOrBlank())
        assertEquals(first, accelerator.getDeviceUuid(app))
        assertEquals(first, accelerator.getDeviceUuid(null))
    }

    @Test
    fun startWithUserTokenRequestsTheVpnServiceWithTheAnsweringNode() {
        // The user has given the VPN consent, and the service answers the bind with a binder.
        ShadowVpnService.setPrepareResult(null)
        // Any bind to QyProxyService is answered with a bare Binder, enough for the one connection
        // counted at the end.
        shadowOf(app).setComponentNameAndServiceForBindService(ComponentName(app, QyProxyService::class.java), Binder())
        // setQyUserToken is expected to return true for this token.
        assertTrue(accelerator.setQyUserToken("user-token", null))
        accelerator.startQyGameAccelerate(gameInfo())

        waitFor { shadowOf(app).peekNextStartedService() != null }
        val intent = shadowOf(app).nextStartedService
        assertEquals(QyProxyService::class.java.name, intent.component?.className)
        // The profile carries the answering node's IP, the member name from the password reply and
        // the password decrypted from crypto_pwd.
        val profile = intent.getSerializableExtra("profile") as LogConfig
        assertEquals("127.0.0.2", profile.description)
        assertEquals("qyproxy", profile.title)
        assertEquals("member-1001", profile.content)
        assertEquals("secret-pwd", profile.author)
        assertTrue(profile.tagSet.contains("com.example.game"))
        assertEquals(1, shadowOf(app).boundServiceConnections.size)
    }

    @Test
    fun startPicksTheAnsweringPortOfNodesSharingAnIp() {
        val silent = silentPort("127.0.0.2")
        val answering = echo("127.0.0.2", 0)
        supportNodes = { JSONArray().put(nodeJson(1, "silent", "127.0.0.2", silent)).put(nodeJson(2, "echo", "127.0.0.2", answering)) }
        ShadowVpnService.setPrepareResult(null)
        shadowOf(app).setComponentNameAndServiceForBindService(ComponentName(app, QyProxyService::class.java), Binder())
        accelerator.setQyUserToken("user-token", null)
        accelerator.startQyGameAccelerate(gameInfo())

        waitFor { shadowOf(app).peekNextStartedService() != null }
        val profile = shadowOf(app).nextStartedService.getSerializableExtra("profile") as LogConfig
        // The node's ping port is the one the service watches to tell the node is reachable.
        assertEquals(answering, profile.timeout)
        // The service ends the run, so a later start is not taken for one still going on.
        sendVpnEvent(VpnLevel.LEVEL_VPN_FINAL_IDLE)
    }

    @Test
    fun startWhenNoNodeAnswersReportsSpeedTestFailure() {
        // The only node never answers, so the speed test finds no node.
        supportNodes = { JSONArray().put(nodeJson(1, "silent", "127.0.0.3", silentPort())) }
        accelerator.setQyUserToken("user-token", null)
        accelerator.startQyGameAccelerate(gameInfo())

        // The run is expected to end with the speed-test failure and the final exit, in that
        // order, and no service is started.
        waitFor { events.contains(QyAccelerator.QyCode_AccFinalExited) }
        assertEquals(listOf(QyAccelerator.QyCode_GameSpeedTestFail, QyAccelerator.QyCode_AccFinalExited), events)
        assertTrue(shadowOf(app).peekNextStartedService() == null)
    }

    @Test
    fun startWithoutUserTokenEndsInTokenEmptyFailure() {
        // No token is set in this test, so the start is expected to fail before any request needs
        // one.
        accelerator.startQyGameAccelerate(gameInfo())

        waitFor { events.contains(QyAccelerator.QyCode_AccFinalExited) }
        assertEquals(listOf(QyAccelerator.QyCode_OpenUserTokenEmpty, QyAccelerator.QyCode_AccFinalExited), events)
        assertTrue(statuses.contains(QyAccelerator.QyStatus.AccFailure to QyAccelerator.QyCode_OpenUserTokenEmpty))
        assertTrue(shadowOf(app).peekNextStartedService() == null)
    }

    @Test
    fun startWithExpiredSessionEndsInSessionExpiredFailure() {
        // "stale-token" gets through the permission check but gets 401 on the login status, which
        // the SDK is expected to report as an expired session.
        accelerator.setQyUserToken("stale-token", null)
        accelerator.startQyGameAccelerate(gameInfo())

        waitFor { events.contains(QyAccelerator.QyCode_AccFinalExited) }
        assertEquals(listOf(QyAccelerator.QyCode_OpenUserSessionExpire, QyAccelerator.QyCode_AccFinalExited), events)
        assertTrue(statuses.contains(QyAccelerator.QyStatus.AccFailure to QyAccelerator.QyCode_OpenUserSessionExpire))
    }

    @Test
    fun nodePingRanksByDelayAndLoss() {
        // The three nodes give one of each case: a 60 ms echo, no answer at all, and an immediate
        // echo.
        val slow = QyAcctNodeBean.Node(node_name = "slow", public_ip = "127.0.0.1", udping_port = echo("127.0.0.1", 60))
        val lost = QyAcctNodeBean.Node(node_name = "lost", public_ip = "127.0.0.3", udping_port = silentPort())
        val fast = QyAcctNodeBean.Node(node_name = "fast", public_ip = "127.0.0.2", udping_port = echo("127.0.0.2", 0))
        val speedTest = QyAccSpeedTest.getInstance()
        var chosen: QyAcctNodeBean.Node? = null
        // The callback gets the chosen node. The test then reads delayMap, which holds a delay for
        // each tested node.
        speedTest.startSpeedTest(listOf(slow, lost, fast), QyAccSpeedTest.SpeedPingType.UdpNeedAddNodeDelay) { chosen = it }

        waitFor { chosen != null }
        assertEquals("fast", chosen?.node_name)
        // The third "_"-separated part of each key is compared with the node names; sorting by
        // delay gives fast, then slow, then lost.
        val ranked = speedTest.delayMap.entries.sortedBy { it.value }.map { it.key.split("_")[2] }
        assertEquals(listOf("fast", "slow", "lost"), ranked)
        // The silent node is expected to get delayMaxVal, and no answering node a larger value.
        assertEquals(QyAccelerator.delayMaxVal, speedTest.delayMap.values.max())
    }

    @Test
    fun nodeDelayAndLostTaskReportsEachNodeToTheLineList() {
        val results = mutableListOf<String>()
        // Each task is expected to report once at its start and once with its result. The result
        // is written as "ip success pings/lost rate%" to compare the whole sequence.
        val callback = object : QyAccProcessStrategy.OnExecOnceNodeDelayAndLostCallBack {
            override fun execStart() {
                results.add("start")
            }

            override fun execOnceNodeDelayAndLost(isSuccess: Boolean, pingIpStr: String?, pingCount: Long, lostCount: Long, delayAvg: Float, lostRate: Float) {
                results.add("$pingIpStr $isSuccess $pingCount/$lostCount ${lostRate.toInt()}%")
            }
        }
        val answering = QyAcctNodeBean.Node(public_ip = "127.0.0.2", udping_port = echo("127.0.0.2", 0))
        val silent = QyAcctNodeBean.Node(public_ip = "127.0.0.3", udping_port = silentPort())

        // A null count is expected to send 4 probes, all answered: "4/0 0%".
        accelerator.execNodeDelayAndLostTask(answering, QyAccSpeedTest.SpeedPingType.UdpNeedAddNodeDelay, null, callback)
        waitFor { results.size == 2 }
        // A count of 2 to the silent node gives 2 sent and 2 lost, so the loss rate is 100%.
        accelerator.execNodeDelayAndLostTask(silent, QyAccSpeedTest.SpeedPingType.UdpNeedAddNodeDelay, 2, callback)
        waitFor { results.size == 4 }

        // The second task starts only after the first has reported twice, so the order of the four
        // entries is fixed.
        assertEquals(listOf("start", "127.0.0.2 true 4/0 0%", "start", "127.0.0.3 false 2/2 100%"), results)
    }

    @Test
    fun pingToolTimesTheAddressesWhoseNodeEchoes() {
        // The SDK probes the port every node echoes on, 8888.
        echo("127.0.0.4", 0, 8888)
        var delays: Map<String, Float>? = null
        QyMultiLinkHop.pureExecuteIcmpPing(app, arrayListOf("127.0.0.4", "127.0.0.3")) { resultMap, _ -> delays = resultMap }

        waitFor { delays != null }
        assertEquals(setOf("127.0.0.4"), delays?.keys)
    }

    @Test
    fun vpnEventBroadcastReachesTheListenerAsItsStatus() {
        // An auth failure is expected to give one event, VpnAuthError, with the status going to
        // AccFailure and then AccErrStopping.
        sendVpnEvent(VpnLevel.LEVEL_VPN_AUTH_FAILED)

        assertEquals(listOf(QyAccelerator.QyCode_VpnAuthError), events)
        assertEquals(
            listOf(QyAccelerator.QyStatus.AccFailure, QyAccelerator.QyStatus.AccErrStopping),
            statuses.map { it.first }
        )
    }

    @Test
    fun connectedThenStopGoesFromSuccessBackToNormal() {
        // With the proxy process listed, START then CONNECTED are expected to end in AccSuccess
        // with the final success code.
        runProxyProcess()
        sendVpnEvent(VpnLevel.LEVEL_VPN_START)
        sendVpnEvent(VpnLevel.LEVEL_VPN_CONNECTED)
        assertEquals(QyAccelerator.QyStatus.AccSuccess to QyAccelerator.QyCode_AccFinalSuccess, statuses.last())
        assertTrue(accelerator.isCurAccSuccess)

        // Stopping a connected run is expected to report AccOkStopping with the stop-for-user code
        // at once. The return to AccNormal waits for the FINAL_IDLE event.
        assertTrue(accelerator.stopQyGameAccelerate())
        assertEquals(QyAccelerator.QyStatus.AccOkStopping to QyAccelerator.QyCode_AccStopForUser, statuses.last())
        sendVpnEvent(VpnLevel.LEVEL_VPN_FINAL_IDLE)

        assertEquals(QyAccelerator.QyStatus.AccNormal, statuses.last().first)
        assertEquals(
            listOf(QyAccelerator.QyCode_AccFinalSuccess, QyAccelerator.QyCode_AccStopForUser, QyAccelerator.QyCode_AccFinalExited),
            events
        )
        // The application reference is expected to stay set after the run has ended.
        assertNotNull(accelerator.qyApplication)
    }

    @Test
    fun vpnPermissionCheckGoesThroughTheConsentPage() {
        var granted: Boolean? = null
        accelerator.checkAccVpnPermission(object : OnQyCheckVpnListener {
            override fun onCheckAccVpnPermissionStart() {}

            override fun onCheckAccVpnPermissionEnd(isHasVpnPermission: Boolean, isRejectPermission: Boolean?, extraMsg: String?) {
                granted = isHasVpnPermission
            }
        })
        // Before any answer, the check is expected to open QyVpnAuthActivity, read from the app's
        // started activities.
        val page = shadowOf(app).nextStartedActivity
        assertEquals(QyVpnAuthActivity::class.java.name, page.component?.className)

        // The user grants the consent the page asks for.
        ShadowVpnService.setPrepareResult(null)
        // Creating the page from the same intent after prepare returns null is expected to report
        // that the permission is held.
        Robolectric.buildActivity(QyVpnAuthActivity::class.java, page).create()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(true, granted)
    }

    @Test
    fun consentPageBroadcastsTheUsersAnswer() {
        QyVpnAuthActivity.breaking = false
        // prepare now returns a consent intent, so each page built below is expected to ask for
        // consent and wait for its result.
        val consent = Intent("android.net.VpnService.CONSENT")
        ShadowVpnService.setPrepareResult(consent)
        // Built without extras, the page is a check only. Answering it with RESULT_OK is expected
        // to broadcast VpnAuthCheckPass.
        val check = Robolectric.buildActivity(QyVpnAuthActivity::class.java, Intent(app, QyVpnAuthActivity::class.java)).create().get()
        shadowOf(check).receiveResult(consent, Activity.RESULT_OK, null)
        // This intent carries a profile and the service class name, which make the page start the
        // VPN service when consent is granted.
        val start = Intent(app, QyVpnAuthActivity::class.java).putExtra("profile", LogConfig())
            .putExtra("vpnServiceName", QyProxyService::class.java.name)
        val refused = Robolectric.buildActivity(QyVpnAuthActivity::class.java, start).create().get()
        // A refusal is expected to broadcast VpnAuthRefused and start no service.
        shadowOf(refused).receiveResult(consent, Activity.RESULT_CANCELED, null)

        // Only broadcasts with this action count; their AccErrCodeKey values must be exactly the
        // pass, then the refusal.
        val codes = shadowOf(app).broadcastIntents.filter { it.action == "com.qy.acc.event.broadcast" }.map { it.getIntExtra("AccErrCodeKey", 0) }
        assertEquals(listOf(QyAccelerator.QyCode_VpnAuthCheckPass, QyAccelerator.QyCode_VpnAuthRefused), codes)
        assertTrue(shadowOf(app).peekNextStartedService() == null)
        // Granted for a start, the page starts the VPN service with the profile instead.
        val granted = Robolectric.buildActivity(QyVpnAuthActivity::class.java, start).create().get()
        // The same start intent answered with RESULT_OK is expected to start QyProxyService.
        shadowOf(granted).receiveResult(consent, Activity.RESULT_OK, null)
        assertEquals(QyProxyService::class.java.name, shadowOf(app).nextStartedService.component?.className)
    }

    /** Starts acceleration up to the VPN service's start, which the returned service is bound for. */
    private fun startUpToTheService(): QyProxyService {
        ShadowVpnService.setPrepareResult(null)
        // A real service is built here, and its binder from onBind is handed to every bind, so the
        // SDK and the service talk directly.
        val service = Robolectric.buildService(QyProxyService::class.java).create().get()
        shadowOf(app).setComponentNameAndServiceForBindService(
            ComponentName(app, QyProxyService::class.java), service.onBind(Intent("com.renvatec.libsdk.qyproxy.START_SERVICE"))
        )
        accelerator.setQyUserToken("user-token", null)
        accelerator.startQyGameAccelerate(gameInfo())
        // Waits for the SDK's service start and only then lists the proxy process. The caller
        // passes that started intent to onStartCommand itself.
        waitFor { shadowOf(app).peekNextStartedService() != null }
        runProxyProcess()
        return service
    }

    @Test
    fun serviceRunsTheClientToConnectedAndStopEndsIt() {
        val service = startUpToTheService()
        // Feeding the intent the SDK started runs the service's client against the chosen node.
        service.onStartCommand(shadowOf(app).nextStartedService, 0, 1)

        waitFor { events.contains(QyAccelerator.QyCode_AccFinalSuccess) }
        assertEquals(QyAccelerator.QyStatus.AccSuccess to QyAccelerator.QyCode_AccFinalSuccess, statuses.last())
        // The tunnel takes every address but the node's own.
        val tunnel = Shadow.extract<ShadowVpnServiceBuilder>(service.vpnBuilder)
        assertEquals(listOf("10.8.0.2/32"), tunnel.addresses)
        assertTrue(tunnel.routes.containsAll(listOf("128.0.0.0/1", "127.0.0.0/31", "127.0.0.3/32")))
        assertFalse(tunnel.routes.any { it.startsWith("127.0.0.2/") || it.startsWith("0.0.0.0/0") })

        assertTrue(accelerator.stopQyGameAccelerate())
        waitFor { events.last() == QyAccelerator.QyCode_AccFinalExited }
        assertEquals(QyAccelerator.QyStatus.AccNormal, statuses.last().first)
        // threadManager turning null is taken as the service having ended its work.
        waitFor { service.threadManager == null }
    }

    @Test
    fun nodeThatStopsAnsweringEndsTheRunAsNotConnected() {
        val service = startUpToTheService()
        // Every echo socket, the node's included, is closed before the service starts, so no probe
        // is answered.
        echoSockets.forEach { it.close() }
        service.onStartCommand(shadowOf(app).nextStartedService, 0, 1)

        waitFor { events.lastOrNull() == QyAccelerator.QyCode_AccFinalExited }
        assertEquals(listOf(QyAccelerator.QyCode_VpnNotConnNode, QyAccelerator.QyCode_AccFinalExited), events)
        assertEquals(QyAccelerator.QyStatus.AccNormal, statuses.last().first)
        waitFor { service.threadManager == null }
    }

    @Test
    fun failedRequestIsRetriedOnTheBackupDomain() {
        // The socket is closed on leaving use, so its port is free but nothing listens there:
        // requests to this URL fail.
        val deadUrl = java.net.ServerSocket(0, 1, InetAddress.getByName("127.0.0.1")).use { "http://127.0.0.1:${it.localPort}" }
        val liveUrl = "http://127.0.0.1:${server.address.port}"
        // Re-inits with the line URL pointing at the dead port and every other URL at the live
        // server.
        accelerator.init(
            app, QyAccConfig.Builder().setAppId("tv-test").setServerUrlAddressBase(liveUrl)
                .setServerUrlAddressLine(deadUrl).setServerUrlAddressReport(liveUrl)
                .setServerUrlAddressTime(liveUrl).build(),
            QyAccelerator.QyAccStrategy.SixFastTv, true
        )
        accelerator.setQyUserToken("user-token", null)
        val results = mutableListOf<Pair<Boolean, Int?>>()
        val callback = object : QyAccProcessStrategy.OnLoadQyUserAccExpiredDateCallBack {
            override fun loadQyUserAccExpiredDate(isSuccess: Boolean, errCode: Int?, errMsg: String?, userCanAccMills: Long?, userAccExpiredMills: Long?, userAccExpiredDate: String?) {
                results.add(isSuccess to errCode)
            }
        }

        // With no backup list, the request to the dead URL is expected to fail with code 2200.
        accelerator.loadQyUserAccExpiredDate(callback)
        waitFor { results.size == 1 }
        // The live URL goes in the second of the four backup lists; the retried request is
        // expected to succeed with code 0.
        accelerator.updateSetHttpBackupDomainAry(null, arrayListOf(liveUrl), null, null)
        accelerator.loadQyUserAccExpiredDate(callback)
        waitFor { results.size == 2 }
        // Clears every backup list, so the shared accelerator does not carry them into other
        // tests.
        accelerator.updateSetHttpBackupDomainAry(null, null, null, null)

        assertEquals(listOf(false to 2200, true to 0), results)
    }
}
