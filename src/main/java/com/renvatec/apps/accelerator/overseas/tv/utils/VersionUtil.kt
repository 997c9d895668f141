/*
 * Wires the app's self-update flow into the shared DownloadStateHolder singleton and drives it
 * from the UI. init fills that holder with the request, a policy that hides the library's own
 * dialogs, hooks, an install callback, the parser, listeners and DownloadWorkerImpl;
 * checkAppUpdate then passes the same holder to UpdateInstaller, so init has to run first. A
 * parsed update reaches hasUpdate, whose confirm button opens a progress dialog and starts
 * runUpdate. The object-level downloadDialog is the shared state the worker, error listener and
 * installer read to know whether a user-started download is under way.
 */
package com.renvatec.apps.accelerator.overseas.tv.utils

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import androidx.core.net.toFile
import com.chiclaim.android.downloader.DownloadListener
import com.chiclaim.android.downloader.DownloadRequest
import com.renvatec.apps.accelerator.overseas.tv.R
import com.renvatec.apps.accelerator.overseas.tv.beans.UpdateAppBean
import com.renvatec.apps.accelerator.overseas.tv.main.App
import com.renvatec.apps.accelerator.overseas.tv.ui.fragment.UpdateAppDialogFragment
import java.io.File
import java.util.HashMap
import org.lzh.framework.updatepluginlib.base.oOooOu119oOooOu1051u119
import org.lzh.framework.updatepluginlib.base.oOooou11aoOooou44eu11a
import org.lzh.framework.updatepluginlib.util.UpdateInstallProvider
import unnamed.AppUtils
import unnamed.DownloadListener2
import unnamed.DownloadSession
import unnamed.DownloadStateHolder
import unnamed.FileUtils
import unnamed.IgnoreCallback
import unnamed.InstallCallback
import unnamed.UpdateInfo
import unnamed.UpdateInstaller
import unnamed.UpdateParser
import unnamed.UpdatePolicy
import unnamed.UpdateRequest
import unnamed.VersionProvider

@Suppress("all")
object VersionUtil {

    /**
     * Set only by the confirm button in hasUpdate; while it is null, the worker reports its skip
     * error and install returns without doing anything.
     */
    private var downloadDialog: UpdateAppDialogFragment? = null
    /**
     * Copy of the last update passed to hasUpdate, read later by the confirm button to title the
     * progress dialog.
     */
    private var updateBeanInfo: UpdateInfo? = null

    /**
     * Dismissing with state loss allowed lets this run after onSaveInstanceState; clearing the
     * field makes later checks see no download in progress.
     */
    private fun dismissDownloadDialog() {
        downloadDialog?.dismissAllowingStateLoss()
        downloadDialog = null
    }

    fun checkAppUpdate() {
        // The googlePlay channel never runs the self-update check.
        if (App.channel == "googlePlay") {
            return
        }
        // Closes a progress dialog left from an earlier run before a new session starts.
        dismissDownloadDialog()
        // The session wraps the same holder singleton that init configures.
        val downloadSession = DownloadSession(DownloadStateHolder.getInstance())
        UpdateInstaller.getInstance().run(downloadSession)
    }

    fun init() {
        // The check request carries the update URL plus a fixed type=android parameter.
        val request = UpdateRequest()
        request.url = Constant.URL_APP_UPDATE
        val params: MutableMap<String, String> = HashMap()
        params["type"] = "android"
        request.params = params

        DownloadStateHolder.getInstance().run {
            this.request = request
            // Both library dialogs are off because hasUpdate and its confirm button show
            // UpdateAppDialogFragment instead; auto-install is on so the install callback below is
            // used once the file is ready.
            policy = object : UpdatePolicy() {
                override fun isShowDownloadDialog(): Boolean {
                    return false
                }

                override fun isShowUpdateDialog(update: UpdateInfo?): Boolean {
                    return false
                }

                override fun isAutoInstall(): Boolean {
                    return true
                }

            }
            updateHooks = object : oOooou11aoOooou44eu11a() {
                override fun onCheckBeforeDownload(): Boolean {
                    return false
                }

                override fun onCheckBeforeInstall() {

                }
            }

            installer = object : InstallCallback() {

                override fun install(context: Context?, filename: String?, update: UpdateInfo?) {
                    ToolUtils.debugPrintln("======AppUpdater=======context:$context====>install:$filename")
                    // A null downloadDialog means the download did not start from the confirm
                    // button, so nothing is installed.
                    if (null == context || null == downloadDialog) {
                        return
                    }
                    downloadDialog?.updateDownloadTxt("安装中...")
                    dismissDownloadDialog()
                    val path = filename.toString()
                    val intent = Intent()
                    // NEW_TASK is required because the context passed in may not be an Activity.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    intent.action = Intent.ACTION_VIEW
                    val file = File(path)
                    val uri = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION or Intent.FLAG_GRANT_READ_URI_PERMISSION)
                        UpdateInstallProvider.oOooOęoOooOၑę(
                            file,
                            "update.plugin." + context.packageName + ".UpdateInstallProvider"
                        )
                    } else {
                        Uri.fromFile(file)
                    }

                    intent.setDataAndType(
                        uri,
                        "application/vnd.android.package-archive"
                    )
                    context.startActivity(intent)
                }

            }

            // Downloads run through DownloadWorkerImpl below rather than a default worker.
            workerClass = DownloadWorkerImpl::class.java
            checkCallback = object : IgnoreCallback {

                override fun onCheckIgnore(update: UpdateInfo?) {
                    ToolUtils.debugPrintln("======AppUpdater===========>onCheckIgnore")
                }

                override fun onUserCancel() {
                    ToolUtils.debugPrintln("======AppUpdater===========>onUserCancel")
                }

                override fun hasUpdate(update: UpdateInfo?) {
                    ToolUtils.debugPrintln("======AppUpdater===========>hasUpdate")
                    dismissDownloadDialog()
                    // Kept so the confirm button, which runs later, can still read the version
                    // name and notes.
                    updateBeanInfo = update
                    val updateDialog = UpdateAppDialogFragment(UpdateAppDialogFragment.ShowType.HintUpdate)
                    updateDialog.setTitleText("发现新版本 v${update?.versionName}")
                    updateDialog.setContent(update?.updateContent)
                    // A null update or null forced flag is treated as an optional update.
                    updateDialog.isForceUpdate(update?.forced ?: false)
                    updateDialog.setSureButtonListener {
                        //每次升级先删除之前升级包文件
                        val updateBasePath = App.appInstance?.externalCacheDir?.absolutePath + File.separator + "update"
                        val file: File? = if (AppUtils.isBlank(updateBasePath)) {
                            null
                        } else {
                            File(updateBasePath)
                        }
                        if (file != null && file.exists() && file.isDirectory) {
                            val children = file.listFiles()
                            if (children != null && children.isNotEmpty()) {
                                // Cleanup stops at the first child that fails to delete, leaving
                                // the remaining children in place.
                                for (child in children) {
                                    if (child.isFile) {
                                        if (!child.delete()) {
                                            break
                                        }
                                    } else if (child.isDirectory) {
                                        if (!FileUtils.deleteRecursively(child)) {
                                            break
                                        }
                                    }
                                }
                            }
                        }

                        //下载进度弹窗
                        if (null == downloadDialog) {
                            // Only one progress dialog is created per download; assigning
                            // downloadDialog is what lets DownloadWorkerImpl proceed, and it is
                            // stored even when no activity is available to show it.
                            var downloadAppDialog = UpdateAppDialogFragment(UpdateAppDialogFragment.ShowType.Download)
                            downloadAppDialog.setTitleText("发现新版本 v${updateBeanInfo?.versionName}")
                            downloadAppDialog.setContent(updateBeanInfo?.updateContent)
                            App.appInstance?.curActivity?.run {
                                supportFragmentManager?.run {
                                    downloadAppDialog.showAllowingStateLoss(this, "DownloadDialogFragment")
                                }
                            }
                            downloadDialog = downloadAppDialog
                        }

                        // The session and info are read back from the holder's container and cast
                        // to the types runUpdate takes.
                        val containerState = DownloadStateHolder.getInstance().container

                        UpdateInstaller.getInstance().runUpdate(
                            containerState.session as DownloadSession?,
                            containerState.info as UpdateInfo?
                        )
                    }

                    // Cancel only closes the hint dialog and leaves download state untouched.
                    updateDialog.setCancelButtonListener {
                        updateDialog.dismissAllowingStateLoss()
                    }
                    App.appInstance?.curActivity?.run {
                        supportFragmentManager?.run {
                            updateDialog.showAllowingStateLoss(this, "UpdateDialogFragment")
                        }
                    }
                }

                override fun noUpdate() {
                    ToolUtils.debugPrintln("======AppUpdater===========>noUpdate")
                }

                override fun onCheckStart() {
                    ToolUtils.debugPrintln("======AppUpdater===========>onCheckStart")
                }

                override fun onCheckError(t: Throwable?) {
                    ToolUtils.debugPrintln("======AppUpdater===========>onCheckError")
                }

            }

            this.listener = object : DownloadListener2 {
                override fun onDownloadStart() {
                    ToolUtils.debugPrintln("======AppUpdater===========>onDownloadStart")
                }

                override fun onDownloadProgress(current: Long, total: Long) {
                    ToolUtils.debugPrintln("======AppUpdater===========>onDownloadProgress:$current/$total")
                    // Converts to a percent; DownloadWorkerImpl reports percent over 100, so
                    // 45/100 gives 45.0 and then 45.
                    downloadDialog?.updateProgress((current / total.toFloat() * 100).toInt())
                }

                override fun onDownloadError(t: Throwable?) {
                    ToolUtils.debugPrintln("======AppUpdater===========>onDownloadError:${t?.message}===>${t}")
                    //忽略标记为 skip 的错误
                    if (t?.message?.contains("skip") == true) {
                        return
                    }
                    // Any other error closes the progress dialog and shows a failure toast on the
                    // current activity.
                    dismissDownloadDialog()
                    ToolUtils.toastMsg(App.appInstance?.curActivity, "下载失败,无法更新!")
                }

                override fun onDownloadComplete(file: File?) {
                    ToolUtils.debugPrintln("======AppUpdater===========>onDownloadComplete:${file}")
                }
            }

            this.parser = object : UpdateParser() {
                override fun parse(response: String?): UpdateInfo {
                    ToolUtils.debugPrintln("======AppUpdater===========>parse:${response}")
                    val updateAppBean = JsonUtil.fromJson(response, UpdateAppBean::class.java)
                    val updateInfo = UpdateInfo()
                    // An update is reported only when remind_update is 1 and
                    // ToolUtils.compareVersion returns 1 for the server version against
                    // VersionProvider.currentVersion(); otherwise the empty UpdateInfo is
                    // returned.
                    if (updateAppBean != null && updateAppBean.remind_update != null && updateAppBean.remind_update == 1 && ToolUtils.compareVersion(
                            updateAppBean.app_version,
                            VersionProvider.currentVersion()
                        ) == 1
                    ) {
                        // Only constraint equal to 1 forces the update, and a missing
                        // build_version becomes -1.
                        updateInfo.forced = updateAppBean.constraint != null && updateAppBean.constraint == 1
                        updateInfo.ignore = false
                        updateInfo.versionCode = updateAppBean.build_version ?: -1
                        updateInfo.versionName = updateAppBean.app_version
                        updateInfo.updateContent = updateAppBean.update_log
                        updateInfo.updateUrl = updateAppBean.install_file_link
                    }
                    return updateInfo
                }
            }

        }
    }

    /**
     * Downloads the package with the chiclaim DownloadRequest and relays its start, progress,
     * failure and completion through the inherited send methods.
     */
    class DownloadWorkerImpl : oOooOu119oOooOu1051u119() {
        override fun download(uri: String?, target: File?) {
            var activity = App.appInstance?.curActivity
            ToolUtils.debugPrintln("======AppUpdater===========>DownloadWorkerImpl====>${downloadDialog}=======>${uri}===>${target?.absolutePath}")
            //判断下载Activity状态
            if (activity == null || activity.isFinishing || activity.isDestroyed) {
                sendDownloadError(Throwable("activity is null or finishing or destroyed"))
                return
            }

            //判断弹窗对象非空
            if (downloadDialog == null) {
                // The message contains skip, which onDownloadError treats as a silent case.
                sendDownloadError(Throwable("downloadDialog is null, skip"))
                return
            }
            //判断下载链接和下载保存路径
            if (uri.isNullOrBlank() || target == null) {
                // A blank URL or missing target file leaves nothing to download, so it is reported
                // as an error.
                sendDownloadError(Throwable("url:$uri or target:$target is null"))
                return
            }

            //下载
            val downloadRequest = DownloadRequest(activity, uri, 0)
                .setDestinationUri(Uri.fromFile(target))
                .setNotificationTitle(activity.getString(R.string.app_name))
                .setNotificationContent(activity.getString(R.string.update_downloading))
                .setIgnoreLocal(true)
                .setNeedInstall(false)
                .setNotificationVisibility(1)
                .setNotificationSmallIcon(R.mipmap.ic_launcher)
                .setShowNotificationDisableTip(true)

            // The library is told not to install (setNeedInstall(false)), so installing is left to
            // this app's own flow after completion.
            downloadRequest.registerListener(object : DownloadListener {

                override fun onDownloadStart() {
                    ToolUtils.debugPrintln("======AppUpdater===========>callDownloadStart====>")
                    sendDownloadStart()
                }

                override fun onProgressUpdate(percent: Int) {
                    ToolUtils.debugPrintln("======AppUpdater===========>callProgressUpdate====>$percent")
                    // Percent is sent as current over a fixed total of 100, matching the percent
                    // math in onDownloadProgress.
                    sendDownloadProgress(percent.toLong(), 100L)
                }

                override fun onDownloadFailed(e: Throwable) {
                    ToolUtils.debugPrintln("======AppUpdater===========>callDownloadFailed====>$e")
                    sendDownloadError(e)
                }

                override fun onDownloadComplete(uri: Uri) {
                    ToolUtils.debugPrintln("======AppUpdater===========>callDownloadComplete====>$uri")
                    // toFile works here because the destination was set as a file URI; it throws
                    // for any other scheme.
                    sendDownloadComplete(uri.toFile())
                }

            }).startDownload()

        }

    }

}
