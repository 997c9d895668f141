/*
 * Shared helpers for the request module, reached through one lazily created instance: log output,
 * private SharedPreferences storage, a blocking loading dialog, JSON parsing, process lookup,
 * toasts, date strings and HTTP signing helpers. Logging depends on the debug and SDK flags of the
 * QyReqRequester instance, and most other helpers send caught exceptions to logPrintln instead of
 * throwing. The loading dialog is kept in one field, so a show followed by a dismiss closes that
 * same dialog. It is drawn by the nested CustomLoadingView. That view spins an arc using a timer
 * that restarts itself when it finishes and stops when the view is detached.
 */
package com.qy.req.requester

import android.app.Activity
import android.app.ActivityManager
import android.app.AlertDialog
import android.app.Dialog
import android.content.Context
import android.content.SharedPreferences
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.drawable.ColorDrawable
import android.os.CountDownTimer
import android.util.Base64
import android.view.Gravity
import android.view.KeyEvent
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import com.alibaba.cloudapi.sdk.constant.SdkConstant
import com.qy.req.requester.listener.OnQyReqLogEventListener

import java.security.MessageDigest
import java.security.NoSuchAlgorithmException
import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

import kotlin.math.ceil

import org.json.JSONObject

@Suppress("DEPRECATION")
class QyReqUtilsTool private constructor() {

    companion object {

        //域名配置的备份文件中储存json数据的key
        const val KeyBackupDomainConfigJson = "KeyBackupDomainConfigJson"
        /**
         * Holds the single instance, created on the first call to getInstance.
         */
        private var mInstance: QyReqUtilsTool? = null
        /**
         * Synchronized so that two threads calling at the same time cannot each create their own
         * instance.
         */
        @JvmStatic
        @Synchronized
        fun getInstance(): QyReqUtilsTool {
            if (null == mInstance) {
                mInstance = QyReqUtilsTool()
            }
            return mInstance!!
        }

    }

    //region==============================以下为日志打印==============================
        private fun debugPrintlnCore(msgStr: String) {
            // The fixed prefix is added here, so both the console and the listener receive the
            // prefixed text.
            val logStr = "=======QyReqRequester==Log==>$msgStr"
            QyReqRequester.getInstance().apply {
                if(this.isDebug){
                    println(logStr)
                }
            }
            onQyReqLogEventListener?.onEvent(logStr)
        }

        /**
         * Gets every log line: raw lines in SDK mode, and prefixed, possibly split lines
         * otherwise.
         */
        var onQyReqLogEventListener: OnQyReqLogEventListener?=null
        /**
         * In SDK mode the text goes to the listener unchanged, even when null or blank. Otherwise
         * blank text is dropped and long text is printed in chunks. Any exception is swallowed, so
         * logging never reaches the caller.
         */
        fun logPrintln(logStr:String?){
            try {
                //判断当前项目中是否是作为一个sdk使用
                if(QyReqRequester.getInstance().isUseInSdk==true) {
                    onQyReqLogEventListener?.onEvent(logStr)
                }else {
                    //假如当前还是app单元模块运行
                    if (logStr.isNullOrBlank()) {
                        return
                    }
                    //假如此条日志中的字数太大,对超过的字数进行截取
                    val nowTimes = 3950
                    if (logStr!!.length > nowTimes) {
                        //拆分行数
                        val splitRows = ceil(logStr.length / nowTimes.toDouble()).toInt()
                        for (row in 0 until splitRows) {
                            val start = row * nowTimes
                            //超出索引范围
                            val end = (start + nowTimes).coerceAtMost(logStr.length)
                            logStr.substring(start, end).let {
                                debugPrintlnCore("超长第${row + 1}行:$it")
                            }
                        }
                    } else {
                        debugPrintlnCore(logStr)
                    }
                }
            }catch (_:Exception){
            }
        }
        //endregion==============================以上为日志打印==============================

    //region==============================以下为和sharePreference相关的方法==============================
    //获取默认的文件名称
    private fun getDefaultSharedPreferences(context: Context?): SharedPreferences? {
        // Every read and write in this class uses this one private file.
        return context?.getSharedPreferences("qy_net_share",Context.MODE_PRIVATE)
    }

    //获取share中内存储字符串数据
    @JvmOverloads
    fun getSharePreferenceStr(context: Context?,key:String?):String?{
        // A null context returns null. A missing key returns the empty string, so callers can tell
        // "no context or error" from "no value".
        context?:return null
        try {
            getDefaultSharedPreferences(context)!!.getString(key,"").let {
                return it
            }
        }catch (e : Exception){
            logPrintln(e.message)
        }
        return null
    }

    //向sharePreference中存入字符串数据
    @JvmOverloads
    fun putSharePreferenceStr(context: Context?,key:String?,value : String?):Boolean{
        context?:return false
        try {
            // commit writes synchronously, so true means the write has finished. Only an exception
            // gives false.
            getDefaultSharedPreferences(context)!!.edit().let {
                it.putString(key,value)
                it.commit()
            }
            return true
        }catch (e:Exception){
            logPrintln(e.message)
        }
        return false
    }

    //删除share中的某条数据
    fun removeSharePreferenceData(context: Context?,vararg keys:String) :Boolean{
        context?:return false
        try {
            for(key in keys) {
                // Each key gets its own editor, and apply is asynchronous, so true does not mean
                // the removals are already on disk.
                getDefaultSharedPreferences(context)!!.edit().let {
                    it.remove(key)
                    it.apply()
                }
            }
            return true
        }catch (e:Exception){
            logPrintln(e.message)
        }
        return false
    }
    //endregion==============================以上为和sharePreference相关的方法==============================

    //region =========================以下为loading相关的操作====================
    private var loadingDialog : Dialog?=null
    /**
     * Skips a finishing or destroyed activity, then builds the dialog on the UI thread, so this
     * can be called from a background thread.
     */
    fun showLoadingDialog(curActivity: Activity?, loadingMsg : String?=null){
        kotlin.runCatching {
            curActivity?.run {
                if(!this.isFinishing) {
                    if(!this.isDestroyed) {
                        this.runOnUiThread {
                            runShowLoadingDialog(this,loadingMsg)
                        }
                    }
                }
            }
        }.exceptionOrNull()?.let {e->
            logPrintln(e.message)
        }
    }
    /**
     * Closes whichever dialog was created last. The field is not cleared, so a later call
     * dismisses the same dialog again.
     */
    fun dismissLoadingDialog(){
        kotlin.runCatching {
            loadingDialog?.dismiss()
        }.exceptionOrNull()?.let { e->
            logPrintln(e.message)
        }
    }

    /**
     * Must run on the UI thread; showLoadingDialog makes sure of this by posting through
     * runOnUiThread.
     */
    private fun runShowLoadingDialog(activity: Activity,loadingMsg:String?){
        //按dialog中的内容设置自定义布局
        val builder = AlertDialog.Builder(activity)

        // Each call builds a new dialog and closes any previous one before overwriting the field,
        // so dismissLoadingDialog closes the only open one.
        dismissLoadingDialog()
        loadingDialog = builder.create()
        // An empty ColorDrawable replaces the window background, so only the custom layout is
        // visible.
        loadingDialog?.window?.setBackgroundDrawable(ColorDrawable())
        loadingDialog?.setCancelable(false)
        //拦截搜索和返回按键的非正常取消dialog
        loadingDialog?.setOnKeyListener { _, keyCode, _ -> keyCode == KeyEvent.KEYCODE_SEARCH || keyCode == KeyEvent.KEYCODE_BACK }
        // The dialog is shown before its content view is set; the layout built below replaces the
        // builder's default content.
        loadingDialog?.show()
        //设置自定义的布局
        val llMain = LinearLayout(activity).apply {
            orientation = LinearLayout.VERTICAL
            gravity = android.view.Gravity.CENTER_HORIZONTAL
        }
        val progressView = CustomLoadingView(activity)
        llMain.addView(progressView)

        //判断是否含有tips,假如有则显示
        if(!loadingMsg.isNullOrBlank()) {
            TextView(activity).apply {
                text = loadingMsg
                gravity = Gravity.CENTER
                textSize = 16f
                setTextColor(Color.LTGRAY)
                isSingleLine = false
                // Padding is 10dp horizontal and 5dp vertical, converted with the screen density.
                setPadding(dip2px(activity, 10f), dip2px(activity, 5f), dip2px(activity, 10f), dip2px(activity, 5f))
            }.let { tipsTv ->
                llMain.addView(
                    tipsTv, LinearLayout.LayoutParams(
                        FrameLayout.LayoutParams.WRAP_CONTENT,
                        FrameLayout.LayoutParams.WRAP_CONTENT
                    ).apply {
                        topMargin = dip2px(activity, 5f)
                    })
            }
        }

        // The RelativeLayout centers the spinner and the optional tips text inside the dialog
        // window.
        RelativeLayout(activity).let {
            val linParams = RelativeLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT
            )
            linParams.addRule(RelativeLayout.CENTER_IN_PARENT)
            it.addView(llMain, linParams)
            loadingDialog?.setContentView(it)
        }
        //设置点击除Dialog内区域返回按钮不消失
        loadingDialog?.setCanceledOnTouchOutside(false)
    }
    //endregion =========================以上为loading相关的操作====================

    //region===================以下为公共函数合集=======================
    //将json格式的字符串转换为object
    fun fromJsonToObj(json:String?):JSONObject?{
        // Returns null for null, blank or unparsable input. The return inside runCatching exits on
        // success, so the code after it only runs when parsing threw.
        json.isNullOrBlank().let {
            if(!it){
                kotlin.runCatching {
                    return JSONObject(json!!)
                }.exceptionOrNull().let { e->
                    logPrintln(e!!.message)
                }
            }
        }
        return null
    }

    //region =============================以下为和进程相关的方法===========================
    //查找指定pid的进程,其进程名与curProcessName不同时返回该进程名
    fun isRunningProcessTask(context: Context?,curPid:Int?,curProcessName:String?=null):String?{
        // Returns the name of the process whose pid equals curPid, but only when that name differs
        // from curProcessName. It gives null when the names match, when the pid is not found, when
        // curPid is null, or when the list cannot be read.
        context?: return null
        kotlin.runCatching {
            getCurRunningTaskList(context)?.apply {
                //系统中已经运行的进程列表
                if(this.isNotEmpty()) {
                    //查找指定pid对应的进程
                    for (info in this) {
                        if (curPid == info.pid) {
                            return if (info.processName != curProcessName) info.processName else null
                        }
                    }
                }
            }
        }.exceptionOrNull()?.let { e->
            logPrintln(e.message)
        }
        return null
    }
    //获取当前运行的进程信息list
    private fun getCurRunningTaskList(context: Context?): MutableList<ActivityManager.RunningAppProcessInfo>? {
        kotlin.runCatching {
            (context?.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager?)?.apply {
                // Can be null, which the caller treats the same as an empty list.
                return this.runningAppProcesses
            }
        }.exceptionOrNull()?.let {
            logPrintln(it.message)
        }
        return null
    }
    //endregion =============================以上为和进程相关的方法===========================

    @JvmOverloads
    fun showMessageToast(context: Context?,msg:String?,isLongShow:Boolean){
        context?.run {
            // Toasts only when a context is present; a null context does nothing.
            val time = if(isLongShow){ Toast.LENGTH_LONG } else { Toast.LENGTH_SHORT }
            Toast.makeText(context,msg,time).show()
        }
    }

    fun generateCurrentDate() : String {
        // Uses the device's default locale, for example "2020-01-31_14:05:09"-style text with
        // digits in that locale.
        return SimpleDateFormat("yyyy-MM-dd_HH:mm:ss",Locale.getDefault()).format(Date())
    }
    //判断一个链接是否是http链接
    fun isHttpLink(url:String?):Boolean{
        url ?: return false
        return if (url.lowercase(Locale.ROOT).startsWith("http://") ||
            url.lowercase(Locale.ROOT).startsWith("https://")) {
            true
        } else {
            false
        }
    }

/** -------------------------------------Http请求相关的一些方法--------------- */
    /** Http请求相关的一些方法------------------- start **/
    /**
     * 计算body的MD5并进行Base64编码
     *
     * @param bodyBytes body体
     * @return 拿到编码后的string
     */
    @Suppress("DEPRECATION")
    fun httpBodyBase64AndMD5(bodyBytes: ByteArray?): String {
        // Null input throws instead of returning an empty digest.
        if (bodyBytes == null) {
            throw IllegalArgumentException("bytes can not be null")
        }
        return try{
            val instance = MessageDigest.getInstance("MD5")
            instance.let {
                it.reset()
                it.update(bodyBytes)
                // The 16-byte MD5 encodes to 24 Base64 characters. Base64.DEFAULT then adds a line
                // break, which the copy into 24 bytes leaves out.
                val digestBytes = Base64.encode(it.digest(), Base64.DEFAULT)
                val resultBytes = ByteArray(24)
                for (i in resultBytes.indices) {
                    resultBytes[i] = digestBytes[i]
                }
                // The characters are decoded with the SDK's encoding constant so that the value
                // matches what that SDK signs.
                return String(resultBytes, SdkConstant.CLOUDAPI_ENCODING)
            }
        }catch (e:NoSuchAlgorithmException){
            throw java.lang.IllegalArgumentException("unknown algorithm MD5")
        }
    }

    /**
     * 时间转换
     *
     * @param date 数据的时间date格式对象
     * @return 和Http标准统一的GMT时间字符串
     */
    fun getHttpDateHeaderValue(date: Date): String? {
        // Locale.US keeps the day and month names in English whatever the device locale is, and
        // the GMT zone makes the value independent of local time.
        val format: DateFormat = SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss z", Locale.US)
        format.timeZone = TimeZone.getTimeZone("GMT")
        return format.format(date)
    }

    //dip转为px
    private fun dip2px(context: Context?, dpValue: Float): Int {
        // Without a context the dp value is truncated and returned as-is.
        if (context == null) {
            return dpValue.toInt()
        }
        val scale = context.resources.displayMetrics.density
        // Adding 0.5 rounds to the nearest pixel: at density 2.0, 10.25dp gives 20.5 + 0.5 = 21.
        return (dpValue * scale + 0.5f).toInt()
    }
    //endregion===================以上为公共函数合集=======================

    //region=====================自定义loading布局================
    class CustomLoadingView(context: Context): View(context){

        /**
         * A new Paint is created on every draw and then reset between the outer and inner arcs.
         */
        private var paint : Paint?=null
        /**
         * Starts at 200x300 and is replaced in onMeasure by the resolved square size, so later
         * measures start from the last result.
         */
        private var defaultWidth = 200
        private var defaultHeight = 300

        //加载一圈的时间
        private val countDownTimeTotal = 1500
        /**
         * Ticks every 10 ms across a 1500 ms cycle and restarts itself from onFinish, so the
         * spinner loops until setFinish is called.
         */
        private var countDownTimer : CountDownTimer?=null

        /**
         * Runs before the drawing fields below are initialized. This is fine only because the
         * timer's ticks come later through the main message loop, after the constructor has
         * finished.
         */
        init {
            init()
        }

        //绘制演示
        private val outsideArcColor = Color.LTGRAY
        private val outsideArcWidth = 15f
        private val insideArcWidth = 15f
        private val insideArcColor = Color.RED
        private val outsideArcAngle = 330f
        private val insideArcAngle = 60f
        private val defaultStartAngle = 105f
        /**
         * Moved by onTick and read by onDraw; it goes from 105 up to 465 degrees in each cycle.
         */
        private var startAngle = defaultStartAngle
        public override fun onDraw(canvas: Canvas) {
            super.onDraw(canvas)
            paint = Paint().apply {
                this.isAntiAlias = true //抗锯齿
                this.style = Paint.Style.STROKE
                this.strokeWidth = outsideArcWidth
                this.strokeJoin = Paint.Join.ROUND
                this.strokeCap = Paint.Cap.ROUND
                this.color = outsideArcColor
            }
            //绘制外层圆弧
            val path = Path()
            // The outer 330-degree arc sits 10px inside the view bounds, leaving a 30-degree gap
            // that rotates with startAngle.
            path.addArc(10f,10f,defaultWidth-10f,defaultHeight-10f,startAngle,outsideArcAngle)
            canvas.drawPath(path, paint!!)

            //绘制内层圆弧
            paint!!.reset() //重置画笔
            paint!!.apply {
                this.isAntiAlias = true //抗锯齿
                this.style = Paint.Style.STROKE
                this.strokeWidth = insideArcWidth
                this.strokeJoin = Paint.Join.ROUND
                this.strokeCap = Paint.Cap.ROUND
                this.color = insideArcColor
            }
            // The inner arc is inset by 10 + 15 + 20 = 45px. It starts at 360 - startAngle and
            // sweeps 60 degrees the other way, so it turns opposite to the outer gap.
            canvas.drawArc(10f + outsideArcWidth + 20f,10f + outsideArcWidth + 20f,defaultWidth-(10f + outsideArcWidth + 20f),
                defaultHeight-(10f + outsideArcWidth + 20f),360f - startAngle,-insideArcAngle,false,paint!!)
        }
        private fun init(){
            countDownTimer?.run {
                this.cancel()
                this.onFinish()
                countDownTimer = null
            }
            countDownTimer = object:CountDownTimer((countDownTimeTotal).toLong(),10){
                override fun onTick(millisUntilFinished: Long) {
                    //剩余时间百分比
                    val percent = millisUntilFinished.toFloat()/countDownTimeTotal
                    val totalAngle = 360f
                    startAngle = defaultStartAngle
                    startAngle += (totalAngle - (totalAngle*percent))
                    invalidate()
                }

                override fun onFinish() {
                    // Restarting here, instead of stopping, makes the animation loop without end.
                    countDownTimer?.start()
                }

            }
            countDownTimer!!.start()
        }

        /**
         * Recreates the timer when the view is attached again after onDetachedFromWindow has
         * cleared it.
         */
        override fun onAttachedToWindow() {
            super.onAttachedToWindow()
            if (countDownTimer == null) {
                init()
            }
        }

        override fun onDetachedFromWindow() {
            setFinish()
            super.onDetachedFromWindow()
        }

        /**
         * Resolves both sides and then keeps the smaller one for both. Example: width EXACTLY 200
         * and height UNSPECIFIED default 300 give 200x200.
         */
        public override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec)
            defaultWidth = dealReadSize(widthMeasureSpec,defaultWidth)
            defaultHeight = dealReadSize(heightMeasureSpec,defaultHeight)
            if(defaultHeight > defaultWidth){
                defaultHeight = defaultWidth
            }else{
                defaultWidth = defaultHeight
            }
            setMeasuredDimension(defaultWidth,defaultHeight)
        }

        private fun dealReadSize(measureSpec:Int,default:Int):Int{
            val mode = MeasureSpec.getMode(measureSpec)
            val size = MeasureSpec.getSize(measureSpec)
            return when(mode){
                // Example: a default of 200 with AT_MOST 150 gives 150; with AT_MOST 400 it stays
                // 200.
                MeasureSpec.AT_MOST ->{
                    Math.min(default, size)
                }
                MeasureSpec.EXACTLY -> size
                MeasureSpec.UNSPECIFIED -> default
                else -> 0
            }
        }

        //制动停止计时器
        fun setFinish(){
            // onFinish restarts the timer and cancel then stops it, so after this call no timer is
            // left running and the field is null.
            countDownTimer?.run {
                this.onFinish()
                this.cancel()
                countDownTimer=null
            }
        }
    }
    //endregion=====================自定义loading布局================

}
