package unnamed

import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import androidx.activity.ComponentActivity
import com.renvatec.apps.accelerator.overseas.tv.R
import com.renvatec.apps.accelerator.overseas.tv.beans.ProductBean
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * The binding classes find the views of their inflated layouts by tag, id and include, and carry
 * their variables to the views.
 */
@RunWith(RobolectricTestRunner::class)
class BindingLayoutsTest {
    private val context = RuntimeEnvironment.getApplication()

    private fun inflate(layoutId: Int): View = LayoutInflater.from(context).inflate(layoutId, null)

    private fun assertFound(view: View, idName: String) =
        assertEquals(idName, context.resources.getResourceEntryName(view.id))

    @Test
    fun eachLayoutBindsItsViews() {
        assertFound(ActivityAreaCodeListBinding(inflate(R.layout.activity_area_code_list), null).recyclerView, "recyclerView")
        assertFound(ActivityPaidGuideBinding(inflate(R.layout.activity_paid_guide), null).textView, "textView")
        assertFound(ActivityProtocolBinding(inflate(R.layout.activity_protocol), null).contentText, "contentText")
        assertFound(ActivitySplashBinding(inflate(R.layout.activity_splash), null).imageDangbei, "imageDangbei")
        assertFound(LayoutLoginBinding(inflate(R.layout.layout_login), null).loginButton, "loginButton")
        assertFound(LayoutQrCodeBinding(inflate(R.layout.layout_qr_code), null).qrImage, "qrImage")
        assertFound(LayoutQrSuccessVipBinding(inflate(R.layout.layout_qr_success_vip), null).clQrSuccess, "clQrSuccess")
        assertFound(LayoutNetworkErrorBinding(inflate(R.layout.layout_network_error), null).retryButton, "retryButton")
        assertFound(ItemDetailBinding(inflate(R.layout.layout_qr_success_login), null).lyQrSuccess, "lyQrSuccess")
        assertFound(LayoutNoDataBinding(inflate(R.layout.layout_no_data), null).noDataBtn, "noDataBtn")
        assertFound(LayoutLoadingDataBinding(inflate(R.layout.layout_loading_data), null).loadingAnim, "loadingAnim")
        val showlog = inflate(R.layout.activity_showlog)
        assertSame(showlog, ActivityShowlogBinding(showlog, null).root)
        val webview = inflate(R.layout.activity_webview)
        assertSame(webview, ActivityWebviewBinding(webview, null).root)
        val qrcodeLogin = inflate(R.layout.fragment_dialog_qrcode_login)
        assertSame(qrcodeLogin, FragmentDialogQrcodeLoginBinding(qrcodeLogin, null).root)
        val ball = JacocoFloatBallBinding.inflate(LayoutInflater.from(context))
        assertFound(ball.ownerInput, "ownerInput")
        assertFound(ball.submitOwner, "submitOwner")

        val product = ItemProductBinding(inflate(R.layout.item_product), null)
        assertSame(product.root, product.focusItem)
        assertFound(product.imageArrow, "imageArrow")
        assertFound(product.textY, "textY")
        assertFound(product.tagTv, "tagTv")
    }

    @Test
    fun aProductSetOnItsCardReachesTheViewsOnThePassAndWaitsForTheScreenToStart() {
        val screen = Robolectric.buildActivity(ComponentActivity::class.java).create()
        val card = ItemProductBinding(inflate(R.layout.item_product), null)
        card.lifecycleOwner = screen.get()
        shadowOf(Looper.getMainLooper()).idle()

        card.setProduct(ProductBean("Monthly", "30 days", 25.0f, "30", "Hot", 1, "Y-VIP", "", "", null))
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("", card.nameTv.text.toString())
        assertTrue(card.hasPendingBindings())
        card.executePendingBindings()
        assertFalse(card.hasPendingBindings())
        assertEquals("Monthly", card.nameTv.text.toString())
        assertEquals("25.0", card.sellingPriceTv.text.toString())
        assertEquals("30", card.originalPriceTv.text.toString())
        assertEquals("30 days", card.contentTv.text.toString())
        assertEquals("Hot", card.tagTv.text.toString())

        // A change made while the screen is stopped runs when it starts.
        card.setProduct(null)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("Monthly", card.nameTv.text.toString())
        screen.start()
        assertEquals("", card.nameTv.text.toString())
        assertEquals("", card.tagTv.text.toString())
    }
}
