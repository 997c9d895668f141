/*
 * Shows one of two bundled legal texts, picked by the integer "ParamFlag" intent extra. initData
 * reads the flag, then fills the title from a string resource and the body from a raw resource
 * loaded through ToolUtils.getRawString.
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
 * 协议页, 只限用户协议和隐私政策两种
 */
class ProtocolActivity : BaseActivity<ActivityProtocolBinding, ProtocolViewModel>() {

    override fun getLayoutId() = R.layout.activity_protocol

    override fun initViewModelCls() = ProtocolViewModel::class.java

    override fun initVariables() {}

    override fun initData(savedInstanceState: Bundle?, intent: Intent?) {
        // A missing key gives 1, the user protocol. If the intent or its extras are null, the
        // result is null instead.
        val paramFlag = intent?.extras?.getInt("ParamFlag", 1)

        // A null flag, or any value other than 1 or 2, matches no branch, so both views keep
        // whatever the layout set.
        when (paramFlag) {
            1 -> {
                mBinding.titleText.text = getString(R.string.user_protocol)
                mBinding.contentText.text = ToolUtils.getRawString(this, R.raw.user_protocol)
            }

            2 -> {
                mBinding.titleText.text = getString(R.string.privacy_protocol)
                mBinding.contentText.text = ToolUtils.getRawString(this, R.raw.privacy_protocol)
            }
        }
    }

}
