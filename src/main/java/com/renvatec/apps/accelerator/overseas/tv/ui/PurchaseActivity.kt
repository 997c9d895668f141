/*
 * Shows four subscription plans as focusable cards on a TV screen and drives purchase through
 * PurchaseViewModel. Focusing a card calls selectProduct with that card's index, and the view
 * model then publishes the selection, its QR code and payment status through LiveData that
 * initObservers reacts to. The agreement links and the monthly card are made focusable only once
 * gotProducts reports true, so focus cannot land on them before the plans load. Payment status 2
 * posts PaySuccessEvent and shows a dialog, and the screen finishes only when PaySuccessSureEvent
 * arrives on the event bus. Both back navigation and destruction call the view model's onDestroy.
 */
package com.renvatec.apps.accelerator.overseas.tv.ui

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat as ColorUtils

import com.jeremyliao.liveeventbus.LiveEventBus
import com.renvatec.apps.accelerator.overseas.tv.R
import com.renvatec.apps.accelerator.overseas.tv.base.BaseActivity
import com.renvatec.apps.accelerator.overseas.tv.event.PaySuccessEvent
import com.renvatec.apps.accelerator.overseas.tv.event.PaySuccessSureEvent
import com.renvatec.apps.accelerator.overseas.tv.event.RefreshLoginStatusSuccessEvent
import com.renvatec.apps.accelerator.overseas.tv.event.TokenFailEvent
import com.renvatec.apps.accelerator.overseas.tv.router.Router
import com.renvatec.apps.accelerator.overseas.tv.ui.viewmodel.PurchaseViewModel
import com.renvatec.apps.accelerator.overseas.tv.utils.BusinessUtils
import com.renvatec.apps.accelerator.overseas.tv.utils.singleClick
import com.renvatec.apps.accelerator.overseas.tv.utils.visibleOrGone

import unnamed.PurchaseBinding

import utils.ViewShapeBgUtil

/**
 * Binds the PurchaseBinding layout to PurchaseViewModel through BaseActivity, which calls the
 * overridden init methods below.
 */
class PurchaseActivity : BaseActivity<PurchaseBinding, PurchaseViewModel>() {
    override fun getLayoutId(): Int {
        return R.layout.activity_purchase
    }

    override fun initVariables() {
        // Gives the layout's data binding the view model so layout expressions can read its state.
        mBinding.viewModel = mViewModel
    }

    override fun initViewModelCls(): Class<PurchaseViewModel> {
        return PurchaseViewModel::class.java
    }

    override fun initData(savedInstanceState: Bundle?, intent: Intent?) {
        // Card indices are fixed here: 0 monthly, 1 quarterly, 2 half-year and 3 yearly, matching
        // the mIndex cases in the QR code observer.
        mBinding.monthlyLayout.focusItem.setOnFocusListener { view, hasFocus ->
            setFocusStatus(
                hasFocus, mBinding.monthlyLayout.imageArrow, mBinding.monthlyLayout.sellingPriceTv,
                mBinding.monthlyLayout.nameTv, mBinding.monthlyLayout.textY,
                mBinding.monthlyLayout.originalPriceTv, mBinding.monthlyLayout.contentTv
            )
            // Gaining focus hides any scan-success panel left by an earlier plan and shows the QR
            // image again before the new plan is selected.
            if (hasFocus) {
                visibleOrGone(mBinding.lyQrSuccess.clQrSuccess, false)
                visibleOrGone(mBinding.imageQr, true)
                mViewModel.selectProduct(0, false) //选中
            }
            // The description text is visible only on the focused card, so moving focus collapses
            // it on the card that lost focus.
            visibleOrGone(mBinding.monthlyLayout.contentTv, hasFocus)
        }
        mBinding.quarterlyLayout.focusItem.setOnFocusListener { view, hasFocus ->
            setFocusStatus(
                hasFocus, mBinding.quarterlyLayout.imageArrow, mBinding.quarterlyLayout.sellingPriceTv,
                mBinding.quarterlyLayout.nameTv, mBinding.quarterlyLayout.textY,
                mBinding.quarterlyLayout.originalPriceTv, mBinding.quarterlyLayout.contentTv
            )
            if (hasFocus) {
                visibleOrGone(mBinding.lyQrSuccess.clQrSuccess, false)
                visibleOrGone(mBinding.imageQr, true)
                mViewModel.selectProduct(1, false) //选中
            }
            visibleOrGone(mBinding.quarterlyLayout.contentTv, hasFocus)
        }
        mBinding.halfYearLayout.focusItem.setOnFocusListener { view, hasFocus ->
            setFocusStatus(
                hasFocus, mBinding.halfYearLayout.imageArrow, mBinding.halfYearLayout.sellingPriceTv,
                mBinding.halfYearLayout.nameTv, mBinding.halfYearLayout.textY,
                mBinding.halfYearLayout.originalPriceTv, mBinding.halfYearLayout.contentTv
            )
            if (hasFocus) {
                visibleOrGone(mBinding.lyQrSuccess.clQrSuccess, false)
                visibleOrGone(mBinding.imageQr, true)
                mViewModel.selectProduct(2, false) //选中
            }
            visibleOrGone(mBinding.halfYearLayout.contentTv, hasFocus)
        }
        mBinding.yearLayout.focusItem.setOnFocusListener { view, hasFocus ->
            setFocusStatus(
                hasFocus, mBinding.yearLayout.imageArrow, mBinding.yearLayout.sellingPriceTv,
                mBinding.yearLayout.nameTv, mBinding.yearLayout.textY,
                mBinding.yearLayout.originalPriceTv, mBinding.yearLayout.contentTv
            )
            if (hasFocus) {
                visibleOrGone(mBinding.lyQrSuccess.clQrSuccess, false)
                visibleOrGone(mBinding.imageQr, true)
                mViewModel.selectProduct(3, false) //选中
            }
            visibleOrGone(mBinding.yearLayout.contentTv, hasFocus)
        }
        // The agreement links have no arrow or price views, so only their label colour changes:
        // white while focused, BackgroundColor otherwise.
        mBinding.vipServerLayout.setOnFocusListener { view, hasFocus ->
            if (hasFocus) {
                ViewShapeBgUtil.setTextViewStyles(
                    mBinding.vipServerTv, ColorUtils.getColor(
                        context,
                        R.color.color_FFFFFF
                    ), ColorUtils.getColor(context, R.color.color_FFFFFF)
                )
            } else {
                ViewShapeBgUtil.setTextViewStyles(
                    mBinding.vipServerTv, ColorUtils.getColor(
                        context,
                        R.color.BackgroundColor
                    ), ColorUtils.getColor(context, R.color.BackgroundColor)
                )
            }
        }
        mBinding.vipRenewalLayout.setOnFocusListener { view, hasFocus ->
            if (hasFocus) {
                ViewShapeBgUtil.setTextViewStyles(
                    mBinding.vipRenewalTv, ColorUtils.getColor(
                        context,
                        R.color.color_FFFFFF
                    ), ColorUtils.getColor(context, R.color.color_FFFFFF)
                )
            } else {
                ViewShapeBgUtil.setTextViewStyles(
                    mBinding.vipRenewalTv, ColorUtils.getColor(
                        context,
                        R.color.BackgroundColor
                    ), ColorUtils.getColor(context, R.color.BackgroundColor)
                )
            }
        }
        // The two links open the same ProtocolActivity, and the ParamFlag extra tells it apart: 1
        // for the service link, 2 for the renewal link. Both report the same tracking point.
        mBinding.vipServerLayout.singleClick {
            Router.newIntent(this@PurchaseActivity)
                .putInt("ParamFlag", 1)
                .to(ProtocolActivity::class.java)
                .launch()
            BusinessUtils.submitAppTrickPoint("purchase_user_agreement")
        }
        mBinding.vipRenewalLayout.singleClick {
            Router.newIntent(this@PurchaseActivity)
                .putInt("ParamFlag", 2)
                .to(ProtocolActivity::class.java)
                .launch()
            BusinessUtils.submitAppTrickPoint("purchase_user_agreement")
        }
        // The links stay out of focus traversal until products load; the gotProducts observer
        // turns them back on.
        mBinding.vipServerLayout.setFocusable(false)
        mBinding.vipRenewalLayout.setFocusable(false)
        // Retry only asks for the product list again, and the gotProducts observer then restores
        // focus and selection.
        mBinding.retryLayout.retryButton.singleClick {
            mViewModel.getProducts()
        }
        // Focus listeners fire only when focus changes, so every card is given the unfocused style
        // here; otherwise cards never focused would keep the layout's default look.
        setFocusStatus(
            false, mBinding.monthlyLayout.imageArrow, mBinding.monthlyLayout.sellingPriceTv,
            mBinding.monthlyLayout.nameTv, mBinding.monthlyLayout.textY,
            mBinding.monthlyLayout.originalPriceTv, mBinding.monthlyLayout.contentTv
        )
        setFocusStatus(
            false, mBinding.quarterlyLayout.imageArrow, mBinding.quarterlyLayout.sellingPriceTv,
            mBinding.quarterlyLayout.nameTv, mBinding.quarterlyLayout.textY,
            mBinding.quarterlyLayout.originalPriceTv, mBinding.quarterlyLayout.contentTv
        )
        setFocusStatus(
            false, mBinding.halfYearLayout.imageArrow, mBinding.halfYearLayout.sellingPriceTv,
            mBinding.halfYearLayout.nameTv, mBinding.halfYearLayout.textY,
            mBinding.halfYearLayout.originalPriceTv, mBinding.halfYearLayout.contentTv
        )
        setFocusStatus(
            false, mBinding.yearLayout.imageArrow, mBinding.yearLayout.sellingPriceTv,
            mBinding.yearLayout.nameTv, mBinding.yearLayout.textY,
            mBinding.yearLayout.originalPriceTv, mBinding.yearLayout.contentTv
        )
        BusinessUtils.submitAppTrickPoint("purchase_show")
    }

    override fun initObservers() {
        super.initObservers()
        // A true value shows the QR image, makes the monthly card focusable by remote (not in
        // touch mode), focuses it and selects index 0 as the default plan. A false value changes
        // nothing.
        mViewModel.gotProducts.observe(this) {
            if (it) {
                visibleOrGone(mBinding.imageQr, true)
                mBinding.monthlyLayout.focusItem.setFocusable(true)
                mBinding.monthlyLayout.focusItem.setFocusableInTouchMode(false)
                mBinding.monthlyLayout.focusItem.requestFocus()
                mViewModel.selectProduct(0, false)
                mBinding.vipServerLayout.setFocusable(true)
                mBinding.vipRenewalLayout.setFocusable(true)
            }
        }
        // Any selected-product emission means loading has finished, so the loading view is hidden
        // whatever the value is.
        mViewModel.selectedProduct.observe(this) {
            visibleOrGone(mBinding.loadingCV, false)
        }
        // A null bean or a status outside 0 to 4 matches no branch and leaves the screen as it is.
        mViewModel.qrStatusBean.observe(this) {
            when (it?.qr_status) {
                0 -> {
                    //二维码有效
                    visibleOrGone(mBinding.lyQrSuccess.clQrSuccess, false)
                    visibleOrGone(mBinding.imageQr, true)
                }
                1 -> {
                    //二维码已扫描
                    visibleOrGone(mBinding.lyQrSuccess.clQrSuccess, true)
                    visibleOrGone(mBinding.imageQr, false)
                    BusinessUtils.submitAppTrickPoint("purchase_scan_success")
                }
                2 -> {
                    //已支付
                    mViewModel.closeNetworkRequest()
                    LiveEventBus.get(PaySuccessEvent::class.java)
                        .post(PaySuccessEvent())
                    BusinessUtils.showPaySuccessDialog(supportFragmentManager)
                }
                // Statuses 3 and 4 both ask the view model to refresh the product.
                3 -> {
                    mViewModel.refreshProduct()
                }
                4 -> {
                    mViewModel.refreshProduct()
                }
            }
        }
        // Each new QR code moves focus back to the card for the view model's current mIndex, so
        // after a refresh the highlighted card matches the plan whose code is shown. An index
        // outside 0 to 3 leaves focus where it is.
        mViewModel.selectedProductQRCode.observe(this) {
            when (mViewModel.mIndex) {
                0 -> {
                    //月度会员
                    mBinding.monthlyLayout.focusItem.requestFocus()
                }
                1 -> {
                    //季度会员
                    mBinding.quarterlyLayout.focusItem.requestFocus()
                }
                2 -> {
                    //半年会员
                    mBinding.halfYearLayout.focusItem.requestFocus()
                }
                3 -> {
                    //年度会员
                    mBinding.yearLayout.focusItem.requestFocus()
                }
            }
        }
        // The no-network view follows the flag both ways, shown on true and hidden on false.
        mViewModel.notNetWork.observe(this) {
            visibleOrGone(mBinding.notNetwork, it)
        }
        // Finishing here, rather than on status 2, lets the success dialog be confirmed first.
        LiveEventBus.get(PaySuccessSureEvent::class.java).observe(this) {
            finish()
        }
        // A token failure closes the view model's network requests and leaves the screen open.
        LiveEventBus.get(TokenFailEvent::class.java).observe(this) {
            mViewModel.closeNetworkRequest()
        }
        // After the login refresh, products are reloaded and the purchase result queried only if
        // the user is logged in, so a logged-out user triggers no requests.
        LiveEventBus.get(RefreshLoginStatusSuccessEvent::class.java).observe(this) {
            if (BusinessUtils.isLogin()) {
                mViewModel.getProducts()
                mViewModel.queryPurchaseResult()
            }
        }
    }

    private fun initTextStyle(vararg viewAry: TextView) {
        viewAry.forEach {
            ViewShapeBgUtil.setTextViewStrikeLine(it)
        }
    }

    override fun onDestroy() {
        // The view model is cleaned up before the base class tears down the activity.
        mViewModel.onDestroy()
        super.onDestroy()
    }

    override fun onBackPressed() {
        // The login refresh is asynchronous, and its callback posts RefreshLoginStatusSuccessEvent
        // only when the result is non-null. Back navigation goes ahead without waiting for it.
        BusinessUtils.refreshLoginStatus {
            it?.let {
                LiveEventBus.get(RefreshLoginStatusSuccessEvent::class.java)
                    .post(RefreshLoginStatusSuccessEvent())
            }
        }
        mViewModel.onDestroy()
        super.onBackPressed()
    }

    /**
     * Styles one plan card. A focused card gets white text and a visible arrow. An unfocused card
     * gets text styled with the two cream colours FFFBE5 and FBE6AF, and its arrow becomes
     * INVISIBLE rather than GONE, so the card keeps its layout size. For example,
     * setFocusStatus(false, arrow, price, name) restyles both text views and hides the arrow
     * without moving them.
     */
    fun setFocusStatus(
        focus: Boolean,
        imageArrow: ImageView,
        vararg viewAry: TextView
    ) {
        if (focus) {
            viewAry.forEach {
                ViewShapeBgUtil.setTextViewStyles(
                    it,
                    ColorUtils.getColor(context, R.color.color_FFFFFF),
                    ColorUtils.getColor(context, R.color.color_FFFFFF)
                )
            }
            imageArrow.visibility = View.VISIBLE
        } else {
            viewAry.forEach {
                ViewShapeBgUtil.setTextViewStyles(
                    it,
                    ColorUtils.getColor(context, R.color.color_FFFBE5),
                    ColorUtils.getColor(context, R.color.color_FBE6AF)
                )
            }
            imageArrow.visibility = View.INVISIBLE
        }
    }

}
