package com.renvatec.apps.accelerator.overseas.tv.router

import android.app.Activity

/**
 * 回调函数
 */
interface RouterCallback {
    /**
     * 开始跳转之前
     */
    fun onBefore(from: Activity, to: Class<*>)

    /**
     * 下一个即将开始跳的目标
     */
    fun onNext(from: Activity, to: Class<*>)

    /**
     * 跳转异常时调用
     */
    fun onError(from: Activity, to: Class<*>, throwable: Throwable)
}
