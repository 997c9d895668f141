/*
 * Shows a guide screen whose text follows PaidGuideViewModel.timeFlow and which hands off through
 * mViewModel.jump once finishFlow emits true. The remote's back and center keys leave the screen
 * early: both open MainActivity and finish, and center also opens a purchase screen for a
 * logged-in user.
 */
package com.renvatec.apps.accelerator.overseas.tv.ui

import android.content.Intent
import android.os.Bundle
import android.view.KeyEvent
import androidx.lifecycle.lifecycleScope
import com.renvatec.apps.accelerator.overseas.tv.R
import com.renvatec.apps.accelerator.overseas.tv.base.BaseActivity
import com.renvatec.apps.accelerator.overseas.tv.router.Router
import com.renvatec.apps.accelerator.overseas.tv.ui.viewmodel.PaidGuideViewModel
import com.renvatec.apps.accelerator.overseas.tv.utils.BusinessUtils
import com.renvatec.apps.accelerator.overseas.tv.utils.ToolUtils
import unnamed.ItemViewBinding

class PaidGuideActivity : BaseActivity<ItemViewBinding, PaidGuideViewModel>() {

    override fun getLayoutId(): Int {
        return R.layout.activity_paid_guide
    }

    override fun initObservers() {
        super.initObservers()
        // Each emitted value replaces textView's text with its string form.
        lifecycleScope.launchWhenCreated {
            mViewModel.timeFlow.collect {
                mBinding.textView.text = "$it"
            }
        }
        lifecycleScope.launchWhenCreated {
            // False values are ignored; every true value calls jump again.
            mViewModel.finishFlow.collect {
                if (it) {
                    mViewModel.jump(this@PaidGuideActivity)
                }
            }
        }
    }

    override fun initData(savedInstanceState: Bundle?, intent: Intent?) {
        super.initData(savedInstanceState, intent)
        mBinding.imageView.requestFocus()
    }

    override fun initVariables() {
        val binding = mBinding
        val viewModel = mViewModel
        // Applies pending data-binding changes at once rather than on the next frame.
        binding.executePendingBindings()
    }

    override fun initViewModelCls(): Class<PaidGuideViewModel> {
        return PaidGuideViewModel::class.java
    }

    /**
     * Back and center are consumed by returning true; other keys get the default handling.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        return when (keyCode) {
            KeyEvent.KEYCODE_BACK -> {
                Router.newIntent(this).to(MainActivity::class.java).launch()
                finish()
                true
            }
            KeyEvent.KEYCODE_DPAD_CENTER -> {
                // MainActivity is launched first on center too; without a login it is the only
                // screen opened.
                Router.newIntent(this).to(MainActivity::class.java).launch()
                if (BusinessUtils.isLogin()) {
                    // The ToolUtils channel check selects the channel-specific purchase activity;
                    // other builds use PurchaseActivity.
                    if (ToolUtils.isDangBeiChannel()) {
                        Router.newIntent(this).to(PurchaseDangBeiActivity::class.java).launch()
                    } else {
                        Router.newIntent(this).to(PurchaseActivity::class.java).launch()
                    }
                }
                finish()
                true
            }
            else -> {
                super.onKeyDown(keyCode, event)
            }
        }
    }
}
