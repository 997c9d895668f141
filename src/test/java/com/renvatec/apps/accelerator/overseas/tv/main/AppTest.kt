/*
 * Checks the setup that App performs at start: its instance, the channel and the user agent built
 * from it, the log recorder's host, and the accelerator's config. It also checks that login state
 * stored through ComponentRegistry and read by BusinessUtils survives a rebuilt
 * `ComponentWrapper`. An HTTP reply whose body carries error code 401 must log the user out and
 * post one TokenFailEvent. ApkChannelReader is fed a hand-built file laid out as a ZIP with a
 * signing block, and a file without one.
 */
package com.renvatec.apps.accelerator.overseas.tv.main

import android.os.Looper
import com.jeremyliao.liveeventbus.LiveEventBus
import com.qy.log.recorder.QyLogRecorder
import com.qy.req.requester.QyReqRequester
import com.qy.req.requester.listener.QyReqRequesterCallback
import com.renvatec.apps.accelerator.overseas.tv.beans.AccountLevel
import com.renvatec.apps.accelerator.overseas.tv.beans.BeanLoginInfo
import com.renvatec.apps.accelerator.overseas.tv.beans.Equities
import com.renvatec.apps.accelerator.overseas.tv.event.TokenFailEvent
import com.renvatec.apps.accelerator.overseas.tv.utils.BusinessUtils
import com.renvatec.apps.accelerator.overseas.tv.utils.Constant
import com.renvatec.qyvpn.QyAccelerator
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetSocketAddress
import java.nio.ByteBuffer
import java.nio.ByteOrder
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import unnamed.ApkChannelReader
import unnamed.ComponentRegistry
import unnamed.ComponentWrapper
import unnamed.ContextProvider

/**
 * App's start sets up the log recorder, the requester and the accelerator, and the login state
 * that BusinessUtils keeps outlives a restart.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = App::class)
class AppTest {
    private val app get() = RuntimeEnvironment.getApplication() as App

    @Test
    fun startSetsUpTheLogRecorderAndTheAcceleratorWithTheChannelsUserAgent() {
        assertEquals(app, App.appInstance)
        // The test APK carries no channel block, so the default channel is used.
        assertEquals("TVguanwang", App.channel)
        // The user agent is the assertion message, so a failure shows the whole string.
        assertTrue(Constant.userAgent, Constant.userAgent.contains("channel/TVguanwang"))
        assertEquals("https://gateway.example", QyLogRecorder.getInstance().getQyLogConfigs()?.commitServerHost)
        val config = QyAccelerator.peekInstance()?.qyAccConfig
        assertEquals(Constant.userAgent, config?.apiUserAgent)
        assertEquals(Constant.CLIENT_TYPE, config?.clientType)
    }

    @Test
    fun aLoginSurvivesARestartUntilTheUserLogsOut() {
        // Expiry is kept in epoch seconds as a string; this one lies 86,400 seconds, one day,
        // ahead.
        val now = System.currentTimeMillis() / 1000
        ComponentRegistry.put("loginInfo", BeanLoginInfo(
            login_credential = "token-1", member_name = "tv-user", equities = Equities("VIP"),
            duration_account = listOf(AccountLevel("VIP", "1", (now + 86400).toString()))))

        // A restart builds the store anew from the same context, as App.onCreate does.
        ComponentRegistry.componentWrapper = ComponentWrapper(ContextProvider(app))
        assertTrue(BusinessUtils.isLogin(app))
        assertEquals("token-1", BusinessUtils.loginToken)
        assertEquals("tv-user", BusinessUtils.getLoginStatus()?.member_name)
        assertEquals("VIP", BusinessUtils.getLoginUserLevel()?.vipLevelFlag)

        // After logout, rebuilding the wrapper again shows that the cleared state was stored and
        // not merely dropped from memory.
        BusinessUtils.exitLogin(false)
        ComponentRegistry.componentWrapper = ComponentWrapper(ContextProvider(app))
        assertFalse(BusinessUtils.isLogin(app))
        assertNull(BusinessUtils.getLoginUserLevel())
    }

    @Test
    fun anExpiredMembershipGivesNoVipLevelButKeepsItsExpiry() {
        // The equities name VIP, whose entry expired 60 seconds ago, while the TVIP entry lies far
        // ahead; the test expects no level flag, yet a non-empty expiry text and an empty status.
        val past = System.currentTimeMillis() / 1000 - 60
        ComponentRegistry.put("loginInfo", BeanLoginInfo(
            login_credential = "token-2", equities = Equities("VIP"),
            duration_account = listOf(AccountLevel("TVIP", "1", "99999999999"), AccountLevel("VIP", "1", past.toString()))))

        val level = BusinessUtils.getLoginUserLevel()
        assertNull(level?.vipLevelFlag)
        assertTrue(level?.vipTimeOutStr!!.isNotEmpty())
        assertEquals("", BusinessUtils.loginUserVipStatus)
    }

    @Test
    fun aRejectedTokenOnAnyRequestLogsTheUserOutAndTellsTheScreens() {
        // Port 0 lets the system pick a free port, read back through `server.address.port`; it
        // binds to loopback only.
        val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        server.createContext("/") { exchange ->
            val reply = "{\"error_code\":401}".toByteArray()
            // The status is 200; the rejection travels only in the JSON body's error code.
            exchange.sendResponseHeaders(200, reply.size.toLong())
            exchange.responseBody.use { it.write(reply) }
        }
        server.start()
        try {
            ComponentRegistry.put("loginInfo", BeanLoginInfo(login_credential = "token-3"))
            var tokenFail = 0
            // `observeForever` needs no lifecycle owner; it counts every TokenFailEvent so the
            // test can expect exactly one.
            LiveEventBus.get(TokenFailEvent::class.java).observeForever { tokenFail++ }
            QyReqRequester.getInstance().execReqApiRequest("http://127.0.0.1:${server.address.port}/user",
                QyReqRequester.ReqNetType.GetByNormal, callback = object : QyReqRequesterCallback {
                    override fun onSuccess(data: String?, reqFlagParam: Any?, resExtendData: Any?) {}
                })
            val deadline = System.currentTimeMillis() + 10_000
            // Idling the main looper on each pass lets the bus deliver an event posted from the
            // request's thread.
            while (tokenFail == 0 && System.currentTimeMillis() < deadline) {
                Thread.sleep(20)
                shadowOf(Looper.getMainLooper()).idle()
            }
            assertEquals(1, tokenFail)
            assertFalse(BusinessUtils.isLogin(app))
        } finally {
            // Runs even when an assertion fails, so the port is released.
            server.stop(0)
        }
    }

    @Test
    fun theChannelIsReadFromTheApkSigningBlock() {
        // The JSON is 33 bytes, so `pairs` is 8 + 4 + 33 = 45 bytes: an 8-byte length of 37 that
        // counts the 4-byte ID and the value, then the ID, then the value.
        val json = "{\"channel\":\"dangbei\",\"batch\":\"7\"}".toByteArray()
        val pairs = ByteBuffer.allocate(12 + json.size).order(ByteOrder.LITTLE_ENDIAN)
            .putLong(4L + json.size).putInt(0x71777777).put(json).array()
        // The block's size field counts the pairs, the trailing 8-byte size copy and the 16-byte
        // magic: 45 + 24 = 69; the whole block adds the leading 8-byte size, making 77 bytes.
        val blockSize = pairs.size + 24L
        val block = ByteBuffer.allocate((blockSize + 8).toInt()).order(ByteOrder.LITTLE_ENDIAN)
            .putLong(blockSize).put(pairs).putLong(blockSize).put("APK Sig Block 42".toByteArray()).array()
        // 30 bytes of entries, the block, then an empty central directory and the end record
        // pointing at it.
        val end = ByteBuffer.allocate(22).order(ByteOrder.LITTLE_ENDIAN)
            .putInt(0x06054b50).putLong(0).putInt(0).putInt(30 + block.size).putShort(0).array()
        val apk = File.createTempFile("channel", ".apk")
        // The end record is 22 bytes: signature, eight zero bytes of disk numbers and entry
        // counts, a zero directory size, the offset 30 + 77 = 107 where the empty central
        // directory begins, and a zero comment length; the file is 129 bytes.
        apk.writeBytes(ByteArray(30) + block + end)

        assertEquals(String(json), ApkChannelReader.readChannelInfo(apk))
        // Sixty-four zero bytes carry no end record, so the reader gives null.
        apk.writeBytes(ByteArray(64))
        assertNull(ApkChannelReader.readChannelInfo(apk))
        apk.delete()
    }
}
