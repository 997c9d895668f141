/*
 * Runs the home screen of a TV acceleration app: it shows login and VIP state, a banner, a
 * horizontal list of installed apps, and one big start button whose look follows the accelerator's
 * state. Callbacks from the QyAccelerator singleton, LiveEventBus events and package-install
 * broadcasts all feed into setAccStatus or the shared MainViewModel.localAppPackage list, which is
 * the only source for the adapter. initData wires everything in order: accelerator listener,
 * receiver, focus, clicks, list, then event observers, then restores the current acceleration
 * state. onDestroy undoes the listener binding and the receiver registration.
 */
package com.renvatec.apps.accelerator.overseas.tv.ui

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ObjectAnimator
import android.annotation.SuppressLint
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager

import com.jeremyliao.liveeventbus.LiveEventBus
import com.renvatec.apps.accelerator.overseas.tv.R
import com.renvatec.apps.accelerator.overseas.tv.adapters.GameDRecAdapter
import com.renvatec.apps.accelerator.overseas.tv.base.BaseActivity
import com.renvatec.apps.accelerator.overseas.tv.beans.AccAreaNodeEntity
import com.renvatec.apps.accelerator.overseas.tv.beans.BeanAppPackageData
import com.renvatec.apps.accelerator.overseas.tv.broadcastreceiver.AppStatusBroadcastReceiver
import com.renvatec.apps.accelerator.overseas.tv.event.BackGroundEvent
import com.renvatec.apps.accelerator.overseas.tv.event.InstallStatusEvent
import com.renvatec.apps.accelerator.overseas.tv.event.MainLoginSuccessNextEvent
import com.renvatec.apps.accelerator.overseas.tv.event.MsgOperationEvent
import com.renvatec.apps.accelerator.overseas.tv.event.PaySuccessEvent
import com.renvatec.apps.accelerator.overseas.tv.event.RecyclerViewMoveEvent
import com.renvatec.apps.accelerator.overseas.tv.event.RefreshLoginStatusSuccessEvent
import com.renvatec.apps.accelerator.overseas.tv.event.ScanningFinishEvent
import com.renvatec.apps.accelerator.overseas.tv.main.App
import com.renvatec.apps.accelerator.overseas.tv.router.Router
import com.renvatec.apps.accelerator.overseas.tv.ui.viewmodel.MainViewModel
import com.renvatec.apps.accelerator.overseas.tv.utils.AccRelatedUtil
import com.renvatec.apps.accelerator.overseas.tv.utils.BusinessUtils
import com.renvatec.apps.accelerator.overseas.tv.utils.Constant
import com.renvatec.apps.accelerator.overseas.tv.utils.PackageUtils
import com.renvatec.apps.accelerator.overseas.tv.utils.ToolUtils
import com.renvatec.apps.accelerator.overseas.tv.utils.VersionUtil
import com.renvatec.apps.accelerator.overseas.tv.utils.singleClick
import com.renvatec.apps.accelerator.overseas.tv.utils.visibleOrGone
import com.renvatec.apps.accelerator.overseas.tv.utils.visibleOrInvisible
import com.renvatec.apps.accelerator.overseas.tv.view.BaseConstraintLayout
import com.renvatec.apps.accelerator.overseas.tv.view.CircularProgressView
import com.renvatec.qyvpn.QyAccelerator
import com.renvatec.qyvpn.bean.QyAcctGameInfo
import com.renvatec.qyvpn.bean.QyAcctNodeBean
import com.renvatec.qyvpn.bean.QyGameInfoBean
import com.renvatec.qyvpn.strategy.QyAccSixFastTvStrategy
import com.renvatec.qyvpn.utils.OnQyAccelerateListener
import com.renvatec.qyvpn.utils.OnQyAccelerateSimpleListener

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import unnamed.AppUtils
import unnamed.ComponentRegistry
import unnamed.UserInfoBinding2

class MainActivity : BaseActivity<UserInfoBinding2, MainViewModel>() {

    /**
     * States of the start button as drawn by setAccStatus. ACC_ING, ACC_FAIL_STOP_ING and
     * ACC_OK_STOP_ING make rootLayout unclickable. ACC_NORMAL and ACC_FAIL_OK make it clickable at
     * once, and ACC_SUCCESS does so after its delayed switch.
     */
    enum class AccStatus {
        ACC_NORMAL,
        ACC_ING,
        ACC_SUCCESS,
        ACC_FAIL_STOP_ING,
        ACC_FAIL_OK,
        ACC_OK_STOP_ING
    }

    /**
     * Lazy, so the very same instance is handed to registerReceiver and later to
     * unregisterReceiver, which only removes the object it was given.
     */
    private val appStatusBroadcastReceiver: AppStatusBroadcastReceiver by lazy {
        AppStatusBroadcastReceiver()
    }

    /**
     * Stays null until initRecyclerView runs, so every use goes through a safe call and is skipped
     * before that.
     */
    private var adapter: GameDRecAdapter? = null

    /**
     * Package broadcasts carry a package: URI as their data, so the filter must declare the
     * "package" scheme or none of the three actions would match.
     */
    private fun registerBroadcastReceiver(activity: AppCompatActivity) {
        val filter = IntentFilter()
        filter.addDataScheme("package")
        filter.addAction(Intent.ACTION_PACKAGE_ADDED)
        filter.addAction(Intent.ACTION_PACKAGE_REPLACED)
        filter.addAction(Intent.ACTION_PACKAGE_REMOVED)
        activity.registerReceiver(appStatusBroadcastReceiver, filter)
    }

    private fun unRegisterBroadcastReceiver(activity: AppCompatActivity) {
        // unregisterReceiver throws if the receiver was never registered. That happens when
        // initData returned early through the restartSplash path, so the exception is caught here
        // instead of crashing onDestroy.
        try {
            activity.unregisterReceiver(appStatusBroadcastReceiver)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Turns accelerator callbacks into UI states. The listener is stored in a field so that
     * onDestroy can unbind the same object it bound here.
     */
    private fun initAcceleratorEvent() {
        onQyAccelerateListener = object : OnQyAccelerateSimpleListener() {
            override fun onAccCurrentProgress(progress: Int, curGamePkgName: String?, curGameZoneFlag: String?) {
                // Only values strictly between 0 and 100 redraw the ring. 0 and 100 are ignored
                // here, so the finished state comes only from the AccSuccess status and not from a
                // progress tick.
                if (progress in 1..99) {
                    setAccStatus(AccStatus.ACC_ING, progress)
                }
            }

            override fun onAccCurrentStatus(
                status: QyAccelerator.QyStatus, curGamePkgName: String?, curGameZoneFlag: String?, eventCode: Int, eventMsg: String?, extraParam: Any?
            ) {
                when (status) {
                    QyAccelerator.QyStatus.AccNormal -> {
                        // A return to normal caused by an error stop keeps the error look:
                        // ACC_FAIL_OK is drawn with whatever text expireText already shows, so the
                        // earlier error message stays on screen while the button becomes clickable
                        // again.
                        if (eventMsg == QyAccelerator.QyToNormalStatusFlag.FlagForErrStopped.name) {
                            setAccStatus(AccStatus.ACC_FAIL_OK, errorMsg = mBinding.expireText.text.toString())
                        } else {
                            setAccStatus(AccStatus.ACC_NORMAL)
                        }
                        toastSuccess(getString(R.string.toast_acc_normal))
                    }
                    QyAccelerator.QyStatus.AccSuccess -> {
                        // The node entity picked through MsgOperationEvent flag 1 is stashed in
                        // rootLayout.tag. It is persisted under "accAppManualAreaNodeData" only
                        // once acceleration really succeeds, and the AccNode check below compares
                        // against that stored entry.
                        setAccStatus(AccStatus.ACC_SUCCESS)
                        (mBinding.rootLayout.tag as? AccAreaNodeEntity)?.let {
                            ComponentRegistry.put(
                                    "accAppManualAreaNodeData",
                                    it
                            )
                        }
                        toastSuccess(getString(R.string.toast_acc_success))
                    }
                    QyAccelerator.QyStatus.AccFailure -> {
                        // Two steps: ACC_FAIL_STOP_ING shows the message and blocks clicks. One
                        // second later ACC_FAIL_OK re-reads expireText, which ACC_FAIL_STOP_ING
                        // just filled with errorMsg, so the same message is kept while the button
                        // is re-enabled.
                        setAccStatus(AccStatus.ACC_FAIL_STOP_ING, errorMsg = eventMsg ?: getString(R.string.text_acc_fail_info))
                        BusinessUtils.checkVipExpiration()
                        ToolUtils.delayExecute(1000L) {
                            setAccStatus(AccStatus.ACC_FAIL_OK, errorMsg = mBinding.expireText.text.toString())
                        }
                    }
                    QyAccelerator.QyStatus.AccErrStopping -> {
                        setAccStatus(AccStatus.ACC_FAIL_STOP_ING, errorMsg = eventMsg ?: getString(R.string.text_acc_fail_info))
                    }
                    else -> {}
                }
            }

            override fun onAccEventCallBack(eventCode: Int, eventMsg: String?, curGamePkgName: String?, curGameZoneFlag: String?) {
                when (eventCode) {
                    // Codes 150, 151, 152 and 160 get the same handling: the event message, or a
                    // fallback string, is shown at once. Two seconds later the button returns to
                    // ACC_FAIL_OK carrying that text.
                    150, 151, 152 -> {
                        mBinding.expireText.visibility = View.VISIBLE
                        mBinding.expireText.text = eventMsg ?: getString(R.string.td_active_start_err_again)
                        ToolUtils.delayExecute(2000L) {
                            setAccStatus(AccStatus.ACC_FAIL_OK, errorMsg = mBinding.expireText.text.toString())
                        }
                    }
                    160 -> {
                        mBinding.expireText.visibility = View.VISIBLE
                        mBinding.expireText.text = eventMsg ?: getString(R.string.td_active_start_err_again)
                        ToolUtils.delayExecute(2000L) {
                            setAccStatus(AccStatus.ACC_FAIL_OK, errorMsg = mBinding.expireText.text.toString())
                        }
                    }
                }
            }

            // Records the business mode the accelerator reports in AccRelatedUtil, and checks a
            // reported node against the stored manual selection.
            override fun onAccExtraInfoEvent(eventFlag: QyAccelerator.QyExtra, extraInfo: Any?, curGamePkgName: String?, curGameZoneFlag: String?): String? {
                when (eventFlag) {
                    QyAccelerator.QyExtra.BusinessMode -> {
                        if (extraInfo != null && extraInfo is QyAccSixFastTvStrategy.BusinessMode) {
                            AccRelatedUtil.getInstance().curAccelerateMode = extraInfo
                        }
                    }
                    QyAccelerator.QyExtra.AccNode -> {
                        // If no entry is stored (for example after flag 2 deleted it) or its sip
                        // is blank, sip is null or blank and no toast appears. Otherwise a
                        // mismatch with the node's public_ip raises the tip.
                        if (AccRelatedUtil.getInstance().curAccelerateMode != QyAccSixFastTvStrategy.BusinessMode.HandManual && extraInfo is QyAcctNodeBean.Node) {
                            val entity = ComponentRegistry.get<AccAreaNodeEntity?>("accAppManualAreaNodeData", null)
                            val sip = entity?.game_acc_node?.sip
                            // The node actually in use differs from the one chosen by hand
                            if (!sip.isNullOrBlank() && sip != extraInfo.public_ip) {
                                ToolUtils.toastMsg(this@MainActivity, this@MainActivity.getString(R.string.tip_area_node_set_err))
                            }
                        }
                    }
                    else -> {}
                }
                // Both handled flags return null, as does every other flag.
                return null
            }

        }
        // The listener was created on the line above, so the let only guards against the nullable
        // type.
        onQyAccelerateListener?.let {
            QyAccelerator.getInstance().bindQyAccRelatedListener(it)
        }
    }

    /**
     * Assigned in initAcceleratorEvent and read in onDestroy for unbinding.
     */
    private var onQyAccelerateListener: OnQyAccelerateListener? = null

    /**
     * Holds the delayed coroutine started by ACC_SUCCESS so that any later setAccStatus call can
     * cancel it before it redraws.
     */
    private var accSuccessJob: Job? = null

    override fun getLayoutId(): Int {
        return R.layout.activity_main
    }

    override fun initViewModelCls(): Class<MainViewModel> {
        return MainViewModel::class.java
    }

    /**
     * Every observer is bound to this activity's lifecycle. loginStatusLiveData is the hub:
     * RefreshLoginStatusSuccessEvent writes it, and its observer then asks the view model to load
     * the user status, whose result arrives through loginBeanLoginInfoData.
     */
    override fun initObservers() {
        super.initObservers()
        mViewModel.run {
            loginStatusLiveData.observe(this@MainActivity) {
                mViewModel.getUserLoginStatus()
                checkUpdateFirstOrderDiscount()
            }
            loginBeanLoginInfoData.observe(this@MainActivity) {
                mBinding.loginInfo = it
                // The renew button shows only when BusinessUtils reports the VIP is close to
                // expiring, and the tracking point is sent only when it actually became visible.
                mBinding.expireButton.visibleOrInvisible(BusinessUtils.checkVipAlmostExpire())
                if (mBinding.expireButton.visibility == View.VISIBLE) {
                    BusinessUtils.submitAppTrickPoint("member_expired_view")
                }
            }
            entityVipLevelLiveData.observe(this@MainActivity) {
                mBinding.vipLevel = it
            }
            bannerDataLiveData.observe(this@MainActivity) {
                // A null or empty banner list leaves the current banner as it is.
                if (it.isNullOrEmpty()) {
                    return@observe
                }
                BusinessUtils.bindBannerData(mBinding.bannerView, it, "home_banner_view", mBinding.bannerLayout)
            }
            LiveEventBus.get(PaySuccessEvent::class.java).observe(this@MainActivity) {
                // After a payment, login status is refreshed. Its success event then re-runs the
                // chain through loginStatusLiveData.
                BusinessUtils.refreshLoginStatus(callback = {})
            }
            LiveEventBus.get(RefreshLoginStatusSuccessEvent::class.java).observe(this@MainActivity) {
                // Sets the value on the main thread through .value. This fires the
                // loginStatusLiveData observer, which also calls checkUpdateFirstOrderDiscount.
                this.loginStatusLiveData.value = BusinessUtils.isLogin()
                checkUpdateFirstOrderDiscount()
            }
            LiveEventBus.get(MainLoginSuccessNextEvent::class.java).observe(this@MainActivity) {
                // loginFromType is the last argument passed to BusinessUtils.startLogin: 1 by
                // rootLayout and memberLayout, 2 by levelLayout, 3 by loginButton. After a login
                // the matching click is replayed, so a login from the member area replays the
                // rootLayout click.
                when (it.loginFromType) {
                    1 -> mBinding.rootLayout.performClick()
                    2 -> mBinding.levelLayout.performClick()
                    3 -> mBinding.loginButton.performClick()
                }
            }
        }
    }

    /**
     * Shows the new-user tag when the user is logged out, or logged in with a buy_count of exactly
     * 0.
     */
    private fun checkUpdateFirstOrderDiscount() {
        var show = true
        if (BusinessUtils.isLogin()) {
            val loginStatus = BusinessUtils.loginStatus
            // A null loginStatus or expand makes the left side null, and null != 0 is true. So a
            // logged-in user with no status data has the tag hidden, the same as a buy_count of 3.
            if (loginStatus?.expand?.buy_count != 0) {
                show = false
            }
        }
        mBinding.newUserFlagT.visibleOrGone(show)
    }

    @SuppressLint("SetTextI18n")
    public override fun initData(savedInstanceState: Bundle?, intent: Intent?) {
        App.appInstance?.mainActivity = this
        // This method sets the flag right after the check, and no shown code clears it. A later
        // creation that finds it true opens SplashActivity and finishes before any listener or
        // receiver is set up.
        if (ComponentRegistry.get("restartSplash", false)) {
            Router.newIntent(context).to(SplashActivity::class.java).launch()
            finish()
            return
        }
        ComponentRegistry.put("restartSplash", true)
        // Scans installed apps only when the shared list is still empty, so a list filled earlier
        // is reused.
        if (MainViewModel.localAppPackage.size == 0) {
            PackageUtils.getInstance().getAppData(packageManager)
        }
        // The accelerator listener is bound before the status check below, and the adapter is
        // created before initLiveEventBus, whose sticky ScanningFinishEvent handler fills it
        // through a safe call.
        initAcceleratorEvent()
        registerBroadcastReceiver(this)
        initViewFocus()
        initClick()
        initRecyclerView()
        initLiveEventBus()
        VersionUtil.checkAppUpdate()
        BusinessUtils.showVpnCheckDialog(supportFragmentManager)
        // Rebuilds the button from the accelerator's current state. A running start begins at
        // progress 0 until the next onAccCurrentProgress tick arrives.
        when {
            QyAccelerator.getInstance().isCurAccStartIng -> {
                setAccStatus(AccStatus.ACC_ING)
            }
            QyAccelerator.getInstance().isCurAccSuccess -> {
                setAccStatus(AccStatus.ACC_SUCCESS)
            }
            else -> {
                setAccStatus(AccStatus.ACC_NORMAL)
            }
        }
        // Refreshes login status and re-checks the new-user tag once the callback returns.
        BusinessUtils.refreshLoginStatus(callback = { checkUpdateFirstOrderDiscount() })
        BusinessUtils.submitAppTrickPoint("homepage_show")
    }

    private fun initLiveEventBus() {
        // On returning to the foreground, installed apps are rescanned only if the shared list is
        // still empty.
        LiveEventBus.get(BackGroundEvent::class.java).observe(this) {
            if (!it.backGround && MainViewModel.localAppPackage.size == 0) {
                PackageUtils.getInstance().getAppData(packageManager)
            }
        }
        // Scrolls the list to its first or last item. Nothing happens while the adapter is null.
        LiveEventBus.get(RecyclerViewMoveEvent::class.java).observe(this) {
            if (it.moveFirst) {
                mBinding.recyclerView.scrollToPosition(0)
            } else {
                adapter?.data?.size?.let { size -> mBinding.recyclerView.scrollToPosition(size - 1) }
            }
        }
        // observeSticky also delivers the last ScanningFinishEvent posted before this observer
        // existed, so a scan that finished earlier still fills the list.
        LiveEventBus.get(ScanningFinishEvent::class.java).observeSticky(this) {
            // Clicked apps first, then supported apps, then the rest; each group by level, highest first
            val originList = MainViewModel.localAppPackage
            val topList = mutableListOf<BeanAppPackageData>()
            val gameList = mutableListOf<BeanAppPackageData>()
            val defaultList = mutableListOf<BeanAppPackageData>()
            originList.forEach { item ->
                when {
                    item.click -> topList.add(item)
                    item.support -> gameList.add(item)
                    else -> defaultList.add(item)
                }
            }
            // Comparing item2 to item1 gives descending level. Example: clicked levels 2, 7, 5
            // become 7, 5, 2. List sorting is stable, so equal levels keep their scanned order.
            // Lists of size 0 or 1 are left alone.
            if (topList.size > 1) {
                topList.sortWith { item1, item2 -> return@sortWith item2.level.compareTo(item1.level) }
            }
            if (gameList.size > 1) {
                gameList.sortWith { item1, item2 -> return@sortWith item2.level.compareTo(item1.level) }
            }
            if (defaultList.size > 1) {
                defaultList.sortWith { item1, item2 -> return@sortWith item2.level.compareTo(item1.level) }
            }
            // The shared list is rewritten in place, not replaced, so every holder of
            // MainViewModel.localAppPackage sees the new order. Item click handlers rely on it
            // matching the adapter's order.
            MainViewModel.localAppPackage.clear()
            MainViewModel.localAppPackage.addAll(topList)
            MainViewModel.localAppPackage.addAll(gameList)
            MainViewModel.localAppPackage.addAll(defaultList)
            // The adapter gets a copy, so later in-place edits of the shared list do not change
            // adapter data until the next event.
            adapter?.setNewInstance(MainViewModel.localAppPackage.toMutableList())
        }
        LiveEventBus.get(InstallStatusEvent::class.java).observe(this) {
            when (it.status) {
                // Status 0 adds the package and 1 removes it. Any other status is ignored.
                0 -> mViewModel.addApp(it.packageName, this, packageManager)
                1 -> mViewModel.removeApp(it.packageName)
            }
        }
        LiveEventBus.get(MsgOperationEvent::class.java).observe(this) { event ->
            when (event.flag) {
                1 -> {
                    // Flag 1 starts acceleration on a chosen area and node. It goes ahead only
                    // when both the area and the node are present. Otherwise the tag is cleared
                    // and a toast is shown.
                    val entity = (event.param0 as? AccAreaNodeEntity)
                    if (entity?.game_acc_area != null && entity.game_acc_node != null) {
                        // Remembered so the AccSuccess callback can persist it and a later
                        // rootLayout click can preselect it in the area dialog.
                        mBinding.rootLayout.tag = entity
                        QyAccelerator.getInstance().startQyGameAccelerate(
                                QyAcctGameInfo(
                                        getString(R.string.app_name),
                                        entity.game_acc_area?.zone_id.toString(),
                                        extraParam = QyGameInfoBean.Game(
                                                getString(R.string.app_name),
                                                getString(R.string.app_name),
                                                getString(R.string.app_name),
                                                QyGameInfoBean.Game.ZoneInfo(
                                                        cn_name = entity.game_acc_area?.zone_cn_name,
                                                        id = entity.game_acc_area?.zone_id,
                                                        extra = entity.game_acc_node?.convertNodeBeanToQyAcctNodeBean()
                                                ),
                                                id = Constant.accIdForAppType,
                                                tag = AccRelatedUtil.getInstance().allowPkgNameList,
                                                game_icon_url = null,
                                                extra = 20480
                                        )
                                )
                        )
                    } else {
                        mBinding.rootLayout.tag = null
                        ToolUtils.toastMsg(this, "数据异常，无法开始加速")
                    }
                    BusinessUtils.submitAppTrickPoint("Select_route_ordinary_acceleration")
                }
                2 -> {
                    // Flag 2 is the automatic route. It clears both the tag and the stored manual
                    // entry, so the AccNode mismatch check has nothing to compare against.
                    mBinding.rootLayout.tag = null
                    ComponentRegistry.store.delete("accAppManualAreaNodeData")
                    QyAccelerator.getInstance().startQyGameAccelerate(
                            QyAcctGameInfo(
                                    getString(R.string.app_name),
                                    Constant.accIdForAppType.toString(),
                                    extraParam = QyGameInfoBean.Game(
                                            getString(R.string.app_name),
                                            getString(R.string.app_name),
                                            getString(R.string.app_name),
                                            QyGameInfoBean.Game.ZoneInfo(
                                                    en_name = getString(R.string.app_name),
                                                    id = Constant.accIdForAppType
                                            ),
                                            id = Constant.accIdForAppType,
                                            tag = AccRelatedUtil.getInstance().allowPkgNameList,
                                            game_icon_url = null,
                                            extra = 20480
                                    )
                            )
                    )
                    BusinessUtils.submitAppTrickPoint("Select_route_smart_acceleration")
                }
            }
        }
    }

    override fun initVariables() {
        mBinding.releaseResources()
    }

    /**
     * Focus on levelLayout or memberLayout swaps its icon to the blue drawable and scales it to
     * 110%. Losing focus restores the black drawable and 100%.
     */
    private fun initViewFocus() {
        mBinding.spinnerImage.init(false, 4000)
        mBinding.levelLayout.setOnFocusListener(object : BaseConstraintLayout.OnFocusListener {
            override fun onFocusChange(v: View?, hasFocus: Boolean) {
                if (hasFocus) {
                    mBinding.arrowImage.setImageResource(R.drawable.ic_arrow_blue)
                    mBinding.arrowImage.animate().scaleX(1.1f).scaleY(1.1f).start()
                } else {
                    mBinding.arrowImage.setImageResource(R.drawable.ic_arrow_black)
                    mBinding.arrowImage.animate().scaleX(1.0f).scaleY(1.0f).start()
                }
            }
        })
        mBinding.memberLayout.setOnFocusListener(object : BaseConstraintLayout.OnFocusListener {
            override fun onFocusChange(v: View?, hasFocus: Boolean) {
                if (hasFocus) {
                    mBinding.crownImage.setImageResource(R.drawable.ic_crown_blue)
                    mBinding.crownImage.animate().scaleX(1.1f).scaleY(1.1f).start()
                } else {
                    mBinding.crownImage.setImageResource(R.drawable.ic_crown_black)
                    mBinding.crownImage.animate().scaleX(1.0f).scaleY(1.0f).start()
                }
            }

        })
    }

    /**
     * Every handler goes through singleClick. Each one records a tracking point, and actions that
     * need an account first send the user to login with a loginFromType code.
     */
    private fun initClick() {
        mBinding.bannerLayout.singleClick {
            BusinessUtils.submitAppTrickPoint("Activity")
            mBinding.bannerView.performClick()
        }
        // Logged in and not accelerating, the area dialog opens with the remembered entity (or
        // null) and mode 1. The level layout below always passes null and mode 0.
        mBinding.rootLayout.singleClick {
            BusinessUtils.submitAppTrickPoint("Smart_acceleration")
            if (!BusinessUtils.isLogin()) {
                BusinessUtils.startLogin(this@MainActivity, supportFragmentManager, 1)
            } else if (QyAccelerator.getInstance().isCurAccSuccess) {
                // While an acceleration runs the button stops it; the line list stays on levelLayout.
                AccelerateToggleAction(this@MainActivity)()
            } else {
                BusinessUtils.showAreaListDialog(this@MainActivity, supportFragmentManager, mBinding.rootLayout.tag as? AccAreaNodeEntity, 1)
            }
        }
        mBinding.levelLayout.singleClick {
            BusinessUtils.submitAppTrickPoint("Select_route")
            if (!BusinessUtils.isLogin()) {
                BusinessUtils.startLogin(this@MainActivity, supportFragmentManager, 2)
            } else {
                BusinessUtils.showAreaListDialog(this@MainActivity, supportFragmentManager, null, 0)
            }
        }
        mBinding.loginButton.singleClick {
            BusinessUtils.submitAppTrickPoint("homepage_login")
            BusinessUtils.startLogin(this@MainActivity, supportFragmentManager, 3)
        }
        mBinding.footerLayout.singleClick {
            BusinessUtils.submitAppTrickPoint("Frequently_Asked")
            Router.newIntent(this@MainActivity)
                    .to(FAQActivity::class.java)
                    .launch()
        }
        mBinding.settingsButton.singleClick {
            BusinessUtils.submitAppTrickPoint("homepage_setting_tv")
            Router.newIntent(this@MainActivity)
                    .to(SettingsActivity::class.java)
                    .launch()
        }
        mBinding.memberLayout.singleClick {
            if (!BusinessUtils.isLogin()) {
                // Unlike the other handlers, the tracking point here is sent only for logged-in
                // users.
                BusinessUtils.startLogin(this@MainActivity, supportFragmentManager, 1)
            } else {
                BusinessUtils.submitAppTrickPoint("Enter_PurchaseVIP")
                BusinessUtils.showPayDialog(this@MainActivity, supportFragmentManager)
            }
        }
    }

    private fun initRecyclerView() {
        // Horizontal list suited to left/right remote navigation.
        mBinding.recyclerView.setLayoutManager(LinearLayoutManager(this).apply {
            orientation = LinearLayoutManager.HORIZONTAL
        })
        adapter = GameDRecAdapter()
        adapter?.run {
            addChildClickViewIds(R.id.rootLayout)
            // Stable ids only take effect if GameDRecAdapter supplies real item ids.
            setHasStableIds(true)
            setOnItemChildClickListener { adapter, view, position ->
                MainViewModel.localAppPackage[position].level = MainViewModel.localAppPackage[0].level + 1
                MainViewModel.localAppPackage[position].click = true
                PackageUtils.getInstance().saveLocalAppPackage(MainViewModel.localAppPackage)
                PackageUtils.getInstance().openApp(this@MainActivity, (adapter.data[position] as BeanAppPackageData).packageName)
                // Posting the event re-runs the sticky sorting observer, which rewrites the shared
                // list and pushes a new copy to the adapter.
                LiveEventBus.get(ScanningFinishEvent::class.java).post(ScanningFinishEvent())
                BusinessUtils.submitAppTrickPoint("homepage_quick_start_app")
            }
        }
        // Without an item animator, the whole-list replacement after each resort redraws at once
        // instead of animating moves.
        mBinding.recyclerView.itemAnimator = null
        mBinding.recyclerView.adapter = adapter
    }

    /**
     * Scrolls to the first item and, one second later, focuses that item's rootLayout. The delay
     * gives the list time to lay out, because findViewByPosition returns null for views not yet
     * laid out. In that case focus is not moved.
     */
    fun moveFocusToListFirst() {
        try {
            // With a null adapter the !! throws, and the catch below absorbs it, so the method
            // does nothing.
            if (adapter?.data?.size!! > 0) {
                mBinding.recyclerView.scrollToPosition(0)
                Handler(Looper.getMainLooper()).postDelayed({
                    val layoutManager = mBinding.recyclerView.layoutManager
                    val itemView = layoutManager?.findViewByPosition(0)
                    itemView?.findViewById<BaseConstraintLayout>(R.id.rootLayout)?.requestFocus()
                }, 1000L)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * The task is sent to the background instead of finishing, so this activity and its
     * accelerator listener stay alive.
     */
    override fun onBackPressed() {
        moveTaskToBack(true)
    }

    /**
     * Done before super.onDestroy so the binding is still valid. In the early-return path the
     * listener is null and the unbind is skipped.
     */
    override fun onDestroy() {
        unRegisterBroadcastReceiver(this)
        onQyAccelerateListener?.let { QyAccelerator.getInstance().unbindQyAccRelatedListener(it) }
        super.onDestroy()
    }

    /**
     * Fades the action banner in while it slides down from -51dp to its place, both over 500 ms.
     * It becomes visible when the slide starts and is hidden 3 s after it ends. Each call
     * schedules its own hide, so an earlier call's timer can hide a newer message.
     */
    fun toastSuccess(msg: String) {
        mBinding.actionText.text = msg
        ObjectAnimator.ofFloat(mBinding.actionLayout, "alpha", 0f, 1f)
                .setDuration(500).start()
        ObjectAnimator.ofFloat(
                mBinding.actionLayout,
                "translationY", AppUtils.dpToPx(-51f).toFloat(), 0f
        )
                .setDuration(500).apply {
                    addListener(object : AnimatorListenerAdapter() {
                        override fun onAnimationStart(animation: Animator) {
                            super.onAnimationStart(animation)
                            mBinding.actionLayout.visibleOrGone(true)
                        }

                        override fun onAnimationEnd(animation: Animator) {
                            super.onAnimationEnd(animation)
                            ToolUtils.delayExecute(3000L) {
                                mBinding.actionLayout.visibleOrGone(false)
                            }
                        }
                    })
                }.start()
    }

    /**
     * Redraws the start button for one AccStatus. progress is used only by ACC_ING, and errorMsg
     * only by the two failure states, which show it in expireText.
     */
    fun setAccStatus(accStatus: AccStatus, progress: Int = 0, errorMsg: String = "") {
        ToolUtils.debugPrintln("======Alex======setAccStatus=====>accStatus:$accStatus,progress:$progress,errorMsg:$errorMsg")
        // Cancelling first stops a pending success redraw from landing after a newer state.
        // Example: success followed 500 ms later by an error stop leaves the error layout in
        // place.
        accSuccessJob?.cancel()
        accSuccessJob = null
        when (accStatus) {
            AccStatus.ACC_NORMAL -> {
                mBinding.progressView.setProgress(0, 0)
                mBinding.spinnerImage.stop()
                mBinding.progressView.visibility = View.GONE
                mBinding.spinnerImage.visibility = View.GONE
                mBinding.bottomLayout.visibility = View.GONE
                mBinding.badgeImage.visibility = View.GONE
                mBinding.startLayout.visibility = View.VISIBLE
                mBinding.avatarImage.visibility = View.VISIBLE
                mBinding.stoppingView.visibility = View.GONE
                mBinding.startText.text = "立即加速"
                mBinding.startText.setTextColor(Color.WHITE)
                mBinding.expireText.visibility = View.INVISIBLE
                mBinding.vipIcon.visibility = View.GONE
                mBinding.rootLayout.isClickable = true

            }
            AccStatus.ACC_ING -> {
                // Clicks are blocked while starting. The progress callback mirrors each animated
                // value into accountText, and setProgress animates to the target over 1000 ms.
                mBinding.rootLayout.isClickable = false
                mBinding.spinnerImage.stop()
                mBinding.progressView.visibility = View.VISIBLE
                mBinding.progressView.setCallBackProgress(object : CircularProgressView.CallBackProgress {
                    override fun onProgress(progress: Int) {
                        mBinding.accountText.text = "$progress"
                    }
                })
                mBinding.progressView.setProgress(progress, 1000)
                mBinding.bottomLayout.visibility = View.VISIBLE
                mBinding.spinnerImage.visibility = View.GONE
                mBinding.badgeImage.visibility = View.GONE
                mBinding.startLayout.visibility = View.GONE
                mBinding.expireText.visibility = View.INVISIBLE
                mBinding.vipIcon.visibility = View.GONE
            }
            // Same layout as ACC_FAIL_OK except that rootLayout stays unclickable. The AccFailure
            // path uses it as the first step before ACC_FAIL_OK.
            AccStatus.ACC_FAIL_STOP_ING -> {
                mBinding.rootLayout.isClickable = false
                mBinding.progressView.setProgress(0, 0L)
                mBinding.spinnerImage.stop()
                mBinding.progressView.visibility = View.GONE
                mBinding.spinnerImage.visibility = View.GONE
                mBinding.bottomLayout.visibility = View.GONE
                mBinding.badgeImage.visibility = View.GONE
                mBinding.startLayout.visibility = View.VISIBLE
                mBinding.avatarImage.visibility = View.VISIBLE
                mBinding.stoppingView.visibility = View.GONE
                mBinding.startText.text = "立即加速"
                mBinding.startText.setTextColor(Color.WHITE)
                mBinding.vipIcon.visibility = View.VISIBLE
                mBinding.expireText.visibility = View.VISIBLE
                mBinding.expireText.text = errorMsg
            }
            // Final failure layout: the error text stays visible and the button can be pressed
            // again.
            AccStatus.ACC_FAIL_OK -> {
                mBinding.progressView.setProgress(0, 0L)
                mBinding.spinnerImage.stop()
                mBinding.progressView.visibility = View.GONE
                mBinding.spinnerImage.visibility = View.GONE
                mBinding.bottomLayout.visibility = View.GONE
                mBinding.badgeImage.visibility = View.GONE
                mBinding.startLayout.visibility = View.VISIBLE
                mBinding.avatarImage.visibility = View.VISIBLE
                mBinding.stoppingView.visibility = View.GONE
                mBinding.startText.text = "立即加速"
                mBinding.startText.setTextColor(Color.WHITE)
                mBinding.vipIcon.visibility = View.VISIBLE
                mBinding.expireText.visibility = View.VISIBLE
                mBinding.expireText.text = errorMsg
                mBinding.rootLayout.isClickable = true
            }
            // Stopping look: the spinner runs, the avatar is hidden, the stopping view is shown
            // and the text turns green, with clicks blocked until another state is set.
            AccStatus.ACC_OK_STOP_ING -> {
                mBinding.rootLayout.isClickable = false
                mBinding.progressView.setProgress(0, 0L)
                mBinding.spinnerImage.stop()
                mBinding.progressView.visibility = View.GONE
                mBinding.spinnerImage.visibility = View.GONE
                mBinding.bottomLayout.visibility = View.GONE
                mBinding.spinnerImage.visibility = View.VISIBLE
                mBinding.spinnerImage.start()
                mBinding.badgeImage.visibility = View.GONE
                mBinding.startLayout.visibility = View.VISIBLE
                mBinding.avatarImage.visibility = View.GONE
                mBinding.stoppingView.visibility = View.VISIBLE
                mBinding.startText.text = "正在停止..."
                mBinding.startText.setTextColor(Color.parseColor("#FF10E299"))
                mBinding.expireText.visibility = View.INVISIBLE
                mBinding.vipIcon.visibility = View.INVISIBLE
            }
            AccStatus.ACC_SUCCESS -> {
                // The ring animates to 100 over 1000 ms. The coroutine below waits 1100 ms so the
                // animation completes before the progress views are hidden.
                mBinding.progressView.setProgress(100, 1000)
                // Let the progress animation finish before switching to the success layout
                accSuccessJob = GlobalScope.launch {
                    delay(1100)
                    // GlobalScope.launch without a dispatcher runs on Dispatchers.Default, so the
                    // view changes are moved to the main thread.
                    withContext(Dispatchers.Main) {
                        mBinding.progressView.visibility = View.GONE
                        mBinding.bottomLayout.visibility = View.GONE
                        mBinding.badgeImage.visibility = View.VISIBLE
                        mBinding.rootLayout.isClickable = true
                    }
                }
            }
        }
    }

}
