/*
 * Builds an explicit screen jump step by step: newIntent keeps the source Activity, to sets the
 * target class, putInt collects Int extras and launch starts the target; each setter returns the
 * same Router so calls chain.
 */
package com.renvatec.apps.accelerator.overseas.tv.router

import android.app.Activity
import android.content.Intent
import android.os.Bundle

/**
 * 页面跳转：Router.newIntent(当前页).to(目标页).putInt(键, 值).launch()
 */
class Router private constructor(private val from: Activity?) {

    private var to: Class<*>? = null

    // 参数总是随 Intent 带上，目标页读取 extras 时不为 null
    private val extras = Bundle()

    companion object {
        @JvmStatic
        fun newIntent(from: Activity?): Router = Router(from)
    }

    fun to(to: Class<*>): Router = apply { this.to = to }

    fun putInt(key: String, value: Int): Router = apply { extras.putInt(key, value) }

    /**
     * 没有当前页或目标页时不跳转
     */
    fun launch() {
        val from = from ?: return
        val to = to ?: return
        // putExtras copies the Bundle into the Intent, so putInt calls made after launch don't
        // reach the started screen.
        from.startActivity(Intent(from, to).putExtras(extras))
    }
}
