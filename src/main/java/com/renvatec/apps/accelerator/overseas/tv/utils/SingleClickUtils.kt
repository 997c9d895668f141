/*
 * Throttles repeated clicks on a view by storing the last accepted click time in a view tag, which
 * both singleClick variants and the accessor functions share.
 */
package com.renvatec.apps.accelerator.overseas.tv.utils

import android.view.View
import android.widget.Checkable

// Time of the last accepted click, kept in the view's tags
var<T : View> T.lastClickTime: Long
    get() = (getTag(1766613352) as? Long) ?: 0
    set(value) = setTag(1766613352, value)

// The same time, for callers that use the accessor form
@JvmName("lastClickTimeOf")
fun <T : View> T.getLastClickTime(): Long = lastClickTime

@JvmName("putLastClickTime")
fun <T : View> T.setLastClickTime(time: Long) {
    lastClickTime = time
}

fun <T : View> T.singleClick(time: Long = 800, block: (T) -> Unit) {
    this.setOnClickListener(object : View.OnClickListener {
        override fun onClick(v: View) {
            val currentTimeMillis = System.currentTimeMillis()
            // The comparison is strict with the default of 800 ms: after an accepted click at
            // 1000, a click at 1800 is dropped and one at 1801 runs. Checkable views are never
            // throttled.
            if (currentTimeMillis - lastClickTime > time || this@singleClick is Checkable) {
                lastClickTime = currentTimeMillis
                block(this@singleClick)
            }
        }
    })
}

/**
 * Each call replaces the view's click listener.
 */
fun <T : View> T.singleClick(onClickListener: View.OnClickListener, time: Long = 800) {
    this.setOnClickListener {
        val currentClickTime = System.currentTimeMillis()
        if (currentClickTime - lastClickTime > time || this is Checkable) {
            lastClickTime = currentClickTime
            onClickListener.onClick(this)
        }
    }
}
