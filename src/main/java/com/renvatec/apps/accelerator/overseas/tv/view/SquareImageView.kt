/*
 * An image view that forces a square size and clips its drawing to a rounded rectangle. onMeasure
 * fixes the size, onLayout copies the laid-out size into width_2 and height_2, and onDraw builds
 * the clip path from those fields and round, so the clip follows the latest layout.
 */
package com.renvatec.apps.accelerator.overseas.tv.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Path
import android.util.AttributeSet
import android.view.View
import androidx.appcompat.widget.AppCompatImageView

/**
 * 正方形圆角图片视图
 */
class SquareImageView : AppCompatImageView {

    constructor(context: Context) : super(context)

    @JvmOverloads
    constructor(
        context: Context,
        attrs: AttributeSet?,
        defStyle: Int = 0
    ) : super(context, attrs, defStyle)

    /**
     * Java callers set this through setWidth, but onLayout overwrites it with the real width on
     * each layout pass, so a value set earlier holds only until then.
     */
    @set:JvmName("setWidth")
    var width_2 = 0F
    @set:JvmName("setHeight")
    var height_2 = 0F;
    /**
     * Corner radius in pixels; it starts at 0, which leaves the clip a plain rectangle.
     */
    var round = dp2px(0) //圆角弧度

    private fun dp2px(dpValue: Int): Int {
        return (dpValue * context.resources.displayMetrics.density).toInt()
    }

    /**
     * 绘制边框圆角
     */
    override fun onDraw(canvas: Canvas) {
        // The clip is skipped until both sizes exceed the radius, for example before the first
        // layout, when both are still 0.
        if (width_2 > round && height_2 > round) {

            // The path runs clockwise from the top edge, and each corner is a quadratic curve
            // whose control point is the corner itself.
            val path = Path()
            path.moveTo(round.toFloat(), 0f)
            path.lineTo(width_2 - round, 0f)
            path.quadTo(width_2, 0f, width_2, round.toFloat())
            path.lineTo(width_2, height_2 - round)
            path.quadTo(width_2, height_2, width_2 - round, height_2)
            path.lineTo(round.toFloat(), height_2)
            path.quadTo(0f, height_2, 0f, height_2 - round)
            path.lineTo(0f, round.toFloat())
            path.quadTo(0f, 0f, round.toFloat(), 0f)
            canvas.clipPath(path)
        }

        super.onDraw(canvas)
    }

    /**
     * 获取图片自身大小
     */
    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        width_2 = width.toFloat()
        height_2 = height.toFloat()
    }


    /**
     * 保持正方形
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        setMeasuredDimension(
            getDefaultSize(0, widthMeasureSpec),
            getDefaultSize(0, heightMeasureSpec)
        )

        // The measured width becomes an EXACTLY spec for both axes, so a default result of 300 by
        // 500 is measured again as 300 by 300.
        var childWidthMeasureSpec = getMeasuredWidth() // and size
        childWidthMeasureSpec =
            View.MeasureSpec.makeMeasureSpec(childWidthMeasureSpec, View.MeasureSpec.EXACTLY) // and mode

        super.onMeasure(childWidthMeasureSpec, childWidthMeasureSpec)
    }

}
