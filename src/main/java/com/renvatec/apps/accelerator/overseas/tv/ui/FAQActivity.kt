/*
 * Shows the FAQ text on the layout and view model type shared with the protocol screen: the
 * overrides hand the base class the layout id and view model class, and initData then fills in the
 * title and the body read from a raw resource.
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
 * 常见问题：主页底部入口打开，与协议页共用布局，正文来自 raw 资源
 */
class FAQActivity : BaseActivity<ActivityProtocolBinding, ProtocolViewModel>() {

    override fun getLayoutId(): Int {
        return R.layout.activity_protocol
    }

    override fun initVariables() {}

    override fun initViewModelCls(): Class<ProtocolViewModel> {
        return ProtocolViewModel::class.java
    }

    override fun initData(savedInstanceState: Bundle?, intent: Intent?) {
        // The title is set in code because the shared layout also serves the protocol screen.
        mBinding.titleText.text = getString(R.string.faq_title)
        mBinding.contentText.text = ToolUtils.getRawString(this, R.raw.faq)
    }
}
