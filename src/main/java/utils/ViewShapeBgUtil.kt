package utils

import android.content.Context
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.Shader
import android.graphics.drawable.GradientDrawable
import android.view.View
import android.widget.TextView

/**
 * 视图背景与文字样式工具
 */
object ViewShapeBgUtil {

    /**
     * Sets a rounded rectangle of [color] as the view's background, outlined by [strokeColor].
     * [strokeWidth] and [radius] are in dp.
     */
    fun setShapeBg(
        context: Context,
        view: View,
        color: Int,
        strokeColor: Int = Color.TRANSPARENT,
        strokeWidth: Int = 0,
        radius: Float = 0f
    ) {
        val density = context.resources.displayMetrics.density
        val drawable = GradientDrawable()
        drawable.shape = GradientDrawable.RECTANGLE
        drawable.setColor(color)
        drawable.cornerRadius = radius * density
        drawable.setStroke((strokeWidth * density + 0.5f).toInt(), strokeColor)
        view.background = drawable
    }

    /**
     * Paints the text with a left-to-right gradient from [startColor] to [endColor] across its
     * current width.
     */
    fun setTextViewStyles(textView: TextView, startColor: Int, endColor: Int) {
        val width = textView.paint.measureText(textView.text.toString())
        textView.paint.shader = LinearGradient(0f, 0f, width, 0f, startColor, endColor, Shader.TileMode.CLAMP)
        textView.invalidate()
    }

    /**
     * 文字加删除线
     */
    fun setTextViewStrikeLine(textView: TextView) {
        textView.paintFlags = textView.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG or Paint.ANTI_ALIAS_FLAG
    }
}
