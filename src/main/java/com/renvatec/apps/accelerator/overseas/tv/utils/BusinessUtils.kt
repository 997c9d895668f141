/*
 * Collects app-wide login, membership, dialog and navigation helpers in one singleton. Login state
 * lives in ComponentRegistry under one key: refreshLoginStatus writes it and hands its credential
 * to QyReqRequester and QyAccelerator, exitLogin deletes it and clears both, and isLogin, isVip
 * and the level and expiry helpers read that stored object again on every call. The general,
 * VPN-check and loading dialogs are each tracked in one field, so opening one closes the previous
 * one of its kind. Screens open through Router, and event reports are sent without a loading view
 * or result handling.
 */
package com.renvatec.apps.accelerator.overseas.tv.utils

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import com.google.gson.Gson
import com.jeremyliao.liveeventbus.LiveEventBus
import com.qy.req.requester.QyReqRequester
import com.dangbei.dangbeipaysdknew.DangBeiPayActivity
import com.qy.req.requester.bean.QyReqOnceRequestBean
import com.qy.req.requester.listener.QyReqRequesterAllCallback
import com.renvatec.apps.accelerator.overseas.tv.beans.AccAreaNodeEntity
import com.renvatec.apps.accelerator.overseas.tv.beans.AdvertiseData
import com.renvatec.apps.accelerator.overseas.tv.beans.BannerData
import com.renvatec.apps.accelerator.overseas.tv.beans.BeanAppClickEvent
import com.renvatec.apps.accelerator.overseas.tv.beans.BeanAppStartUp
import com.renvatec.apps.accelerator.overseas.tv.beans.DangBeiPayBean
import com.renvatec.apps.accelerator.overseas.tv.beans.BeanLoginInfo
import com.renvatec.apps.accelerator.overseas.tv.beans.EntityVipLevel
import com.renvatec.apps.accelerator.overseas.tv.event.PaySuccessSureEvent
import com.renvatec.apps.accelerator.overseas.tv.event.RefreshLoginStatusSuccessEvent
import com.renvatec.apps.accelerator.overseas.tv.event.TokenFailEvent
import com.renvatec.apps.accelerator.overseas.tv.main.App
import com.renvatec.apps.accelerator.overseas.tv.R
import com.renvatec.apps.accelerator.overseas.tv.router.Router
import com.renvatec.apps.accelerator.overseas.tv.ui.LineListActivity
import com.renvatec.apps.accelerator.overseas.tv.ui.LoginDialogActivity
import com.renvatec.apps.accelerator.overseas.tv.ui.PurchaseActivity
import com.renvatec.apps.accelerator.overseas.tv.ui.PurchaseDangBeiActivity
import com.renvatec.apps.accelerator.overseas.tv.ui.fragment.GeneralDialogFragment
import com.renvatec.apps.accelerator.overseas.tv.ui.fragment.ProtocolDialogFragment
import com.renvatec.apps.accelerator.overseas.tv.ui.fragment.VpnCheckDialogFragment
import com.renvatec.qyvpn.QyAccelerator
import com.stx.xhb.androidx.XBanner
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import unnamed.ComponentRegistry

/**
 * 业务工具类：登录状态、会员等级与全局加载弹窗
 */
object BusinessUtils {
    //登录信息在本地存储中的键
    private const val KEY_LOGIN_INFO = "loginInfo"

    //当贝支付页的请求码
    const val DANG_BEI_PAY_REQUEST_CODE = 0x6462

    //业务接口地址
    private const val API_HOST = "https://gateway.example"

    /**
     * Keeps a reference to the screen it was created on until closeLoadingDialog clears it.
     */
    private var loadingDialog: Dialog? = null

    /**
     * 本地保存的登录信息；未登录时为 null
     */
    fun getLoginStatus(): BeanLoginInfo? = ComponentRegistry.get<BeanLoginInfo?>(KEY_LOGIN_INFO, null)

    /**
     * Read from storage on every access, not cached; Java callers use loginStatus().
     */
    val loginStatus: BeanLoginInfo?
        @JvmName("loginStatus") get() = getLoginStatus()

    /**
     * 登录凭证；未登录时为 null
     */
    val loginToken: String?
        @JvmName("loginToken") get() = getLoginToken()

    /**
     * Null both when nothing is stored and when the stored info has no credential.
     */
    fun getLoginToken(): String? = getLoginStatus()?.login_credential

    /**
     * A stored but blank credential counts as logged out, e.g. "" or "  ".
     */
    fun isLogin(context: Context? = null): Boolean = !loginToken.isNullOrBlank()

    /**
     * 是否为有效会员
     */
    fun isVip(): Boolean = getLoginUserLevel()?.vipLevelFlag != null

    /**
     * 启动渠道 ID：渠道名为数字时即为其 ID
     */
    fun getChannelCode(): Int? = App.channel?.toIntOrNull()

    //通用弹窗是否在显示
    var showGeneralDialogFragment = false
        /**
         * The setter gets another JVM name because setShowGeneralDialogFragment below would
         * otherwise clash with it.
         */
        @JvmName("putShowGeneralDialogFragment") set

    fun setShowGeneralDialogFragment(show: Boolean) {
        showGeneralDialogFragment = show
    }

    /**
     * 显示用户协议对话框：agree 为同意，disagree 为不同意
     */
    fun showProtocolDialog(fm: FragmentManager, agree: () -> Unit, disagree: () -> Unit) {
        // Unlike the general dialog, this one is not kept in a field, so nothing in this object
        // closes it.
        ProtocolDialogFragment().apply {
            setButtonListener(agree)
            setButtonListener2(disagree)
        }.showAllowingStateLoss(fm, "ProtocolDialogFragment")
    }

    /**
     * Each field tracks the one dialog of its kind that this object can close; show replaces it,
     * close dismisses and clears it.
     */
    private var generalDialog: GeneralDialogFragment? = null
    private var vpnCheckDialog: VpnCheckDialogFragment? = null

    /**
     * 显示通用弹窗：sureText 为第一个按钮，cancelText 为第二个按钮；文字为空的按钮不显示
     */
    fun showGeneralDialog(fm: FragmentManager, title: String? = null, content: String?, sureText: String?,
                          sureCallback: () -> Unit, cancelText: String? = null, callback: () -> Unit) {
        // Closing first keeps at most one tracked general dialog; the new one then overwrites the
        // field.
        closeGeneralDialog()
        generalDialog = GeneralDialogFragment().apply {
            setTitleText(title)
            setContent(content)
            setButtonText(sureText)
            setButtonListener(sureCallback)
            setButtonText2(cancelText)
            setButtonListener2(callback)
        }.also { it.showAllowingStateLoss(fm, "GeneralDialogFragment") }
    }

    fun closeGeneralDialog() {
        // A dialog whose screen was destroyed meanwhile is gone with it and has no manager left.
        generalDialog?.takeIf { it.isAdded }?.dismissAllowingStateLoss()
        // Cleared even when the dialog was no longer added, so a second close does nothing.
        generalDialog = null
    }

    /**
     * 显示 VPN 可用性检测弹窗
     */
    fun showVpnCheckDialog(fm: FragmentManager) {
        closeVpnCheckDialog()
        // Uses show rather than showAllowingStateLoss, so it must be called before the host screen
        // saves its state, or the transaction throws IllegalStateException.
        vpnCheckDialog = VpnCheckDialogFragment().also { it.show(fm, "VpnCheckDialogFragment") }
    }

    fun closeVpnCheckDialog() {
        vpnCheckDialog?.takeIf { it.isAdded }?.dismissAllowingStateLoss()
        vpnCheckDialog = null
    }

    /**
     * 显示 VPN 不可用弹窗
     */
    fun showNotAvailableDialog(fm: FragmentManager) {
        // Without an application instance there are no strings, so nothing is shown; both button
        // callbacks are empty.
        val context = App.appInstance ?: return
        showGeneralDialog(fm, content = context.getString(R.string.tip_vpn_not_available),
            sureText = context.getString(R.string.btn_get_use_permission), sureCallback = {}, callback = {})
    }

    /**
     * 上报启动事件
     */
    fun submitAppStartUp() {
        // action_time is the device clock in milliseconds, not the synced time that the membership
        // checks use.
        submitEvent("$API_HOST/api/common_bll/v1/app_start_up", BeanAppStartUp(action_time = System.currentTimeMillis()))
    }

    /**
     * 上报打点事件
     */
    fun submitAppTrickPoint(name: String) {
        submitEvent("$API_HOST/api/common_bll/v1/app_click_event",
            BeanAppClickEvent(click_time = System.currentTimeMillis(), click_name = name))
    }

    /**
     * 获取客户端广告，按广告位（AdvertiseData.AdType 的名字）分组；失败时回调 null
     */
    fun getClientAdvert(callback: (Map<String, List<AdvertiseData?>?>?) -> Unit) {
        // No loading view is shown; the client type travels in the query string.
        QyReqRequester.getInstance().execReqApiRequest("$API_HOST/api/common_bll/v1/client_advert?client_type=${Constant.CLIENT_TYPE}",
            QyReqRequester.ReqNetType.GetByNormal, isShowLoading = false, callback = object : QyReqRequesterAllCallback {
                override fun onSuccess(data: String?, reqFlagParam: Any?, resExtendData: Any?) {
                    // A body that parses to null or has no data list ends in callback(null), the
                    // same as a failed request.
                    val list = JsonUtil.fromJson(data, AdvertListBean::class.java)?.data
                    // Null entries and entries without adv_type go under the key ""; e.g. types A,
                    // B, A give A with two items and B with one.
                    callback(list?.groupBy { it?.adv_type ?: "" })
                }

                override fun onFailure(errMsg: String?, httpCode: Int, reqFlagParam: Any?): Boolean {
                    callback(null)
                    // Returning false keeps the requester from reporting the error to its state
                    // listener or toasting it.
                    return false
                }
            })
    }

    //广告接口的返回
    private class AdvertListBean(val data: List<AdvertiseData?>?)

    /**
     * Posts the bean as JSON text under the single body key "data"; no callback is passed, so the
     * answer is not looked at.
     */
    private fun submitEvent(url: String, bean: Any) {
        QyReqRequester.getInstance().execReqApiRequest(url, QyReqRequester.ReqNetType.PostByRaw,
            mapOf("data" to Gson().toJson(bean)), isShowLoading = false)
    }

    /**
     * 当前会员等级：权益标签对应的时长账户未到期时为该标签，否则为 null（非会员）
     */
    fun getLoginUserLevel(): EntityVipLevel? {
        // Not logged in gives null; logged in without a label, or without a matching parsable
        // duration account, gives a default EntityVipLevel.
        val info = getLoginStatus() ?: return null
        val label = info.equities?.label
        if (label.isNullOrBlank()) return EntityVipLevel()
        // The server writes the expiry in seconds.
        val expireMill = info.duration_account?.firstOrNull { it.duration_type == label }
            ?.duration_expire_at?.toLongOrNull()?.let { it * 1000L }
            ?: return EntityVipLevel()
        // Uses the accelerator's synced time when an instance exists, otherwise the device clock.
        val now = QyAccelerator.peekInstance()?.curSyncDateTimeMill() ?: System.currentTimeMillis()
        // Example: duration_expire_at "100" becomes 100000 ms; a later time than now keeps the
        // label, otherwise the flag is null while both date strings still carry the expiry,
        // formatted in the device's default time zone.
        return EntityVipLevel(
            if (expireMill > now) label else null,
            SimpleDateFormat("yyyy-MM-dd", Locale.US).format(Date(expireMill)),
            SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(Date(expireMill))
        )
    }

    /**
     * 用户会员状态文字：会员到期时间，非会员为空
     */
    val loginUserVipStatus: String
        get() = getLoginUserLevel()?.takeIf { it.vipLevelFlag != null }?.vipTimeOutStr ?: ""

    /**
     * 退出登录：清除本地登录信息与各 SDK 中的凭证；tokenFail 为 true 时通知各页面凭证失效
     */
    fun exitLogin(tokenFail: Boolean) {
        // Stored info goes first, so isLogin is already false when the SDK tokens are cleared and
        // the event is posted.
        ComponentRegistry.store.delete(KEY_LOGIN_INFO)
        QyReqRequester.getInstance().updateQyUserToken(null)
        QyAccelerator.peekInstance()?.delQyUserToken()
        if (tokenFail) {
            // Only the token-failure path notifies screens; a plain logout posts nothing.
            LiveEventBus.get(TokenFailEvent::class.java).post(TokenFailEvent())
        }
    }

    /**
     * 统一处理接口返回：登录凭证失效（HTTP 状态码或业务错误码 401）时退出登录
     */
    fun unifiedHandleResponseCodeForApp(response: Any?) {
        // Either code alone triggers it, e.g. HTTP 200 with error_code 401; other response types
        // are ignored. The isLogin check makes only the first 401 log out and post TokenFailEvent,
        // while later ones find no login and do nothing.
        if (response is QyReqOnceRequestBean && (response.http_code == 401 || response.error_code == 401) && isLogin()) {
            exitLogin(true)
        }
    }

    /**
     * 刷新登录状态：用 token（默认为当前登录凭证）向服务器查询用户信息，成功时保存并同步各 SDK 的凭证，
     * 回调新的用户信息；未登录或失败时回调 null
     */
    fun refreshLoginStatus(token: String? = null, callback: (BeanLoginInfo?) -> Unit) {
        // An explicit token takes priority over the stored one, so a credential not yet stored can
        // be checked.
        val credential = token ?: loginToken
        if (credential.isNullOrBlank()) {
            callback(null)
            return
        }
        // The credential travels in the Login-Credential header, and stored login info stays
        // untouched until a valid answer arrives.
        QyReqRequester.getInstance().execReqApiRequest("$API_HOST/api/common_bll/v2/member/login_status",
            QyReqRequester.ReqNetType.GetByNormal, selfHeaderMap = mapOf("Login-Credential" to credential),
            isShowLoading = false, callback = object : QyReqRequesterAllCallback {
                override fun onSuccess(data: String?, reqFlagParam: Any?, resExtendData: Any?) {
                    // A reply without uid counts as failure and leaves the stored login as it was.
                    val info = JsonUtil.fromJson(data, BeanLoginInfo::class.java)?.takeIf { !it.uid.isNullOrBlank() }
                    if (info == null) {
                        callback(null)
                        return
                    }
                    // A reply without a credential keeps the one sent, so the stored info still
                    // passes isLogin.
                    if (info.login_credential.isNullOrBlank()) info.login_credential = credential
                    // Stored before the SDKs and the callback see it, so the callback already
                    // reads the new state through getLoginStatus.
                    ComponentRegistry.put(KEY_LOGIN_INFO, info)
                    QyReqRequester.getInstance().updateQyUserToken(info.login_credential)
                    QyAccelerator.peekInstance()?.setQyUserToken(info.login_credential, null)
                    callback(info)
                }

                override fun onFailure(errMsg: String?, httpCode: Int, reqFlagParam: Any?): Boolean {
                    callback(null)
                    return false
                }
            })
    }

    /**
     * 在当前页面上显示加载弹窗
     */
    fun showLoadingDialog(msg: String?) {
        // Needs a current screen that isn't finishing; otherwise nothing is shown and any earlier
        // loading dialog stays open.
        val activity = App.appInstance?.curActivity ?: return
        if (activity.isFinishing) return
        closeLoadingDialog()
        loadingDialog = Dialog(activity).apply {
            setContentView(TextView(activity).apply { text = msg })
            // Not cancelable, so the back key doesn't remove it; only closeLoadingDialog does.
            setCancelable(false)
            show()
        }
    }

    fun closeLoadingDialog() {
        // The field is cleared whether or not the dialog was still showing.
        loadingDialog?.takeIf { it.isShowing }?.dismiss()
        loadingDialog = null
    }

    /**
     * 打开当贝支付页，结果回到 activity 的 onActivityResult（请求码 DANG_BEI_PAY_REQUEST_CODE）
     */
    fun startDangBeiPay(activity: Activity, payBean: DangBeiPayBean) {
        val intent = Intent(activity, DangBeiPayActivity::class.java)
            .putExtra("PID", payBean.PID)
            .putExtra("Pname", payBean.Pname)
            .putExtra("Pprice", payBean.Pprice)
            .putExtra("Pdesc", payBean.Pdesc)
            .putExtra("Pchannel", payBean.Pchannel)
            .putExtra("order", payBean.order)
            .putExtra("extra", payBean.extra)
            .putExtra("isContract", payBean.isContract)
        // The result comes back in the caller's onActivityResult; passing it to
        // setDangBeiOnActivityResult filters by this request code.
        activity.startActivityForResult(intent, DANG_BEI_PAY_REQUEST_CODE)
    }

    /**
     * 按 IP 获取地区码。应用中没有读取地区码之处（区号列表页只把选中的区号交回调用方），接口与结果的存放处都无从得知，
     * 故启动时不做请求，什么也不做
     */
    fun getAreaCodeByIp() {
    }

    // 扫码登录页（LoginDialogActivity）

    /**
     * 打开扫码登录页；type 为登录来源，登录成功后随 MainLoginSuccessNextEvent 回传
     */
    fun startLogin(activity: Activity?, fm: FragmentManager, type: Int) {
        // 已登录时不再打开：主页登录成功后重放登录按钮的点击，到此为止
        if (isLogin()) return
        // Router does nothing when activity is null, so no login screen opens; type travels as the
        // ParamFlag extra.
        Router.newIntent(activity).to(LoginDialogActivity::class.java).putInt("ParamFlag", type).launch()
    }

    /**
     * 在当前页面上打开扫码登录页
     */
    fun showQrLoginDialog(type: Int = 0) {
        // Opens on whichever screen is current at the moment; with no current screen nothing
        // happens.
        Router.newIntent(App.appInstance?.curActivity).to(LoginDialogActivity::class.java).putInt("ParamFlag", type).launch()
    }

    // 线路选择页（LineListActivity）

    /**
     * 通用弹窗的确定与取消写法：取消回调收到弹窗本身
     */
    fun showGeneralDialog(fm: FragmentManager, title: String?, content: String?, sureCallback: () -> Unit, cancelText: String?,
                          cancelCallback: (DialogFragment) -> Unit) {
        // The first button text is fixed to the confirm string. The dialog is built with an empty
        // second-button action, which is then replaced on the tracked dialog so the cancel
        // callback receives that dialog; this relies on the call above setting generalDialog
        // before it returns.
        showGeneralDialog(fm, title, content, App.appInstance?.getString(R.string.confirm), sureCallback, cancelText) {}
        generalDialog?.let { dialog -> dialog.setButtonListener2 { cancelCallback(dialog) } }
    }

    /**
     * 打开线路选择页，加速启动中时只提示。entity（当前手动选择的区服与节点）与 type（入口：1 加速按钮，0 选择线路）
     * 不随页面传递：线路页从加速器读取已加速的区服与节点
     */
    fun showAreaListDialog(activity: Activity, fm: FragmentManager,
                           entity: AccAreaNodeEntity?, type: Int) {
        // While acceleration is starting, only a toast is shown and the line list stays closed.
        if (QyAccelerator.instance.isCurAccStartIng) {
            ToolUtils.toastMsg(activity, activity.getString(R.string.device_use_acc_repeat))
            return
        }
        Router.newIntent(activity).to(LineListActivity::class.java).launch()
    }

    // 购买页与用户中心（PurchaseActivity、PurchaseDangBeiActivity、UserCenterActivity）

    /**
     * 打开购买页：当贝渠道为当贝购买页，其余渠道为扫码购买页
     */
    fun showPayDialog(activity: Activity, fm: FragmentManager) {
        // The channel check alone picks the purchase screen; neither gets extras.
        Router.newIntent(activity)
            .to(if (ToolUtils.isDangBeiChannel()) PurchaseDangBeiActivity::class.java else PurchaseActivity::class.java)
            .launch()
    }

    /**
     * 显示支付成功弹窗；确定后通知购买页关闭（PaySuccessSureEvent）
     */
    fun showPaySuccessDialog(fm: FragmentManager) {
        val context = App.appInstance ?: return
        // Only the confirm button posts PaySuccessSureEvent; the second button's callback is
        // empty.
        showGeneralDialog(fm, context.getString(R.string.pay_success_title), context.getString(R.string.pay_success_content),
            context.getString(R.string.confirm), {
                LiveEventBus.get(PaySuccessSureEvent::class.java).post(PaySuccessSureEvent())
            }, callback = {})
    }

    /**
     * 处理当贝支付页的结果：callback 的 code 为 1 支付成功，2 支付失败，3 订单信息获取失败，另带支付页返回的数据
     */
    fun setDangBeiOnActivityResult(requestCode: Int, resultCode: Int, data: Intent?, callback: (code: Int, Any?) -> Unit) {
        // Other request codes return at once, so this can be called from every onActivityResult.
        if (requestCode != DANG_BEI_PAY_REQUEST_CODE) return
        // Order matters: any non-OK result gives 2 even with data, and RESULT_OK without data
        // gives 3; e.g. RESULT_CANCELED gives 2, RESULT_OK with data gives 1.
        when {
            resultCode != Activity.RESULT_OK -> callback(2, data)
            data == null -> callback(3, null)
            else -> callback(1, data)
        }
    }

    // 主页：会员到期提醒、到期检查与广告轮播

    //会员到期前多少天提示续费
    private const val VIP_ALMOST_EXPIRE_DAYS = 7

    /**
     * 会员是否快到期：会员有效且在 VIP_ALMOST_EXPIRE_DAYS 天内到期
     */
    fun checkVipAlmostExpire(): Boolean {
        // Non-members and expired members return false, so only a still-valid membership can be
        // reported as near its end.
        val level = getLoginUserLevel()?.takeIf { it.vipLevelFlag != null } ?: return false
        // Parses back the string getLoginUserLevel formatted with the same pattern and default
        // time zone, so the round trip keeps second precision.
        val expireMill = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).parse(level.vipTimeOutStr ?: return false)?.time
            ?: return false
        val now = QyAccelerator.peekInstance()?.curSyncDateTimeMill() ?: System.currentTimeMillis()
        // The window is 7 × 24 × 3600 × 1000 = 604,800,000 ms; e.g. 3 days left gives true, 10
        // days left gives false.
        return expireMill - now <= VIP_ALMOST_EXPIRE_DAYS * 24 * 3600 * 1000L
    }

    /**
     * 检查会员是否已到期：向服务器刷新登录状态，拿到新状态后通知各页面
     */
    fun checkVipExpiration() {
        // Logged-out users cause no request.
        if (!isLogin()) return
        refreshLoginStatus { info ->
            if (info != null) {
                // Posted only on a successful refresh; on failure the old stored state remains and
                // nothing is posted.
                LiveEventBus.get(RefreshLoginStatusSuccessEvent::class.java).post(RefreshLoginStatusSuccessEvent())
            }
        }
    }

    /**
     * 绑定广告轮播：显示广告区，每页加载广告图；点击当前页按广告的跳转方式跳转，并打点 point
     */
    fun bindBannerData(banner: XBanner, list: List<BannerData>, point: String, container: View) {
        // The ad area is shown even for an empty list.
        container.visibleOrGone(true)
        banner.setBannerData(list)
        // Every model must be a BannerData and every page view an ImageView; other types throw
        // ClassCastException.
        banner.loadImage { _, model, view, _ ->
            (view as ImageView).glideSafeLoad((model as BannerData).url, banner.context)
        }
        banner.setOnItemClickListener { _, model, _, _ ->
            val activity = banner.context as? Activity ?: return@setOnItemClickListener
            val adData = (model as? BannerData)?.originObj as? AdvertiseData ?: return@setOnItemClickListener
            JumpTools.jumpToPage(activity, adData.redirect_way, adData.redirect_content)
            // The click point name is fixed, while point is recorded once per bind.
            submitAppTrickPoint("home_banner_click")
        }
        submitAppTrickPoint(point)
    }
}
