/*
 * Opens LoginDialogActivity through `BusinessUtils.startLogin` from a host, with ApiServer's QR
 * codes cleared, and drives the code's scan, authorisation and expiry through ApiServer. One test
 * checks the login that results and the MainLoginSuccessNextEvent replay carrying the start type.
 * The other checks that an expired code is replaced with a new image and that finishing without
 * login replays nothing.
 */
package com.renvatec.apps.accelerator.overseas.tv.ui

import android.os.Looper
import android.view.View
import com.jeremyliao.liveeventbus.LiveEventBus
import com.renvatec.apps.accelerator.overseas.tv.R
import com.renvatec.apps.accelerator.overseas.tv.event.MainLoginSuccessNextEvent
import com.renvatec.apps.accelerator.overseas.tv.utils.BusinessUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import standin.server.ApiServer

/**
 * The QR-code login screen, opened as the main screen opens it, against the stand-in API server,
 * where the phone's scan, authorisation and the code's expiry are done by hand.
 */
@RunWith(RobolectricTestRunner::class)
class LoginDialogTest {

    /** Lets the screen's requests and its 1-s polling run until [done] or ten seconds pass. */
    private fun waitFor(done: () -> Boolean) {
        // Each pass sleeps 50 ms and moves the looper 200 ms, so the screen's 1-s polling comes
        // due about every five passes.
        val deadline = System.currentTimeMillis() + 10_000
        while (!done() && System.currentTimeMillis() < deadline) {
            Thread.sleep(50)
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(200))
        }
        assertTrue(done())
    }

    private fun openLoginScreen(type: Int): LoginDialogActivity {
        ApiServer.start()
        ApiServer.qrCodes.clear()
        val main = Robolectric.buildActivity(PrivacyActivity::class.java).setup().get()
        BusinessUtils.startLogin(main, main.supportFragmentManager, type)
        val intent = shadowOf(main).nextStartedActivity
        assertEquals(LoginDialogActivity::class.java.name, intent.component?.className)
        // The login type reaches the screen as the `ParamFlag` extra.
        assertEquals(type, intent.extras?.getInt("ParamFlag"))
        return Robolectric.buildActivity(LoginDialogActivity::class.java, intent).setup().get()
    }

    @Test
    fun anAuthorisedCodeLogsInAndFinishingAsksMainToReplayTheClick() {
        val screen = openLoginScreen(2)
        assertTrue(screen.mBinding.loginTvHint.text.contains(screen.getString(R.string.six_fast_app)))
        val code = screen.mBinding.loginIvCode
        // Both conditions are needed: the image must show and the server must have issued a code
        // to scan.
        waitFor { code.visibility == View.VISIBLE && ApiServer.qrCodes.isNotEmpty() }
        // `last()` takes the newest code, the one the screen shows.
        val qrcode = ApiServer.qrCodes.last().id

        ApiServer.scanQrCode(qrcode)
        // Scanning alone hides the code and shows the success layout, but does not log in.
        waitFor { code.visibility == View.GONE }
        assertEquals(View.VISIBLE, screen.mBinding.loginQrSuccessLyt.lyQrSuccess.visibility)

        val replayed = mutableListOf<Int>()
        // Registered before authorising, so a replay posted as the screen finishes is not missed.
        LiveEventBus.get(MainLoginSuccessNextEvent::class.java).observeForever { replayed += it.loginFromType }
        val credential = ApiServer.authoriseQrCode(qrcode, "tv-user")
        waitFor { screen.isFinishing }
        assertTrue(BusinessUtils.isLogin())
        assertEquals(credential, BusinessUtils.loginToken)
        assertEquals("tv-user", BusinessUtils.getLoginStatus()?.member_name)
        shadowOf(Looper.getMainLooper()).idle()
        // The replay carries the type 2 the screen was opened with.
        assertEquals(listOf(2), replayed)
    }

    @Test
    fun anExpiredCodeIsReplacedByANewOneAndNoLoginIsReplayed() {
        val screen = openLoginScreen(1)
        waitFor { ApiServer.qrCodes.isNotEmpty() && screen.mViewModel.mLoginCodeBmp.value != null }
        val first = ApiServer.qrCodes.last().id
        val firstImage = screen.mViewModel.mLoginCodeBmp.value!!

        ApiServer.expireQrCode(first)
        // `sameAs` compares bitmap contents, so this waits until the screen shows a different
        // image, not merely a new object.
        waitFor { screen.mViewModel.mLoginCodeBmp.value?.sameAs(firstImage) == false }
        assertNotEquals(first, ApiServer.qrCodes.last().id)
        assertEquals(View.VISIBLE, screen.mBinding.loginIvCode.visibility)

        val replayed = mutableListOf<Int>()
        LiveEventBus.get(MainLoginSuccessNextEvent::class.java).observeForever { replayed += it.loginFromType }
        // Closing by hand without authorising must leave the user logged out and post no replay.
        screen.finish()
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(BusinessUtils.isLogin())
        assertEquals(emptyList<Int>(), replayed)
    }
}
