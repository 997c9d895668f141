/*
 * Shared helpers that hold no state of their own: converting dp to pixels, reading raw resources
 * and assets into strings, showing toasts, checking the network and the app version, masking
 * emails and phone numbers, and small view or system actions. readAssets2String relies on
 * input2OutputStream to copy the asset bytes and close the stream. compareVersion first passes
 * both strings through getRegexString, so letters and punctuation are gone before the numeric
 * comparison. Most methods catch their exceptions, print the stack trace and return an empty or
 * null fallback instead of throwing.
 */
package com.renvatec.apps.accelerator.overseas.tv.utils

import android.content.Context
import android.content.pm.PackageManager
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.os.Handler
import android.text.TextUtils
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.Toast
import com.renvatec.apps.accelerator.overseas.tv.main.App
import com.qy.log.recorder.QyLogRecorder
import java.io.BufferedReader
import java.io.ByteArrayOutputStream
import java.io.IOException
import java.io.InputStream
import java.io.InputStreamReader
import java.io.UnsupportedEncodingException
import java.nio.charset.Charset
import kotlin.math.floor
import kotlin.math.min

/**
 * 工具类
 */
object ToolUtils {

    /**
     * 根据手机的分辨率从 dp 的单位 转成为 px
     */
    fun dip2px(context: Context?, dpValue: Float): Int {
        // With no context the dp value is returned unscaled. Otherwise adding 0.5 before
        // truncating rounds non-negative results to the nearest pixel: 3dp at density 1.5 gives
        // 4.5 + 0.5 = 5.0, so 5px.
        if (context == null) return dpValue.toInt()
        val scale: Float = context.resources.displayMetrics.density
        return (dpValue * scale + 0.5f).toInt()
    }

    fun getVersion(context: Context): String? {
        val pm = context.packageManager
        try {
            val pi = pm.getPackageInfo(context.packageName, 0)
            return pi.versionName
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
        }
        // Reached only when the package manager cannot find this app's own package name.
        return null
    }

    /**
     * inputStream 转为 outputStream
     */
    fun input2OutputStream(`is`: InputStream?): ByteArrayOutputStream? {
        if (`is` == null) {
            return null
        }
        var os: ByteArrayOutputStream? = null
        try {
            os = ByteArrayOutputStream()
            // Copies in 8 KB chunks until read returns -1. The finally block closes the input
            // stream on both success and failure, so callers must not close it themselves.
            val b = ByteArray(8192)
            var temp = 0
            while (`is`.read(b, 0, b.size).also { temp = it } != -1) {
                os.write(b, 0, temp)
            }
            return os
        } catch (e: IOException) {
            e.printStackTrace()
        } finally {
            try {
                `is`.close()
            } catch (e1: IOException) {
                e1.printStackTrace()
            }
        }
        // Returned on an IOException, which discards any bytes already copied.
        return null
    }

    /**
     * 获取raw文件中的内容的字符串
     */
    fun getRawString(context: Context?, rawResId: Int): String {
        val buffer = StringBuffer("")
        // Every failure path returns an empty string rather than null.
        if (context == null) return buffer.toString()
        val resReadChannel = try {
            val pInputStream = context.resources.openRawResource(rawResId)
            InputStreamReader(pInputStream, "utf-8")
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
            null
        } ?: return buffer.toString()
        val bufReader = BufferedReader(resReadChannel)
        var line: String? = ""
        try {
            line = bufReader.readLine()
            while (line != null) {
                buffer.append(line)
                // Lines are rejoined with "\n", so a non-empty resource always ends with a
                // newline, whatever line endings it had.
                buffer.append("\n")
                line = bufReader.readLine()
            }
        } catch (e: IOException) {
            // On a read error the lines read so far are still returned.
            e.printStackTrace()
        } finally {
            try {
                bufReader.close()
            } catch (e1: IOException) {
                e1.printStackTrace()
            }
        }
        return buffer.toString()
    }

    fun isDangBeiChannel(): Boolean {
        // Exact, case-sensitive match against the channel value held by App.
        return App.channel == "dangbei"
    }

    fun toastMsg(context: Context?, msgStr: String?, isShowShort: Boolean? = true) {
        msgStr ?: return
        // Null or whitespace-only messages show nothing.
        if (context == null || msgStr.isBlank()) return
        Toast.makeText(
            context,
            msgStr,
            if (isShowShort!!) Toast.LENGTH_SHORT else Toast.LENGTH_LONG
        ).show()
    }

    fun debugPrintln(msgStr: String?) {
        QyLogRecorder.instance.appendSelfLog(msgStr, null)
    }

    fun isNetworkConnected(context: Context?): Boolean {
        if (context == null) return false
        //获取手机所有连接管理对象（包括对wi-fi,net等连接的管理）
        val connectivityManager =
            context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager?
        if (connectivityManager != null) {
            // With no active network, or no connectivity service, the result is false.
            val activeNetworkInfo: NetworkInfo = connectivityManager.activeNetworkInfo ?: return false
            if (activeNetworkInfo.isConnected) {
                if (activeNetworkInfo.state == NetworkInfo.State.CONNECTED) {
                    return true
                }
            }
        }
        return false
    }

    fun delayExecute(delayMill: Long, callBack: () -> Unit) {
        // The no-argument Handler binds to the calling thread's Looper, so the callback runs on
        // that same thread. Calling this from a thread with no Looper throws.
        val handler = Handler()
        handler.postDelayed({ callBack.invoke() }, delayMill)
    }

    /**
     * 邮箱脱敏
     */
    fun desensitizedEmail(email: String?): String {
        // The literal text "null" is treated like a missing email.
        if (null == email || email.isEmpty() || email == "null") return ""
        val emailStartIndex = email.indexOf("@")
        /* 如果没有邮箱的固定格式, 则直接返回邮箱 */ if (emailStartIndex == -1) return email
        val emailSB = StringBuilder()
        if (emailStartIndex > 7) {
            emailSB.append(email.substring(0, 3))
            /* 如果邮箱的长度大于7, 用**** 替换中间的部分 */emailSB.append("****")
            emailSB.append(email.substring(emailStartIndex - 4))
        } else if (emailStartIndex > 1) {
            /* 如果邮箱的长度小于7 & 大于1, 保留前1/2 替换后1/2 */
            var emailSplitIndex: Int // 分割的index
            // 用于判断如果是没有整除 一部分的长度需要减一
            val evenRemoveInt: Int = if (emailStartIndex % 2 == 0) {
                // 能够整除2 直接除以2
                emailSplitIndex = emailStartIndex / 2
                0
            } else {
                // 向下取整 不能整除2 做向下取整
                emailSplitIndex = floor(emailStartIndex / 2.toDouble()).toInt()
                // 后半部分需要长度需要减一
                1
            }
            emailSB.append(email.substring(0, emailSplitIndex))
            /* 如果邮箱的长度大于1 小于7, 用**** 替换后半部分 */emailSB.append("****")
            var lastStartIndex = emailStartIndex
            if (lastStartIndex <= 0) {
                lastStartIndex += evenRemoveInt
            }
            // Because lastStartIndex stays at emailStartIndex, only "@" and the domain are
            // appended after the mask.
            emailSB.append(email.substring(lastStartIndex))
        } else {
            /* 如果邮箱的长度1 替换第一位 */
            emailSB.append(email.substring(0, 1))
            emailSB.append("****")
            emailSB.append(email.substring(1))
        }
        return emailSB.toString()
    }

    //手机号脱敏
    fun desensitizedMobile(mobile: String?): String {
        // Null, blank or the literal "null" give an empty string.
        return if (mobile == null || mobile.isBlank() || mobile == "null") "" else
            if (mobile.length < 7) {
                var limitNum = 0 // 分隔符
                // 用于判断如果是没有整除 一部分的长度需要减一
                val evenRemoveInt: Int = if (mobile.length % 2 == 0) {
                    // 能整除2, 直接除以2
                    limitNum = mobile.length / 2
                    0
                } else {
                    // 没有整除2, 做整数计算
                    limitNum = floor(mobile.length / 2.0).toInt()
                    // 后半部分需要长度需要减一
                    1
                }
                val phoneSb = StringBuilder()
                // Numbers shorter than 7 characters keep their first floor(length/2) characters:
                // "12345" gives "12".
                phoneSb.append(mobile.substring(0, limitNum)).append("****")
                var lastStartIndex = mobile.length
                if (lastStartIndex <= 0) {
                    lastStartIndex += evenRemoveInt
                }
                // lastStartIndex equals the length, so this appends nothing; "12345" ends up as
                // "12****".
                phoneSb.append(mobile.substring(lastStartIndex))
                phoneSb.toString()
            } else {
                val reg = "(\\w{3})\\w*(\\w{4})"
                // The greedy middle \w* leaves only the first 3 and last 4 word characters
                // visible: "13812345678" becomes "138****5678".
                mobile.replace(reg.toRegex(), "$1****$2")
            }
    }

    fun hideSoftInput(context: Context, view: View) {
        val imm =
            context.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager ?: return
        // Hiding uses the view's window token, so the view must be attached to the window whose
        // keyboard should close.
        imm.hideSoftInputFromWindow(view.windowToken, 0)
    }

    /**
     * 比较两个版本号的大小
     * @param version_new 第一个版本号
     * @param version_old 第二个版本号
     * @return 0 - 代表两个版本号是同一个版本
     *         1 - 代表version_new是更新的版本号
     *         -1 - 代表version_old是更新的版本号
     */
    fun compareVersion(version_new: String?, version_old: String?): Int {
        // A null or empty input on either side reports the old version as newer.
        version_new ?: return -1
        version_old ?: return -1
        return try {
            if (TextUtils.isEmpty(version_new) || TextUtils.isEmpty(version_old)) return -1
            val versionNewS = getRegexString(version_new)
            val versionOldS = getRegexString(version_old)
            // The comparison runs on the stripped strings, so "1.2.3-beta" and "1.2.3" compare
            // equal.
            if (versionNewS == versionOldS) return 0
            val versionNewSArr = versionNewS.split(".")
            val versionOldSArr = versionOldS.split(".")
            val minCount = min(versionNewSArr.size, versionOldSArr.size)
            var diff = 0L
            var curInd = 0
            for (i in 0 until minCount) {
                // curInd advances only while segments are equal, so it tracks i. After a break it
                // points at the first differing segment: "1.2.10" vs "1.2.9" gives diff 1, so the
                // result is 1.
                diff = versionNewSArr[curInd].toLong() - versionOldSArr[curInd].toLong()
                if (diff == 0L) {
                    curInd++
                    continue
                }
                break
            }
            // If every shared segment is equal, the longer version wins only if its extra segments
            // contain a non-zero value: "1.2.1" vs "1.2" gives 1, but "1.2.0" vs "1.2" gives 0.
            if (diff == 0L) {
                if (versionNewSArr.size != versionOldSArr.size) {
                    for (i in curInd until versionOldSArr.size) {
                        if (versionOldSArr[i].toLong() > 0L) {
                            return -1
                        }
                    }
                    for (i in curInd until versionNewSArr.size) {
                        if (versionNewSArr[i].toLong() > 0L) {
                            return 1
                        }
                    }
                }
                for (i in curInd until versionNewSArr.size) {
                    if (versionNewSArr[i].toLong() > 0L) {
                        return 1
                    }
                }
                for (i in curInd until versionOldSArr.size) {
                    if (versionOldSArr[i].toLong() > 0L) {
                        return -1
                    }
                }
                0
            } else if (diff > 0L) 1 else -1
        } catch (e: Exception) {
            // Non-numeric or empty segments (e.g. "1..2") or values beyond Long make toLong throw,
            // and the result is -1.
            e.printStackTrace()
            -1
        }
    }

    fun getRegexString(str: String): String {
        val regexEn = "[a-zA-Z]".toRegex()
        // The ASCII "." is not in this set, so dots survive as segment separators for
        // compareVersion. Spaces, other ASCII and full-width punctuation, and line breaks or tabs
        // are removed.
        val regexEn1 = "[ _`~!@#$%^&*()+=|{}':;',\\[\\]<>/?~！@#￥%……&*（）\\-——+|{}【】‘；：”“’。，、？]|\n|\r|\t"
        return str.replace(regexEn, "").replace(regexEn1.toRegex(), "")
    }

    /**
     * 读取assets目录下的文件 转为string
     */
    fun readAssets2String(context: Context, assetsFilePath: String?): String {
        return readAssets2String(context, assetsFilePath, null)
    }

    /**
     * 读取assets目录下的文件 转为string
     */
    fun readAssets2String(context: Context, assetsFilePath: String?, charsetName: String?): String {
        val tmpAssetsPath = assetsFilePath ?: return ""
        if (tmpAssetsPath.isEmpty()) return ""
        try {
            var amStr: String? = ""
            input2OutputStream(context.assets.open(tmpAssetsPath))?.toByteArray()?.let {
                // Without a charset name the bytes are decoded with Kotlin's default String
                // constructor, which uses UTF-8.
                amStr = if (charsetName.isNullOrEmpty()) {
                    String(it)
                } else {
                    try {
                        String(it, Charset.forName(charsetName))
                    } catch (e: UnsupportedEncodingException) {
                        e.printStackTrace()
                        ""
                    }
                }
            } ?: return ""
            return amStr ?: ""
        } catch (e: IOException) {
            // Covers a missing asset path, because assets.open throws here before any copying
            // starts.
            e.printStackTrace()
        }
        return ""
    }

    /**
     * 打开系统的无线网络设置（线路选择页无网络时）
     */
    fun intoWirelessSetting(activity: android.app.Activity) {
        // Opens the system wireless settings screen from the given activity.
        activity.startActivity(android.content.Intent(android.provider.Settings.ACTION_WIRELESS_SETTINGS))
    }
}
