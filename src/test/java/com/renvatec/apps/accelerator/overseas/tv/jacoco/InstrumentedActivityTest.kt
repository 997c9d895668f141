/*
 * Runs the coverage build's splash activity under Robolectric against ApiServer. Each test starts
 * the server and clears its upload list first, so `single()` sees only that test's upload. The
 * helpers start the splash as a leanback launcher and submit an owner through the float ball's
 * panel. `waitFor` alternates real sleeps with main-looper idling, because the upload runs off the
 * main thread while its toast and view changes are posted back to that looper. The tests cover
 * four things: the upload, the ball moving to the next page, owner validation, and that a
 * destroyed splash ignores both the save broadcast and the owner event.
 */
package com.renvatec.apps.accelerator.overseas.tv.jacoco

import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.EditText
import com.renvatec.apps.accelerator.overseas.tv.R
import com.renvatec.apps.accelerator.overseas.tv.ui.MainActivity
import java.io.File
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import standin.server.ApiServer
import unnamed.EventBusCore
import unnamed.OwnerSubmitEvent

/**
 * The coverage build: its splash, the float ball over it, and the owner's coverage upload to the
 * stand-in server.
 */
@RunWith(RobolectricTestRunner::class)
class InstrumentedActivityTest {

    @Before
    fun setUp() {
        ApiServer.start()
        ApiServer.coverageUploads.clear()
    }

    private fun idle(millis: Long = 0) {
        // A zero duration runs only tasks already due; a positive one also moves the paused
        // looper's clock forward, so delayed posts such as the 1500 ms wait below come due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis))
    }

    private fun waitFor(condition: () -> Boolean) {
        // Polls for up to ten seconds, 20 ms apart; the closing assert checks once more, so a
        // timeout fails with its message instead of passing.
        val deadline = System.currentTimeMillis() + 10_000
        while (!condition() && System.currentTimeMillis() < deadline) {
            Thread.sleep(20)
            idle()
        }
        assertTrue("condition not reached in time", condition())
    }

    private fun startSplash(): ActivityController<InstrumentedActivity> {
        // `setup()` drives the activity through create, start and resume before anything is
        // clicked.
        val controller = Robolectric.buildActivity(InstrumentedActivity::class.java,
            Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LEANBACK_LAUNCHER)).setup()
        idle()
        return controller
    }

    private fun submitOwner(splash: InstrumentedActivity, owner: String) {
        // The ball's click opens the input panel, so the field and the submit button can then be
        // used; each `!!` fails the test if a view is absent.
        splash.findViewById<View>(R.id.floatBall)!!.performClick()
        splash.findViewById<EditText>(R.id.ownerInput)!!.setText(owner)
        splash.findViewById<View>(R.id.submitOwner)!!.performClick()
    }

    @Test
    fun theSplashShowsTheFloatBallUploadsTheCoverageUnderTheOwnerEnteredAndStaysUnderTheNextPage() {
        val controller = startSplash()
        val splash = controller.get()
        assertTrue(splash.findViewById<View>(R.id.floatBall)!!.isShown)
        assertFalse(splash.findViewById<View>(R.id.inputPanel)!!.isShown)

        submitOwner(splash, "Ann")
        waitFor { ApiServer.coverageUploads.isNotEmpty() }
        val upload = ApiServer.coverageUploads.single()
        assertEquals("Ann", upload.fields["owner"])
        assertEquals("YOUR_AUTH_TOKEN", upload.authToken)
        assertTrue(upload.fields.containsKey("origin_file"))
        // The upload goes together with a coverage file written in the splash's files directory.
        assertTrue(File(splash.filesDir, "coverage.ec").exists())
        waitFor { ShadowToast.getTextOfLatestToast() == "上传EC文件成功!" }
        // The panel folds back into the ball.
        assertTrue(splash.findViewById<View>(R.id.floatBall)!!.isShown)

        // After the agreement the next page opens and the coverage splash stays.
        idle(1500)
        // If a dialog is still showing after 1.5 s, its confirm button is clicked; when none
        // shows, the safe-call chain yields null and nothing is clicked.
        ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }?.findViewById<View>(R.id.button)?.performClick()
        idle()
        // `nextStartedActivity` pops the intent Robolectric recorded, so this checks that Main was
        // started while the splash itself was not finished.
        assertEquals(MainActivity::class.java.name, shadowOf(splash).nextStartedActivity.component?.className)
        assertFalse(splash.isFinishing)

        // The ball leaves the paused splash for the page that comes over it.
        controller.pause()
        // Once paused, the splash no longer holds the ball view, so the lookup gives null.
        assertNull(splash.findViewById<View>(R.id.floatBall))
        val main = Robolectric.buildActivity(MainActivity::class.java).setup()
        idle()
        assertTrue(main.get().findViewById<View>(R.id.floatBall)!!.isShown)
        main.pause().stop().destroy()
        controller.stop().destroy()
    }

    @Test
    fun anEmptyOwnerIsAskedForAgainAndABlankOneUploadsUnderTheDefaultOwner() {
        val controller = startSplash()
        // An empty owner gives a toast and keeps the panel open; a single space is accepted and
        // uploads under the default owner.
        submitOwner(controller.get(), "")
        idle()
        assertEquals("请输入owner", ShadowToast.getTextOfLatestToast())
        assertTrue(controller.get().findViewById<View>(R.id.inputPanel)!!.isShown)

        submitOwner(controller.get(), " ")
        waitFor { ApiServer.coverageUploads.isNotEmpty() }
        assertEquals("example_owner", ApiServer.coverageUploads.single().fields["owner"])
        controller.pause().stop().destroy()
    }

    @Test
    fun aClosedSplashNoLongerTakesTheSaveCommandNorOwners() {
        val controller = startSplash()
        val splash = controller.get()
        val coverage = File(splash.filesDir, "coverage.ec")
        // While the splash lives, the save action written by name makes it write `coverage.ec`.
        splash.sendBroadcast(Intent("jacoco_broadcast_receiver_save"))
        idle()
        assertTrue(coverage.exists())

        controller.pause().stop().destroy()
        // Deleting the file first means the final `exists` check shows whether anything wrote it
        // again after the destroy.
        coverage.delete()
        // The broadcast is sent from the application context because the activity is already
        // destroyed.
        splash.application.sendBroadcast(Intent("jacoco_broadcast_receiver_save"))
        EventBusCore.getDefault().post(OwnerSubmitEvent("Ann", 0))
        // The real sleep plus an idle gives any background upload or write time to happen before
        // asserting that none did.
        Thread.sleep(300)
        idle()
        assertFalse(coverage.exists())
        assertTrue(ApiServer.coverageUploads.isEmpty())
    }
}
