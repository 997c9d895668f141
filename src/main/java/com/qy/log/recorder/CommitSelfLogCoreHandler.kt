/*
 * Finishes one upload in a numbered series of the recorder's own log files, then starts the next
 * one. On each call it clears isCommitLogging. On failure it also adds one to the shared
 * commitHappenErrNum. It then posts a progress message to the UI thread through the recorder's
 * current activity, moves the temporary upload file back to the slot for its index, and calls
 * recorder.commitSelfLogCore with the index increased by one. The companion functions let callers
 * report an end result with code 0 or -7, or show a toast through QyLogUtilsTool.
 */
package com.qy.log.recorder

import java.io.File

/**
 * 上报日志包执行结束后的回调处理
 */
internal class CommitSelfLogCoreHandler(
    private val curFileIndexNum: Int,
    private val maxFileIndexNum: Int,
    private val recorder: QyLogRecorder,
    private val isNeedToast: Boolean?,
    private val newLogFile: File,
    private val datePrefix: String,
    private val useCommitServerHost: String,
    private val useCommitServerAddr: String,
    private val headerMap: MutableMap<String, String>?,
    private val paramMap: MutableMap<String, String>?,
    private val onLogUploadEventCallback: QyLogRecorder.OnLogUploadEventCallback?
) : (Boolean, Int, String) -> Unit {

    override fun invoke(initOk: Boolean, index: Int, infoStr: String) {
        // curFileIndexNum is zero-based and is shown one-based, so with curFileIndexNum 0 and
        // maxFileIndexNum 3 the text reads 上报日志1/3记录成功.
        var msg = "上报日志${(curFileIndexNum + 1)}/$maxFileIndexNum" + "记录成功"
        // 已经执行结束
        recorder.isCommitLogging = false
        // 判断结果
        if (initOk) {
            /**
             * 给上层通知上报事件输出
             */
            recorder.curActivity?.runOnUiThread(UploadEventSubmitTask(onLogUploadEventCallback, msg, 0))
        } else {
            // 记录上报错误次数
            recorder.commitHappenErrNum += 1
            // 记录消息提示
            msg = "上报日志${(curFileIndexNum + 1)}/$maxFileIndexNum" + "记录失败!(" + index + ")" + infoStr
            /**
             * 给上层通知上报事件输出
             */
            recorder.curActivity?.runOnUiThread(UploadEventCallbackTask(onLogUploadEventCallback, msg, 0))
            // isNeedToast must be non-null here, because `!!` throws NullPointerException on null.
            if (isNeedToast!!) {
                /**
                 * 显示提示信息
                 */
                recorder.curActivity?.runOnUiThread(RecorderCommitTask(recorder, msg, 0))
            }
        }

        /**
         * 将上报日志文件重命名
         */
        try {
            // File.renameTo reports most failures by returning false, not by throwing, so the
            // catch only covers exceptions such as SecurityException.
            newLogFile.renameTo(recorder.getSelfLogFile(curFileIndexNum))
        } catch (e1: Exception) {
            if (recorder.qyLogConfigs?.isDebug == true) {
                e1.printStackTrace()
            }
        }

        /**
         * 删除将上报日志文件
         */
        try {
            // After a successful rename nothing is left at newLogFile's path to delete; if the
            // rename failed, this removes the temporary file instead.
            newLogFile.delete()
        } catch (e: Exception) {
            if (recorder.qyLogConfigs?.isDebug == true) {
                e.printStackTrace()
            }
        }

        // The next commitSelfLogCore call runs whether this file succeeded or failed, so one
        // failure does not stop the series. It gets the same date prefix, server, maps and
        // maxFileIndexNum.
        if (recorder.qyLogConfigs?.isDebug == true) System.out.println("=======QyLogRecorder===commitSelfLogCore====>$msg")

        /**
         * 查询下一个操作
         */
        recorder.commitSelfLogCore(
            datePrefix,
            isNeedToast,
            useCommitServerHost,
            useCommitServerAddr,
            headerMap,
            paramMap,
            curFileIndexNum + 1,
            maxFileIndexNum,
            onLogUploadEventCallback
        )
    }

    companion object {
        @JvmStatic
        fun notifySuccess(
            onLogUploadEventCallback: QyLogRecorder.OnLogUploadEventCallback?,
            msg: String
        ) {
            // Success is always reported with code 0.
            onLogUploadEventCallback?.onLogUploadEnd(true, 0, msg)
        }


        @JvmStatic
        fun showToast(
            recorder: QyLogRecorder,
            toastMessage: String
        ) {
            // Uses recorder.application rather than curActivity, so it does not depend on an
            // activity being present.
            QyLogUtilsTool.getInstance().showMessageToast(recorder.application, toastMessage, false)
        }

        @JvmStatic
        fun notifyFailed(
            onLogUploadEventCallback: QyLogRecorder.OnLogUploadEventCallback?,
            msg: String
        ) {
            // Failure here is always reported with code -7, the same code
            // SubmitSpecifiedLogHandler.notifyFailed uses.
            onLogUploadEventCallback?.onLogUploadEnd(false, -7, msg)
        }
    }
}
