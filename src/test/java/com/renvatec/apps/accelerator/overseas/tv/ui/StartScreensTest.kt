/*
 * Opens the privacy and agreement pages and the dialogs BusinessUtils shows, and checks their
 * text, their links and which callback each button runs. ProtocolActivity serves as the host whose
 * support fragment manager the dialogs are shown on. Each dialog is looked up as the latest one
 * only after the main looper has run. One test launches the agreement through Router and builds
 * the page from the captured intent. Another asks for the dialog while its host is stopped.
 */
package com.renvatec.apps.accelerator.overseas.tv.ui

import android.os.Looper
import android.view.View
import android.widget.TextView
import com.renvatec.apps.accelerator.overseas.tv.R
import com.renvatec.apps.accelerator.overseas.tv.router.Router
import com.renvatec.apps.accelerator.overseas.tv.utils.BusinessUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/**
 * The start's screens, driven as the app drives them: through Router, with App started.
 */
@RunWith(RobolectricTestRunner::class)
class StartScreensTest {

    @Test
    fun thePrivacyPageShowsItsText() {
        val page = Robolectric.buildActivity(PrivacyActivity::class.java).setup().get()
        assertEquals("隐私政策", page.findViewById<TextView>(R.id.titleText)!!.text.toString())
        assertTrue(page.findViewById<TextView>(R.id.contentText)!!.text.contains("加速服务"))
    }

    @Test
    fun theAgreementDialogHandsTheChoiceOnAndLinksToThePrivacyPage() {
        val host = Robolectric.buildActivity(ProtocolActivity::class.java).setup().get()
        var choice = ""
        // The two lambdas record which choice the dialog reports back.
        BusinessUtils.showProtocolDialog(host.supportFragmentManager, { choice = "agree" }, { choice = "disagree" })
        // The dialog is looked up only after the main looper has run the work its showing posted.
        shadowOf(Looper.getMainLooper()).idle()
        val dialog = ShadowDialog.getLatestDialog()!!
        // The privacy link starts PrivacyActivity from the host; the same dialog's accept button
        // is then used.
        dialog.findViewById<View>(R.id.textPrivacy)!!.performClick()
        assertEquals(PrivacyActivity::class.java.name, shadowOf(host).nextStartedActivity.component?.className)

        dialog.findViewById<View>(R.id.button)!!.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("agree", choice)
        assertFalse(dialog.isShowing)
    }

    @Test
    fun theAgreementDialogAskedForAfterTheHostStoppedShowsWhenItReturns() {
        val controller = Robolectric.buildActivity(ProtocolActivity::class.java).setup()
        // The host has gone to the background and saved its state when the agreement is asked for.
        controller.pause().stop()
        // Asked for while the host is stopped; the assertion below needs it to appear after
        // restart and resume rather than be lost.
        BusinessUtils.showProtocolDialog(controller.get().supportFragmentManager, {}, {})
        controller.restart().start().resume()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(ShadowDialog.getLatestDialog()!!.isShowing)
    }

    @Test
    fun theAgreementOpenedWithoutAFlagShowsTheUserAgreement() {
        val from = Robolectric.buildActivity(PrivacyActivity::class.java).setup().get()
        // Router builds and starts the intent with no extra; the captured intent is then used to
        // build the page.
        Router.newIntent(from).to(ProtocolActivity::class.java).launch()
        val intent = shadowOf(from).nextStartedActivity
        val page = Robolectric.buildActivity(ProtocolActivity::class.java, intent).setup().get()
        assertEquals(from.getString(R.string.user_protocol), page.findViewById<TextView>(R.id.titleText)!!.text.toString())
        assertTrue(page.findViewById<TextView>(R.id.contentText)!!.text.contains("本协议"))
    }

    @Test
    fun theGeneralDialogRunsOnlyTheClickedButtonsCallbackAndCloses() {
        val host = Robolectric.buildActivity(ProtocolActivity::class.java).setup().get()
        var chosen = ""
        // Each callback appends to chosen, so if both ran the result would hold both words and
        // fail the equality check.
        BusinessUtils.showGeneralDialog(host.supportFragmentManager, "标题", "内容", "取消", { chosen += "cancel" },
            "确定", { chosen += "confirm" })
        shadowOf(Looper.getMainLooper()).idle()
        val dialog = ShadowDialog.getLatestDialog()!!
        assertEquals("内容", dialog.findViewById<TextView>(R.id.textContent)!!.text.toString())
        dialog.findViewById<View>(R.id.button2)!!.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("confirm", chosen)
        assertFalse(dialog.isShowing)
    }
}
