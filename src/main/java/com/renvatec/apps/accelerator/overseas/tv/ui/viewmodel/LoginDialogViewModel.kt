/*
 * Drives a QR-code login. It requests a login code from the server and renders the code's link
 * into a bitmap for the view. It then polls the code's state once a second on the main looper
 * until the server reports success or expiry. initData starts the flow through getLoginQrCode,
 * whose success callback stores the bean and calls startQueryLoginResult. queryLoginResult reads
 * the stored bean's qrcode and reschedules itself through the shared handler, so nulling that
 * handler ends the loop.
 */
package com.renvatec.apps.accelerator.overseas.tv.ui.viewmodel

import android.app.Application
import android.content.Intent
import android.graphics.Bitmap
import android.os.Handler
import android.os.Looper
import androidx.lifecycle.MutableLiveData
import com.jeremyliao.liveeventbus.LiveEventBus
import com.renvatec.apps.accelerator.overseas.tv.base.BaseViewModel
import com.renvatec.apps.accelerator.overseas.tv.beans.LoginQrBean
import com.renvatec.apps.accelerator.overseas.tv.beans.LoginQrStatusBean
import com.renvatec.apps.accelerator.overseas.tv.event.RefreshLoginStatusSuccessEvent
import com.renvatec.apps.accelerator.overseas.tv.main.App
import com.renvatec.apps.accelerator.overseas.tv.utils.BusinessUtils
import com.renvatec.apps.accelerator.overseas.tv.utils.JsonUtil
import com.renvatec.apps.accelerator.overseas.tv.utils.ToolUtils
import com.qy.req.requester.QyReqRequester
import com.qy.req.requester.listener.QyReqRequesterAllCallback
import unnamed.QrCodeUtils

class LoginDialogViewModel(application: Application): BaseViewModel(application) {

    /**
     * Bitmap of the current login link, replaced each time a new code arrives; it stays null until
     * the first code parses.
     */
    val mLoginCodeBmp = MutableLiveData<Bitmap?>(null)
    /**
     * Last state string reported by the server; for "success" it is set only after the login
     * credential has been applied.
     */
    val mLoginCodeState = MutableLiveData<String?>(null)

    /**
     * Latest code response; queryLoginResult takes its qrcode, and while it is null the path
     * segment becomes empty.
     */
    private var mLoginQrBean: LoginQrBean?=null
    /**
     * Non-null only while polling; every callback reposts through it, so setting it to null stops
     * the loop.
     */
    private var queryLoginResultHandler: Handler?=null
    /**
     * Stops polling so no delayed query outlives the view model.
     */
    override fun onCleared() {
        stopQueryLoginResult()
        super.onCleared()
    }
    override fun initData(intent: Intent?) {
        getLoginQrCode()
    }

    /**
     * 获取二维码
     */
    fun getLoginQrCode(){
        // The placeholder segment is swapped for the login code type before the form POST.
        val url = "https://api.service.example/api/common_bll/v1/qrcode/code_type".replace("code_type", "login")
        QyReqRequester.getInstance().execReqApiRequest(url, QyReqRequester.ReqNetType.PostByForm,
            null,null, null,null,
            null,null,null,null,
            null,null,false,false,null, object:QyReqRequesterAllCallback{
                // Shows the server's error_msg as a toast when the body parses and always returns
                // false. No retry is scheduled, so the flow waits until getLoginQrCode is called
                // again.
                override fun onFailure(errMsg: String, httpCode: Int, reqFlagParam: Any?): Boolean {
                    val jsonObj = JsonUtil.fromJsonToObj(errMsg)
                    val errorMsg = jsonObj?.optString("error_msg")
                    if(errorMsg!=null){
                        // If the application context is missing, the toast is skipped and false is
                        // returned.
                        ToolUtils.toastMsg(App.appInstance?.applicationContext?:return false,errorMsg)
                    }
                    return false
                }

                override fun onSuccess(response: String, reqFlagParam: Any?, resExtendData: Any?) {
                    // A body that does not parse leaves the bean null, so no bitmap is made and
                    // polling does not start.
                    mLoginQrBean = JsonUtil.fromJson(response,LoginQrBean::class.java)
                    mLoginQrBean?.let {
                        mLoginCodeBmp.value = QrCodeUtils.createQrCode(it.link)
                        startQueryLoginResult()
                    }
                }

            })
    }

    /** 查询登录结果*/
    fun queryLoginResult(){
        // The qr_code segment becomes the stored code, or an empty string when no bean is held.
        val url = "https://api.service.example/api/common_bll/v1/qrcode/qr_code/state".replace("qr_code" , mLoginQrBean?.qrcode?:"")
        QyReqRequester.getInstance().execReqApiRequest(url, QyReqRequester.ReqNetType.GetByNormal,
            null,null, null,null,
            null,null,null,null,
            null,null,false,false,null, object:QyReqRequesterAllCallback{
                override fun onFailure(errMsg: String, httpCode: Int, reqFlagParam: Any?): Boolean {
                    // Failures retry after 1000 ms, but only while the handler still exists.
                    queryLoginResultHandler?.postDelayed(
                        { queryLoginResult() },1000)
                    return false
                }

                override fun onSuccess(response: String, reqFlagParam: Any?, resExtendData: Any?) {
                    val loginStatusBean = JsonUtil.fromJson(response,LoginQrStatusBean::class.java)
                    loginStatusBean?.let {data ->
                        when (data.state) {
                            "success" -> {
                                // Without a credential, success only stops polling and the state
                                // is not published.
                                if(data.login_credential!=null) {
                                    // The event, the state update and the toast happen only inside
                                    // this callback, after the credential refresh.
                                    BusinessUtils.refreshLoginStatus(data.login_credential) {
                                        LiveEventBus.get(RefreshLoginStatusSuccessEvent::class.java)
                                            .post(RefreshLoginStatusSuccessEvent())
                                        mLoginCodeState.value = data.state
                                        ToolUtils.toastMsg(App.appInstance?.applicationContext, "登录成功", false)
                                    }
                                }
                                // Stopping here nulls the handler, so the repost after the when
                                // does nothing.
                                stopQueryLoginResult()
                            }
                            "expired" -> {
                                stopQueryLoginResult()
                                // A fresh code is requested; its success restarts polling with a
                                // new handler.
                                getLoginQrCode()
                                mLoginCodeState.value = data.state
                            }
                            "wait_scan" -> {
                                mLoginCodeState.value = data.state
                            }
                            "wait_auth" -> {
                                // This tracking point is sent on every poll that returns
                                // wait_auth, so it can be sent more than once.
                                BusinessUtils.submitAppTrickPoint("login_scan_success")
                                mLoginCodeState.value = data.state
                            }
                            else -> {
                                mLoginCodeState.value = data.state
                            }
                        }
                    }
                    // Each response, parsed or not, schedules the next poll in 1000 ms unless a
                    // branch above stopped polling.
                    queryLoginResultHandler?.postDelayed(
                        { queryLoginResult() },1000)
                }
            })
    }

    private fun startQueryLoginResult(){
        // Clearing first keeps at most one polling loop running.
        stopQueryLoginResult()
        // Delayed polls run on the main thread.
        queryLoginResultHandler = Handler(Looper.getMainLooper())
        queryLoginResult()
    }

    fun stopQueryLoginResult(){
        // Removing all callbacks cancels the pending poll; a request already in flight still
        // returns but finds no handler to repost on.
        queryLoginResultHandler?.removeCallbacksAndMessages(null)
        queryLoginResultHandler = null
    }
}
