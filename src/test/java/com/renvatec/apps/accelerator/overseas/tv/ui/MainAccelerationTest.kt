package com.renvatec.apps.accelerator.overseas.tv.ui

import android.app.ActivityManager
import android.content.ComponentName
import android.content.Intent
import android.os.Looper
import android.os.Process
import android.view.View
import com.jeremyliao.liveeventbus.LiveEventBus
import com.renvatec.apps.accelerator.overseas.tv.R
import com.renvatec.apps.accelerator.overseas.tv.event.MsgOperationEvent
import com.renvatec.apps.accelerator.overseas.tv.utils.BusinessUtils
import com.renvatec.qyproxy.core.QyProxyService
import com.renvatec.qyvpn.QyAccelerator
import java.time.Duration
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowVpnService
import standin.server.ApiServer
import unnamed.LogConfig

/**
 * Acceleration from the main screen as the line list asks for it: through the SDK, the stand-in
 * server and the VPN service, with the status back on Main.
 */
@RunWith(RobolectricTestRunner::class)
class MainAccelerationTest {
    private val app get() = RuntimeEnvironment.getApplication()
    private var service: QyProxyService? = null
    private var main: ActivityController<MainActivity>? = null

    @Before
    fun setUp() {
        ApiServer.start()
        ApiServer.zones.clear()
        ApiServer.nodes.clear()
        ApiServer.zones.add(ApiServer.Zone(11, "香港", "HK"))
        ApiServer.nodes.add(ApiServer.Node("HK", 101, "香港-01"))
    }

    @After
    fun tearDown() {
        ShadowVpnService.setPrepareResult(Intent())
        QyAccelerator.getInstance().closeVpnService(false)
        service?.let { running -> waitFor { running.threadManager == null } }
        // A Main left alive would take the next test's start event too and fail it as a second start.
        main?.pause()?.stop()?.destroy()
    }

    private fun waitFor(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 15_000
        // The looper's clock moves with real time, so the SDK's delayed steps come due too.
        while (!condition() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            Thread.sleep(20)
        }
        assertTrue("condition not reached in time", condition())
    }

    /**
     * Main for the member of [credential], logged in as the app logs in, with the VPN consent given
     * and the VPN service, in its own process, answering the SDK's bind.
     */
    private fun mainFor(credential: String): MainActivity {
        var loggedIn = false
        BusinessUtils.refreshLoginStatus(credential) { loggedIn = it != null }
        waitFor { loggedIn }
        ShadowVpnService.setPrepareResult(null)
        val running = Robolectric.buildService(QyProxyService::class.java).create().get().also { service = it }
        shadowOf(app).setComponentNameAndServiceForBindService(
            ComponentName(app, QyProxyService::class.java), running.onBind(Intent("com.renvatec.libsdk.qyproxy.START_SERVICE"))
        )
        return Robolectric.buildActivity(MainActivity::class.java).setup().also { main = it }.get()
    }

    @Test
    fun smartAccelerationOfAMemberReachesSuccessOnMainWhoseButtonStopsIt() {
        ApiServer.members["cred-acc"] = ApiServer.Member("u-acc", "Ann", "Y-VIP", System.currentTimeMillis() / 1000 + 86_400)
        val main = mainFor("cred-acc")
        // The header shows the member the server knows.
        waitFor { main.mBinding.usernameText.text.toString() == "Ann" }
        LiveEventBus.get(MsgOperationEvent::class.java).post(MsgOperationEvent(2))

        waitFor { shadowOf(app).peekNextStartedService() != null }
        val start = shadowOf(app).nextStartedService
        // The profile carries the member's accelerator account, the password decrypted as the server holds it.
        val profile = start.getSerializableExtra("profile") as LogConfig
        assertEquals("Ann", profile.content)
        assertEquals(ApiServer.accPasswords["u-acc"], profile.author)
        shadowOf(app.getSystemService(ActivityManager::class.java)).setProcesses(listOf(
            ActivityManager.RunningAppProcessInfo(app.packageName, Process.myPid(), null),
            ActivityManager.RunningAppProcessInfo(app.packageName + ":qyproxy", 4242, null)))
        service!!.onStartCommand(start, 0, 1)

        waitFor { main.mBinding.badgeImage.visibility == View.VISIBLE }
        assertEquals(main.getString(R.string.toast_acc_success), main.mBinding.actionText.text.toString())
        assertTrue(QyAccelerator.getInstance().isCurAccSuccess)

        // The acceleration button, while it runs, stops it (no line list opens): Main shows the stop,
        // the VPN service's client stops, and Main offers the start again.
        waitFor { main.mBinding.rootLayout.isClickable }
        main.mBinding.rootLayout.performClick()
        assertEquals("正在停止...", main.mBinding.startText.text.toString())
        waitFor { main.mBinding.startText.text.toString() == "立即加速" && service!!.threadManager == null }
        assertTrue(shadowOf(main).nextStartedActivity == null)
    }

    @Test
    fun aMemberWithoutMembershipGetsNoAccelerationAndMainShowsWhy() {
        ApiServer.members["cred-none"] = ApiServer.Member("u-none", "Bo")
        val main = mainFor("cred-none")
        LiveEventBus.get(MsgOperationEvent::class.java).post(MsgOperationEvent(2))

        val why = main.getString(com.renvatec.qyvpn.R.string.msg_game_acc_per_expire)
        waitFor { main.mBinding.expireText.text.toString() == why && main.mBinding.rootLayout.isClickable }
        assertEquals(View.VISIBLE, main.mBinding.expireText.visibility)
        assertTrue(shadowOf(app).allStartedServices.none { it.hasExtra("profile") })
        assertTrue(ApiServer.accPasswords["u-none"] == null)
    }

    @Test
    fun aFailureRightAfterSuccessLeavesNoSuccessBadge() {
        ApiServer.members["cred-flip"] = ApiServer.Member("u-flip", "Cy", "Y-VIP", System.currentTimeMillis() / 1000 + 86_400)
        val main = mainFor("cred-flip")
        // The SDK reports the success, then at once that the VPN stopped on an error.
        val sdk = QyAccelerator.getInstance()
        sdk.notifyAccStatus(QyAccelerator.QyStatus.AccSuccess, null, null, 400, null)
        sdk.notifyAccStatus(QyAccelerator.QyStatus.AccNormal, null, null, 290, QyAccelerator.QyToNormalStatusFlag.FlagForErrStopped.name)

        // The success layout is due 1.1 s after the success; the failure came before it.
        val end = System.currentTimeMillis() + 1_500
        waitFor { System.currentTimeMillis() >= end }
        assertEquals(View.GONE, main.mBinding.badgeImage.visibility)
        assertEquals(View.VISIBLE, main.mBinding.startLayout.visibility)
    }
}
