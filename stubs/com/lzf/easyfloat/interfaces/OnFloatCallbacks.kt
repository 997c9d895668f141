/*
 * Stand-in for com.lzf.easyfloat.interfaces.OnFloatCallbacks of the floating-window library (not
 * served): what a float tells the app.
 */
package com.lzf.easyfloat.interfaces

import android.view.MotionEvent
import android.view.View

interface OnFloatCallbacks {
    /** The float was created (with its layout) or, with the reason, was not. */
    fun createdResult(isCreated: Boolean, msg: String?, view: View?)

    fun show(view: View)

    fun hide(view: View)

    fun dismiss()

    fun touchEvent(view: View, event: MotionEvent)

    fun drag(view: View, event: MotionEvent)

    fun dragEnd(view: View)
}
