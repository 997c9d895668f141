/*
 * Entry screen that runs only when it is the task root, waits 1500 ms, then checks a stored
 * "showProtocolDialog" flag in ComponentRegistry. If the flag is already set, it proceeds straight
 * away. Otherwise it shows the protocol dialog: accepting stores the flag and proceeds, and
 * rejecting sends the task to the back and kills the process. Proceeding clears "restartSplash",
 * routes the user to the paid guide or the main page, and submits two analytics events.
 */
package com.renvatec.apps.accelerator.overseas.tv.ui

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.os.Process
import com.renvatec.apps.accelerator.overseas.tv.R
import com.renvatec.apps.accelerator.overseas.tv.base.BaseActivity
import com.renvatec.apps.accelerator.overseas.tv.router.Router
import com.renvatec.apps.accelerator.overseas.tv.ui.viewmodel.SplashViewModel
import com.renvatec.apps.accelerator.overseas.tv.utils.BusinessUtils
import com.renvatec.apps.accelerator.overseas.tv.utils.ToolUtils
import com.renvatec.apps.accelerator.overseas.tv.utils.visibleOrGone
import kotlinx.coroutines.DelicateCoroutinesApi
import unnamed.ComponentRegistry
import unnamed.ActivitySplashBinding

/**
 * 启动页：延时后显示用户协议对话框（仅首次），然后跳转到主页或付费引导页
 */
@SuppressLint("CustomSplashScreen")
open class SplashActivity : BaseActivity<ActivitySplashBinding, SplashViewModel>() {

    override fun getLayoutId() = R.layout.activity_splash

    override fun initViewModelCls() = SplashViewModel::class.java

    @JvmField
    var jacocoFlag = false

    @DelicateCoroutinesApi
    override fun initData(savedInstanceState: Bundle?, intent: Intent?) {
        // 如果不是栈底的Activity，则不走任何逻辑
        if (!isTaskRoot) {
            // A splash opened on top of an existing task closes at once, so the running screens
            // stay as they are.
            finish()
            return
        }

        // The Dangbei image is visible only on that channel and is gone otherwise.
        mBinding.imageDangbei.visibleOrGone(ToolUtils.isDangBeiChannel())

        ToolUtils.delayExecute(1500) {
            jumpMainPage()
        }
    }

    override fun initVariables() {
        mBinding.apply {
            mViewModel
            bindVariables()
        }
    }

    /**
     * 未同意过用户协议时显示协议对话框，同意后进入下一步，拒绝则退出程序
     */
    private fun jumpMainPage() {

        // The default of false means the dialog appears on first launch, and again until the user
        // accepts it.
        val showProtocol: Boolean = ComponentRegistry.get("showProtocolDialog", false)
        if (showProtocol){
            next()
        }else{
            BusinessUtils.showProtocolDialog(supportFragmentManager, {
                // The flag is stored before navigating so that later launches skip the dialog.
                ComponentRegistry.put("showProtocolDialog", true)
                next()
            },{
                killSelfProgram()
            })
        }
    }

    private fun killSelfProgram() {
        minimizationProgram()
        Process.killProcess(Process.myPid())
    }

    private fun minimizationProgram() {
        moveTaskToBack(true)
    }

    private fun next() {
        ComponentRegistry.put("restartSplash", false)
       Router.newIntent(this)
            .to(
                if(BusinessUtils.isLogin() && !BusinessUtils.isVip()) {
                    PaidGuideActivity::class.java
                }else{
                    MainActivity::class.java
                }
            )
            .launch()

        // 发启动事件打点
        BusinessUtils.submitAppStartUp()

        // 闪屏页的打点
        BusinessUtils.submitAppTrickPoint("splashscreens_show")

        // When jacocoFlag is true, the splash stays alive beneath the next screen. With the
        // default false, it finishes.
        if(!jacocoFlag) {
            finish()
        }

    }
}
