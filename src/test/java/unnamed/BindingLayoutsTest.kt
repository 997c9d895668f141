/*
 * Robolectric tests that the app's data-binding classes find the right views in their inflated
 * layouts and move their variables into those views. Most checks build a binding directly over a
 * view inflated without a parent. The others go through DataBindingUtil.setContentView on a
 * freshly set-up activity, so the mapper picks the class. Bindings that have a lifecycle owner
 * apply changes only in a pass. A pass runs when executePendingBindings is called, when the main
 * looper is idled after a rebind was posted, or when the owner starts.
 */
package unnamed

import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import androidx.activity.ComponentActivity
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import com.renvatec.apps.accelerator.overseas.tv.R
import com.renvatec.apps.accelerator.overseas.tv.beans.BeanLoginInfo
import com.renvatec.apps.accelerator.overseas.tv.beans.EntityVipLevel
import com.renvatec.apps.accelerator.overseas.tv.beans.ProductBean
import com.renvatec.apps.accelerator.overseas.tv.beans.UserExpand
import com.renvatec.apps.accelerator.overseas.tv.ui.viewmodel.UserCenterViewModel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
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
    /**
     * The Robolectric application, used for inflating layouts, looking up resource names and
     * building the view model.
     */
    private val context = RuntimeEnvironment.getApplication()

    /** The store that the VIP status text reads the login from, set up as App's start does. */
    @Before
    fun setUpStore() {
        // Runs before each test, so a wrapper left in the registry by an earlier test is replaced.
        ComponentRegistry.componentWrapper = ComponentWrapper(ContextProvider(context))
    }

    /**
     * With a null parent, the layout's own root comes back detached, which is the view each
     * binding constructor expects.
     */
    private fun inflate(layoutId: Int): View = LayoutInflater.from(context).inflate(layoutId, null)

    /**
     * Compares names, not numeric ids, so a failure shows which view was found. A view without an
     * id makes getResourceEntryName throw rather than report a mismatch.
     */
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
        // The binding class for layout_qr_success_login is ItemDetailBinding, as the mapper test
        // below also expects.
        assertFound(ItemDetailBinding(inflate(R.layout.layout_qr_success_login), null).lyQrSuccess, "lyQrSuccess")
        assertFound(LayoutNoDataBinding(inflate(R.layout.layout_no_data), null).noDataBtn, "noDataBtn")
        assertFound(LayoutLoadingDataBinding(inflate(R.layout.layout_loading_data), null).loadingAnim, "loadingAnim")
        // These three layouts are checked only for the root: the binding must keep the very view
        // it was given.
        val showlog = inflate(R.layout.activity_showlog)
        assertSame(showlog, ActivityShowlogBinding(showlog, null).root)
        val webview = inflate(R.layout.activity_webview)
        assertSame(webview, ActivityWebviewBinding(webview, null).root)
        val qrcodeLogin = inflate(R.layout.fragment_dialog_qrcode_login)
        assertSame(qrcodeLogin, FragmentDialogQrcodeLoginBinding(qrcodeLogin, null).root)
        // This binding is built through its static inflate, not its constructor.
        val ball = JacocoFloatBallBinding.inflate(LayoutInflater.from(context))
        assertFound(ball.ownerInput, "ownerInput")
        assertFound(ball.submitOwner, "submitOwner")

        val product = ItemProductBinding(inflate(R.layout.item_product), null)
        // The card's root view is itself the focusItem field.
        assertSame(product.root, product.focusItem)
        assertFound(product.imageArrow, "imageArrow")
        assertFound(product.textY, "textY")
        assertFound(product.tagTv, "tagTv")
    }

    @Test
    fun aProductSetOnItsCardReachesTheViewsOnThePassAndWaitsForTheScreenToStart() {
        // create() alone leaves the lifecycle at CREATED, so requestRebind returns without
        // posting, and changes wait for an explicit pass or for ON_START.
        val screen = Robolectric.buildActivity(ComponentActivity::class.java).create()
        val card = ItemProductBinding(inflate(R.layout.item_product), null)
        card.lifecycleOwner = screen.get()
        shadowOf(Looper.getMainLooper()).idle()

        card.setProduct(ProductBean("Monthly", "30 days", 25.0f, "30", "Hot", 1, "Y-VIP", "", "", null))
        // Idling runs nothing here: below STARTED no rebind was posted, so the text stays empty
        // and the binding still pending.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("", card.nameTv.text.toString())
        assertTrue(card.hasPendingBindings())
        card.executePendingBindings()
        assertFalse(card.hasPendingBindings())
        assertEquals("Monthly", card.nameTv.text.toString())
        // The float 25.0f appears as "25.0", its Float string form.
        assertEquals("25.0", card.sellingPriceTv.text.toString())
        assertEquals("30", card.originalPriceTv.text.toString())
        assertEquals("30 days", card.contentTv.text.toString())
        assertEquals("Hot", card.tagTv.text.toString())

        // A change made while the screen is stopped runs when it starts.
        card.setProduct(null)
        // Clearing the product while stopped again posts nothing, so the old name stays until
        // start.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("Monthly", card.nameTv.text.toString())
        // start() sends ON_START, and the binding's start listener runs the pending pass, which
        // empties the texts for the null product.
        screen.start()
        assertEquals("", card.nameTv.text.toString())
        assertEquals("", card.tagTv.text.toString())
    }

    /**
     * setup() takes the activity through create, start and resume. Rebind requests are therefore
     * posted at once rather than held for start.
     */
    private fun <T : ViewDataBinding> setContentView(layoutId: Int): T {
        val screen = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        return DataBindingUtil.setContentView<T>(screen, layoutId).also { it.lifecycleOwner = screen }
    }

    @Test
    fun eachLayoutBindsThroughDataBindingUtilToItsBindingClass() {
        // Several class names do not follow their layout names (activity_main to
        // UserInfoBindingImpl, layout_qr_success_login to ItemDetailBinding), so this table checks
        // the mapper's choices one by one.
        val classes = mapOf(
            R.layout.activity_area_code_list to ActivityAreaCodeListBinding::class.java,
            R.layout.activity_linelist to ActivityLinelistBinding::class.java,
            R.layout.activity_login_dialog to ActivityLoginDialogBinding::class.java,
            R.layout.activity_main to UserInfoBindingImpl::class.java,
            R.layout.activity_paid_guide to ActivityPaidGuideBinding::class.java,
            R.layout.activity_protocol to ActivityProtocolBinding::class.java,
            R.layout.activity_purchase to PurchaseActivityBinding::class.java,
            R.layout.activity_purchase_dang_bei to PurchaseDialogBinding::class.java,
            R.layout.activity_showlog to ActivityShowlogBinding::class.java,
            R.layout.activity_splash to ActivitySplashBinding::class.java,
            R.layout.activity_user_center to ActivityUserCenterBinding::class.java,
            R.layout.activity_webview to ActivityWebviewBinding::class.java,
            R.layout.fragment_dialog_qrcode_login to FragmentDialogQrcodeLoginBinding::class.java,
            R.layout.item_product to ItemProductBinding::class.java,
            R.layout.layout_loading_data to LayoutLoadingDataBinding::class.java,
            R.layout.layout_logged to LayoutLoggedBinding::class.java,
            R.layout.layout_login to LayoutLoginBinding::class.java,
            R.layout.layout_network_error to LayoutNetworkErrorBinding::class.java,
            R.layout.layout_no_data to LayoutNoDataBinding::class.java,
            R.layout.layout_qr_code to LayoutQrCodeBinding::class.java,
            R.layout.layout_qr_success_login to ItemDetailBinding::class.java,
            R.layout.layout_qr_success_vip to LayoutQrSuccessVipBinding::class.java)
        // Each layout gets its own new activity.
        for ((layoutId, bindingClass) in classes) {
            val binding = setContentView<ViewDataBinding>(layoutId)
            // The message is the layout's entry name, so a failure names the layout. Classes are
            // compared exactly, so a subclass or superclass of the expected binding fails.
            assertEquals(context.resources.getResourceEntryName(layoutId), bindingClass, binding.javaClass)
        }
        // Included layouts bind to their own classes through the mapper.
        val purchase = setContentView<PurchaseActivityBinding>(R.layout.activity_purchase)
        // The include must be bound as ItemProductBinding, which shows that the included view went
        // through the mapper.
        assertEquals(ItemProductBinding::class.java, purchase.monthlyLayout.javaClass)
        assertNotNull(purchase.retryLayout.retryButton)
        val userCenter = setContentView<ActivityUserCenterBinding>(R.layout.activity_user_center)
        // In the included VIP layout, the root view is itself the vipEntry field.
        assertSame(userCenter.vipLayout.root, userCenter.vipLayout.vipEntry)
        assertNotNull(userCenter.qrLayout.qrImage)
    }

    @Test
    fun theMainScreensUserInfoReachesItsViewsOnThePass() {
        val main = setContentView<UserInfoBindingImpl>(R.layout.activity_main)
        // The first pass runs with no login and no level set. It shows the not-logged-in text,
        // hides the level image and shows the hint.
        main.executePendingBindings()
        assertEquals(context.getString(R.string.user_not_login), main.usernameText.text.toString())
        assertEquals(View.GONE, main.vipLevelImage.visibility)
        assertEquals(View.VISIBLE, main.vipHintText.visibility)

        // The username shows the expand nickname "Nick", not the member name "member-7".
        main.setLoginInfo(BeanLoginInfo(member_name = "member-7", expand = UserExpand("Nick", null, null)))
        main.setVipLevel(EntityVipLevel("VIP", "2030-01-01", "2030-01-01 00:00:00"))
        // The setters only mark the binding pending; the text changes in the pass that follows.
        assertTrue(main.hasPendingBindings())
        main.executePendingBindings()
        assertEquals("Nick", main.usernameText.text.toString())
        assertEquals(View.VISIBLE, main.vipLevelImage.visibility)
        assertEquals(View.GONE, main.vipHintText.visibility)
    }

    @Test
    fun theUserCentreShowsTheViewModelsVipLevelAndItsExpiry() {
        val userCenter = setContentView<ActivityUserCenterBinding>(R.layout.activity_user_center)
        // The view model's level LiveData starts with no value, so the first pass hides the level
        // text.
        val viewModel = UserCenterViewModel(context)
        userCenter.viewModel = viewModel
        userCenter.executePendingBindings()
        assertEquals(View.GONE, userCenter.vipLayout.vipLevelText.visibility)

        // The level arrives later through the view model's LiveData.
        viewModel.entityVipLevelLiveData.value = EntityVipLevel("TVIP", "2030-01-01", "2030-01-01 00:00:00")
        // Setting the value on the main thread calls the binding's observer at once, which posts a
        // rebind because the activity is resumed. Idling runs that pass.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(View.VISIBLE, userCenter.vipLayout.vipLevelText.visibility)
        // The text is the public_tv_vip_level string resource, not the raw "TVIP" level.
        assertEquals(context.getString(R.string.public_tv_vip_level), userCenter.vipLayout.vipLevelText.text.toString())
    }
}
