/*
 * Shows a draggable floating ball in whichever activity is currently resumed, and lets the user
 * expand it into a panel where an owner string can be typed and submitted. Once showFloatBall has
 * registered lifecycle callbacks, each resume inflates a fresh layout and shows it through
 * EasyFloat, and each pause dismisses it. The ball's screen position and the typed text are kept
 * in instance fields, so both carry over to the next activity. Submitting a non-empty owner posts
 * an OwnerSubmitEvent on the default event bus and collapses the panel back to the ball.
 */
package com.renvatec.apps.accelerator.overseas.tv.jacoco

import android.annotation.SuppressLint
import android.app.Activity
import android.app.Application
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.MotionEvent
import android.view.View
import android.widget.Toast
import com.lzf.easyfloat.EasyFloat
import com.lzf.easyfloat.anim.DefaultAnimator
import com.lzf.easyfloat.enums.ShowPattern
import com.lzf.easyfloat.interfaces.OnFloatCallbacks
import com.lzf.easyfloat.utils.InputMethodUtils
import com.renvatec.apps.accelerator.overseas.tv.main.App
import unnamed.ClickDispatcher
import unnamed.EventBusCore
import unnamed.JacocoFloatBallBinding
import unnamed.OwnerSubmitEvent

/**
 * The shared instance keeps a reference to the Application for as long as the process lives, which
 * is what this lint suppression covers.
 */
@SuppressLint("StaticFieldLeak")
class JacocoFloatBallTools {

    private var mApp: Application? = null
    /**
     * Screen coordinates used to place the ball. They start at 0,0 and change only when a drag
     * ends.
     */
    private var locationX = 0
    private var locationY = 0
    /**
     * Last text typed into the owner field, restored into each newly inflated layout.
     */
    private var mInputStr: String? = null

    /**
     * Reads the current on-screen position of the float with this tag. If no such float exists,
     * the previous coordinates are kept.
     */
    private fun saveFloatBallLocation() {
        EasyFloat.getFloatView(FLOAT_TAG_JACOCO_BALL)?.let { floatView ->
            IntArray(2).let {
                floatView.getLocationOnScreen(it)
                locationX = it[0]
                locationY = it[1]
            }
        }
    }

    fun dismissFloatBall() {
        EasyFloat.dismiss(FLOAT_TAG_JACOCO_BALL, true)
    }

    fun showFloatBall(app: Application) {
        // Unregistering from the previous Application first keeps a single registration when this
        // is called more than once, including with the same app.
        mApp?.unregisterActivityLifecycleCallbacks(mActivityLifecycleCallbacks)
        mApp = app
        app.registerActivityLifecycleCallbacks(mActivityLifecycleCallbacks)
    }

    /**
     * Held lazily as one object so the same instance is passed to both register and unregister.
     * Unregistering only works with that identical instance.
     */
    private val mActivityLifecycleCallbacks by lazy {
        object : Application.ActivityLifecycleCallbacks {
            override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {

            }

            override fun onActivityStarted(activity: Activity) {

            }

            override fun onActivityResumed(activity: Activity) {
                startShowFloatBall(activity)
            }

            override fun onActivityPaused(activity: Activity) {
                dismissFloatBall()
            }

            override fun onActivityStopped(activity: Activity) {

            }

            override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {

            }

            override fun onActivityDestroyed(activity: Activity) {
            }

        }
    }

    @SuppressLint("SetTextI18n")
    fun startShowFloatBall(activity: Activity) {
        // A new binding is inflated on every resume, because the previous float was dismissed on
        // pause.
        val binding = JacocoFloatBallBinding.inflate(activity.layoutInflater)
        binding.floatBall.visibility = View.VISIBLE
        binding.inputPanel.visibility = View.GONE

        // On the first show mInputStr is null, which leaves the field empty.
        binding.ownerInput.setText(mInputStr)
        // The watcher is attached after the text is restored, so restoring does not trigger it.
        binding.ownerInput.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            override fun afterTextChanged(s: Editable?) {
                mInputStr = binding.ownerInput.text.toString()
            }

        })

        // The ball and the submit-owner button are both handled by ClickDispatcher, with codes 0
        // and 1 respectively.
        binding.floatBall.setOnClickListener(ClickDispatcher(0, binding))

        binding.submitButton.setOnClickListener {
            showFloatBallPanel(binding, it)
        }

        binding.submitOwner.setOnClickListener(ClickDispatcher(1, binding))

        // CURRENT_ACTIVITY ties the float to this activity, which matches the dismiss on pause.
        // hasEditText lets the owner field take keyboard input.
        EasyFloat.with(activity)
            .setTag(FLOAT_TAG_JACOCO_BALL)
            .setLayout(binding.root)
            .setAnimator(DefaultAnimator(0))
            .setDragEnable(true)
            .setShowPattern(ShowPattern.CURRENT_ACTIVITY)
            .hasEditText(true)
            .setLocation(locationX, locationY)
            .registerCallbacks(object : OnFloatCallbacks {
                override fun createdResult(
                    isCreated: Boolean,
                    msg: String?,
                    view: View?
                ) {

                }

                override fun show(view: View) {

                }

                override fun hide(view: View) {

                }

                override fun dismiss() {

                }

                override fun touchEvent(
                    view: View,
                    event: MotionEvent
                ) {

                }

                override fun drag(
                    view: View,
                    event: MotionEvent
                ) {

                }

                // Saving here means the next activity's float opens where the user last dropped
                // the ball.
                override fun dragEnd(view: View) {
                    saveFloatBallLocation()
                }

            })
            .show()
    }

    companion object {
        const val FLOAT_TAG_JACOCO_BALL = "FLOAT_TAG_JACOCO_BALL"

        /**
         * Created on first access and shared from then on.
         */
        val instance: JacocoFloatBallTools by lazy {
            JacocoFloatBallTools()
        }

        @JvmStatic
        fun showInputPanel(binding: JacocoFloatBallBinding, view: View) {
            binding.floatBall.visibility = View.GONE
            binding.inputPanel.visibility = View.VISIBLE
        }

        @JvmStatic
        fun showFloatBallPanel(binding: JacocoFloatBallBinding, view: View) {
            binding.floatBall.visibility = View.VISIBLE
            binding.inputPanel.visibility = View.GONE
            // Closes the soft keyboard opened for the float with this tag.
            InputMethodUtils.closedInputMethod(FLOAT_TAG_JACOCO_BALL)
        }

        @JvmStatic
        fun submitOwner(binding: JacocoFloatBallBinding, view: View) {
            // TextUtils.isEmpty checks only the length, so an input of " " counts as non-empty and
            // is posted.
            val input = binding.ownerInput.text.toString()
            if (TextUtils.isEmpty(input)) {
                Toast.makeText(App.getAppInstance()?.applicationContext, "请输入owner", Toast.LENGTH_SHORT).show()
            } else {
                // The event carries the typed owner together with the integer 0.
                EventBusCore.getDefault().post(OwnerSubmitEvent(input, 0))
                Toast.makeText(App.getAppInstance()?.applicationContext, "提交中...", Toast.LENGTH_SHORT).show()
                // collapse the input panel back to the ball
                binding.submitButton.performClick()
            }
        }
    }
}
