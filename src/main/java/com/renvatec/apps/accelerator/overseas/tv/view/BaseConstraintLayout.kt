/*
 * A focusable, clickable ConstraintLayout that, on focus, scales up, raises its elevation and can
 * show a focus background, then reverses these when focus is lost. Styled attributes read once in
 * init set the scale, elevation and background values. The view registers itself as its own focus
 * listener, so onFocusChange drives every transition and then forwards the event to an optional
 * OnFocusListener.
 */
package com.renvatec.apps.accelerator.overseas.tv.view

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.View
import android.view.ViewPropertyAnimator
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import com.renvatec.apps.accelerator.overseas.tv.R

class BaseConstraintLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet,
    defStyleAttr: Int       = -1
) : ConstraintLayout(context, attrs, defStyleAttr),View.OnFocusChangeListener      {

    private var onFocusListener: OnFocusListener? = null
    private var focusElevation:Float = 10f
    private var scaleXVal : Float = 1.1f
    private var scaleYVal : Float = 1.1f
    private var isFocusShowBg : Boolean = false
    private var focusDrawable : Drawable? = null
    private var normalElevation = 0f
    /**
     * One animator with a 300 ms duration is reused for every focus change; lazy creation means it
     * exists only after the first focus event.
     */
    private val focusAnim: ViewPropertyAnimator by lazy {
        animate().setDuration( 300)
    }

    init {
        val t = context.obtainStyledAttributes(attrs, R.styleable.BaseConstraintLayout)
        isFocusShowBg = t.getBoolean(R.styleable.BaseConstraintLayout_focus_show_bg,false)
        focusDrawable = t.getDrawable(R.styleable.BaseConstraintLayout_focus_background)
        scaleXVal = t.getFloat(R.styleable.BaseConstraintLayout_focus_scale_x,1.1f)
        scaleYVal = t.getFloat(R.styleable.BaseConstraintLayout_focus_scale_y,1.1f)
        focusElevation = t.getFloat(R.styleable.BaseConstraintLayout_focus_elevation,0f)
        normalElevation = t.getFloat(R.styleable.BaseConstraintLayout_normal_elevation,0f)
        t.recycle()

        // Without a focus_background attribute the blue border drawable is used. When
        // focus_show_bg is false the drawable becomes the permanent background; when true it is
        // applied only while focused.
        if (null==focusDrawable) {
            focusDrawable  = ContextCompat.getDrawable(context,R.drawable.focus_blue_border)
        }
        if (!isFocusShowBg){
            background = focusDrawable
        }
        isFocusable = true
        isClickable = true
        onFocusChangeListener = this
    }

    override fun onFocusChange(v: View, hasFocus: Boolean) {
        // Cancelling first stops a scale still running from the opposite focus state before the
        // new target is set, so quick focus moves do not finish the old animation.
        focusAnim.cancel()
        if (hasFocus) {
            focusAnim.scaleX(scaleXVal).scaleY(scaleYVal).start()
            animate()
            elevation = focusElevation
            if (isFocusShowBg){
                background = focusDrawable
            }
        } else {
            animate()
            elevation = normalElevation
            focusAnim.scaleX(1f).scaleY(1f).start()
            if (isFocusShowBg){
                background = null
            }
        }
        // The external listener is called after the view's own changes, for both gaining and
        // losing focus.
        onFocusListener?.onFocusChange(v,hasFocus)
    }

    fun setOnFocusListener(onFocusListener: OnFocusListener){
        this.onFocusListener = onFocusListener
    }

    fun interface OnFocusListener {
        fun onFocusChange(v: View?, hasFocus: Boolean)
    }
}
