/*
 * Bundles the log recorder's settings into one value; only the three Boolean flags must be passed,
 * and every other field is nullable with a default.
 */
package com.qy.log.recorder

/**
 * The default per-file limit is 7.5 × 1024 × 1024 = 7,864,320 bytes, held as a Float.
 */
data class QyLogConfigs(
    val isDebug:Boolean,
    val isShowUploadFloatBall:Boolean,
    val isPreRecordLog:Boolean,
    val limitMemorySize:Int? = 200,//初始化日志内存限制
    val eachLogFileMaxByte: Float? = 7.5f * 1024 * 1024,//单文件最大内存
    val userCustomInfo: String? = null,//自定义用户信息
    val logFolder:String? = "LogSdk",//自定义日志文件夹
    val shareLogFileName:String? = "QyShareLog",//自定义分享日志文件名
    val commitServerHost:String? = null,//日志上传文件服务器地址
    val commitServerAddr: String? = null,//日志上传h5预览地址
    val isInitCanRecord: Boolean? = false,//日志初始化是否直接开启记录
    val isInitResetLog: Boolean? = true,//日志初始化是否重置日志
    val filterFloatBallShowActNameList: ArrayList<String>? = null//过滤指定名称的页面, 不显示日志悬浮球
)
