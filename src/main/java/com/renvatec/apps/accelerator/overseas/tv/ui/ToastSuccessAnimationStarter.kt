/*
 * Slides MainActivity's action layout upward while fading it out, and leaves hiding it to
 * ToastSuccessHideListener once the slide ends.
 */
package com.renvatec.apps.accelerator.overseas.tv.ui

import android.animation.ObjectAnimator
import unnamed.AppUtils

internal class ToastSuccessAnimationStarter(private val activity: MainActivity) : () -> Unit {

    override fun invoke() {
        val objectAnimator1 = ObjectAnimator.ofFloat(
            activity.mBinding.actionLayout,
            "alpha",
            1f,
            0f
        ).setDuration(500)
        objectAnimator1.start()

        // Both 500 ms animators start together; the slide goes from 0 to -51 dp, converted to
        // pixels by AppUtils.dpToPx.
        val objectAnimator2 = ObjectAnimator.ofFloat(
            activity.mBinding.actionLayout,
            "translationY",
            0f,
            AppUtils.dpToPx(-51f).toFloat()
        ).setDuration(500)
        objectAnimator2.addListener(
            ToastSuccessHideListener(
                activity
            )
        )
        objectAnimator2.start()
    }
}
