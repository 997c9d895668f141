/*
 * Runs a purchase screen with four plan tiles, selected by index 0 to 3, plus a user-agreement
 * entry, and connects their focus and click handling to PurchaseDangBeiViewModel and the
 * LiveEventBus. initData installs the listeners and paints every tile unfocused with the agreement
 * entry disabled. Once the view model reports gotProducts as true, the agreement becomes usable
 * and the monthly tile takes focus. A tile click hands its index to selectProduct, and the payment
 * outcome returns through onActivityResult. Pressing back refreshes login status and posts
 * RefreshLoginStatusSuccessEvent, the same event this screen observes to reload products when
 * logged in.
 */
package com.renvatec.apps.accelerator.overseas.tv.ui

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat as ColorUtils
import androidx.lifecycle.Observer

import com.jeremyliao.liveeventbus.LiveEventBus
import com.renvatec.apps.accelerator.overseas.tv.R
import com.renvatec.apps.accelerator.overseas.tv.base.BaseActivity
import com.renvatec.apps.accelerator.overseas.tv.event.PaySuccessEvent
import com.renvatec.apps.accelerator.overseas.tv.event.PaySuccessSureEvent
import com.renvatec.apps.accelerator.overseas.tv.event.RefreshLoginStatusSuccessEvent
import com.renvatec.apps.accelerator.overseas.tv.event.TokenFailEvent
import com.renvatec.apps.accelerator.overseas.tv.router.Router
import com.renvatec.apps.accelerator.overseas.tv.ui.viewmodel.PurchaseDangBeiViewModel
import com.renvatec.apps.accelerator.overseas.tv.utils.BusinessUtils
import com.renvatec.apps.accelerator.overseas.tv.utils.ToolUtils
import com.renvatec.apps.accelerator.overseas.tv.utils.singleClick
import com.renvatec.apps.accelerator.overseas.tv.utils.visibleOrGone
import com.renvatec.apps.accelerator.overseas.tv.view.BaseConstraintLayout

import unnamed.BasePurchaseDialogBinding

import utils.ViewShapeBgUtil

class PurchaseDangBeiActivity : BaseActivity<BasePurchaseDialogBinding, PurchaseDangBeiViewModel>() {

    override fun getLayoutId(): Int {
        return R.layout.activity_purchase_dang_bei
    }

    /**
     * The view model's LiveData drives the loading and no-network panels and focus readiness, and
     * three bus events close the screen, stop requests or reload products. All of them are bound
     * to this activity's lifecycle.
     */
    override fun initObservers() {
        super.initObservers()
        mViewModel.gotProducts.observe(this, Observer {
            // Only a true value acts. A false value leaves the agreement entry disabled, as
            // initData set it, and requests no focus.
            if (it) {
                mBinding.userAgreementView.isClickable = true
                mBinding.userAgreementView.isFocusable = true
                // The tile must be made focusable before requestFocus, or the request would fail.
                // Touch-mode focus stays off, so focus here serves key or remote navigation.
                mBinding.monthlyLayout.root.isFocusable = true
                mBinding.monthlyLayout.root.isFocusableInTouchMode = false
                mBinding.monthlyLayout.root.requestFocus()
            }
        })
        mViewModel.dataSuccess.observe(this, Observer {
            // The loading view is shown while dataSuccess is false and hidden once it turns true.
            mBinding.loadingCV.visibleOrGone(!it)
        })
        mViewModel.notNetWork.observe(this, Observer {
            mBinding.notNetwork.visibleOrGone(it)
        })
        // PaySuccessSureEvent is the only event that closes this screen from outside.
        LiveEventBus.get(PaySuccessSureEvent::class.java).observe(this, Observer {
            finish()
        })
        LiveEventBus.get(TokenFailEvent::class.java).observe(this, Observer {
            // On a token failure, pending requests are stopped instead of the screen being closed.
            mViewModel.closeNetworkRequest()
        })
        LiveEventBus.get(RefreshLoginStatusSuccessEvent::class.java).observe(this, Observer {
            // The event alone is not enough: products reload only if BusinessUtils still reports a
            // logged-in user.
            if (BusinessUtils.isLogin()) {
                mViewModel.getProducts()
            }
        })
    }

    override fun initVariables() {
        // Hands the view model to the data-binding layout so its expressions can read it.
        mBinding.viewModel = mViewModel
    }

    override fun initViewModelCls(): Class<PurchaseDangBeiViewModel> {
        return PurchaseDangBeiViewModel::class.java
    }

    override fun initData(savedInstanceState: Bundle?, intent: Intent?) {
        // The four tile listeners share one pattern. setFocusStatus restyles the texts and the
        // arrow, then contentTv is shown only while the tile holds focus. contentTv is therefore
        // both recoloured and toggled.
        mBinding.monthlyLayout.root.setOnFocusListener(object : BaseConstraintLayout.OnFocusListener {
            override fun onFocusChange(
                view: View?,
                focus: Boolean
            ) {
                setFocusStatus(
                    focus,
                    mBinding.monthlyLayout.imageArrow,
                    mBinding.monthlyLayout.sellingPriceTv,
                    mBinding.monthlyLayout.nameTv,
                    mBinding.monthlyLayout.textY,
                    mBinding.monthlyLayout.originalPriceTv,
                    mBinding.monthlyLayout.contentTv
                )
                mBinding.monthlyLayout.contentTv.visibleOrGone(focus)
            }
        })
        mBinding.quarterlyLayout.root.setOnFocusListener(object : BaseConstraintLayout.OnFocusListener {
            override fun onFocusChange(
                view: View?,
                focus: Boolean
            ) {
                setFocusStatus(
                    focus,
                    mBinding.quarterlyLayout.imageArrow,
                    mBinding.quarterlyLayout.sellingPriceTv,
                    mBinding.quarterlyLayout.nameTv,
                    mBinding.quarterlyLayout.textY,
                    mBinding.quarterlyLayout.originalPriceTv,
                    mBinding.quarterlyLayout.contentTv
                )
                mBinding.quarterlyLayout.contentTv.visibleOrGone(focus)
            }
        })
        mBinding.halfYearLayout.root.setOnFocusListener(object : BaseConstraintLayout.OnFocusListener {
            override fun onFocusChange(
                view: View?,
                focus: Boolean
            ) {
                setFocusStatus(
                    focus,
                    mBinding.halfYearLayout.imageArrow,
                    mBinding.halfYearLayout.sellingPriceTv,
                    mBinding.halfYearLayout.nameTv,
                    mBinding.halfYearLayout.textY,
                    mBinding.halfYearLayout.originalPriceTv,
                    mBinding.halfYearLayout.contentTv
                )
                mBinding.halfYearLayout.contentTv.visibleOrGone(focus)
            }
        })
        mBinding.yearLayout.root.setOnFocusListener(object : BaseConstraintLayout.OnFocusListener {
            override fun onFocusChange(
                view: View?,
                focus: Boolean
            ) {
                setFocusStatus(
                    focus,
                    mBinding.yearLayout.imageArrow,
                    mBinding.yearLayout.sellingPriceTv,
                    mBinding.yearLayout.nameTv,
                    mBinding.yearLayout.textY,
                    mBinding.yearLayout.originalPriceTv,
                    mBinding.yearLayout.contentTv
                )
                mBinding.yearLayout.contentTv.visibleOrGone(focus)
            }
        })
        // The agreement text goes fully white when focused and back to the white_60 and white_50
        // pair when focus leaves. This pair matches the initial style set further down.
        mBinding.userAgreementView.setOnFocusListener(object : BaseConstraintLayout.OnFocusListener {
            override fun onFocusChange(
                view: View?,
                focus: Boolean
            ) {
                if (focus) {
                    ViewShapeBgUtil.setTextViewStyles(
                        mBinding.textVipServer,
                        ColorUtils.getColor(context, R.color.white),
                        ColorUtils.getColor(context, R.color.white)
                    )
                } else {
                    ViewShapeBgUtil.setTextViewStyles(
                        mBinding.textVipServer,
                        ColorUtils.getColor(context, R.color.white_60),
                        ColorUtils.getColor(context, R.color.white_50)
                    )
                }
            }
        })
        // 包月
        mBinding.monthlyLayout.root.singleClick {
            // The index passed to selectProduct follows tile order: 0 monthly, 1 quarterly, 2
            // half-year, 3 year. Reordering tiles without changing these numbers would buy the
            // wrong plan.
            mViewModel.selectProduct(0, context)
        }
        // 季度
        mBinding.quarterlyLayout.root.singleClick {
            mViewModel.selectProduct(1, context)
        }
        // 半年
        mBinding.halfYearLayout.root.singleClick {
            mViewModel.selectProduct(2, context)
        }
        // 年
        mBinding.yearLayout.root.singleClick {
            mViewModel.selectProduct(3, context)
        }
        // 用户协议
        mBinding.userAgreementView.singleClick {
            // The agreement screen is launched first, then the tracking point is recorded.
            Router.newIntent(this).to(ProtocolActivity::class.java)
                .launch()
            BusinessUtils.submitAppTrickPoint("purchase_user_agreement")
        }
        // 网络异常
        mBinding.retryLayout.retryButton.singleClick {
            // Retry reloads through the same getProducts call that the login-refresh observer
            // uses.
            mViewModel.getProducts()
        }
        // 用户协议暂不可点击和获焦
        mBinding.userAgreementView.isClickable = false
        mBinding.userAgreementView.isFocusable = false
        mBinding.userAgreementView.isFocusableInTouchMode = false

        // Starts the agreement text in its unfocused colours, so it looks right before any focus
        // event arrives.
        ViewShapeBgUtil.setTextViewStyles(
            mBinding.textVipServer,
            ColorUtils.getColor(this, R.color.white_60),
            ColorUtils.getColor(this, R.color.white_50)
        )
        // Every tile starts in its unfocused style. setFocusStatus does not touch contentTv
        // visibility, so each contentTv keeps the layout's own visibility until its tile first
        // gains or loses focus.
        setFocusStatus(
            false,
            mBinding.monthlyLayout.imageArrow,
            mBinding.monthlyLayout.sellingPriceTv,
            mBinding.monthlyLayout.nameTv,
            mBinding.monthlyLayout.textY,
            mBinding.monthlyLayout.originalPriceTv,
            mBinding.monthlyLayout.contentTv
        )
        setFocusStatus(
            false,
            mBinding.quarterlyLayout.imageArrow,
            mBinding.quarterlyLayout.sellingPriceTv,
            mBinding.quarterlyLayout.nameTv,
            mBinding.quarterlyLayout.textY,
            mBinding.quarterlyLayout.originalPriceTv,
            mBinding.quarterlyLayout.contentTv
        )
        setFocusStatus(
            false,
            mBinding.halfYearLayout.imageArrow,
            mBinding.halfYearLayout.sellingPriceTv,
            mBinding.halfYearLayout.nameTv,
            mBinding.halfYearLayout.textY,
            mBinding.halfYearLayout.originalPriceTv,
            mBinding.halfYearLayout.contentTv
        )
        setFocusStatus(
            false,
            mBinding.yearLayout.imageArrow,
            mBinding.yearLayout.sellingPriceTv,
            mBinding.yearLayout.nameTv,
            mBinding.yearLayout.textY,
            mBinding.yearLayout.originalPriceTv,
            mBinding.yearLayout.contentTv
        )
        // The show tracking point is sent only after all listeners and initial styles are in
        // place.
        BusinessUtils.submitAppTrickPoint("purchase_show")
    }

    /**
     * Applies ViewShapeBgUtil's strike line to each given TextView, one by one.
     */
    private fun initTextStyle(vararg viewAry: TextView) {
        viewAry.forEach {
            ViewShapeBgUtil.setTextViewStrikeLine(it)
        }
    }

    /**
     * A focused tile gets white for both colour arguments on every text and a visible arrow. An
     * unfocused tile gets white_60 and white_50 and an INVISIBLE arrow, which keeps the arrow's
     * layout space so the tile does not shift.
     */
    fun setFocusStatus(focus: Boolean, imageArrow: ImageView, vararg viewAry: TextView) {
        if (focus) {
            viewAry.forEach {
                ViewShapeBgUtil.setTextViewStyles(
                    it,
                    ColorUtils.getColor(context, R.color.white),
                    ColorUtils.getColor(context, R.color.white),
                )
            }
            imageArrow.visibility = View.VISIBLE
        } else {
            viewAry.forEach {
                ViewShapeBgUtil.setTextViewStyles(
                    it,
                    ColorUtils.getColor(context, R.color.white_60),
                    ColorUtils.getColor(context, R.color.white_50),
                )
            }
            imageArrow.visibility = View.INVISIBLE
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // BusinessUtils decodes the returned intent into a code; the second callback value is
        // ignored. Code 1 posts PaySuccessEvent and then shows the success dialog. Codes 2 and 3
        // each show a toast. Any other code does nothing.
        BusinessUtils.setDangBeiOnActivityResult(requestCode, resultCode, data) { code, _ ->
            when (code) {
                1 -> {
                    LiveEventBus.get(PaySuccessEvent::class.java).post(PaySuccessEvent())
                    BusinessUtils.showPaySuccessDialog(supportFragmentManager)
                }
                2 -> {
                    ToolUtils.toastMsg(this,"支付失败")
                }
                3 -> {
                    ToolUtils.toastMsg(this,"订单信息获取失败")
                }
            }
        }
    }

    override fun onBackPressed() {
        // The refresh callback posts RefreshLoginStatusSuccessEvent only when it receives a
        // non-null value. A null result posts nothing.
        BusinessUtils.refreshLoginStatus {
            it?.run {
                LiveEventBus.get(RefreshLoginStatusSuccessEvent::class.java)
                    .post(RefreshLoginStatusSuccessEvent())
            }
        }
        // The view model's onDestroy runs here before the back press finishes the activity, and
        // again in the activity's onDestroy.
        mViewModel.onDestroy()
        super.onBackPressed()
    }

    override fun onDestroy() {
        // The view model is released before the base class tears the activity down.
        mViewModel.onDestroy()
        super.onDestroy()
    }
}
