package com.renvatec.apps.accelerator.overseas.tv.utils

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * 日期工具类
 */
object DateUtil {

    /**
     * 日期转为文字，格式与会员到期时间的显示相同：yyyy-MM-dd HH:mm:ss
     */
    fun dateToString(date: Date): String = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(date)
}
