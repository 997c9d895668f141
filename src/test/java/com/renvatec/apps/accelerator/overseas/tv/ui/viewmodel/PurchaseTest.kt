package com.renvatec.apps.accelerator.overseas.tv.ui.viewmodel

import androidx.activity.ComponentActivity
import com.dangbei.dangbeipaysdknew.DangBeiPayActivity
import com.google.zxing.BinaryBitmap
import com.google.zxing.RGBLuminanceSource
import com.google.zxing.common.HybridBinarizer
import com.google.zxing.qrcode.QRCodeReader
import com.renvatec.apps.accelerator.overseas.tv.beans.DangBeiPayBean
import com.renvatec.apps.accelerator.overseas.tv.beans.ProductBean
import com.renvatec.apps.accelerator.overseas.tv.utils.BusinessUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * The purchase screens' jobs that need no server: the pay QR code of the chosen package, and the
 * order handed to the Dangbei pay page.
 */
@RunWith(RobolectricTestRunner::class)
class PurchaseTest {
    @Test
    fun theChosenPackagesPayLinkBecomesAQrCode() {
        val viewModel = PurchaseViewModel(RuntimeEnvironment.getApplication())
        viewModel.selectedProduct.value = ProductBean("Monthly", "30 days", 25.0f, "30", "Hot", 1, "VIP", "https://pay.example/qr/1", "1", null)
        viewModel.createSelectedQRCode()
        val qr = viewModel.selectedProductQRCode.value!!
        val pixels = IntArray(qr.width * qr.height)
        qr.getPixels(pixels, 0, qr.width, 0, 0, qr.width, qr.height)
        val read = QRCodeReader().decode(BinaryBitmap(HybridBinarizer(RGBLuminanceSource(qr.width, qr.height, pixels))))
        assertEquals("https://pay.example/qr/1", read.text)

        viewModel.selectedProduct.value = ProductBean("Monthly", "30 days", 25.0f, "30", "Hot", 1, "VIP", "", "1", null)
        viewModel.createSelectedQRCode()
        assertNull(viewModel.selectedProductQRCode.value)
    }

    @Test
    fun aDangbeiOrderOpensThePayPageWithItsDetails() {
        val screen = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        BusinessUtils.startDangBeiPay(screen, DangBeiPayBean("p-1", "Monthly", "25.0", "30 days", "dangbei", "order-9", "", "0"))
        val started = shadowOf(screen).nextStartedActivityForResult
        assertEquals(DangBeiPayActivity::class.java.name, started.intent.component?.className)
        assertEquals(BusinessUtils.DANG_BEI_PAY_REQUEST_CODE, started.requestCode)
        assertEquals("order-9", started.intent.getStringExtra("order"))
        assertEquals("25.0", started.intent.getStringExtra("Pprice"))
    }
}
