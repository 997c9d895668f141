/*
 * Records the app's own log lines into numbered files under the app's files directory, uploads
 * them one file at a time to a configured server, merges them for system sharing, and shows a
 * floating log button on resumed pages. One lazily created recorder holds all state, and init must
 * run first: before it, lines are only kept in a memory list. Appends, renames, uploads, merges
 * and deletes are queued on one single-thread executor, so they run one at a time in submission
 * order. Results reach the main thread through a main-looper Handler or the tracked activity's
 * runOnUiThread. When no activity is tracked, the runOnUiThread callbacks are dropped.
 */
package com.qy.log.recorder

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import androidx.core.content.FileProvider
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import unnamed.DispatchRunnable

/**
 * 日志记录器: 把日志行追加到应用 files 目录下的编号日志文件, 上报到配置的服务器, 通过 [QyLogProvider] 分享,
 * 并跟踪当前页面. 文件读写都在一条日志队列上按调用顺序执行, 回调经当前页面的 runOnUiThread 送达.
 */
class QyLogRecorder private constructor() {

    companion object {
        /**
         * The lazy delegate is synchronized by default, so every caller gets the same recorder.
         */
        internal val instance: QyLogRecorder by lazy { QyLogRecorder() }

        @JvmStatic
        fun getInstance(): QyLogRecorder = instance

        /**
         * 日志队列上执行: 先写入缓存的日志行, 再写入本条, 然后回调结果
         */
        @JvmStatic
        fun runAppendSelfLogTask(recorder: QyLogRecorder, cacheLogList: List<String>, logLine: String, callback: ((isOk: Boolean, errMsg: String?) -> Unit)?) {
            try {
                // The cached lines go first so the file keeps logged order: cache [a, b] plus line
                // c writes a, b, c in one call, and a file rollover can fall between any of them.
                recorder.writeSelfLogLines(cacheLogList + logLine)
                // Posting to the main looper makes the callback run on the main thread whichever
                // thread did the write.
                recorder.mainHandler.post { callback?.invoke(true, null) }
            } catch (e: Exception) {
                // The stack trace is printed only when a config exists and debug is true.
                if (recorder.qyLogConfigs?.isDebug == true) e.printStackTrace()
                recorder.mainHandler.post(RecorderSubmitTask(callback, "日志写入失败:${e.message}", 1))
            }
        }

        @JvmStatic
        fun showCommitToast(recorder: QyLogRecorder, toastMessage: String) {
            QyLogUtilsTool.getInstance().showMessageToast(recorder.application, toastMessage, false)
        }

        @JvmStatic
        fun notifyAppendFailureOnUi(callback: ((isOk: Boolean, errMsg: String?) -> Unit)?, msg: String) {
            // Invokes the callback on whatever thread calls this; nothing is posted, so the caller
            // must already be on the thread the callback expects.
            callback?.invoke(false, msg)
        }

        @JvmStatic
        fun notifyAppendFailureOnQueue(callback: ((isOk: Boolean, errMsg: String?) -> Unit)?, msg: String) {
            callback?.invoke(false, msg)
        }

        /** 上报进行中, 本次不执行(2) */
        @JvmStatic
        fun notifyCommitEndError(onLogUploadEventCallback: OnLogUploadEventCallback?, msg: String) {
            onLogUploadEventCallback?.onLogUploadEnd(false, 2, msg)
        }

        /** 上报地址未配置(-6) */
        @JvmStatic
        fun notifyCommitEndErrorSecond(onLogUploadEventCallback: OnLogUploadEventCallback?, msg: String) {
            onLogUploadEventCallback?.onLogUploadEnd(false, -6, msg)
        }

        /** 指定文件不存在(-5) */
        @JvmStatic
        fun notifySubmitEndErrorFirst(onLogUploadEventCallback: OnLogUploadEventCallback?, msg: String) {
            onLogUploadEventCallback?.onLogUploadEnd(false, -5, msg)
        }

        /** 指定文件上报进行中, 本次不执行(2) */
        @JvmStatic
        fun notifySubmitEndErrorSecond(onLogUploadEventCallback: OnLogUploadEventCallback?, msg: String) {
            onLogUploadEventCallback?.onLogUploadEnd(false, 2, msg)
        }
    }

    /**
     * 上报事件回调. errFlag: 0 单个文件成功, -7 单个文件失败, -5 没有日志文件, 1 全部上报结束, 2 上报进行中
     */
    interface OnLogUploadEventCallback {
        fun onLogUploadStart(hintMsg: String?)
        /**
         * errFlag is nullable, so handlers must accept null even though every call in this class
         * passes a number.
         */
        fun onLogUploadEnd(isSuccess: Boolean, errFlag: Int?, errMsg: String?)
    }

    interface OnChangeCanRecordLogCallback {
        fun onChangeCanRecordLog(isCanRecordLog: Boolean)
    }

    /**
     * 宿主为 [QyLogActivity] 提供的权限, 弹窗, 上报参数和结果处理
     */
    interface OnLogConfigActivityCallback {
        /**
         * The permission answer comes back through the callback rather than a return value, so the
         * host may ask asynchronously.
         */
        fun onGetExternalStoragePermission(activity: Activity, callback: (isAgree: Boolean, msg: String?) -> Unit)
        fun showOrHideLoadingDialog(activity: Activity, isShow: Boolean, msg: String?)
        fun showToastMessage(activity: Activity, msg: String)
        fun additionalUploadLogFile(activity: Activity)
        fun provideUploadLogHeaderMap(activity: Activity): Map<String, String>?
        fun provideUploadLogParamsMap(activity: Activity): Map<String, String>?
        fun onUploadLogResult(activity: Activity, isSuccess: Boolean, msg: String, retryUploadCallback: () -> Unit)
        fun onActivityCreated(activity: QyLogActivity, contentView: View)
    }

    /**
     * Set only by init; while the config is null, appendSelfLog caches lines in memory instead of
     * writing them.
     */
    internal var application: Application? = null
    internal var qyLogConfigs: QyLogConfigs? = null
    @Volatile
    internal var curActivity: Activity? = null

    /**
     * Readable by any caller but changed only by init and updateDirectRecordLog.
     */
    var isCanRecordLog = false
        private set

    /**
     * Checked by commitSelfLog to refuse a second run; commitSelfLogCore sets it for each file and
     * clears it when curIndex reaches maxIndex.
     */
    @Volatile
    internal var isCommitLogging = false

    /**
     * Set in submitSpecifiedLogFile just before its upload is queued, so a second call in the
     * meantime is refused.
     */
    @Volatile
    internal var isCommitSpecifiedLogging = false

    /**
     * Failed files in the current run; success is reported only at 0, so 1 failure out of 3 files
     * gives the failure message with 1/3.
     */
    @Volatile
    internal var commitHappenErrNum = 0

    // 初始化之前的日志行, 开启记录后随下一条日志写入文件
    internal val cacheNoInitLogList: MutableList<String> = ArrayList()
    private var onChangeCanRecordLogCallback: OnChangeCanRecordLogCallback? = null
    /**
     * With a single worker, a delete queued after appends removes what they wrote, and an upload
     * queued after them sees their lines.
     */
    private val logQueue: ExecutorService = Executors.newSingleThreadExecutor()
    /**
     * Created on first use and bound to the main looper, so posted callbacks run on the UI thread.
     */
    private val mainHandler by lazy { Handler(Looper.getMainLooper()) }

    fun getCurActivity(): Activity? = curActivity

    fun getQyLogConfigs(): QyLogConfigs? = qyLogConfigs

    fun init(application: Application, configs: QyLogConfigs) {
        this.application = application
        qyLogConfigs = configs
        // Only an explicit true turns recording on; null or false leaves it off until
        // updateDirectRecordLog.
        isCanRecordLog = configs.isInitCanRecord == true
        synchronized(cacheNoInitLogList) {
            // Without pre-recording, lines cached before init are dropped; otherwise the oldest
            // are trimmed to limitMemorySize, 200 when unset, so 250 cached lines drop the first
            // 50.
            if (!configs.isPreRecordLog) cacheNoInitLogList.clear()
            while (cacheNoInitLogList.size > (configs.limitMemorySize ?: 200)) cacheNoInitLogList.removeAt(0)
        }
        // Null counts as reset, so only an explicit false keeps old files; the delete is queued,
        // so appends made after init land after it.
        if (configs.isInitResetLog != false) deleteSelfLogFile()
        application.registerActivityLifecycleCallbacks(object : Application.ActivityLifecycleCallbacks {
            override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}
            override fun onActivityStarted(activity: Activity) {}
            // Each resume becomes the tracked activity and gets the float button check, which
            // refuses a second button.
            override fun onActivityResumed(activity: Activity) {
                curActivity = activity
                showUploadFloatBtn(activity)
            }
            override fun onActivityPaused(activity: Activity) {}
            override fun onActivityStopped(activity: Activity) {}
            override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
            override fun onActivityDestroyed(activity: Activity) {
                // Cleared only when the destroyed activity is the tracked one, so destroying a
                // background page keeps the resumed page tracked.
                if (curActivity === activity) curActivity = null
            }
        })
    }

    /**
     * 追加一行日志. 初始化之前先放入内存缓存(最多 limitMemorySize 条), 关闭记录时丢弃并回调失败
     */
    fun appendSelfLog(msg: String?, callback: ((isOk: Boolean, errMsg: String?) -> Unit)? = null) {
        // Null or empty messages are ignored without calling the callback.
        if (msg.isNullOrEmpty()) return
        // A formatter per call avoids sharing a SimpleDateFormat, which is not thread-safe; the
        // line is the timestamp, a space, then the message.
        val logLine = SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.getDefault()).format(Date()) + " " + msg
        val configs = qyLogConfigs
        // Before init the line is only cached, the oldest is evicted beyond 200 entries, and no
        // callback runs.
        if (null == configs) {
            synchronized(cacheNoInitLogList) {
                cacheNoInitLogList.add(logLine)
                if (cacheNoInitLogList.size > 200) cacheNoInitLogList.removeAt(0)
            }
            return
        }
        // With recording off the line is dropped, and the failure reaches the callback only if an
        // activity is tracked.
        if (!isCanRecordLog) {
            curActivity?.runOnUiThread(RecorderCommitTask(callback, "日志记录未开启", 2))
            return
        }
        // Copying and clearing under the lock hands each cached line to exactly one append task.
        val cacheLogList = synchronized(cacheNoInitLogList) {
            ArrayList(cacheNoInitLogList).also { cacheNoInitLogList.clear() }
        }
        logQueue.execute(DispatchRunnable(this, cacheLogList, logLine, callback, 0))
    }

    fun updateDirectRecordLog(isCanRecord: Boolean) {
        isCanRecordLog = isCanRecord
        onChangeCanRecordLogCallback?.onChangeCanRecordLog(isCanRecord)
    }

    fun setOnChangeCanRecordLogCallback(callback: OnChangeCanRecordLogCallback?) {
        onChangeCanRecordLogCallback = callback
    }

    /**
     * 上报全部自身日志文件: 等队列中的日志写完后, 在主线程由 [CommitSelfLogHandler] 逐个上报
     */
    fun commitSelfLog(
        isNeedToast: Boolean?,
        isNeedLoading: Boolean?,
        commitServerHost: String? = null,
        commitServerAddr: String? = null,
        headers: Map<String, String>? = null,
        params: Map<String, String>? = null,
        callback: OnLogUploadEventCallback? = null
    ) {
        // A run already in progress ends this call at once; the callback is reached only through
        // the tracked activity.
        if (isCommitLogging) {
            curActivity?.runOnUiThread(UploadSelfLogTask(callback, "日志正在上报中,请稍后再试", 1))
            return
        }
        // Arguments override the configured host and address; the host must be non-empty, while an
        // empty address is accepted.
        val useCommitServerHost = commitServerHost ?: qyLogConfigs?.commitServerHost
        val useCommitServerAddr = commitServerAddr ?: qyLogConfigs?.commitServerAddr
        if (useCommitServerHost.isNullOrEmpty() || null == useCommitServerAddr) {
            curActivity?.runOnUiThread(UploadSelfLogCallbackTask(callback, "日志上报地址未配置", 1))
            return
        }
        // toMutableMap builds new maps, so later changes to the caller's maps do not reach the
        // upload.
        val commitSelfLogHandler = CommitSelfLogHandler(
            this, isNeedLoading, isNeedToast, useCommitServerHost, useCommitServerAddr,
            headers?.toMutableMap(), params?.toMutableMap(), callback
        )
        // The queued task is a barrier: the post happens only after earlier queued tasks finish,
        // then the handler runs on the main thread with true and null.
        logQueue.execute { mainHandler.post { commitSelfLogHandler(true, null) } }
    }

    /**
     * 上报第 curIndex 个日志文件, 结果交给 [CommitSelfLogCoreHandler], 它再请求下一个; 全部结束后回调 errFlag 1
     */
    internal fun commitSelfLogCore(
        datePrefix: String,
        isNeedToast: Boolean?,
        useCommitServerHost: String,
        useCommitServerAddr: String,
        headerMap: MutableMap<String, String>?,
        paramMap: MutableMap<String, String>?,
        curIndex: Int,
        maxIndex: Int,
        onLogUploadEventCallback: OnLogUploadEventCallback?
    ) {
        // With 3 files, calls for indexes 0, 1 and 2 upload and the call with 3 finishes; with 0
        // files the first call finishes at once.
        if (curIndex >= maxIndex) {
            isCommitLogging = false
            QyLogUtilsTool.getInstance().dismissLoadingDialog()
            val isSuccess = commitHappenErrNum == 0
            val msg = if (isSuccess) "上报日志记录成功" else "上报日志记录失败!($commitHappenErrNum/$maxIndex)"
            // The end callback and the optional toast both go through the tracked activity, so
            // with none neither runs.
            curActivity?.runOnUiThread { onLogUploadEventCallback?.onLogUploadEnd(isSuccess, 1, msg) }
            if (isNeedToast == true) curActivity?.runOnUiThread(RecorderCommitTask(this, msg, 1))
            return
        }
        isCommitLogging = true
        logQueue.execute {
            // Renaming to .uploading before reading keeps appends that run during the upload out
            // of the sent bytes; with file 0 renamed, the contiguous count drops and the next
            // append creates QySelfLog_0.log again.
            val logFile = getSelfLogFile(curIndex)
            val newLogFile = File(logFile.parentFile, logFile.name + ".uploading")
            logFile.renameTo(newLogFile)
            // The upload name is the prefix plus a 1-based number, so index 0 with prefix D gives
            // D_1.log; unreadable content is passed as null.
            QyLogUtilsTool.getInstance().doUpload(
                qyLogConfigs?.isDebug == true, useCommitServerHost + useCommitServerAddr, "${datePrefix}_${curIndex + 1}.log",
                readBytesOrNull(newLogFile), headerMap, paramMap,
                CommitSelfLogCoreHandler(
                    curIndex, maxIndex, this, isNeedToast, newLogFile, datePrefix, useCommitServerHost, useCommitServerAddr,
                    headerMap, paramMap, onLogUploadEventCallback
                )
            )
        }
    }

    /**
     * 上报一个指定的日志文件, 上传名为 日期_后缀_文件名, 结果交给 [SubmitSpecifiedLogHandler]
     */
    fun submitSpecifiedLogFile(
        logFile: File,
        isNeedToast: Boolean?,
        isNeedLoading: Boolean?,
        commitServerHost: String?,
        commitServerAddr: String?,
        headers: Map<String, String>?,
        params: Map<String, String>?,
        uploadNameSuffix: String?,
        callback: OnLogUploadEventCallback?
    ) {
        // This flag is separate from the all-files flag, so a specified upload can run alongside a
        // full run.
        if (isCommitSpecifiedLogging) {
            curActivity?.runOnUiThread(UploadSelfLogTask(callback, "指定日志正在上报中,请稍后再试", 2))
            return
        }
        // Existence is checked before the address, so a missing file is reported first.
        if (!logFile.exists()) {
            curActivity?.runOnUiThread(UploadSelfLogCallbackTask(callback, "指定日志文件不存在", 2))
            return
        }
        val useCommitServerHost = commitServerHost ?: qyLogConfigs?.commitServerHost
        val useCommitServerAddr = commitServerAddr ?: qyLogConfigs?.commitServerAddr
        if (useCommitServerHost.isNullOrEmpty() || null == useCommitServerAddr) {
            curActivity?.runOnUiThread(UploadSelfLogCallbackTask(callback, "日志上报地址未配置", 1))
            return
        }
        // Set only after every check passes, so a refused call leaves the flag unchanged.
        isCommitSpecifiedLogging = true
        if (isNeedLoading == true) QyLogUtilsTool.getInstance().showLoadingDialog(curActivity)
        val url = useCommitServerHost + useCommitServerAddr
        // Parts join with underscores: suffix crash and file a.log give <date>_crash_a.log, and no
        // suffix gives <date>_a.log.
        val uploadName = QyLogUtilsTool.getInstance().generateCurrentDate() + (uploadNameSuffix?.let { "_$it" } ?: "") + "_" + logFile.name
        logQueue.execute {
            val newLogFile = File(logFile.parentFile, logFile.name + ".uploading")
            logFile.renameTo(newLogFile)
            QyLogUtilsTool.getInstance().doUpload(
                qyLogConfigs?.isDebug == true, url, uploadName, readBytesOrNull(newLogFile), headers?.toMutableMap(), params?.toMutableMap(),
                SubmitSpecifiedLogHandler(this, isNeedToast, newLogFile, logFile.absolutePath, callback)
            )
        }
    }

    /**
     * 合并全部日志文件为 shareLogFileName.log, 通过 [QyLogProvider] 以系统分享发出.
     * onShareProgress(false) 开始准备, onShareProgress(true) 准备完成并发起分享; 没有日志时回调 onNoShareLog
     */
    fun shareSelfLogBySystem(shareActivity: Activity?, isNeedToast: Boolean, onShareProgress: (isStart: Boolean) -> Unit, onNoShareLog: () -> Unit) {
        // The fallback activity is taken when this is called, not when the merge finishes.
        val activity = shareActivity ?: curActivity
        logQueue.execute {
            // Counting on the queue includes lines from appends queued before this call.
            val fileCount = isSelfLogFileExists()
            if (fileCount == 0) {
                mainHandler.post {
                    if (isNeedToast) QyLogUtilsTool.getInstance().showMessageToast(application, application?.getString(R.string.no_share_log) ?: "", false)
                    onNoShareLog()
                }
                return@execute
            }
            mainHandler.post { onShareProgress(false) }
            // The merged file lives in the log folder and is overwritten each time; its name is
            // outside the QySelfLog pattern, so the file count never includes it.
            val shareFile = File(getSelfLogFile(0).parentFile, (qyLogConfigs?.shareLogFileName ?: "QyShareLog") + ".log")
            // Files are concatenated in index order, each starting with the header written when it
            // was created.
            shareFile.outputStream().use { out ->
                for (index in 0 until fileCount) {
                    getSelfLogFile(index).inputStream().use { it.copyTo(out) }
                }
            }
            mainHandler.post {
                onShareProgress(true)
                // With no context the share is skipped, though onShareProgress(true) has already
                // run.
                val context = activity ?: application ?: return@post
                // The authority must match a FileProvider declared in the manifest, or
                // getUriForFile throws.
                val shareUri = FileProvider.getUriForFile(context, context.packageName + ".qylogprovider", shareFile)
                val sendIntent = Intent(Intent.ACTION_SEND)
                    .setType("text/plain")
                    .putExtra(Intent.EXTRA_STREAM, shareUri)
                    .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                val chooserIntent = Intent.createChooser(sendIntent, context.getString(R.string.share_log))
                // Starting an activity from a non-activity context requires
                // FLAG_ACTIVITY_NEW_TASK.
                if (null == activity) chooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                context.startActivity(chooserIntent)
            }
        }
    }

    /**
     * 清空日志文件夹(在日志队列上, 排在已提交的日志之后)
     */
    fun deleteSelfLogFile() {
        logQueue.execute {
            // Deletes every file directly in the folder, including the merged share file and any
            // .uploading files; a missing folder gives null and nothing happens.
            getSelfLogFile(0).parentFile?.listFiles()?.forEach { it.delete() }
        }
    }

    /** 从 0 起连续存在的日志文件个数 */
    internal fun isSelfLogFileExists(): Int {
        // Counting stops at the first gap, so files 0, 1 and 3 count as 2 and file 3 is ignored.
        var fileCount = 0
        while (getSelfLogFile(fileCount).exists()) fileCount++
        return fileCount
    }

    internal fun getSelfLogFile(index: Int): File {
        return File(File(application?.filesDir, qyLogConfigs?.logFolder ?: "LogSdk"), "QySelfLog_$index.log")
    }

    /**
     * 写入最后一个日志文件, 超过 eachLogFileMaxByte 时换下一个文件; 新文件以自定义用户信息和设备信息开头
     */
    private fun writeSelfLogLines(logLines: List<String>) {
        // The default limit is 7.5 MiB, 7864320 bytes; a configured value is truncated to whole
        // bytes.
        val eachLogFileMaxByte = (qyLogConfigs?.eachLogFileMaxByte ?: (7.5f * 1024 * 1024)).toLong()
        // Writing resumes in the last contiguous file, or file 0 when none exists.
        var index = maxOf(isSelfLogFileExists() - 1, 0)
        for (logLine in logLines) {
            // Kotlin encodes with UTF-8, so the size check uses the same bytes that are appended.
            val lineBytes = (logLine + "\n").toByteArray()
            var logFile = getSelfLogFile(index)
            // Only a non-empty file rolls over: with a 100-byte limit, a 95-byte file and a
            // 10-byte line, the line goes to the next index; an empty file takes any line.
            if (logFile.length() > 0 && logFile.length() + lineBytes.size > eachLogFileMaxByte) {
                logFile = getSelfLogFile(++index)
            }
            // A new file starts with the optional user info and the device memory info, so each
            // file can be read on its own.
            if (!logFile.exists()) {
                logFile.parentFile?.mkdirs()
                val userCustomInfo = qyLogConfigs?.userCustomInfo?.let { it + "\n" } ?: ""
                logFile.writeText(userCustomInfo + QyLogUtilsTool.getInstance().getCurDeviceMemoryInfo(application) + "\n")
            }
            logFile.appendBytes(lineBytes)
        }
    }

    /**
     * Returns null on any read failure, such as a missing file, instead of throwing on the queue
     * thread.
     */
    private fun readBytesOrNull(file: File): ByteArray? {
        return try {
            file.readBytes()
        } catch (e: Exception) {
            null
        }
    }

    /**
     * isShowUploadFloatBall 时在未被过滤的页面显示日志悬浮按钮: 分享和上传交给 [QyLogActivity] 的操作, 关闭时移除按钮
     */
    private fun showUploadFloatBtn(activity: Activity) {
        // Nothing is shown before init, when the ball is off, or when the activity's simple class
        // name is in the filter list.
        val configs = qyLogConfigs ?: return
        if (!configs.isShowUploadFloatBall || configs.filterFloatBallShowActNameList?.contains(activity.javaClass.simpleName) == true) return
        val contentView = activity.findViewById<ViewGroup>(android.R.id.content) ?: return
        // Resuming the same page finds the existing button and adds no second one.
        if ((0 until contentView.childCount).any { contentView.getChildAt(it) is QyLogUtilsTool.DragFloatBtnView }) return
        val floatBtnView = QyLogUtilsTool.DragFloatBtnView(activity)
        floatBtnView.setOnDragFloatBtnClickListener(object : OnQyDragFloatBtnClickListener {
            override fun onFloatSubBtnClick(subBtn: QyLogUtilsTool.DragFloatBtnView.SubButton) {
                when (subBtn) {
                    // Close removes the button from this content view only; it comes back on a
                    // later resume, since only presence is checked.
                    QyLogUtilsTool.DragFloatBtnView.SubButton.Close -> contentView.removeView(floatBtnView)
                    QyLogUtilsTool.DragFloatBtnView.SubButton.Share -> QyLogActivity.execShareLogFileOperation()
                    QyLogUtilsTool.DragFloatBtnView.SubButton.Upload -> uploadLogByFloatBtn()
                }
            }
        })
        contentView.addView(floatBtnView, floatBtnView.getLeftOrRightShowBtnLayoutParams())
    }

    private fun uploadLogByFloatBtn() {
        // Passing itself as the retry action makes each retry start the same float-button upload
        // again.
        QyLogActivity.execUploadLogFileOperation { uploadLogByFloatBtn() }
    }
}
