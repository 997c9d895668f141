package com.renvatec.apps.accelerator.overseas.tv.ui.viewmodel

import android.graphics.drawable.BitmapDrawable
import android.os.Looper
import android.view.View
import android.widget.TextView
import com.dangbei.dangbeipaysdknew.DangBeiPayActivity
import com.google.zxing.BinaryBitmap
import com.google.zxing.DecodeHintType
import com.google.zxing.RGBLuminanceSource
import com.google.zxing.common.HybridBinarizer
import com.google.zxing.qrcode.QRCodeReader
import com.qy.log.recorder.QyLogRecorder
import com.renvatec.apps.accelerator.overseas.tv.R
import com.renvatec.apps.accelerator.overseas.tv.ui.PurchaseActivity
import com.renvatec.apps.accelerator.overseas.tv.ui.PurchaseDangBeiActivity
import com.renvatec.apps.accelerator.overseas.tv.ui.UserCenterActivity
import com.renvatec.apps.accelerator.overseas.tv.utils.BusinessUtils
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import standin.server.ApiServer

/**
 * The member screens against the stand-in API server: the QR purchase page, the Dangbei purchase
 * page and the user centre, each opened for a member logged in as the app logs in.
 */
@RunWith(RobolectricTestRunner::class)
class PurchaseTest {
    @Before
    fun startServer() {
        ApiServer.start()
        ApiServer.packages.clear()
    }

    /** Lets the app's clock and the server's replies run until [done] holds. */
    private fun waitFor(done: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 20_000
        while (!done() && System.currentTimeMillis() < deadline) {
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        }
        assertTrue(done())
    }

    private fun logIn(credential: String, member: ApiServer.Member) {
        ApiServer.members[credential] = member
        var loggedIn = false
        BusinessUtils.refreshLoginStatus(credential) { loggedIn = it != null }
        waitFor { loggedIn }
    }

    private fun refreshMembership() {
        var refreshed = false
        BusinessUtils.refreshLoginStatus { refreshed = true }
        waitFor { refreshed }
    }

    @Test
    fun thePaidQrOfTheFocusedPackageMakesTheUserAMember() {
        ApiServer.packages.add(ApiServer.Package(1, "Monthly", 25f, 30, 6))
        ApiServer.packages.add(ApiServer.Package(2, "Quarterly", 68f, 90, 6))
        logIn("cred-qr", ApiServer.Member("u-1", "Ann"))
        val page = Robolectric.buildActivity(PurchaseActivity::class.java).create()
        val screen = page.get()
        // Each answer for a QR selects its product again; the page settles on the last one.
        val answered = mutableSetOf<String>()
        screen.mViewModel.selectedProduct.observeForever { product -> product?.qr_code?.let { answered += it } }
        page.start().postCreate(null).resume().visible().topActivityResumed(true)
        val qrImage = screen.findViewById<android.widget.ImageView>(R.id.imageQr)!!
        waitFor { qrImage.drawable is BitmapDrawable }
        val cards = screen.findViewById<View>(R.id.productListLayout)!!
        assertEquals("Quarterly", cards.findViewById<View>(R.id.quarterlyLayout)!!.findViewById<TextView>(R.id.nameTv)!!.text.toString())
        // A member who never bought sees the first-order offer count down to midnight.
        assertEquals(View.VISIBLE, screen.findViewById<View>(R.id.firstBenefitsLayout)!!.visibility)
        assertTrue(screen.findViewById<TextView>(R.id.benefitsCountdownText)!!.text.matches(Regex("\\d\\d:[0-5]\\d:[0-5]\\d")))

        // The products' arrival and the monthly card's focus each ask for its QR: both answers land
        // before the page settles on one.
        waitFor { ApiServer.orders.size == 2 && ApiServer.orders.values.all { it.qrCode in answered } }
        // The QR shown (read at the size the view model hands to the view, as the whole code: the page
        // draws it without a quiet zone) is the pay link of the order for the monthly card that the
        // page polls.
        val qr = screen.mViewModel.selectedProductQRCode.value!!
        val pixels = IntArray(qr.width * qr.height)
        qr.getPixels(pixels, 0, qr.width, 0, 0, qr.width, qr.height)
        val read = QRCodeReader().decode(BinaryBitmap(HybridBinarizer(RGBLuminanceSource(qr.width, qr.height, pixels))), mapOf(DecodeHintType.PURE_BARCODE to true))
        val order = ApiServer.orders.values.single { "https://pay.example/qr/${it.qrCode}" == read.text }
        assertEquals("Monthly", order.pkg.name)
        assertEquals(order.qrCode, screen.mViewModel.selectedProduct.value?.qr_code)
        assertFalse(BusinessUtils.isVip())

        // The phone pays; the page's polling sees it and shows the success dialog, whose button
        // closes the page.
        assertTrue(ApiServer.payQrOrder(order.qrCode!!))
        waitFor { ShadowDialog.getLatestDialog()?.findViewById<TextView>(R.id.textContent)?.text?.toString() == screen.getString(R.string.pay_success_content) }
        ShadowDialog.getLatestDialog()!!.findViewById<View>(R.id.button)!!.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(screen.isFinishing)
        refreshMembership()
        assertTrue(BusinessUtils.isVip())
    }

    @Test
    fun aDangbeiOrderGoesToThePayPageWhoseUnpaidAnswerLeavesNoMembership() {
        ApiServer.packages.add(ApiServer.Package(5, "Dangbei monthly", 25f, 30, 7, thirdProductId = "db-5"))
        logIn("cred-db", ApiServer.Member("u-2", "Bo"))
        val controller = Robolectric.buildActivity(PurchaseDangBeiActivity::class.java).setup()
        val screen = controller.get()
        val monthly = screen.findViewById<View>(R.id.monthlyLayout)!!
        // Out of touch mode the card has the first focus before the packages arrive: wait for them.
        waitFor { screen.mViewModel.gotProducts.value == true && monthly.hasFocus() }
        monthly.performClick()
        waitFor { shadowOf(screen).peekNextStartedActivityForResult() != null }
        val started = shadowOf(screen).nextStartedActivityForResult
        assertEquals(DangBeiPayActivity::class.java.name, started.intent.component?.className)
        assertEquals("db-5", started.intent.getStringExtra("PID"))
        assertEquals("25.0", started.intent.getStringExtra("Pprice"))

        val payPage = Robolectric.buildActivity(DangBeiPayActivity::class.java, started.intent).setup().get()
        shadowOf(screen).receiveResult(started.intent, shadowOf(payPage).resultCode, shadowOf(payPage).resultIntent)
        assertEquals("支付失败", ShadowToast.getTextOfLatestToast())
        refreshMembership()
        assertFalse(BusinessUtils.isVip())
    }

    @Test
    fun theUserCentreShowsTheMemberUploadsTheLogsAndLogsOutOnConfirm() {
        val expireAt = System.currentTimeMillis() / 1000 + 86_400
        logIn("cred-uc", ApiServer.Member("u-3", "Cy", "Y-VIP", expireAt, 1))
        val recorder = QyLogRecorder.getInstance()
        recorder.updateDirectRecordLog(true)
        var written = false
        recorder.appendSelfLog("user centre line") { ok, _ -> written = ok }
        waitFor { written }
        val screen = Robolectric.buildActivity(UserCenterActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(screen.getString(R.string.public_y_vip_level), screen.findViewById<TextView>(R.id.vipLevelText)!!.text.toString())
        assertEquals(BusinessUtils.loginUserVipStatus, screen.findViewById<TextView>(R.id.vipStatusText)!!.text.toString())

        // The upload, once confirmed, carries the member's credential and logs; its success turns
        // recording off through the switch and names the member.
        screen.findViewById<View>(R.id.logUploadItem)!!.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        ShadowDialog.getLatestDialog()!!.findViewById<View>(R.id.button2)!!.performClick()
        waitFor { ShadowDialog.getLatestDialog()?.findViewById<TextView>(R.id.textContent)?.text?.contains("Cy") == true }
        val upload = ApiServer.logUploads.last()
        assertEquals("cred-uc", upload.credential)
        assertEquals("application", upload.fields["log_type"])
        assertTrue(upload.fields["file"]!!.contains("user centre line"))
        assertFalse(recorder.isCanRecordLog)

        screen.findViewById<View>(R.id.loginButton)!!.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val dialog = ShadowDialog.getLatestDialog()!!
        assertEquals(screen.getString(R.string.logout_dialog_content), dialog.findViewById<TextView>(R.id.textContent)!!.text.toString())
        dialog.findViewById<View>(R.id.button2)!!.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(BusinessUtils.isLogin())
    }
}
