/*
 * Hosts a caller-supplied layout and wires its back, share and upload buttons, whose view ids
 * arrive as intent extras. A static callback in the companion supplies permission checks, loading
 * dialogs, toasts and upload header and parameter maps, and it hears when the activity is created.
 * It must be set before launch, or all of that UI feedback is skipped. Share and upload go through
 * QyLogRecorder.instance and act on the recorder's current activity. Upload results are mapped
 * from errFlag to toasts or result callbacks on the UI thread.
 */
package com.qy.log.recorder

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import androidx.fragment.app.FragmentActivity
import java.io.File
import unnamed.ClickListener

class QyLogActivity : FragmentActivity() {
    companion object {
        /**
         * Intent extra keys whose values are layout or view resource ids; a missing extra reads as
         * -1, and only positive ids are used.
         */
        const val ParamLayoutId = "ParamLayoutId"
        const val ParamBackBtnId = "ParamBackBtnId"
        const val ParamShareLogBtnId = "ParamShareLogBtnId"
        const val ParamUploadLogBtnId = "ParamUploadLogBtnId"

        /**
         * Static, so it outlives any one activity instance; every companion UI hook is a no-op
         * while it is null.
         */
        var onLogConfigActivityCallback: QyLogRecorder.OnLogConfigActivityCallback? = null

        /*An external interface is available to support uploading the specified log file*/
        fun additionalUploadLogFile(logFile: File?,
                                    isNeedToast: Boolean? = false,
                                    isNeedLoading: Boolean? = false,
                                    uploadNameSuffix: String? = "vpn",
                                    uploadHeaderMap: Map<String, String>? = null,
                                    uploadParamMap: Map<String, String>? = null,
                                    callBack: ((isSuccess: Boolean) -> Unit)? = null) {
            // A null file reports false at once and never reaches the recorder.
            if (null == logFile) {
                println("======QyLogActivity===========>additionalUploadQyVpnLog logFile is Empty")
                callBack?.invoke(false)
                return
            }

            QyLogRecorder.instance.submitSpecifiedLogFile(logFile, isNeedToast, isNeedLoading, null, null, uploadHeaderMap, uploadParamMap, uploadNameSuffix,
                object : QyLogRecorder.OnLogUploadEventCallback {
                    override fun onLogUploadStart(hintMsg: String?) {
                        println("======QyLogActivity===========>additionalUploadQyVpnLog:" + hintMsg)
                    }

                    override fun onLogUploadEnd(isSuccess: Boolean, errFlag: Int?, errMsg: String?) {
                        println("======QyLogActivity===========>additionalUploadQyVpnLog:" + isSuccess + "==>" + errFlag + "==>" + errMsg)
                        // Success requires both the recorder's flag and errFlag exactly 0; for
                        // example, isSuccess true with errFlag 1 yields false.
                        callBack?.invoke(isSuccess && (errFlag != null && errFlag == 0))
                    }
                })
        }

        @JvmStatic
        fun backBtnClick(activity: QyLogActivity, view: View?) {
            activity.finish()
        }

        @JvmStatic
        fun uploadLogBtnClick(activity: QyLogActivity, view: View?) {
            execUploadLogFileOperation {
                //retry upload log button cb
                val retryBtnId = activity.intent?.getIntExtra(ParamUploadLogBtnId, -1)
                val uploadBtn: View? = activity.safeFindViewById(retryBtnId)
                uploadBtn?.performClick()
            }
        }

        fun execShareLogFileOperation() {
            // Nothing happens when the recorder has no current activity.
            val curActivity = QyLogRecorder.instance.getCurActivity()
            if (curActivity != null) {
                onLogConfigActivityCallback?.onGetExternalStoragePermission(curActivity) { isAgree: Boolean, msg: String? ->
                    if (isAgree) {
                        // The loading dialog is hidden when the lambda receives true and shown
                        // with the preparing text when it receives false. The trailing lambda
                        // shows the no-share toast.
                        QyLogRecorder.instance.shareSelfLogBySystem(null, false, { isStart ->
                            if (isStart) {
                                onLogConfigActivityCallback?.showOrHideLoadingDialog(curActivity, false, null)
                            } else {
                                onLogConfigActivityCallback?.showOrHideLoadingDialog(curActivity, true, curActivity.getString(R.string.preparing_log))
                            }
                        }) {
                            onLogConfigActivityCallback?.showToastMessage(curActivity, curActivity.getString(R.string.no_share_log))
                        }
                        // Fired right after the share starts, without waiting for it to finish.
                        onLogConfigActivityCallback?.additionalUploadLogFile(curActivity)
                    } else {
                        onLogConfigActivityCallback?.showToastMessage(curActivity, msg ?: curActivity.getString(R.string.share_failed_no_permission))
                    }
                }
            }
        }

        fun execUploadLogFileOperation(retryUploadCallback: () -> Unit) {
            val curActivity = QyLogRecorder.instance.getCurActivity()
            if (curActivity != null) {
                // Header and parameter maps are null when no callback is set.
                QyLogRecorder.instance.commitSelfLog(false, false, null, null, onLogConfigActivityCallback?.provideUploadLogHeaderMap(curActivity),
                    onLogConfigActivityCallback?.provideUploadLogParamsMap(curActivity), object : QyLogRecorder.OnLogUploadEventCallback {
                        override fun onLogUploadStart(hintMsg: String?) {
                            // Dialog and toast work is posted to the UI thread before touching
                            // views.
                            curActivity.runOnUiThread {
                                onLogConfigActivityCallback?.showOrHideLoadingDialog(curActivity, true, curActivity.getString(R.string.log_uploading))
                            }
                        }

                        override fun onLogUploadEnd(isSuccess: Boolean, errFlag: Int?, errMsg: String?) {
                            curActivity.runOnUiThread {
                                // Only 1 closes the loading dialog and reports a result; 2 and -5
                                // just toast, and 0 or any other value only logs.
                                when (errFlag) {
                                    0 -> {
                                    }
                                    2 -> {
                                        onLogConfigActivityCallback?.showToastMessage(curActivity, curActivity.getString(R.string.wait_uploading))
                                    }
                                    -5 -> {
                                        onLogConfigActivityCallback?.showToastMessage(curActivity, curActivity.getString(R.string.no_upload_log))
                                    }
                                    1 -> {
                                        onLogConfigActivityCallback?.showOrHideLoadingDialog(curActivity, false, null)
                                        if (isSuccess) {
                                            // The local log is deleted only after a successful
                                            // upload, so a failed one keeps it for the retry.
                                            QyLogRecorder.instance.deleteSelfLogFile()
                                            onLogConfigActivityCallback?.onUploadLogResult(curActivity, true, curActivity.getString(R.string.log_upload_successfully), retryUploadCallback)
                                        } else {
                                            onLogConfigActivityCallback?.onUploadLogResult(curActivity, false, curActivity.getString(R.string.log_upload_failed), retryUploadCallback)
                                        }
                                    }
                                    else -> {
                                    }
                                }
                                println("======QyLogActivity===========>onLogUploadEnd:" + isSuccess + "==>" + errFlag + "==>" + errMsg)
                            }
                        }
                    })
                // Called as soon as commitSelfLog returns, independent of the upload outcome.
                onLogConfigActivityCallback?.additionalUploadLogFile(curActivity)
            }
        }
    }

    /**
     * Root of the inflated layout; it stays null until onCreate inflates it, so earlier lookups
     * return null.
     */
    private var mainContentV: View? = null
    fun safeFindViewById(id: Int?): View? {
        return try {
            // A null id or one at or below zero, such as the -1 default, skips the lookup.
            if (null != id && id > 0) {
                mainContentV?.findViewById<View>(id)
            } else {
                null
            }
        } catch (ex: Exception) {
            // A lookup failure is logged and treated as not found.
            ex.printStackTrace()
            null
        }
    }


    override fun onBackPressed() {
        // super is never called, so back does nothing when the back button id is missing or not
        // found in the layout.
        val backBtnId = intent?.getIntExtra(ParamBackBtnId, -1)
        val backBtn: View? = safeFindViewById(backBtnId)
        backBtn?.performClick()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val layoutId = intent?.getIntExtra(ParamLayoutId, -1)
        if (null != layoutId && layoutId > 0) {
            // Inflated without a parent view.
            mainContentV = LayoutInflater.from(this).inflate(layoutId, null)
            if (null == mainContentV) {
                QyLogUtilsTool.instance.showMessageToast(this, getString(R.string.layout_error), true)
                finish()
                return
            }
            setContentView(mainContentV)

            val backBtnId = intent?.getIntExtra(ParamBackBtnId, -1)
            safeFindViewById(backBtnId)?.run {
                // The back and upload buttons get ClickListener with 0 and 1, while the share
                // button calls execShareLogFileOperation directly.
                setOnClickListener(ClickListener(this@QyLogActivity, 0))
            }
            val shareLogBtnId = intent?.getIntExtra(ParamShareLogBtnId, -1)
            safeFindViewById(shareLogBtnId)?.run {
                setOnClickListener { execShareLogFileOperation() }
            }
            val uploadLogBtnId = intent?.getIntExtra(ParamUploadLogBtnId, -1)
            safeFindViewById(uploadLogBtnId)?.run {
                setOnClickListener(ClickListener(this@QyLogActivity, 1))
            }
            // The callback receives the root view after all three buttons are wired, so it can
            // replace their listeners.
            onLogConfigActivityCallback?.onActivityCreated(this@QyLogActivity, mainContentV!!)
        } else {
            // A missing or non-positive layout id shows a toast and finishes immediately.
            QyLogUtilsTool.instance.showMessageToast(this, getString(R.string.layout_id_error), true)
            finish()
        }
    }
}
