/*
 * Builds and keeps the in-memory list of installed user apps in MainViewModel.localAppPackage,
 * saves it through ComponentRegistry, and marks the apps that the server lists as supported.
 * getAppData starts the whole process. It loads the saved list, rescans installed packages on a
 * background thread, counts down App.mLatch when the list is ready, and requests the server's
 * supported-app JSON. When that JSON arrives it is stored. The private retrieveLocalApp then waits
 * on the latch, flags matching apps and moves them to the front, and posts ScanningFinishEvent.
 * The public overload adds one package later in a similar way. All name matching goes through
 * cmpPackageName, which accepts channel suffixes and fixed store prefixes.
 */
package com.renvatec.apps.accelerator.overseas.tv.utils

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.graphics.drawable.Drawable
import android.widget.Toast
import com.jeremyliao.liveeventbus.LiveEventBus
import com.renvatec.apps.accelerator.overseas.tv.beans.AppSupportListBean
import com.renvatec.apps.accelerator.overseas.tv.beans.BeanAppPackageData
import com.renvatec.apps.accelerator.overseas.tv.beans.LocalAppPackage
import com.renvatec.apps.accelerator.overseas.tv.event.ScanningFinishEvent
import com.renvatec.apps.accelerator.overseas.tv.main.App
import com.renvatec.apps.accelerator.overseas.tv.ui.viewmodel.MainViewModel
import com.renvatec.apps.accelerator.overseas.tv.ui.viewmodel.MainViewModel.Companion.localAppPackage
import com.qy.req.requester.QyReqRequester
import com.qy.req.requester.listener.QyReqRequesterCallback
import java.util.Locale
import unnamed.ComponentRegistry

/**
 * Singleton reached through instance, so channelPackages and the prefix fields below are shared by
 * every caller.
 */
class PackageUtils private constructor() {
    /**
     * Suffixes, each starting with a dot, that cmpPackageName accepts as the whole last segment of
     * a local name containing the server name. This is a public var, so replacing it changes
     * matching for all callers.
     */
    var channelPackages: ArrayList<String> = object : ArrayList<String>() {
        init {
            add(".huawei")
            add(".baidu")
            add(".mi")
            add(".uc")
            add(".qihoo")
            add(".wdj")
            add(".anzhi")
            add(".dangle")
            add(".mzw")
            add(".vivo")
            add(".ewan")
            add(".lenovo")
            add(".am")
            add(".sy37")
            add(".mz")
            add(".yyh")
            add(".jifeng")
            add(".ks")
            add(".pps")
            add(".sogou")
            add(".snail")
            add(".ppw")
            add(".youxin")
            add(".coolpad")
            add(".tbt")
            add(".ky")
            add(".sky")
            add(".xy")
            add(".i4")
            add(".m4399")
            add(".aligames")
            add(".kunlun")
        }
    }

    /**
     * Throws NameNotFoundException rather than returning a fallback drawable, so callers must
     * catch it for packages that are not installed.
     */
    @Throws(PackageManager.NameNotFoundException::class)
    fun getIconForPackageName(context: Context, packageName: String): Drawable {
        return context.packageManager.getApplicationIcon(packageName)
    }

    /**
     * Reads the list saved under the key localAppPackage, or a freshly constructed LocalAppPackage
     * when nothing is stored. getAppData treats null or empty datas as a first launch.
     */
    fun getLocalAppPackage(): LocalAppPackage {
        return ComponentRegistry.get("localAppPackage", LocalAppPackage())
    }

    /**
     * Installation is checked first, so a missing app gets a different toast from an installed app
     * that fails to launch. Any exception while resolving or starting the launch intent is caught
     * and shown as a toast.
     */
    fun openApp(activity: Activity, packName: String?) {
        if (checkPackInfo(packName, activity)) {
            val packageManager = activity.packageManager
            var intent: Intent? = null
            try {
                // Not null here, because checkPackInfo returns false for a null name.
                intent = packageManager.getLaunchIntentForPackage(packName!!)
                activity.startActivity(intent)
            } catch (e: Exception) {
                Toast.makeText(
                    activity,
                    "请在桌面手动打开游戏",
                    Toast.LENGTH_SHORT
                ).show()
                e.printStackTrace()
            }
        } else Toast.makeText(
            activity,
            "请先安装该游戏",
            Toast.LENGTH_SHORT
        ).show()
    }

    /**
     * onFinish is invoked on the worker thread of the public retrieveLocalApp, not on the main
     * thread.
     */
    interface InquireFinishCallBack{
        fun onFinish()
    }
    /**
     * Receives the shared localAppPackage list itself, called from the background thread of the
     * private retrieveLocalApp.
     */
    interface GameListCallBack {
        fun onGameList(gameList: List<BeanAppPackageData>)
    }

    /**
     * Waits on App.mLatch until the scan has filled localAppPackage, then parses the stored server
     * JSON. For each server entry it tests every local app against the main package name and then
     * the alternative names. A match sets support and moves the app to index 0, so supported apps
     * end up ahead of the rest. The callback is reached on each path after the wait: with no JSON,
     * after matching, or after an exception.
     */
    private fun retrieveLocalApp(gameListCallBack: GameListCallBack) {
        object : Thread() {
            override fun run() {
                try {
                    App.mLatch.await()
                    val allAppPkg = ComponentRegistry.get("allAppGamePackage", "")
                    if (!allAppPkg.isNullOrEmpty()) {
                                                // A null parse result leaves appInfoList null, and
                                                // the list is handed to the callback unchanged.
                                                val appSupportListBean = JsonUtil.fromJson(allAppPkg, AppSupportListBean::class.java)
                        val appInfoList = appSupportListBean?.app_info
                        if (appInfoList != null) {
                            for (a in appInfoList) {
                                for (b in localAppPackage) {
                                    // The local name goes first because cmpPackageName only
                                    // accepts a local name that contains the server name. For
                                    // example, local com.a.game.mi matches server com.a.game.
                                    val isSelf = a?.app_package_name?.let { cmpPackageName(b.packageName, it) } == true
                                    if (isSelf) {
                                        b.support = true
                                        // Removing before inserting at 0 keeps one copy of the app
                                        // when several server entries match it.
                                        MainViewModel.localAppPackage.remove(b)
                                        MainViewModel.localAppPackage.add(0,b)
                                    } else {
                                        // Alternative names are only checked when the main name
                                        // did not match, and a match on any of them has the same
                                        // effect.
                                        val otherNames = a?.other_package_name
                                        if (otherNames != null) {
                                            for (i in otherNames) {
                                                if ((i != null && cmpPackageName(b.packageName, i))) {
                                                    b.support = true
                                                    MainViewModel.localAppPackage.remove(b)
                                                    MainViewModel.localAppPackage.add(0,b)
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                        gameListCallBack.onGameList(localAppPackage)
                    } else {
                        gameListCallBack.onGameList(localAppPackage)
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                    gameListCallBack.onGameList(localAppPackage)
                }
            }
        }.start()
    }

    /**             查询app是否安装*/
    fun checkPackInfo(packname: String?, context: Context): Boolean {
        // Stays null when the name is null or the lookup throws, so both cases read as not
        // installed. Flags 0 asks for no extra package data.
        var packageInfo: PackageInfo? = null
        if (packname != null) {
            try {
                packageInfo = context.packageManager.getPackageInfo(packname, 0)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        return packageInfo != null
    }

    /**
     * Same lookup as checkPackInfo but returns the PackageInfo. Only NameNotFoundException is
     * caught, so other exceptions reach the caller; getAppBean catches those.
     */
    fun checkPackInfoBackClass(packname: String?, context: Context): PackageInfo? {
        var packageInfo: PackageInfo? = null
        if (packname != null) {
            try {
                packageInfo = context.packageManager.getPackageInfo(packname, 0)
            } catch (e: PackageManager.NameNotFoundException) {
                e.printStackTrace()
            }
        }
        return packageInfo
    }

    /**
     * 包名比较
     * @param localDataBean APP包名
     * @param dataBean 请求已存在APP包名
     * @return 返回true，表示比较通过
     */
    fun cmpPackageName(localDataBean: String, dataBean: String): Boolean {
        // An empty name on either side never matches. This also stops an empty server name from
        // matching every local name through contains.
        if (localDataBean.isEmpty() || dataBean.isEmpty()) return false
        return try {
            // Both names are lowercased with the default locale, so matching ignores case.
            var packageName = localDataBean.lowercase(Locale.getDefault())
            val currentPageName = dataBean.lowercase(Locale.getDefault())
            when {
                packageName == currentPageName -> true
                // Containing the server name is not enough on its own; one of the shapes below
                // must also hold.
                packageName.contains(currentPageName) -> {
                    // Takes the last segment including its dot: com.a.game.mi gives .mi, which is
                    // in channelPackages, so it matches com.a.game. A name with no dot gives index
                    // -1, substring throws, and the catch returns false.
                    val cannelStr = packageName.substring(packageName.lastIndexOf("."))
                    when {
                        channelPackages.contains(cannelStr) -> true
                        // The remaining shapes compare whole strings: the server name with
                        // package_yyb in front, or with package_oppo or package_pp appended. For
                        // example, com.a.game plus package_pp gives com.a.game.all.pp.
                        packageName == "$package_yyb$currentPageName" -> true
                        packageName == "$currentPageName$package_oppo" -> true
                        packageName == "$currentPageName$package_pp" -> true
                        else -> false
                    }
                }
                else -> false
            }
        } catch (e: Exception) {
            e.printStackTrace()
            false
        }
    }

    /**
     * Builds a BeanAppPackageData with the same fields that scanInstallApp fills. It returns null
     * when the package is missing, has no applicationInfo, or any step throws. Unlike the scan, it
     * does not skip system apps or this app.
     */
    fun getAppBean(
        packageName: String?,
        context: Context,
        packageManager: PackageManager
    ): BeanAppPackageData? {
        return try {
            val packageInfo: PackageInfo? = checkPackInfoBackClass(packageName, context)
            if (packageInfo != null && packageInfo.applicationInfo != null) {
                val beanAppPackageData = BeanAppPackageData("", "", "", 0, false, false)
                beanAppPackageData.appName = packageInfo.applicationInfo!!.loadLabel(packageManager).toString()
                if (packageInfo.packageName != null) {
                    beanAppPackageData.packageName = packageInfo.packageName
                }
                if (packageInfo.versionName != null) {
                    beanAppPackageData.version = packageInfo.versionName!!
                }
                return beanAppPackageData
            }
            null
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

    /**
     * Replaces the stored entry under the key localAppPackage, which getLocalAppPackage reads
     * back.
     */
    fun saveLocalAppPackage(data: MutableList<BeanAppPackageData>) {
        val lap = LocalAppPackage()
        lap.datas = data
        ComponentRegistry.set("localAppPackage", lap)
    }

    /**
     * Keeps installed packages whose applicationInfo lacks FLAG_SYSTEM and skips this app itself.
     * An exception ends the loop early and returns whatever was collected so far, so the result is
     * never null but may be empty.
     */
    fun scanInstallApp(packageManager: PackageManager): List<BeanAppPackageData> {
        val beanPackages: MutableList<BeanAppPackageData> = ArrayList()
        try {
            // 获取系统中安装的所有软件信息
            val packageInfoList =
                packageManager.getInstalledPackages(0)
            val programs = packageInfoList.size
            for (count in 0 until programs) {
                val packageInfo = packageInfoList[count]
                // If App.appInstance is null, the comparison fails and this app is not skipped.
                if (packageInfo?.packageName != null && packageInfo.packageName == App.appInstance?.packageName) {
                    continue
                }
                if (packageInfo?.applicationInfo != null && (packageInfo.applicationInfo!!.flags and ApplicationInfo.FLAG_SYSTEM) == 0) {
                    // Fields start as empty strings, 0 and false, and version stays empty when
                    // versionName is null.
                    val beanPackage = BeanAppPackageData("", "", "", 0, false, false)
                    beanPackage.appName =
                        packageInfo.applicationInfo!!.loadLabel(packageManager).toString()
                    if (packageInfo.packageName != null) {
                        beanPackage.packageName = packageInfo.packageName
                    }
                    if (packageInfo.versionName != null) {
                        beanPackage.version = packageInfo.versionName!!
                    }
                    ToolUtils.debugPrintln(beanPackage.toString())
                    beanPackages.add(beanPackage)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return beanPackages
    }

    /**
     * After waiting on App.mLatch, it returns without calling back if any listed app already
     * matches the name. Otherwise it builds the bean, marks it supported when the stored server
     * JSON lists the name as a main or alternative package, and appends it. onFinish then runs on
     * the worker thread. An exception is only printed, and onFinish is skipped.
     */
    fun retrieveLocalApp(
        packageName: String,
        context: Context,
        packageManager: PackageManager,
        inquireFinishCallBack: InquireFinishCallBack
    ) {
        object : Thread() {
            override fun run() {
                try {
                    App.mLatch.await()
                    var isExist = false
                    for (b in localAppPackage) {
                        // Existing local name first, new name second, so a listed com.a.game.mi
                        // counts as existing for com.a.game.
                        if (cmpPackageName(b.packageName, packageName)) {
                            isExist = true
                        }
                    }
                    if (!isExist) {
                        val appBean = getAppBean(packageName, context, packageManager)
                        val allAppPkg = ComponentRegistry.get("allAppGamePackage", "")
                        if (!allAppPkg.isNullOrEmpty()) {
                                                        val appSupportListBean =
                                JsonUtil.fromJson(allAppPkg, AppSupportListBean::class.java)
                            val appInfoList = appSupportListBean?.app_info
                            if (appInfoList != null) {
                                // The label lets a match on a main name end the whole search. A
                                // match only on an alternative name keeps scanning, which can only
                                // set support again.
                                cycle@ for (a in appInfoList) {
                                    val isSelf =
                                        a?.app_package_name?.let {
                                            cmpPackageName(
                                                packageName,
                                                it
                                            )
                                        } == true
                                    if (isSelf) {
                                        // When the package is not installed, appBean is null, so
                                        // nothing is flagged and nothing is added below.
                                        if (appBean == null) {
                                            break@cycle
                                        }
                                        appBean.support = true
                                        break@cycle
                                    } else {
                                        val otherNames = a?.other_package_name
                                        if (otherNames != null) {
                                            for (i in otherNames) {
                                                if (i != null && cmpPackageName(packageName, i)) {
                                                    if (appBean != null) {
                                                        appBean.support = true
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                            // Appended at the end, not moved to the front as the private overload
                            // does with supported apps.
                            if (appBean != null) localAppPackage.add(appBean)
                            inquireFinishCallBack.onFinish()
                        } else {
                            if (appBean != null) localAppPackage.add(appBean)
                            inquireFinishCallBack.onFinish()
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }.start()
    }

    /**
     * Clears localAppPackage and picks a start path based on whether a saved list exists. With
     * one, the saved list goes into memory at once and a thread rescans, refreshes matches, adds
     * new apps, drops missing ones and saves again. Without one, a thread scans and saves the
     * result. Each path counts down App.mLatch once, which releases the waiting retrieveLocalApp
     * threads. The server request starts right away, without waiting for either scan.
     */
    fun getAppData(packageManager: PackageManager) {
        localAppPackage.clear()
        var requestLocalApp = false
        val lap = getLocalAppPackage().datas
        if (!lap.isNullOrEmpty()) {
            requestLocalApp = true
            ToolUtils.debugPrintln(toString())
            // 持久化已安装APP
            saveLocalAppPackage(lap)
            // 放进内存
            localAppPackage.addAll(lap)
            object : Thread() {
                override fun run() {
                    // 扫描已安装APP
                    val currentPkgs = scanInstallApp(packageManager)
                    if (currentPkgs != null) {
                        for (d in currentPkgs) {
                            var inHas = false
                            for (local in localAppPackage) {
                                // Both arguments are local names here. A matching saved entry gets
                                // its label and version refreshed and support reset to false.
                                // support is set again only after the latch opens, when the
                                // private retrieveLocalApp runs on the server list.
                                if (cmpPackageName(d.packageName, local.packageName)) {
                                    local.appName = d.appName
                                    local.version = d.version
                                    local.support = false
                                    inHas = true
                                }
                            }
                            // Apps with no saved match are appended, so new installs come after
                            // the saved order.
                            if (!inHas) {
                                localAppPackage.add(d)
                            }
                        }

                        // 内存中已保存APP移除当前未安装APP
                        for (ma in localAppPackage) {
                            var isInHas = false
                            for (currentPkg in currentPkgs) {
                                if (cmpPackageName(ma.packageName, currentPkg.packageName)) {
                                    isInHas = true
                                }
                            }
                            //                                内存中已保存APP在现有APP中未找到，需从内存中移除
                            if (!isInHas) localAppPackage.remove(ma)
                        }

                        // 重新持久化更新后的APP
                        saveLocalAppPackage(localAppPackage)
                        // Counted down only after the merge and save, so threads waiting on the
                        // latch see the final list.
                        App.mLatch.countDown()
                    }
                }
            }.start()
        }
        // Runs only when no saved list was found.
        if (!requestLocalApp) {
            // 第一次启动进行APP扫描
            object : Thread() {
                override fun run() {
                    val beanPackages = scanInstallApp(packageManager)
                    if (beanPackages != null) {
                        saveLocalAppPackage(beanPackages.toMutableList())
                        localAppPackage.addAll(beanPackages)
                    }
                    // Counted down even when the scan found nothing.
                    App.mLatch.countDown()
                }
            }.start()
        }
        getServerAllAppPackage()
    }

    /**
     * Requests the supported-app list without a loading indicator. Only onSuccess is overridden
     * here, so a failed request leaves the stored JSON and allowPkgNameList unchanged.
     */
    private fun getServerAllAppPackage() {
        QyReqRequester.instance.execReqApiRequest(
            "https://gateway.example/api/common_bll/v1/speedup_app?app_terminal=TV",
            QyReqRequester.ReqNetType.GetByNormal, isShowLoading = false, reqCallback = object : QyReqRequesterCallback {

                override fun onSuccess(data: String?, reqFlagParam: Any?, resExtendData: Any?) {
                    data?.let {
                        // The raw JSON is stored before retrieveLocalApp starts, because that
                        // thread reads it from the registry after the latch opens.
                        ComponentRegistry.set("allAppGamePackage", it)
                        retrieveLocalApp(object : GameListCallBack {
                            override fun onGameList(gameList: List<BeanAppPackageData>) {
                                LiveEventBus.get(ScanningFinishEvent::class.java).post(ScanningFinishEvent())
                            }
                        })
                        // Parsed again to build a flat allow list of each non-blank main package
                        // name plus every alternative name. Alternative names are added without
                        // the blank check.
                        val bean = JsonUtil.fromJson(it, AppSupportListBean::class.java)
                        val allow = ArrayList<String>()
                        bean?.app_info?.let { list ->
                            for (item in list) {
                                item?.app_package_name?.let { p ->
                                    if (p.isNotBlank()) allow.add(p)
                                }
                                item?.other_package_name?.let { other ->
                                    if (other.isNotEmpty()) allow.addAll(other)
                                }
                            }
                        }
                        // Replaced on every successful response, and a null parse result gives an
                        // empty list.
                        AccRelatedUtil.instance.allowPkgNameList = allow
                    }
                }
            }
        )
    }

    /**
     * Prefix and suffixes that cmpPackageName uses for whole-name matches; they are read through
     * the singleton.
     */
    val package_yyb = "com.tencent.tmgp."
    val package_oppo = ".nearme.gamecenter"
    val package_pp = ".all.pp"

    companion object {
        /**
         * Created on first access under a lock, so all threads share one PackageUtils.
         */
        @JvmStatic
        val instance: PackageUtils by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            PackageUtils()
        }

        /**
         * Java-facing accessor that returns the same lazy instance.
         */
        @JvmStatic
        @JvmName("instance")
        fun getInstance(): PackageUtils = instance
    }
}
