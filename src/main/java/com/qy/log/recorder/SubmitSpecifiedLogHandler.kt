/*
 * Finishes a one-off upload of a single log file given by path, with no follow-on upload. It
 * dismisses the loading dialog and clears isCommitSpecifiedLogging. On failure it also adds one to
 * commitHappenErrNum and may queue a toast task. It posts the result message on the UI thread
 * through curActivity, then renames the temporary upload file back to originFilePath and deletes
 * it. The companion helpers report an end result with code 0 or -7, or show a toast.
 */
package com.qy.log.recorder

import java.io.File

/**
 * 上报指定日志包处理方法
 */
internal class SubmitSpecifiedLogHandler(
    private val recorder: QyLogRecorder,
    private val isNeedToast: Boolean?,
    private val newLogFile: File,
    private val originFilePath: String,
    private val onLogUploadEventCallback: QyLogRecorder.OnLogUploadEventCallback?
) : (Boolean, Int, String) -> Unit {

    override fun invoke(initOk: Boolean, index: Int, infoStr: String) {
        // 关闭加载动画
        QyLogUtilsTool.getInstance().dismissLoadingDialog()

        // 已经执行结束
        recorder.isCommitSpecifiedLogging = false

        // 判断结果
        var msg = "上报日志记录成功"
        // On failure the text combines index and infoStr; for example, index 2 and infoStr
        // "timeout" give 上报日志记录失败!(2)timeout.
        if (initOk) {
            /**
             * 给上层通知上报事件输出
             */
            recorder.curActivity?.runOnUiThread(UploadEventCallbackTask(onLogUploadEventCallback, msg, 1))
        } else {
            // 记录上报错误次数
            recorder.commitHappenErrNum += 1
            // 记录消息提示
            msg = "上报日志记录失败!($index)$infoStr"
            /**
             * 给上层通知上报事件输出
             */
            recorder.curActivity?.runOnUiThread(UploadEventSubmitTask(onLogUploadEventCallback, msg, 1))
            // isNeedToast must be non-null, because `!!` throws NullPointerException on null.
            if (isNeedToast!!) {
                /**
                 * 显示提示信息
                 */
                recorder.curActivity?.runOnUiThread(RecorderSubmitTask(recorder, msg, 0))
            }
        }

        /**
         * 将上报日志文件重命名
         */
        try {
            // This puts the uploaded copy back at its original location. renameTo signals most
            // failures by returning false, which is not checked here.
            newLogFile.renameTo(File(originFilePath))
        } catch (e1: Exception) {
            if (recorder.qyLogConfigs?.isDebug == true) {
                e1.printStackTrace()
            }
        }

        /**
         * 删除将上报日志文件
         */
        try {
            // Only has an effect if the rename above failed and left the temporary file at
            // newLogFile's path.
            newLogFile.delete()
        } catch (e: Exception) {
            if (recorder.qyLogConfigs?.isDebug == true) {
                e.printStackTrace()
            }
        }

        // The final message is printed only when debug is enabled in qyLogConfigs.
        if (recorder.qyLogConfigs?.isDebug == true) System.out.println("=======QyLogRecorder===submitSpecifiedLogFile====>$msg")
    }

    companion object {
        @JvmStatic
        fun showToast(
            recorder: QyLogRecorder,
            toastMessage: String
        ) {
            QyLogUtilsTool.getInstance().showMessageToast(recorder.application, toastMessage, false)
        }

        @JvmStatic
        fun notifyFailed(
            onLogUploadEventCallback: QyLogRecorder.OnLogUploadEventCallback?,
            msg: String
        ) {
            // Fixed failure code -7, shared with CommitSelfLogCoreHandler.
            onLogUploadEventCallback?.onLogUploadEnd(false, -7, msg)
        }

        @JvmStatic
        fun notifySuccess(
            onLogUploadEventCallback: QyLogRecorder.OnLogUploadEventCallback?,
            msg: String
        ) {
            // Fixed success code 0.
            onLogUploadEventCallback?.onLogUploadEnd(true, 0, msg)
        }
    }
}
