package com.renvatec.apps.accelerator.overseas.tv.utils

import android.app.Activity
import android.content.Context
import android.view.View
import android.widget.ImageView
import android.graphics.drawable.Drawable
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestBuilder
import com.renvatec.apps.accelerator.overseas.tv.R
import com.renvatec.apps.accelerator.overseas.tv.main.App

/**
 * 动态修改大小
 */
fun View.dynamicSetLayoutParams(w: Float? = null, h: Float? = null, isDp: Boolean? = true) {
    // Views not yet given layout params are left untouched.
    val targetLayoutParams = this.layoutParams ?: return
    w?.let {
        // Negative values such as MATCH_PARENT (-1) or WRAP_CONTENT (-2) skip dp conversion and
        // pass through unchanged. An explicit null isDp throws when the value is >= 0.
        targetLayoutParams.width = if (it >= 0 && isDp!!) ToolUtils.dip2px(context, it) else it.toInt()
    }
    h?.let {
        targetLayoutParams.height = if (it >= 0 && isDp!!) ToolUtils.dip2px(context, it) else it.toInt()
    }
    // Reassigning layoutParams is what makes the view apply the new size.
    this.layoutParams = targetLayoutParams
}

/**
 * 安全glide加载图片
 */
fun ImageView.glideSafeLoad(
    imgUrl: String?,
    activity: Context? = null,
    placeHolderResId: Int? = null
) {
    try {
        // Blank URLs set the fallback image directly, without Glide.
        if (imgUrl == null || imgUrl.isBlank()) {
            this.setImageResource(placeHolderResId ?: R.mipmap.app_logo)
            return
        }
        val requestManager = if (activity != null && activity is Activity) {
            // Glide rejects a finishing or destroyed Activity, so the application context is used
            // instead. If App.appInstance is null nothing loads.
            if (activity.isFinishing || activity.isDestroyed) {
                App.appInstance?.let { Glide.with(it) }
            } else {
                Glide.with(activity)
            }
        } else {
            App.appInstance?.let { Glide.with(it) }
        }
        val requestBuilder =
            requestManager?.load(imgUrl)
                ?.placeholder(placeHolderResId ?: R.mipmap.app_logo)
        // With no caller placeholder null is passed. Otherwise a clone of the request that loads
        // the placeholder resource is passed.
        val finalRequestBuilder = if (placeHolderResId == null)
            requestBuilder?.error(null as RequestBuilder<Drawable>?)
        else {
            val thumbnailReq = requestBuilder?.clone()
                ?.error(null as RequestBuilder<Drawable>?)
                ?.dontAnimate()
                ?.load(placeHolderResId)
            requestBuilder?.error(thumbnailReq)
        }
        finalRequestBuilder?.into(this)
    } catch (e: Exception) {
        e.printStackTrace()
    }
}

/**
 * 设置View的隐藏或者显示
 */
fun View.visibleOrGone(visible: Boolean) {
    if (visible) {
        if (visibility != View.VISIBLE) visibility = View.VISIBLE
    } else {
        if (visibility != View.GONE) visibility = View.GONE
    }
}

/**
 * 设置View的隐藏或者显示（View 作参数的调用形式）
 */
@JvmName("visibleOrGoneOf")
fun visibleOrGone(view: View, visible: Boolean) = view.visibleOrGone(visible)

/**
 * 设置View的隐藏或者显示
 */
fun View.visibleOrInvisible(show: Boolean) {
    if (show) {
        if (this.visibility != View.VISIBLE) {
            this.visibility = View.VISIBLE
        }
    } else {
        if (this.visibility != View.INVISIBLE) {
            this.visibility = View.INVISIBLE
        }
    }
}
