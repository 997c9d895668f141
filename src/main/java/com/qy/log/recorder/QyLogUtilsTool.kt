/*
 * Provides one shared helper object for a log recorder, covering UI sizing, device diagnostics,
 * uploads, dialogs and a draggable floating button. An upload checks its byte array on the
 * caller's thread, then sends a multipart POST on a pooled thread and reports the outcome through
 * a callback. The helper object keeps two pieces of state across calls: the lazily built thread
 * pool and the single loading dialog, which show and dismiss calls share. CustomLoadingView spins
 * two arcs driven by a self-restarting countdown timer. DragFloatBtnView moves with the finger,
 * snaps to the nearer side edge, rebuilds its children when it changes side, and toggles sub
 * buttons that animate outward from the main button.
 */
package com.qy.log.recorder

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ObjectAnimator
import android.animation.PropertyValuesHolder
import android.annotation.SuppressLint
import android.app.Activity
import android.app.ActivityManager
import android.app.AlertDialog
import android.app.Dialog
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.os.CountDownTimer
import android.text.TextUtils
import android.view.Gravity
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateInterpolator
import android.view.animation.BounceInterpolator
import android.view.animation.DecelerateInterpolator
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import java.io.BufferedReader
import java.io.DataOutputStream
import java.io.IOException
import java.io.InputStreamReader
import java.net.HttpURLConnection
import java.net.URL
import java.nio.charset.StandardCharsets
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Date
import java.util.Locale
import java.util.concurrent.ArrayBlockingQueue
import java.util.concurrent.ExecutorService
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit
import kotlin.math.cos
import kotlin.math.sin
import kotlin.math.sqrt
import unnamed.ConstraintSetBuilder

/**
 * Instances hold mutable state (the thread pool and the loading dialog), so callers that reach it
 * through getInstance share both.
 */
class QyLogUtilsTool {


    companion object {

        /**
         * Created on first getInstance call and then reused for the life of the process.
         */
        private var mInstance: QyLogUtilsTool? = null

        @Synchronized
        @JvmStatic
        fun getInstance(): QyLogUtilsTool {
            if (null == mInstance) {
                mInstance = QyLogUtilsTool()
            }
            return mInstance!!
        }

        /**
         * A Kotlin-side alias that calls getInstance on every read and stores nothing of its own.
         */
        internal val instance: QyLogUtilsTool
            get() = getInstance()
    }


    /**
     * With no context there is no density, so the dp value is returned truncated, as if the
     * density were 1.
     */
    fun dip2px(context: Context?, dpValue: Float): Int {
        if (null == context) {
            return dpValue.toInt()
        }
        val scale = context.resources.displayMetrics.density
        // Adding 0.5 before truncation rounds non-negative results to the nearest pixel. For
        // example, 10dp at density 2.75 gives 27.5 + 0.5 = 28.0, which becomes 28. For negative
        // input, truncation goes toward zero instead.
        return (dpValue * scale + 0.5f).toInt()
    }


    /**
     * 上传---doPost
     */
    fun doUpload(
        isDebug: Boolean,
        urlString: String,
        fileName: String,
        fileByteAry: ByteArray?,
        headerMap: MutableMap<String, String>? = null,
        paramMap: MutableMap<String, String>? = null,
        listener: ((isOk: Boolean, resCode: Int, resMsg: String) -> Unit)? = null,
    ) {
        // The method returns at once. The request body is built and sent on a pool thread, and the
        // outcome reaches the listener as (ok, HTTP code or -1, response text or exception
        // message).
        if (isDebug) println("======Corwin=QyLogRecorder==doUpload===>请求Url:$urlString===请求数据:$fileName,fileByteAry length:${fileByteAry?.size ?: -1},paramMap size:${paramMap?.size ?: -1},paramMap:$paramMap")
        try {
            // A null or zero-length file array never starts a request. It is reported with code
            // -1.
            if (fileByteAry == null || fileByteAry.isEmpty()) {
                if (isDebug) println("======Corwin=QyLogRecorder==doUpload===>upload fileByteAry is empty!")
                listener?.invoke(false, -1, "upload fileByteAry is empty!")
                return
            }
            // The listener is invoked on a pool thread, not the caller's thread, except for the
            // empty-array case above, which reports synchronously. With 10 threads and a queue of
            // 10, a further task is rejected with an exception; the outer catch reports it to the
            // listener.
            getThreadPool().execute {
                var httpUrl: HttpURLConnection? = null
                var resCode = -1
                try {
                    val curMillis = System.currentTimeMillis()
                    // The boundary depends only on the current milliseconds. For example, millis
                    // 12345 gives "=========12345".
                    val boundary = String.format("=========%s", curMillis)
                    // The cast needs an http or https URL. Any other scheme throws here, and the
                    // inner catch reports it with code -1.
                    httpUrl = URL(urlString).openConnection() as HttpURLConnection
                    // Inside this run block, bare names such as requestMethod, outputStream and
                    // responseCode refer to the connection.
                    httpUrl?.run {
                        requestMethod = "POST"
                        // Timeouts are in milliseconds: 5 s to connect and 8 s to wait between
                        // reads.
                        connectTimeout = 5000
                        readTimeout = 8000
                        doOutput = true//默认false，需要向服务器输出数据必须置true
                        doInput = true//默认true，需要读取服务器返回数据必须true
                        useCaches = false//不使用缓存，默认true
                        setRequestProperty("connection", "Keep-Alive")//设置客户端与服务连接类型
                        setRequestProperty("Charsert", "UTF-8")
                        // Every part written below must use this same boundary, prefixed with
                        // "--", or the server cannot split the body.
                        setRequestProperty("Content-Type", "multipart/form-data; boundary=$boundary")

                        //设置Header参数
                        headerMap?.takeIf { it.isNotEmpty() }?.let {
                            for ((key, value) in it.entries) {
                                if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
                                    setRequestProperty(key, value)
                                }
                            }
                        }

                        // Requesting outputStream opens the connection, so all request properties
                        // must already be set by this point.
                        DataOutputStream(outputStream).run {
                            //分界线起始符号
                            val curBoundaryBytes = "--$boundary\r\n".toByteArray()

                            //请求参数
                            paramMap?.takeIf { it.isNotEmpty() }?.let { requestParams ->
                                for ((key, value) in requestParams.entries) {
                                    // Each text field becomes its own part. For key "a" and value
                                    // "1" this writes "--B\r\n" and then "Content-Disposition:
                                    // form-data; name=\"a\"\r\n\r\n1\r\n". toByteArray encodes as
                                    // UTF-8.
                                    val curData =
                                        String.format("Content-Disposition: form-data; name=\"%s\"\r\n\r\n%s\r\n", key, value)
                                    write(curBoundaryBytes)
                                    write(curData.toByteArray())
                                }
                            }

                            //文件字节数组
                            val curHeader = "--$boundary\r\n" +
                                    "Content-Disposition: form-data;name=\"file\";filename=\"$fileName\"\r\n" +
                                    "Content-Type:application/octet-stream\r\n\r\n"
                            // The file part always comes after every text field, under the form
                            // field name "file", with fileName inserted as given.
                            write(curHeader.toByteArray())
                            write(fileByteAry)
                            write("\r\n".toByteArray())

                            //结束标识
                            val curEndBoundary = "\r\n--$boundary--\r\n".toByteArray()
                            // The closing delimiter has two trailing dashes after the boundary.
                            // The server uses it to detect the end of the body.
                            write(curEndBoundary)

                            flush()
                            // Closing the DataOutputStream also closes the connection's output
                            // stream, which completes the request body before the response is
                            // read.
                            close()
                        }

                        // Reading responseCode waits for the server's reply. Only 200 counts as
                        // success, so a 201 or 204 goes to the error branch and reads errorStream.
                        resCode = responseCode
                        val curInputStream = if (resCode == HttpURLConnection.HTTP_OK) inputStream else errorStream
                        //BufferedReader :主要作用缓存读取流中的数据，采用的是装饰者模式,提高读取流中数据的效率
                        //InputStreamReader : 字节流 --》 字符流的 桥梁，使用指定的charset从字节流中读取字符
                        val curBufReader = BufferedReader(InputStreamReader(curInputStream, StandardCharsets.UTF_8))
                        val resMsg = StringBuffer()
                        // readLine strips line terminators, so a multi-line response body is
                        // passed to the listener joined without separators.
                        do {
                            val curLineStr = curBufReader.readLine() ?: break
                            resMsg.append(curLineStr)
                        } while (true)
                        curBufReader.close()
                        curInputStream.close()
                        val responseMsg = resMsg.toString()
                        if (resCode == HttpURLConnection.HTTP_OK) {
                            if (isDebug) println("======Corwin=QyLogRecorder==doUpload===>成功数据(请求Url:$urlString):$responseMsg")
                            listener?.invoke(true, resCode, responseMsg)
                        } else {
                            if (isDebug) println("======Corwin=QyLogRecorder==doUpload===>失败Code(请求Url:$urlString):$resCode===>失败Msg:$responseMsg")
                            listener?.invoke(false, resCode, responseMsg)
                        }

                        // The connection is closed and the variable cleared, so the finally block
                        // does not disconnect it a second time.
                        disconnect()
                        httpUrl = null
                    }
                } catch (e: Exception) {
                    // resCode still holds -1 if the failure came before responseCode. If reading
                    // the body failed, it holds the HTTP status already received.
                    if (isDebug) e.printStackTrace()
                    if (isDebug) println("======Corwin=QyLogRecorder==doUpload===>异常Code(请求Url:$urlString):$resCode===>异常Msg:${e.message}")
                    listener?.invoke(false, resCode, e.message ?: "Unknown")
                } finally {
                    // Only reached with a live connection when an exception skipped the disconnect
                    // inside the run block.
                    httpUrl?.disconnect()
                }
            }
        } catch (e: Exception) {
            if (isDebug) e.printStackTrace()
            listener?.invoke(false, -1, e.message ?: "Unknown")
        }
    }


    /**
     * 动态设置view的宽，高[isDp=false表示非dp转px]
     */
    fun dynamicSetLayoutParams(
        context: Context?,
        v: View?,
        w: Float? = null,
        h: Float? = null,
        gravity: Int? = null,
        isDp: Boolean? = true,
    ) {
        // Does nothing without a view or without existing layout params. A null context is allowed
        // here; dip2px then treats the values as 1:1.
        if (null == v || null == v.layoutParams) {
            return
        }
        val params = v.layoutParams
        // A null w leaves the width unchanged. A non-negative w is scaled when isDp is true: 100f
        // at density 2 gives 200, and with isDp false gives 100, with fractions truncated.
        // Negative values pass straight through, as MATCH_PARENT (-1) or WRAP_CONTENT (-2).
        if (null != w) {
            if (w >= 0f) {
                params.width = if (isDp!!) dip2px(context, w) else w.toInt()
            } else {//即WRAP_CONTENT,MATCH_PARENT,-1,-2
                params.width = w.toInt()
            }
        }
        if (null != h) {
            if (h >= 0f) {
                params.height = if (isDp!!) dip2px(context, h) else h.toInt()
            } else {
                params.height = h.toInt()
            }
        }
        // Gravity is applied only to LinearLayout and FrameLayout params. For any other params
        // type it is silently dropped.
        gravity?.let {
            if (params is LinearLayout.LayoutParams) {
                params.gravity = it
            } else if (params is FrameLayout.LayoutParams) {
                params.gravity = it
            }
        }
        // Assigning the params back makes the view request a new layout. The fields above were
        // changed in place, which alone would not trigger one.
        v.layoutParams = params
    }


    /**
     * 动态设置margin
     */
    fun dynamicSetMargin(
        context: Context?,
        v: View?,
        l: Float? = null,
        t: Float? = null,
        r: Float? = null,
        b: Float? = null,
        isDp: Boolean? = true,
    ) {
        // Unlike dynamicSetLayoutParams, a null context stops the call here. Views whose params do
        // not support margins are also left unchanged.
        if (null == context || null == v || null == v.layoutParams) {
            return
        }
        if (v.layoutParams is ViewGroup.MarginLayoutParams) {
            val params = v.layoutParams as ViewGroup.MarginLayoutParams
            if (null != l) params.leftMargin = if (isDp!!) dip2px(context, l) else l.toInt()
            if (null != t) params.topMargin = if (isDp!!) dip2px(context, t) else t.toInt()
            if (null != r) params.rightMargin = if (isDp!!) dip2px(context, r) else r.toInt()
            if (null != b) params.bottomMargin = if (isDp!!) dip2px(context, b) else b.toInt()
            // The margin fields were changed in place, so a layout pass has to be requested
            // explicitly.
            v.requestLayout()
        }
    }


    /**
     * 获取生产日志文件当前系统日期
     */
    fun generateCurrentDate(): String {
        // A new formatter is built on each call, because SimpleDateFormat is not safe to share
        // between threads.
        return SimpleDateFormat("yyyy-MM-dd_HH:mm:ss", Locale.getDefault()).format(Date())
    }


    /**
     * 获取当前设备系统配置
     */
    fun getCurDeviceMemoryInfo(context: Context?): String {

        //1）板子基础硬件参数
        var deviceMsg = ("厂商:${Build.MANUFACTURER}/品牌:${Build.BRAND}/型号:${Build.MODEL}/Android版本:${Build.VERSION.RELEASE}/AndroidSdk:${Build.VERSION.SDK_INT}/" +
                "主板:${Build.BOARD}/设置参数:${Build.DEVICE}/cpu指令集:${Build.CPU_ABI}/cpu指令集2:${Build.CPU_ABI2}/显示屏:${Build.DISPLAY}/硬件名称:${Build.HARDWARE}/" +
                "手机制造商:${Build.PRODUCT}/Builder类型:${Build.TYPE}/编译时间:${Build.TIME}")
        // Without a context, only the Build line is returned. Build.TIME is reported as raw epoch
        // milliseconds.
        context ?: return deviceMsg
        try {
            val activityManager = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
            val systemMemObj = ActivityManager.MemoryInfo()
            activityManager.getMemoryInfo(systemMemObj)

            //2）该设备上app的对内存的硬限制
            val maxMemory1 = (activityManager.memoryClass * 1.0f)

            //3）maxMemory2为Runtime.getRuntime().maxMemory()，即虚拟机能提供给该app的最大内存
            val maxMemory2 = (Runtime.getRuntime().maxMemory() * 1.0 / (1024 * 1024)).toFloat()

            //4）手机已获取用于该程序内存
            val runOptTotalMemory = (Runtime.getRuntime().totalMemory() * 1.0 / (1024 * 1024)).toFloat()

            //5)手机获取用于该程序内存的空闲内存
            val runOptFreeMemory = (Runtime.getRuntime().freeMemory() * 1.0 / (1024 * 1024)).toFloat()

            //6）系统剩余内存大小
            val freeMem = ((systemMemObj.availMem shr 10) * 1.0 / 1024).toFloat()

            //7）手机是否处于低内存运行
            val isLowMemory = systemMemObj.lowMemory

            //8）系统判定为低内存运行的门限值
            val lowMemory = ((systemMemObj.threshold shr 10) * 1.0 / 1024).toFloat()

            // The memory figures are appended on a second line. Any exception in this block is
            // swallowed, and only the Build line is returned.
            deviceMsg += "\n此刻内存信息===>maxMemory1:${maxMemory1}Mb,maxMemory2:${maxMemory2}Mb,runtimeTotalMemory:${runOptTotalMemory}Mb,runtimeFreeMemory:${runOptFreeMemory}Mb,sysFreeMemory:${freeMem}Mb," +
                    "isSysLowMemory:${isLowMemory},sysLowMemory:${lowMemory}Mb!"
        } catch (e: Exception) {
        }
        return deviceMsg
    }


    /**
     * 读取系统属性(getprop)的全部内容
     */
    fun getDeviceSystemProp(): String? {
        // Runs the getprop command and joins its stdout lines with no separator. Any failure gives
        // null.
        var bufReader: BufferedReader? = null
        var process: Process? = null
        val resultBuilder = StringBuilder()
        try {
            // The return inside run exits the whole function. The finally block still runs
            // afterwards, closing the reader again (a harmless repeat) and destroying the process.
            Runtime.getRuntime().exec("getprop").also { process = it }.run {
                bufReader = BufferedReader(InputStreamReader(inputStream), 1024)
                do {
                    val lineData = bufReader?.readLine() ?: break
                    resultBuilder.append(lineData)
                } while (true)
                bufReader?.close()
                return resultBuilder.toString()
            }
        } catch (e: Exception) {
            return null
        } finally {
            try {
                bufReader?.close()
            } catch (e: IOException) {
                e.printStackTrace()
            }
            process?.destroy()
        }
    }


    /**
     * 获取上传线程池，[10-最大10,60s超时,队列大小为10]
     */
    private var threadPool: ExecutorService? = null
    /**
     * The pool is created on first use. Core and maximum are both 10, and core threads are not
     * allowed to time out, so the 60 s keep-alive never retires a thread. Ten tasks can run and
     * ten can wait; a 21st concurrent task is rejected by the default abort policy.
     */
    fun getThreadPool(): ExecutorService {
        if (threadPool == null) {
            threadPool = ThreadPoolExecutor(10, 10, 60L, TimeUnit.SECONDS, ArrayBlockingQueue(10))
        }
        return threadPool as ExecutorService
    }


    /**
     * 获取当前正在运行的任务列表
     */
    private fun getCurRunningTaskList(context: Context?): List<ActivityManager.RunningAppProcessInfo>? {
        // runningAppProcesses may itself be null. Exceptions are printed and also turned into
        // null.
        return try {
            (context?.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager?)?.runningAppProcesses
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }


    /**
     * 查询某个进程是否处于运行中
     */
    fun isRunningProcessTask(context: Context?, curPid: Int?, curProcessName: String? = null): String? {
        // Looks up the entry whose pid equals curPid. It returns that entry's processName only
        // when the name differs from curProcessName. For example, a match named "app:remote" with
        // curProcessName "app" returns "app:remote", and a null curProcessName returns the found
        // name. A null pid, no match, or equal names give null.
        context ?: return null
        try {
            getCurRunningTaskList(context)?.takeIf { it.isNotEmpty() }?.let {
                for (runningProcess in it) {
                    if (null != curPid && runningProcess.pid == curPid) {
                        return if (curProcessName == runningProcess.processName) null else runningProcess.processName
                    }
                }
            }
        } catch (e: Exception) {
            // The stack trace is printed only when the recorder's current config reports isDebug
            // as true.
            if (QyLogRecorder.getInstance().getQyLogConfigs()?.isDebug == true) e.printStackTrace()
        }
        return null
    }


    /**
     * 解析字节数组-->转化为16进制字符串
     * @param srcByteAry 字节数组
     * @return hex
     */
    fun parseBytes2HexString(srcByteAry: ByteArray?): String? {
        // Null or empty input gives null rather than an empty string.
        if (srcByteAry == null || srcByteAry.isEmpty()) {
            return null
        }
        val builder = StringBuilder()
        for (everyByte in srcByteAry) {
            // Masking with 0xFF turns a signed byte into 0..255. For example, byte -1 becomes 255,
            // printed as "ff" then "FF". Byte 10 becomes "a", then "A", and the padding below
            // makes it "0A".
            val int = Integer.toHexString(everyByte.toInt() and 0xFF)
            val upperCaseStr = int.uppercase(Locale.getDefault())
            if (upperCaseStr.length < 2) {
                builder.append(0)
            }
            builder.append(upperCaseStr)
        }
        return builder.toString()
    }


    /**
     * 解析16进制字符串，转字节数组，即高4位的值乘16后加上低4位的值
     * @param hexStr 16进制字符串
     * @return result 字节数组
     */
    fun parseHexStr2Byte(hexStr: String?): ByteArray? {

        hexStr ?: return null
        if (hexStr.isBlank()) return null

        // Produces length/2 bytes, so a trailing odd character is ignored. A non-hex character
        // throws NumberFormatException to the caller. Lowercase digits are accepted.
        val byteArray = ByteArray(hexStr.length / 2)
        (hexStr.length / 2).let {
            for (i in 0 until it) {
                val high = hexStr.substring(i * 2, i * 2 + 1).toInt(16)
                val low = hexStr.substring(i * 2 + 1, i * 2 + 2).toInt(16)
                // Combines the two digits into one byte. For "FF", 15 * 16 + 15 = 255, which
                // toByte stores as -1. For "0A" the result is 10.
                byteArray[i] = (high * 16 + low).toByte()
            }
        }
        return byteArray
    }


    /**
     * The single dialog that showLoadingDialog replaces and dismissLoadingDialog closes.
     */
    private var loadingDialog: Dialog? = null
    fun showLoadingDialog(curActivity: Activity?) {
        // Activities that are finishing or destroyed are skipped, so no dialog is attached to a
        // dead window.
        curActivity?.takeIf { it.isFinishing.not() && it.isDestroyed.not() } ?: return
        // Each call closes any previous dialog before replacing the stored one, so
        // dismissLoadingDialog reaches the only open one.
        runCatching { loadingDialog?.dismiss() }
        loadingDialog = AlertDialog.Builder(curActivity).create()
        loadingDialog?.apply {
            // A ColorDrawable built without a color is transparent, so only the custom content is
            // visible.
            window?.setBackgroundDrawable(ColorDrawable())
            setCancelable(false)
            // Returning true consumes the back and search keys. Together with
            // setCancelable(false), this means user keys cannot close the dialog.
            setOnKeyListener { _, keyCode, _ -> return@setOnKeyListener (keyCode == KeyEvent.KEYCODE_SEARCH || keyCode == KeyEvent.KEYCODE_BACK) }
            // show() runs before setContentView because AlertDialog installs its own layout when
            // first shown. Content set earlier would be replaced.
            show()

            //加载View
            val loadingContentView = RelativeLayout(curActivity)
            val loadingTipsTv = TextView(curActivity).apply {
                text = curActivity.getString(R.string.log_uploading)
                gravity = Gravity.CENTER
                textSize = 16f
                setTextColor(Color.LTGRAY)
                isSingleLine = false
                setPadding(dip2px(curActivity, 10f), dip2px(curActivity, 5f), dip2px(curActivity, 10f), dip2px(curActivity, 5f))
            }
            val loadingLottieLayout = LinearLayout(curActivity).apply {
                orientation = LinearLayout.VERTICAL
                gravity = Gravity.CENTER_HORIZONTAL
                addView(CustomLoadingView(curActivity))
                addView(loadingTipsTv, LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
                    topMargin = dip2px(curActivity, 5f)
                })
            }
            loadingContentView.addView(loadingLottieLayout, RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
                addRule(RelativeLayout.CENTER_IN_PARENT)
            })
            setContentView(loadingContentView)
            setCanceledOnTouchOutside(false)
        }
    }


    fun dismissLoadingDialog() {
        // The reference is kept after dismissing, and a dialog that is not showing ignores the
        // call.
        loadingDialog?.dismiss()
    }


    /**
     * 自定义进度view
     */
    open class CustomLoadingView : View {
        /**
         * These starting sizes are overwritten in onMeasure by the square side actually chosen.
         */
        private var defaultWidth = 200
        private var defaultHeight = 300
        /**
         * One full rotation lasts 1500 ms.
         */
        private val countDownTimeTotal = 1500
        private var countDownTimer: CountDownTimer? = null
        private var paint: Paint? = null
        private val outsideArcColor = Color.LTGRAY
        private val insideArcColor = Color.RED
        private val outsideArcWidth = 15f
        private val insideArcWidth = 15f
        private val outsideArcAngle = 330f
        private val insideArcAngle = 60f
        private val defaultStartAngle = 105f
        /**
         * The angle both arcs are drawn from. It is updated by the timer and read by onDraw.
         */
        private var startAngle = defaultStartAngle

        constructor(context: Context) : super(context) {
            init()
        }

        private fun init() {
            countDownTimer?.run {
                cancel()
                onFinish()
                countDownTimer = null
            }
            // Ticks about every 10 ms. With 750 ms left, the ratio is 0.5, the change is 180, and
            // startAngle becomes 105 + 180 = 285. onFinish restarts the same timer, so the
            // rotation loops until setFinish cancels it.
            countDownTimer = object : CountDownTimer(countDownTimeTotal.toLong(), 10) {
                override fun onTick(millisUntilFinished: Long) {
                    val countDownRatio = millisUntilFinished.toFloat() / countDownTimeTotal.toFloat() //1---0
                    val changeValue = 360 - 360f * countDownRatio //0---360
                    startAngle = defaultStartAngle
                    startAngle += changeValue
                    invalidate()
                }

                override fun onFinish() {
                    countDownTimer?.start()
                }
            }
            countDownTimer?.start()
        }

        /**
         * A new Paint is built on every frame. The outer arc sweeps 330 degrees clockwise from
         * startAngle, inside an oval inset 10 px.
         */
        public override fun onDraw(canvas: Canvas) {
            super.onDraw(canvas)
            paint = Paint().apply {
                isAntiAlias = true
            }

            //1）外圈灰色弧线，随startAngle转动
            paint?.let {
                it.style = Paint.Style.STROKE
                it.strokeWidth = outsideArcWidth
                it.strokeJoin = Paint.Join.ROUND
                it.strokeCap = Paint.Cap.ROUND
                it.color = outsideArcColor
                canvas.drawPath(Path().apply {
                    addArc(10f, 10f, (defaultWidth - 10.toFloat()), (defaultHeight - 10.toFloat()), startAngle, outsideArcAngle)
                }, it)
            }

            //2）内圈红色弧线，随startAngle反向转动
            paint?.let {
                // reset clears the outer arc's settings, so every attribute is set again for the
                // inner arc.
                it.reset()
                it.isAntiAlias = true
                it.style = Paint.Style.STROKE
                it.strokeWidth = insideArcWidth
                it.strokeJoin = Paint.Join.ROUND
                it.strokeCap = Paint.Cap.ROUND
                it.color = insideArcColor
                // The inner oval is inset 45 px (30 + 15). It starts at 360 - startAngle and
                // sweeps 60 degrees backwards, so it turns opposite to the outer arc. With
                // startAngle 105, it runs from 255 down to 195.
                canvas.drawArc(30f + outsideArcWidth, 30f + outsideArcWidth, (defaultWidth - (30f + outsideArcWidth)), (defaultHeight - (30f + outsideArcWidth)), 360 - startAngle, -insideArcAngle, false, it)
            }
        }

        /**
         * Example: AT_MOST 500 with a default of 200 gives 200, EXACTLY 500 gives 500, and
         * UNSPECIFIED gives the default.
         */
        private fun dealReadSize(spec: Int, defaultLen: Int): Int {
            val mode = MeasureSpec.getMode(spec)
            val size = MeasureSpec.getSize(spec)
            return when (mode) {

                /**
                 * 精确的制定大小,映射MATCH_PARENT或者精确dp,px值
                 */
                MeasureSpec.EXACTLY -> size

                /**
                 * 自适应大小,映射到WRAP_CONTENT
                 */
                MeasureSpec.AT_MOST -> Math.min(defaultLen, size)

                /**
                 * 不限制大小,使用默认值
                 */
                MeasureSpec.UNSPECIFIED -> defaultLen

                else -> 0
            }
        }


        /**
         * Both sides are reduced to the smaller one, making the view square. Because the defaults
         * are overwritten, the next measure pass uses this result as its default. On a first
         * UNSPECIFIED pass, 200 x 300 becomes 200 x 200.
         */
        public override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec)
            defaultWidth = dealReadSize(widthMeasureSpec, defaultWidth)
            defaultHeight = dealReadSize(heightMeasureSpec, defaultHeight)
            if (defaultHeight > defaultWidth) {
                defaultHeight = defaultWidth
            } else {
                defaultWidth = defaultHeight
            }
            setMeasuredDimension(defaultWidth, defaultHeight)
        }

        /**
         * The constructor already started a timer, so the first attach does nothing. A re-attach
         * after setFinish builds a new one.
         */
        override fun onAttachedToWindow() {
            super.onAttachedToWindow()
            if (countDownTimer == null) init()
        }

        override fun onDetachedFromWindow() {
            setFinish()
            super.onDetachedFromWindow()
        }

        /**
         * onFinish runs before cancel because onFinish calls start again. The cancel that follows
         * stops that restart. Clearing the field then lets onAttachedToWindow recreate the timer.
         */
        fun setFinish() {
            countDownTimer?.run {
                onFinish()
                cancel()
                countDownTimer = null
            }
        }
    }


    /**
     * 显示对话框
     */
    fun showConfirmDialog(
        curActivity: Activity?,
        title: String,
        content: String,
        negativeBtn: String,
        positiveBtn: String,
        negativeCallback: () -> Unit,
        positiveCallback: () -> Unit,
    ) {
        // The button callbacks run on the main thread, and AlertDialog dismisses itself after
        // either button. Because the dialog is cancelable, the back key closes it without calling
        // either callback.
        curActivity?.takeIf { it.isFinishing.not() && it.isDestroyed.not() } ?: return
        try {
            AlertDialog.Builder(curActivity).run {
                setTitle(title)
                setMessage(content)
                setNegativeButton(negativeBtn) { d, w ->
                    negativeCallback()
                }
                setPositiveButton(positiveBtn) { d, w ->
                    positiveCallback()
                }
                setCancelable(true)
                create().run {
                    show()
                    // getButton returns the buttons only once the dialog has been shown, so the
                    // colors are set after show().
                    getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(Color.parseColor("#FF0000"))
                    getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(Color.parseColor("#CCCCCC"))
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }


    fun showMessageToast(context: Context?, msg: String, isLongShow: Boolean) {
        context ?: return
        // Toast.makeText needs a thread with a Looper, which normally means the main thread.
        Toast.makeText(context, msg, if (isLongShow) Toast.LENGTH_LONG else Toast.LENGTH_SHORT).show()
    }


    /**
     * A 110 x 130 dp container. A 55 dp main button is pinned to one side edge and centred
     * vertically, and 40 dp sub buttons sit behind it at the same spot until animated outward.
     */
    class DragFloatBtnView : ConstraintLayout {
        private val floatBtnViewWidth: Int
        private val floatBtnViewHeight: Int
        private val mainBtnParentWH: Int
        /**
         * True when the view is docked on the right: the main button is pinned right and the sub
         * buttons fan to the left. lastLeftShowSubBtn holds the previous value so ACTION_UP can
         * tell whether the side changed.
         */
        private var isLeftShowSubBtn = true
        private var lastLeftShowSubBtn = true
        private var mDownClickX = 0f
        private var mDownClickY = 0f
        private var mainBtnTextView: TextView? = null
        private var onQyDragFloatBtnClickListener: OnQyDragFloatBtnClickListener? = null
        private val allSubBtnParentFlList = ArrayList<View>()
        private val subBtnParentFlShowAnimList = ArrayList<ObjectAnimator>()
        private val subBtnParentFlHideAnimList = ArrayList<ObjectAnimator>()

        //****************不同点点击拖拽处理****************************
        private val isNeedDrag = true//是否需要拖拽
        private val isAttachEdge = true//是否吸边
        private var isCurrentDrag = true//判定是否拖动，还是滑动
        private var isSubBtnExpanded = false//是否子按钮展开中

        private var mLastRawX = 0f
        private var mLastRawY = 0f

        /**
         * Parent size and window y are captured on ACTION_DOWN, and ACTION_MOVE uses them as its
         * clamping bounds.
         */
        private var mRootMeasuredHeight = 0
        private var mRootMeasuredWidth = 0
        private var mRootTopY = 0

        /**
         * The sizes must be set before building, because the layout functions read
         * mainBtnParentWH.
         */
        @SuppressLint("Recycle")
        constructor(context: Context) : super(context) {

            floatBtnViewWidth = QyLogUtilsTool.getInstance().dip2px(context, 110f)
            floatBtnViewHeight = QyLogUtilsTool.getInstance().dip2px(context, 130f)
            mainBtnParentWH = QyLogUtilsTool.getInstance().dip2px(context, 55f)

            //构建主按钮和子按钮
            buildMainAndSubBtnLayout()
        }

        /**
         * Sub buttons are added before the main button, so the main button has a higher child
         * index and draws above them.
         */
        private fun buildMainAndSubBtnLayout() {
            removeAllViews()
            generateSubBtnLayout()
            generateMainBtnLayout()
        }

        /**
         * 展开或收起子按钮
         */
        private fun changeSubBtnExpanded(isExpanded: Boolean) {
            // Running animators are cancelled first. Cancelling fires onAnimationEnd, so a
            // cancelled hide sets GONE, and the VISIBLE assignment below must come after it.
            subBtnParentFlShowAnimList.forEach {
                it?.cancel()
            }
            subBtnParentFlHideAnimList.forEach {
                it?.cancel()
            }
            if (isExpanded) {//展开子按钮
                mainBtnTextView?.text = "点击\n收起"
                allSubBtnParentFlList.forEach {
                    it.visibility = View.VISIBLE
                }
                // All animators share one duration, so a listener on the first marks the end of
                // the whole group. removeAllListeners stops listeners piling up across toggles.
                if (subBtnParentFlShowAnimList.isNotEmpty()) {
                    subBtnParentFlShowAnimList[0]?.removeAllListeners()
                    subBtnParentFlShowAnimList[0]?.addListener(object : AnimatorListenerAdapter() {
                        override fun onAnimationEnd(animation: Animator) {
                            isSubBtnExpanded = true
                        }
                    })
                }
                subBtnParentFlShowAnimList.forEach {
                    it.start()
                }
            } else {//收起子按钮
                if (subBtnParentFlHideAnimList.isNotEmpty()) {
                    subBtnParentFlHideAnimList[0]?.removeAllListeners()
                    subBtnParentFlHideAnimList[0]?.addListener(object : AnimatorListenerAdapter() {
                        override fun onAnimationEnd(animation: Animator) {
                            isSubBtnExpanded = false
                            allSubBtnParentFlList.forEach {
                                it.visibility = View.GONE
                            }
                            mainBtnTextView?.text = "日志\n上传"
                        }
                    })
                }
                subBtnParentFlHideAnimList.forEach {
                    it.start()
                }
            }
        }


        /**
         * 生成主按钮布局对象
         * 1，创建并添加主Btn的FL
         * 2，链接位置
         * 3，设置主Btn的frameLayout的背景图和文字
         */
        private fun generateMainBtnLayout() {
            //1，创建并添加主Btn的FL
            val mainBtnParentFl = FrameLayout(context).apply {
                id = View.generateViewId()
            }
            // The main button's constraints are cleared, then tied to both parent top and bottom,
            // which centres it vertically. It is pinned to the right edge when isLeftShowSubBtn is
            // true, otherwise to the left.
            addView(mainBtnParentFl, LayoutParams(mainBtnParentWH, mainBtnParentWH))

            //2，链接/取消链接位置
            val constraintSetBuilder = ConstraintSetBuilder(this)
            constraintSetBuilder.build()
            constraintSetBuilder.constraintSet.run {
                clear(mainBtnParentFl.id)
                connect(mainBtnParentFl.id, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP)
                connect(mainBtnParentFl.id, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM)
                if (isLeftShowSubBtn) {
                    connect(mainBtnParentFl.id, ConstraintSet.RIGHT, ConstraintSet.PARENT_ID, ConstraintSet.RIGHT)
                } else {
                    connect(mainBtnParentFl.id, ConstraintSet.LEFT, ConstraintSet.PARENT_ID, ConstraintSet.LEFT)
                }
                getConstraint(mainBtnParentFl.id).layout.mWidth = mainBtnParentWH
                getConstraint(mainBtnParentFl.id).layout.mHeight = mainBtnParentWH
                applyTo(constraintSetBuilder.constraintLayout)
            }

            //3，设置主Btn的frameLayout的背景图和文字
            //3.1)主按钮背景
            val mainBtnBgView = ImageView(context)
            mainBtnBgView.setImageResource(R.drawable.pic_float_btn_main_bg)
            mainBtnParentFl.addView(mainBtnBgView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))

            //3.2)主按钮文字
            val mainBtnTv = TextView(context).apply {
                mainBtnTextView = this
                text = "日志\n上传"
                gravity = Gravity.CENTER
                textSize = 12f
                setTextColor(Color.BLACK)
                isSingleLine = false
                paint.isFakeBoldText = true
            }
            mainBtnParentFl.addView(mainBtnTv, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        }


        /**
         * 生成子按钮布局对象
         * 1，创建并添加自Btn的FL
         * 2，设置子Btn的frameLayout的背景图和文字
         * 3，子Btn的动画和链接位置
         */
        private fun generateSubBtnLayout() {
            // The lists are cleared because the layout is rebuilt on each side change. Child order
            // follows SubButton.values(), which the click lookup relies on.
            allSubBtnParentFlList.clear()
            subBtnParentFlShowAnimList.clear()
            subBtnParentFlHideAnimList.clear()
            SubButton.values().forEachIndexed { _, sbuBtn ->

                //1，创建并添加自Btn的FL
                val subBtnParentFl = FrameLayout(context).apply {
                    id = View.generateViewId()
                }
                val subBtnParentWH = QyLogUtilsTool.getInstance().dip2px(context, 40f)
                addView(subBtnParentFl, LayoutParams(subBtnParentWH, subBtnParentWH))
                allSubBtnParentFlList.add(subBtnParentFl)

                //2，链接/取消链接位置--主按钮跟子按钮中心点链接在一起显示
                val subRadius = (mainBtnParentWH / 2) + (subBtnParentWH / 2) + QyLogUtilsTool.getInstance().dip2px(context, sbuBtn.radiusVal)
                val constraintSetBuilder = ConstraintSetBuilder(this)
                constraintSetBuilder.build()
                constraintSetBuilder.constraintSet.run {
                    clear(subBtnParentFl.id)
                    connect(subBtnParentFl.id, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP)
                    connect(subBtnParentFl.id, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM)
                    if (isLeftShowSubBtn) {
                        connect(subBtnParentFl.id, ConstraintSet.RIGHT, ConstraintSet.PARENT_ID, ConstraintSet.RIGHT)
                    } else {
                        connect(subBtnParentFl.id, ConstraintSet.LEFT, ConstraintSet.PARENT_ID, ConstraintSet.LEFT)
                    }
                    getConstraint(subBtnParentFl.id).layout.mWidth = subBtnParentWH
                    getConstraint(subBtnParentFl.id).layout.mHeight = subBtnParentWH
                    applyTo(constraintSetBuilder.constraintLayout)
                }

                //3，子Btn的动画和链接位置--利用三角函数求居中的x，y
                //正弦余弦函数，sin角，cos角-->求的是一条边的长度
                val angle = if (isLeftShowSubBtn) sbuBtn.leftShowAngle else sbuBtn.rightShowAngle
                // sin gives x and cos gives y, so angles are measured from straight down toward
                // +x. Close at 270 degrees on the left side gives x = -141 and y ≈ 0, directly
                // left. Share at 315 gives x ≈ -100 and y ≈ +100, below and to the left.
                val x = (sin(Math.toRadians(angle.toDouble())) * subRadius).toFloat()
                val y = (cos(Math.toRadians(angle.toDouble())) * subRadius).toFloat()
                println("======Corwin=QyLogRecorder====sbuBtn:$sbuBtn===>x:$x===>y:$y")

                //4，设置子Btn的frameLayout的背景图和文字
                //4.1)子按钮背景
                ImageView(context).apply {
                    setImageResource(R.drawable.pic_float_btn_sub_bg)
                    subBtnParentFl.addView(this, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
                }

                //4.2)子按钮文字
                TextView(context).apply {
                    text = sbuBtn.showText
                    gravity = Gravity.CENTER
                    textSize = 12f
                    setTextColor(Color.BLACK)
                    isSingleLine = false
                    paint.isFakeBoldText = true
                    subBtnParentFl.addView(this, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
                }

                //5, 子Btn的动画
                subBtnParentFl.visibility = View.GONE
                ObjectAnimator.ofPropertyValuesHolder(
                    subBtnParentFl,
                    PropertyValuesHolder.ofFloat("scaleX", 0.1f, 1f),
                    PropertyValuesHolder.ofFloat("translationX", x),
                    PropertyValuesHolder.ofFloat("translationY", y),
                    PropertyValuesHolder.ofFloat("scaleY", 0.1f, 1f),
                    PropertyValuesHolder.ofFloat("alpha", 0.0f, 1f)
                ).run {
                    duration = 400
                    interpolator = DecelerateInterpolator() //开始快后面慢的插值器
                    subBtnParentFlShowAnimList.add(this)
                }

                ObjectAnimator.ofPropertyValuesHolder(
                    subBtnParentFl,
                    PropertyValuesHolder.ofFloat("scaleX", 1f, 0.0f),
                    PropertyValuesHolder.ofFloat("translationX", 0.0f),
                    PropertyValuesHolder.ofFloat("translationY", 0.0f),
                    PropertyValuesHolder.ofFloat("scaleY", 1f, 0.0f),
                    PropertyValuesHolder.ofFloat("alpha", 1f, 0.0f)
                ).run {
                    duration = 400
                    interpolator = AccelerateInterpolator() //开始慢后面快--常用于效果掩饰不见的动画
                    subBtnParentFlHideAnimList.add(this)
                }
            }
        }

        /**
         * 获取显示的当前view的容器参数对象
         */
        fun getLeftOrRightShowBtnLayoutParams(): FrameLayout.LayoutParams {
            // The params suit a FrameLayout parent: the view sits 150 dp above the bottom at the
            // end edge, whatever the current side flag is.
            return FrameLayout.LayoutParams(floatBtnViewWidth, floatBtnViewHeight).apply {
                bottomMargin = QyLogUtilsTool.getInstance().dip2px(context, 150f)
                marginEnd = 0
                gravity = Gravity.BOTTOM or Gravity.END
            }
        }

        /**
         * 拖动悬浮按钮处理：按下记录坐标，移动时限制在父布局内，抬起时吸边并判定主/子按钮点击
         */
        override fun onTouchEvent(ev: MotionEvent): Boolean {
            // Returning true from every branch keeps the view receiving the rest of each gesture.
            if (!isNeedDrag) {
                return true
            }
            val rawX = ev.rawX
            val rawY = ev.rawY
            when (ev.action) {
                MotionEvent.ACTION_DOWN -> {
                    isCurrentDrag = false//重置滑动或者拖拽

                    // 获取相对屏幕的坐标，以屏幕左上角为原点
                    mLastRawX = rawX
                    mLastRawY = rawY
                    (parent as ViewGroup?)?.apply {
                        val centerLayerLocationInt = IntArray(2)
                        getLocationInWindow(centerLayerLocationInt)
                        mRootMeasuredHeight = measuredHeight
                        mRootMeasuredWidth = measuredWidth
                        mRootTopY = centerLayerLocationInt[1]
                    }
                    //按下坐标
                    mDownClickX = ev.x
                    mDownClickY = ev.y
                }
                MotionEvent.ACTION_MOVE -> {
                    // Moves apply only while the raw finger position lies inside the parent's
                    // recorded width and vertical span. Outside it, events are ignored and the
                    // last position is not updated.
                    if (rawX in 0f..mRootMeasuredWidth.toFloat() && rawY in mRootTopY.toFloat()..(mRootTopY + mRootMeasuredHeight).toFloat()) { // 这里做了下限制，不予许将view拖出布局外
                        val dx = rawX - mLastRawX
                        val dy = rawY - mLastRawY
                        // 移动距离达到2像素才判定为拖拽
                        if (!isCurrentDrag) {
                            // Once set, the flag stays for the gesture. A move of (1, 1) is about
                            // 1.41 and still counts as a tap; a move of (2, 0) makes it a drag.
                            isCurrentDrag = sqrt((dx * dx + dy * dy).toDouble()) >= 2
                        }
                        // x and y include translation. With a parent width of 1080 and a view
                        // width of 330, maxX is 750, so a newX of 800 is clamped to 750 and a newX
                        // of -5 to 0.
                        val newX = x + dx
                        val newY = y + dy
                        val maxX = (mRootMeasuredWidth - width).toFloat() // 控件不允许拖出右边
                        val maxY = (mRootMeasuredHeight - height).toFloat() // 控件不允许拖出下边
                        x = when {
                            newX < 0.0f -> {
                                0.0f
                            }

                            newX.coerceAtMost(maxX) >= maxX -> {
                                maxX
                            }

                            else -> {
                                newX.coerceAtMost(maxX)
                            }
                        }
                        y = when {
                            newY < 0.0f -> {
                                0.0f
                            }

                            newY.coerceAtMost(maxY) >= maxY -> {
                                maxY
                            }

                            else -> {
                                newY.coerceAtMost(maxY)
                            }
                        }
                        mLastRawX = rawX
                        mLastRawY = rawY
                    }
                }
                MotionEvent.ACTION_UP -> {
                    if (isAttachEdge && isCurrentDrag) {
                        lastLeftShowSubBtn = isLeftShowSubBtn
                        // Docks by comparing the last raw x with half the parent width. With width
                        // 1080, a raw x of 500 (≤ 540) docks left at x 0, and mLastRawX is reused
                        // as the animation target.
                        if (mLastRawX <= mRootMeasuredWidth shr 1) {//靠左
                            isLeftShowSubBtn = false
                            mLastRawX = 0f
                        } else {//靠右
                            isLeftShowSubBtn = true
                            mLastRawX = (mRootMeasuredWidth - width).toFloat()
                        }
                        // On the same side, the view only slides. On a side change, the children
                        // are rebuilt to pin to the other edge with mirrored angles. Rebuilt sub
                        // buttons start GONE, so an expanded state is replayed.
                        if (lastLeftShowSubBtn == isLeftShowSubBtn) {
                            animate().setInterpolator(BounceInterpolator()).setDuration(500).x(mLastRawX).start()
                        } else {
                            buildMainAndSubBtnLayout()
                            animate().setInterpolator(BounceInterpolator()).setDuration(500).x(mLastRawX).start()
                            if (isSubBtnExpanded) {
                                changeSubBtnExpanded(true)
                            }
                        }
                    }
                    // A tap means no drag was detected and the lift point lies within 10 px of the
                    // press point in local coordinates.
                    if (!isCurrentDrag && ev.x >= mDownClickX - 10 && ev.x <= mDownClickX + 10 && ev.y >= mDownClickY - 10 && ev.y <= mDownClickY + 10) {
                        // 按下时的坐标和抬起时的坐标没有相差太多，视为点击
                        if (ev.x >= (if (isLeftShowSubBtn) floatBtnViewWidth - mainBtnParentWH else 0) && ev.x <= (if (isLeftShowSubBtn) floatBtnViewWidth else mainBtnParentWH) &&
                            ev.y >= (floatBtnViewHeight / 2.0f - mainBtnParentWH / 2.0f) && ev.y <= (floatBtnViewHeight / 2.0f + mainBtnParentWH / 2.0f)) {
                            changeSubBtnExpanded(!isSubBtnExpanded)
                            return true
                        }
                        //判定子按钮点击
                        allSubBtnParentFlList.forEach {
                            // Sub button positions include their translation, so expanded
                            // positions are hit-tested. GONE buttons are skipped.
                            if (it.visibility == View.VISIBLE && ev.x >= it.x && ev.x <= it.x + it.width && ev.y >= it.y && ev.y <= it.y + it.height) {
                                // Relies on the child list order matching SubButton.values().
                                val subBtnDef = SubButton.values()[allSubBtnParentFlList.indexOf(it)]
                                if (subBtnDef == SubButton.Close) {
                                    // The Close button also turns off direct log recording before
                                    // the listener is told.
                                    QyLogRecorder.getInstance().updateDirectRecordLog(false) //关闭直接记录日志功能
                                }
                                onQyDragFloatBtnClickListener?.onFloatSubBtnClick(subBtnDef)
                            }
                        }
                    }
                }
            }
            return true
        }

        fun setOnDragFloatBtnClickListener(onQyDragFloatBtnClickListener: OnQyDragFloatBtnClickListener?) {
            // Passing null stops sub-button click reports.
            this.onQyDragFloatBtnClickListener = onQyDragFloatBtnClickListener
        }


        /**
         * 子按钮枚举
         */
        enum class SubButton(var showText: String, val leftShowAngle: Float, val rightShowAngle: Float, val radiusVal: Float) {
            /**
             * Each left-side angle is 360 minus the right-side one, so the fan mirrors about the
             * vertical. radiusVal is the extra dp gap between the edges of the main and sub
             * buttons.
             */
            Close(showText = "关闭", leftShowAngle = 270f, rightShowAngle = 90f, radiusVal = 23f),
            Share(showText = "分享", leftShowAngle = 315f, rightShowAngle = 45f, radiusVal = 15f),
            Upload(showText = "上传", leftShowAngle = 225f, rightShowAngle = 135f, radiusVal = 15f)
        }
    }


}
