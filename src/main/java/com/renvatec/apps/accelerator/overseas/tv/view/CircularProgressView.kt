/*
 * Draws a circular progress arc clockwise from the top of a circle, optionally shaded by a
 * two-colour sweep gradient, with a short radial line marking the arc's end. Paints and colours
 * come from styled attributes in init. onMeasure computes the arc's bounds and onDraw reads them,
 * so the view must be measured before it is drawn. Progress is an integer treated as a percentage:
 * setProgress redraws at once, while the timed overload animates the value and reports each step
 * through CallBackProgress.
 */
package com.renvatec.apps.accelerator.overseas.tv.view

import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.SweepGradient
import android.util.AttributeSet
import android.view.View
import android.view.animation.LinearInterpolator
import com.renvatec.apps.accelerator.overseas.tv.R

class CircularProgressView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : View(context, attrs, defStyleAttr) {
    private val mProgPaint: Paint = Paint()
    private val mArrowPaint: Paint = Paint()

    private lateinit var mRectF: RectF
    private lateinit var mArrowRectF: RectF

    private var mSweepGradient: SweepGradient? = null
    private var mColorArray: IntArray? = null

    /**
     * 当前进度
     */
    private var mProgress = 0

    private var callBackProgress:CallBackProgress? = null

    /**
     * Converts dp to pixels, rounding to nearest: 20 dp at density 1.5 gives 30.5, which truncates
     * to 30.
     */
    private fun dp2px(dp: Float): Int {
        val scale = resources.displayMetrics.density
        return (dp * scale + 0.5f).toInt()
    }

    init {
        val t = context.obtainStyledAttributes(attrs, R.styleable.CircularProgressView)

        //progress
        mProgPaint.style = Paint.Style.STROKE
        mProgPaint.isAntiAlias = true
        mProgPaint.isDither = true
        mProgPaint.strokeWidth = t.getDimension(R.styleable.CircularProgressView_roundWidth, 10f)
        mProgPaint.color = t.getColor(R.styleable.CircularProgressView_roundColor, Color.BLUE)

        //arrow
        mArrowPaint.style = Paint.Style.STROKE
        mArrowPaint.strokeCap = Paint.Cap.ROUND
        mArrowPaint.isAntiAlias = true
        mArrowPaint.isDither = true
        mArrowPaint.strokeWidth = t.getDimension(R.styleable.CircularProgressView_arrowWidth, 13f)
        mArrowPaint.color = t.getColor(R.styleable.CircularProgressView_arrowColor, Color.BLUE)

        // The gradient is used only when both the start and end colours are given. -1 marks an
        // absent colour, so a colour whose int value is -1 (opaque white) also turns the gradient
        // off.
        val color1 = t.getColor(R.styleable.CircularProgressView_progressStartColor, -1)
        val color2 = t.getColor(R.styleable.CircularProgressView_progressEndColor, -1)
        mColorArray = if (color1 == -1 || color2 == -1) null else intArrayOf(color1,color2)  //渐变色

        mProgress = t.getInteger(R.styleable.CircularProgressView_progress, 0)
        t.recycle()
    }

    public override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        canvas.save()

        //渐变色
        val pos = floatArrayOf(((1 - mProgress / 100f) * 0.89 + 0.1f).toFloat(), 1f)
        mSweepGradient = if (mColorArray != null) SweepGradient(mRectF.centerX(), mRectF.centerY(), mColorArray!!, pos) else null
        //渐变旋转
        val matrix = Matrix()
        matrix.setRotate((mProgress * 360 / 100 - 90).toFloat(), mRectF.centerX(),  mRectF.centerY())
        mSweepGradient?.setLocalMatrix(matrix)
        mProgPaint.shader = mSweepGradient

        // The sweep angle uses integer arithmetic, so a progress of 33 gives 11880 / 100 = 118
        // degrees, dropping the fraction.
        canvas.drawArc(mRectF, -90f, (mProgress * 360 / 100).toFloat(), false, mProgPaint)

        if (mProgress != 0) {
            // 画小箭头
            val ppConfigRadias_corner = ((dp2px(20f)).toFloat())
            val rad = (mProgress * 360 / 100 - 90).toDouble()
            val radians = Math.toRadians(rad)
            canvas.drawLine((mRectF.centerX() + (mRectF.right / 2 - ppConfigRadias_corner) * Math.cos(radians)).toFloat(), (mRectF.centerY() + (mRectF.right / 2 - ppConfigRadias_corner) * Math.sin(radians)).toFloat(), (mRectF.centerX() + mRectF.right / 2 * Math.cos(radians)).toFloat(), (mRectF.centerY() + mRectF.right / 2 * Math.sin(radians)).toFloat(), mArrowPaint)
        }
        canvas.restore()
    }

    @SuppressLint("DrawAllocation")
    public override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        val width = measuredWidth - paddingLeft - paddingRight
        val height = measuredHeight - paddingTop - paddingBottom

        // The circle fits the smaller content side minus the stroke width, because a stroke is
        // centred on its path. For example, 200x150 content with a 10 px stroke gives diameter
        // 140, left = 30 + paddingLeft and top = 5 + paddingTop.
        val diameter = (if (width > height) height else width) - mProgPaint.strokeWidth.toInt()
        val p_left= (width - diameter) / 2 + paddingLeft
        val p_top = (height - diameter) / 2 + paddingTop
        val p_right = p_left + diameter
        val p_bottom = p_top + diameter

        // The same fit is repeated with the arrow stroke width to build mArrowRectF.
        val dia = (if (width > height) height else width) - mArrowPaint.strokeWidth.toInt()
        val a_left = (width - dia) / 2 + paddingLeft
        val a_top = (height - dia) / 2 + paddingTop
        val a_right = a_left + dia
        val a_bottom = a_top + dia

        mArrowRectF = RectF(a_left.toFloat(),a_top.toFloat(),a_right.toFloat(),a_bottom.toFloat())
        mRectF = RectF(p_left.toFloat(),p_top.toFloat(),p_right.toFloat(),p_bottom.toFloat())
    }

    // 对外的方法
    interface CallBackProgress{
        // 进度回调接口
        fun onProgress(progress:Int)
    }

    fun setCallBackProgress(callBackProgress:CallBackProgress){
        this.callBackProgress = callBackProgress
    }

    fun getProgress(): Int {
        return mProgress
    }

    fun setProgress(progress: Int) {
        mProgress = progress
        invalidate()
    }

    fun setProgressWidth(width: Int) {
        mProgPaint.strokeWidth = width.toFloat()
        invalidate()
    }

    /**
     * A duration of zero or less falls back to an immediate update, which does not call the
     * callback.
     */
    fun setProgress(progress: Int, animTime: Long) {
        if (animTime <= 0) {
            setProgress(progress)
        } else {
            // The animator runs on tenfold values and divides back, giving whole-number progress:
            // 20 to 50 runs 200..500, and a frame value of 347 becomes 34 after integer division.
            val animator = ValueAnimator.ofInt(mProgress * 10, progress * 10)
            animator.setTarget(progress)
            animator.addUpdateListener { animation: ValueAnimator ->
                mProgress = (animation.animatedValue as Int) / 10
                // Each animation frame stores the new progress, notifies the callback and redraws.
                callBackProgress?.onProgress(mProgress)
                invalidate()
            }
            animator.interpolator = LinearInterpolator()
            animator.duration = animTime
            animator.start()
        }
    }
}
