/*
 * Clips an image view's drawing to a rectangle with rounded corners. onLayout stores the view's
 * size, and onDraw builds a path from that size and the corner radius, then clips the canvas
 * before the image is drawn.
 */
package com.renvatec.apps.accelerator.overseas.tv.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Path
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView

class RoundImageView : AppCompatImageView {
    private var width = 0f
    private var height = 0f
    /**
     * The corner radius is in pixels and defaults to 6 dp; dp2px truncates, so 6 dp at density 1.5
     * gives 9.
     */
    private var round = dp2px(6)

    private fun dp2px(dpValue: Int): Int {
        val scale = context.resources.displayMetrics.density
        return (dpValue * scale).toInt()
    }

    constructor(context: Context?) : super(context!!) {}
    constructor(context: Context?, attrs: AttributeSet?) : super(context!!, attrs) {}
    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context!!, attrs, defStyleAttr) {}

    public override fun onDraw(canvas: Canvas) {
        // Clipping needs both sides larger than the radius, so smaller views draw unclipped. With
        // a 12 px radius on a 100x80 view, the top edge runs from 12 to 88, and each corner is a
        // quadratic curve whose control point is the corner itself.
        if (width > round && height > round) {
            val path = Path()
            path.moveTo(round.toFloat(), 0f)
            path.lineTo(width - round, 0f)
            path.quadTo(width, 0f, width, round.toFloat())
            path.lineTo(width, height - round)
            path.quadTo(width, height, width - round, height)
            path.lineTo(round.toFloat(), height)
            path.quadTo(0f, height, 0f, height - round)
            path.lineTo(0f, round.toFloat())
            path.quadTo(0f, 0f, round.toFloat(), 0f)
            canvas.clipPath(path)
        }
        super.onDraw(canvas)
    }

    public override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        width = getWidth().toFloat()
        height = getHeight().toFloat()
    }

    fun getViewWidth(): Float {
        return width
    }

    /**
     * Overrides the size used for clipping until the next layout replaces it.
     */
    fun setWidth(width: Float) {
        this.width = width
    }

    fun getViewHeight(): Float {
        return height
    }

    fun setHeight(height: Float) {
        this.height = height
    }

    fun setRoundValue(dp: Int) {
        round = dp2px(dp)
        invalidate()
    }
}
