/*
 * Runs a QR-code login dialog. On start it reads the caller's flag, reports a show event and
 * colours the app name in the hint. View-model observers swap the QR image for the loading view
 * and close the dialog on success. Finishing while logged in posts the flag on the event bus.
 */
package com.renvatec.apps.accelerator.overseas.tv.ui

import android.graphics.Bitmap
import android.graphics.Color
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import com.bumptech.glide.Glide
import com.jeremyliao.liveeventbus.LiveEventBus
import com.renvatec.apps.accelerator.overseas.tv.R
import com.renvatec.apps.accelerator.overseas.tv.base.BaseActivity
import com.renvatec.apps.accelerator.overseas.tv.event.MainLoginSuccessNextEvent
import com.renvatec.apps.accelerator.overseas.tv.ui.viewmodel.LoginDialogViewModel
import com.renvatec.apps.accelerator.overseas.tv.utils.BusinessUtils
import com.renvatec.apps.accelerator.overseas.tv.utils.visibleOrGone
import unnamed.ActivityLoginDialogBinding

class LoginDialogActivity: BaseActivity<ActivityLoginDialogBinding, LoginDialogViewModel>() {
    /**
     * Holds the ParamFlag extra and stays 0 when there are no extras; it is echoed back in
     * MainLoginSuccessNextEvent.
     */
    private var mLoginFromType = 0

    override fun initViewModelCls(): Class<LoginDialogViewModel> = LoginDialogViewModel::class.java

    override fun getLayoutId(): Int = R.layout.activity_login_dialog

    override fun initVariables() {  }

    override fun initViews() {
        super.initViews()
        intent?.extras?.getInt("ParamFlag")?.run {
            mLoginFromType = this
        }
        BusinessUtils.submitAppTrickPoint("login_show")
        val sixFastAppStr = getString(R.string.six_fast_app)
        val tipStr = getString(R.string.login_scan_hint, sixFastAppStr)

        // Highlight the app name inside the scan hint
        mBinding.loginTvHint.text = SpannableString(tipStr).apply {
            // The span covers the first occurrence of the app name. For example, a name of length
            // 8 found at index 5 colours characters 5 through 12.
            setSpan(ForegroundColorSpan(Color.parseColor("#FF0FBA81")), tipStr.indexOf(sixFastAppStr), tipStr.indexOf(sixFastAppStr) + sixFastAppStr.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
    }

    override fun finish() {
        // The event is posted only when BusinessUtils reports a login, so a dialog closed without
        // logging in posts nothing.
        if (BusinessUtils.isLogin()) {
            LiveEventBus.get(MainLoginSuccessNextEvent::class.java).post(MainLoginSuccessNextEvent(mLoginFromType))
        }
        super.finish()
    }

    override fun initObservers() {
        super.initObservers()
        mViewModel.mLoginCodeBmp.observe(this, ::onLoginCodeChanged)
        mViewModel.mLoginCodeState.observe(this, ::onLoginStateChanged)
    }

    private fun onLoginCodeChanged(loginCodeBmp: Bitmap?) {
        // A null bitmap changes nothing, so the loading view stays visible.
        loginCodeBmp?.run {
            Glide.with(this@LoginDialogActivity).load(this).into(mBinding.loginIvCode)
            mBinding.loginIvCode.visibleOrGone(true)
            mBinding.loginQrLoadingLyt.loadingCV.visibleOrGone(false)
        }
    }

    private fun onLoginStateChanged(state: String?) {
        state?.run {
            // Unknown state strings are ignored. "expired" hides the waiting panel but does not
            // bring the QR image back.
            when(this) {
                "success" -> finish()
                "expired" -> mBinding.loginQrSuccessLyt.lyQrSuccess.visibleOrGone(false)
                "wait_auth" -> {
                    mBinding.loginQrSuccessLyt.lyQrSuccess.visibleOrGone(true)
                    mBinding.loginIvCode.visibleOrGone(false)
                }
            }
        }
    }
}
