/*
 * Spins an image view endlessly with an ObjectAnimator on its rotation property, driven by a small
 * state machine of stop, playing and pause. init builds the animator and must run before start or
 * resume can do anything, since both reach the animator through safe calls. The styled auto
 * attribute runs init during construction. Pause records the play time so resume can continue from
 * the same angle, and detaching from and reattaching to the window pause and resume automatically.
 */
package com.renvatec.apps.accelerator.overseas.tv.view

import android.animation.ObjectAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.animation.LinearInterpolator
import androidx.appcompat.widget.AppCompatImageView
import com.renvatec.apps.accelerator.overseas.tv.R

class RotationImageView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AppCompatImageView(context, attrs, defStyleAttr) {

    companion object {
        // 状态
        const val STATE_PAUSE   = 2
        const val STATE_PLAYING = 1
        const val STATE_STOP    = 3
    }

    private var mCurrentPlayTimel: Long = 0
    private var state = STATE_STOP
    private var objectAnimator: ObjectAnimator? = null
    private  var duration: Int = 2000
    private var auto: Boolean = false     // 是否自动旋转
    private var rotationWay: Boolean = false

    fun init(rotationWay: Boolean, duration: Long) { // 旋转方式   旋转时间
        state = STATE_STOP
        // A false rotationWay turns from 0 to 360 degrees and a true one from 0 to -360; each turn
        // lasts the given duration at constant speed.
        objectAnimator = if (!rotationWay) {
            // 顺时针
            ObjectAnimator.ofFloat(this, "rotation", 0f, 360f)
        } else {
            // 逆时针
            ObjectAnimator.ofFloat(this, "rotation", 0f, -360f)
        }
        objectAnimator!!.duration = duration
        objectAnimator!!.interpolator = LinearInterpolator()
        // The rotation repeats until cancelled or ended.
        objectAnimator!!.repeatCount = ObjectAnimator.INFINITE
        objectAnimator!!.repeatMode = ObjectAnimator.RESTART
    }

    /**
     * 暂停动画
     */
    fun pause() {
        if (state == STATE_PLAYING) {
            // The elapsed time is saved before cancel so that resume can seek back to it.
            mCurrentPlayTimel = objectAnimator!!.currentPlayTime
            objectAnimator?.cancel()
            state = STATE_PAUSE
        }
    }

    /**
     * 暂停后重新开启动画
     */
    fun resume() {
        if (state == STATE_PAUSE || state == STATE_STOP) {
            objectAnimator?.start()
            // The seek comes after start so the spin continues from the saved time instead of the
            // beginning. Resuming from stop also seeks to the last paused time.
            objectAnimator?.currentPlayTime = mCurrentPlayTimel
            state = STATE_PLAYING
        }
    }

    /**
     * 开始动画
     */
    fun start() {
        if (state == STATE_STOP) {
            objectAnimator?.start()
            state = STATE_PLAYING
        }
    }

    fun stop(){
        if (state == STATE_PLAYING) {
            // end jumps the animation to its final value before the state returns to stop.
            objectAnimator?.end()
            state = STATE_STOP
        }
    }

    /**
     * Only the flag changes; the animator is neither started nor stopped.
     */
    fun setState(state: Int){
        this.state = state
    }

    fun getState(): Int{
        return this.state
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Only a view that is paused, for example by the detach below, is resumed when it is
        // attached.
        if (state == STATE_PAUSE) {
            resume()
        }
    }

    override fun onDetachedFromWindow() {
        pause()
        super.onDetachedFromWindow()
    }

    init {
        val t = context.obtainStyledAttributes(attrs, R.styleable.RotationImageView)
        auto  = t.getBoolean(R.styleable.RotationImageView_auto, false)
        rotationWay = t.getBoolean(R.styleable.RotationImageView_inti_way,false)
        duration = t.getInteger(R.styleable.RotationImageView_android_duration,2000)

        // With auto set, the animator is built from the direction and android:duration attributes
        // and started during construction.
        if (auto){
            init(rotationWay, duration.toLong())
            start()
        }

        t.recycle()
    }
}
