/*
 * Starts uploading the recorder's own log files once initialisation calls back. It clears the
 * recorder's cache of logs captured before init, then asks how many self-log files exist. If there
 * is at least one, it sets isCommitLogging, optionally shows a loading dialog and toast, posts a
 * start notice, resets commitHappenErrNum, and calls commitSelfLogCore at index 0 with that count
 * as the upper bound. CommitSelfLogCoreHandler then moves the index forward. With no files it only
 * reports the missing-log message. The companion helpers forward to onLogUploadStart, or to
 * onLogUploadEnd with code -5.
 */
package com.qy.log.recorder

/**
 * 上报自身日志的处理
 */
internal class CommitSelfLogHandler(
    private val recorder: QyLogRecorder,
    private val isNeedLoading: Boolean?,
    private val isNeedToast: Boolean?,
    private val useCommitServerHost: String,
    private val useCommitServerAddr: String,
    private val headerMap: MutableMap<String, String>?,
    private val paramMap: MutableMap<String, String>?,
    private val onLogUploadEventCallback: QyLogRecorder.OnLogUploadEventCallback?
) : (Boolean, String?) -> Unit {

    override fun invoke(initOk: Boolean, initErr: String?) {
        val cacheNoInitLogList: MutableList<String> = recorder.cacheNoInitLogList
        // The pre-init cache is emptied on every invocation, before the file check and whatever
        // the init result.
        cacheNoInitLogList.clear()

        // 文件是否存在
        val selfLogFileExists = recorder.isSelfLogFileExists()
        // isSelfLogFileExists returns a count, and it also becomes maxFileIndexNum. For example, 3
        // leads to indexes 0, 1 and 2, shown as 1/3 through 3/3. Zero or less takes the else
        // branch.
        if (selfLogFileExists > 0) {
            /**
             * 提示正在上报
             */
            if (isNeedLoading!!) {
                // isNeedLoading must be non-null because of `!!`. The dialog gets curActivity,
                // which may be null.
                QyLogUtilsTool.getInstance().showLoadingDialog(recorder.curActivity)
            }

            /**
             * 记录上报中状态
             */
            recorder.isCommitLogging = true

            /**
             * 显示提示信息
             */
            if (isNeedToast!!) {
                // This toast goes through the application context. The same text is also sent to
                // the callback below on the UI thread, which only runs if curActivity is non-null.
                QyLogUtilsTool.getInstance().showMessageToast(
                    recorder.application, "上报日志记录开始,如果日志过大,将比较慢,期间请勿操作,请耐心等待完成提示...", false
                )
            }
            /**
             * 通知上报事件开始回调
             */
            recorder.curActivity?.runOnUiThread(
                UploadSelfLogTask(
                    onLogUploadEventCallback, "上报日志记录开始,如果日志过大,将比较慢,期间请勿操作,请耐心等待完成提示...", 0
                )
            )
            /**
             * 执行上传自身日志操作
             */
            // 清空上次发送错误记录临时统计
            recorder.commitHappenErrNum = 0
            // 发起网络请求 开始上报
            recorder.commitSelfLogCore(
                QyLogUtilsTool.getInstance().generateCurrentDate(),
                isNeedToast,
                useCommitServerHost,
                useCommitServerAddr,
                headerMap,
                paramMap,
                0,
                selfLogFileExists,
                onLogUploadEventCallback
            )
        } else {
            // No upload starts on this path, so isCommitLogging and commitHappenErrNum keep their
            // previous values.
            if (recorder.qyLogConfigs?.isDebug == true) System.out.println("=======QyLogRecorder===commitSelfLog====>日志记录文件不存在,请先正常操作产生日志")
            /**
             * 显示提示信息
             */
            if (isNeedToast!!) {
                // The third argument here is true, while the start toast passes false.
                QyLogUtilsTool.getInstance().showMessageToast(
                    recorder.application, "日志记录文件不存在,请先正常操作产生日志", true
                )
            }
            /**
             * 通知上报事件失败回调
             */
            recorder.curActivity?.runOnUiThread(
                UploadSelfLogCallbackTask(
                    onLogUploadEventCallback, "日志记录文件不存在,请先正常操作产生日志", 0
                )
            )
        }
    }

    companion object {
        @JvmStatic
        fun notifyUploadStart(
            onLogUploadEventCallback: QyLogRecorder.OnLogUploadEventCallback?,
            msg: String
        ) {
            // Only reports the start, with no status code.
            onLogUploadEventCallback?.onLogUploadStart(msg)
        }

        @JvmStatic
        fun notifyUploadFailed(
            onLogUploadEventCallback: QyLogRecorder.OnLogUploadEventCallback?,
            msg: String
        ) {
            // A missing log file is reported as failure with code -5, unlike the -7 used by the
            // upload handlers.
            onLogUploadEventCallback?.onLogUploadEnd(
                false,
                -5,
                msg
            )
        }
    }
}
