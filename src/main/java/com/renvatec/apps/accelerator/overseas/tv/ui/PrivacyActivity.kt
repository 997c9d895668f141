/*
 * Shows the privacy policy: a fixed title plus the text of the raw resource R.raw.privacy, read
 * through ToolUtils.getRawString.
 */
package com.renvatec.apps.accelerator.overseas.tv.ui

import android.content.Intent
import android.os.Bundle
import com.renvatec.apps.accelerator.overseas.tv.R
import com.renvatec.apps.accelerator.overseas.tv.base.BaseActivity
import com.renvatec.apps.accelerator.overseas.tv.ui.viewmodel.ProtocolViewModel
import com.renvatec.apps.accelerator.overseas.tv.utils.ToolUtils
import unnamed.ActivityProtocolBinding

/**
 * 隐私政策
 *
 */
class PrivacyActivity : BaseActivity<ActivityProtocolBinding, ProtocolViewModel>() {

    override fun getLayoutId(): Int {
        return R.layout.activity_protocol
    }

    /**
     * Nothing is bound here; initData fills the views directly.
     */
    override fun initVariables() {}

    override fun initViewModelCls(): Class<ProtocolViewModel> {
        return ProtocolViewModel::class.java
    }

    override fun initData(savedInstanceState: Bundle?, intent: Intent?) {
        // The title is a literal string rather than a string resource.
        mBinding.titleText.text = "隐私政策"
        mBinding.contentText.text = ToolUtils.getRawString(
            this@PrivacyActivity,
            R.raw.privacy
        );
    }
}
