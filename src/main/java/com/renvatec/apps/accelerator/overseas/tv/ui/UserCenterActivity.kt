/*
 * Runs the user center screen for a TV app: it shows the login state, a download QR code, and
 * controls for log recording and log upload. Login data goes from mViewModel.getUserLoginStatus
 * into loginStatusLiveData and then into the binding's loginInfo through onLoginStatusChanged. A
 * RefreshLoginStatusSuccessEvent on LiveEventBus starts the same fetch again. The log-recording
 * icon is chosen from QyLogRecorder's isCanRecordLog flag in three places: at setup, in the
 * recorder's change callback, and in the item's focus listener. That callback is registered in
 * initObservers and cleared in onDestroy, so the recorder holds this activity only while it is
 * alive.
 */
package com.renvatec.apps.accelerator.overseas.tv.ui

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.View

import androidx.core.content.ContextCompat as ColorUtils

import com.jeremyliao.liveeventbus.LiveEventBus
import com.renvatec.apps.accelerator.overseas.tv.R
import com.renvatec.apps.accelerator.overseas.tv.base.BaseActivity
import com.renvatec.apps.accelerator.overseas.tv.beans.BeanLoginInfo
import com.renvatec.apps.accelerator.overseas.tv.event.RefreshLoginStatusSuccessEvent
import com.renvatec.apps.accelerator.overseas.tv.main.App
import com.renvatec.apps.accelerator.overseas.tv.ui.viewmodel.UserCenterViewModel
import com.renvatec.apps.accelerator.overseas.tv.utils.BusinessUtils
import com.renvatec.apps.accelerator.overseas.tv.utils.Constant
import com.renvatec.apps.accelerator.overseas.tv.utils.ToolUtils
import com.renvatec.apps.accelerator.overseas.tv.utils.singleClick
import com.renvatec.apps.accelerator.overseas.tv.router.Router
import com.renvatec.apps.accelerator.overseas.tv.view.BaseConstraintLayout
import com.renvatec.qyvpn.QyAccelerator
import com.qy.log.recorder.QyLogRecorder

import unnamed.ActivityUserCenterBinding
import unnamed.QrCodeUtils

/** 用户中心*/
class UserCenterActivity : BaseActivity<ActivityUserCenterBinding, UserCenterViewModel>(){
    override fun initViewModelCls(): Class<UserCenterViewModel> = UserCenterViewModel::class.java

    override fun getLayoutId(): Int =R.layout.activity_user_center

    override fun initVariables() {
        // Gives the layout's viewModel variable the same instance this activity uses, so
        // data-binding expressions and the code read one shared state.
        mBinding.viewModel=mViewModel
    }

    override fun initData(savedInstanceState: Bundle?, intent: Intent?) {
        mBinding.userHeader.avatar.setRoundValue(34)
        initViewFocus()
        initClick()
        // Asks for the login status once at once, so the current state shows right away. The
        // lambda passed to refreshLoginStatus asks again when it is called, so the view can be
        // updated a second time.
        mViewModel.getUserLoginStatus()
        BusinessUtils.refreshLoginStatus {
            mViewModel.getUserLoginStatus()
        }
        // Uses the hover variant because this runs outside the focus listener, which is the only
        // place that sets the focused variants. For example, with recording enabled the icon
        // starts as user_center_log_record_enable_on_hover.
        mBinding.logRecordIcon.setImageResource(
            if (QyLogRecorder.getInstance().isCanRecordLog) {
                R.drawable.user_center_log_record_enable_on_hover
            } else {
                R.drawable.user_center_log_record_disable_on_hover
            },
        )
        BusinessUtils.submitAppTrickPoint("user_center_show")

        // Only an exact match of App.channel with "googlePlay" selects the cid=201 link. Any other
        // channel value, null included, gets the cid=677 link.
        val qrBitmap = QrCodeUtils.createQrBitmap(if(App.channel == "googlePlay") "http://app.example/download?cid=201" else "http://app.example/download?cid=677")
        mBinding.qrLayout.qrImage.setImageBitmap(qrBitmap)
    }

    override fun initObservers() {
        super.initObservers()
        // Passes this activity as the lifecycle owner, so updates reach onLoginStatusChanged only
        // while the activity's lifecycle is active.
        mViewModel.loginStatusLiveData.observe(this, this::onLoginStatusChanged)
        // Any RefreshLoginStatusSuccessEvent posted on the bus makes this screen fetch the login
        // status again. The event's contents are not read.
        LiveEventBus.get(RefreshLoginStatusSuccessEvent::class.java)
            .observe(this, this::onRefreshLoginStatusSuccess)
        // The callback ignores its isCanRecordLog argument and reads the flag from the recorder
        // again. It always sets the hover icon, whatever the item's focus is.
        QyLogRecorder.getInstance().setOnChangeCanRecordLogCallback(object :QyLogRecorder.OnChangeCanRecordLogCallback{
            override fun onChangeCanRecordLog(isCanRecordLog: Boolean) {
                mBinding.logRecordIcon.setImageResource(
                    if (QyLogRecorder.getInstance().isCanRecordLog) {
                        R.drawable.user_center_log_record_enable_on_hover
                    } else {
                        R.drawable.user_center_log_record_disable_on_hover
                    },
                )
            }

        })
    }

    override fun onDestroy() {
        // Clears the registered callback so the recorder no longer holds this activity.
        QyLogRecorder.getInstance().setOnChangeCanRecordLogCallback(null)
        // Clears the recorder callback before super.onDestroy, so the callback cannot touch
        // mBinding while teardown is running.
        super.onDestroy()
    }

    /**
     * Each focus listener picks its images by focus state. The log item chooses from four
     * drawables: enabled or disabled, each as a focused or hover variant.
     */
    private fun initViewFocus(){
        // 登陆焦点处理
        mBinding.loginItem.setOnFocusListener(object : BaseConstraintLayout.OnFocusListener {
            override fun onFocusChange(v: View?, hasFocus: Boolean) {
                if (hasFocus) {
                    mBinding.loginArrow.setImageResource(R.drawable.ic_arrow_right_on_focused)
                    mBinding.loginText.setTextColor(Color.WHITE)
                } else {
                    mBinding.loginArrow.setImageResource(R.drawable.ic_arrow_right_on_unfocused)
                    // ColorUtils is an import alias for ContextCompat. It resolves the theme's
                    // primary text color, which the unfocused state goes back to after the focused
                    // white.
                    mBinding.loginText.setTextColor(ColorUtils.getColor(context, R.color.primaryTextColor))
                }
            }
        })
        mBinding.logRecordItem.setOnFocusListener(object : BaseConstraintLayout.OnFocusListener {
            override fun onFocusChange(v: View?, hasFocus: Boolean) {
                if (hasFocus) {
                    mBinding.logRecordIcon.setImageResource(
                            if (QyLogRecorder.getInstance().isCanRecordLog) {
                                R.drawable.user_center_log_record_enable_on_focused
                            } else {
                                R.drawable.user_center_log_record_disable_on_focused
                            },
                    )
                } else {
                    mBinding.logRecordIcon.setImageResource(
                            if (QyLogRecorder.getInstance().isCanRecordLog) {
                                R.drawable.user_center_log_record_enable_on_hover
                            } else {
                                R.drawable.user_center_log_record_disable_on_hover
                            },
                    )
                }
            }
        })
    }

    private fun initClick(){
        // One button does both jobs. When logged out it opens the QR login dialog. When logged in
        // it asks to confirm logout, and only the confirm action calls exitLogin, while cancel
        // does nothing.
        mBinding.userHeader.loginButton.singleClick {
            if (!BusinessUtils.isLogin()) {
                BusinessUtils.showQrLoginDialog()
            } else {
                BusinessUtils.showGeneralDialog(
                        supportFragmentManager,
                        getString(R.string.logout_dialog_title),
                        getString(R.string.logout_dialog_content),
                        getString(R.string.cancel),
                        { },
                        getString(R.string.confirm),
                        { mViewModel.exitLogin() }
                )
            }
            // This point is reported on every click, on both branches, as soon as the dialog is
            // shown and before the user chooses anything.
            BusinessUtils.submitAppTrickPoint("user_center_login")
        }

        mBinding.vipLayout.vipEntry.singleClick {
            Router.newIntent(this).to(PurchaseActivity::class.java).launch()
            BusinessUtils.submitAppTrickPoint("personal_page_buy")
        }

        mBinding.logRecordItem.singleClick {
            // Flips the recorder's flag. The icon does not change here; it changes through the
            // change callback registered in initObservers.
            QyLogRecorder.getInstance().updateDirectRecordLog(!QyLogRecorder.getInstance().isCanRecordLog)
        }
        mBinding.logUploadItem.singleClick {
            // Upload is offered only while recording is on. Otherwise the user gets the hint toast
            // below.
            if(QyLogRecorder.getInstance().isCanRecordLog){
                BusinessUtils.showGeneralDialog(
                    supportFragmentManager,
                    getString(R.string.account_log_report_dialog_title),
                    getString(R.string.account_log_report_dialog_content),
                    getString(R.string.cancel),
                    { },
                    getString(R.string.account_log_report_dialog_confirm),
                    {
                        // Sends the login token as a header. If there is no token, an empty string
                        // is sent, so a logged-out upload still has the header.
                        QyLogRecorder.getInstance().commitSelfLog(
                            false,
                            false,
                            headers = hashMapOf(
                                "User-Agent" to Constant.userAgent,
                                "Login-Credential" to (BusinessUtils.getLoginToken() ?: "")
                            ),
                            params = hashMapOf("log_type" to "application"),
                            callback = object : QyLogRecorder.OnLogUploadEventCallback {
                                override fun onLogUploadStart(hintMsg: String?) {
                                    BusinessUtils.showLoadingDialog(hintMsg)
                                }

                                override fun onLogUploadEnd(
                                    isSuccess: Boolean,
                                    errFlag: Int?,
                                    errMsg: String?,
                                ) {
                                    // Closes the loading dialog before checking the result, so it
                                    // goes away whether the upload succeeded or failed.
                                    BusinessUtils.closeLoadingDialog()
                                    if(isSuccess){
                                        // Runs the log item's click handler, which flips the
                                        // recording flag. Upload is reachable only while recording
                                        // is on, so this turns recording off after a successful
                                        // upload.
                                        mBinding.logRecordItem.performClick()
                                        // Logged-out users are shown as "未登录" instead of a member
                                        // name.
                                        val currentUsername = if (!BusinessUtils.isLogin()) {
                                            "未登录"
                                        } else {
                                            BusinessUtils.getLoginStatus()?.member_name
                                        }
                                        val deviceUuid =
                                            QyAccelerator.getInstance().getDeviceUuid(this@UserCenterActivity)
                                        BusinessUtils.showGeneralDialog(
                                            supportFragmentManager,
                                            "上报成功",
                                            "您的用户名：$currentUsername, 设备信息：$deviceUuid，请将此信息拍照或输入给客服，谢谢！",
                                            "确定",
                                            { }
                                        ) { }
                                   }else {
                                        // For example, an errMsg of "timeout" gives
                                        // "上报失败，失败原因：timeout，请重试!". A null or blank errMsg drops
                                        // the reason and gives "上报失败，请重试!".
                                        val errorHintMsg =
                                            "上报失败，${if (errMsg.isNullOrBlank()) "" else "失败原因：$errMsg，"}请重试!"
                                        ToolUtils.toastMsg(this@UserCenterActivity.context, errorHintMsg)
                                    }
                                }
                            },
                        )
                    },
                )
            }else{
                ToolUtils.toastMsg(context, getString(R.string.log_report_record_switch_disable_hint_msg))
            }
        }

        mBinding.agreementItem.singleClick {
            // Opens ProtocolActivity through Router and then reports the agreement point.
            Router.newIntent(this).to(ProtocolActivity::class.java).launch()
            BusinessUtils.submitAppTrickPoint("user_center_user_agreement")
        }
    }

    /** 登陆状态变化回调 */
    private fun onLoginStatusChanged(loginStatusInfo: BeanLoginInfo?){
        // A null value is passed straight to the binding, so the layout has to handle the case
        // where there is no login info.
        mBinding.loginInfo = loginStatusInfo
    }

    /** 登陆状态刷新成功回调 */
    private fun onRefreshLoginStatusSuccess(event: RefreshLoginStatusSuccessEvent){
        // The event only starts a new fetch. The fresh data comes back through
        // loginStatusLiveData.
        mViewModel.getUserLoginStatus()
    }
}
