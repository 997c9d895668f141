/*
 * Stand-in for com.lzf.easyfloat.EasyFloat, the floating-window library (not served at any
 * version), with the members the app calls: a float shown over the current activity's content, in
 * its window, under a tag, found and dismissed by that tag. It follows drags when the builder
 * allows them, and tells the app's callbacks of its creation, its touches, drags and dismissal.
 */
package com.lzf.easyfloat

import android.app.Activity
import android.content.Context
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.view.ViewGroup
import android.widget.FrameLayout
import com.lzf.easyfloat.anim.DefaultAnimator
import com.lzf.easyfloat.enums.ShowPattern
import com.lzf.easyfloat.interfaces.OnFloatCallbacks

object EasyFloat {
    /** The floats shown, by tag. */
    private val floats = HashMap<String?, FloatLayout>()

    @JvmStatic
    fun with(activity: Activity) = Builder(activity)

    /** The layout of the float shown under [tag], or null. */
    @JvmStatic
    fun getFloatView(tag: String?): View? = floats[tag]?.getChildAt(0)

    /** Takes the float shown under [tag] away at once; the stand-in has no exit animation for [force] to skip. */
    @JvmStatic
    fun dismiss(tag: String?, force: Boolean = false) {
        val float = floats.remove(tag) ?: return
        (float.parent as? ViewGroup)?.removeView(float)
        float.callbacks?.dismiss()
    }

    class Builder(private val activity: Activity) {
        private var tag: String? = null
        private lateinit var layout: View
        private var animator: DefaultAnimator? = null
        private var dragEnable = true
        private var locationX = 0
        private var locationY = 0
        private var callbacks: OnFloatCallbacks? = null

        fun setTag(tag: String?) = apply { this.tag = tag }

        fun setLayout(layout: View) = apply { this.layout = layout }

        fun setAnimator(animator: DefaultAnimator?) = apply { this.animator = animator }

        fun setDragEnable(dragEnable: Boolean) = apply { this.dragEnable = dragEnable }

        /** The float shows over the activity it is built with, the one pattern the app asks for. */
        fun setShowPattern(showPattern: ShowPattern) = this

        /** The float is in the activity's window, where its edit texts take the keyboard as any view does. */
        fun hasEditText(hasEditText: Boolean) = this

        /** Where on the screen the float's top left corner goes. */
        fun setLocation(x: Int, y: Int) = apply { locationX = x; locationY = y }

        fun registerCallbacks(callbacks: OnFloatCallbacks) = apply { this.callbacks = callbacks }

        /** Adds the float over the activity's content; a tag already shown gets no second float. */
        fun show() {
            if (floats.containsKey(tag)) return callbacks?.createdResult(false, "Tag $tag is already shown", null) ?: Unit
            val content = activity.findViewById<ViewGroup>(android.R.id.content)!!
            val float = FloatLayout(activity, callbacks, dragEnable).apply { addView(layout) }
            content.addView(float, FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT))
            val origin = IntArray(2).also { content.getLocationOnScreen(it) }
            float.x = (locationX - origin[0]).toFloat()
            float.y = (locationY - origin[1]).toFloat()
            floats[tag] = float
            animator?.let { float.alpha = 0f; float.animate().alpha(1f).duration = it.duration.toLong() }
            callbacks?.createdResult(true, null, layout)
            callbacks?.show(layout)
        }
    }

    /** The float's frame: with dragging on, a touch that moves past the slop drags it and its views get no click. */
    private class FloatLayout(context: Context, val callbacks: OnFloatCallbacks?, private val dragEnable: Boolean) : FrameLayout(context) {
        private val slop = ViewConfiguration.get(context).scaledTouchSlop
        private var lastX = 0f
        private var lastY = 0f
        private var dragging = false

        override fun onInterceptTouchEvent(event: MotionEvent) = touch(event)

        override fun onTouchEvent(event: MotionEvent): Boolean {
            touch(event)
            return true
        }

        /** Follows the touch; true while it drags. */
        private fun touch(event: MotionEvent): Boolean {
            callbacks?.touchEvent(this, event)
            if (!dragEnable) return false
            when (event.actionMasked) {
                MotionEvent.ACTION_DOWN -> {
                    lastX = event.rawX
                    lastY = event.rawY
                    dragging = false
                }
                MotionEvent.ACTION_MOVE -> if (dragging || Math.hypot((event.rawX - lastX).toDouble(), (event.rawY - lastY).toDouble()) > slop) {
                    dragging = true
                    x += event.rawX - lastX
                    y += event.rawY - lastY
                    lastX = event.rawX
                    lastY = event.rawY
                    callbacks?.drag(this, event)
                }
                MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> if (dragging) {
                    dragging = false
                    callbacks?.dragEnd(this)
                    return true
                }
            }
            return dragging
        }
    }
}
