/*
 * Hides MainActivity's action layout through visibleOrGone(false) when the animation it listens to
 * ends; ToastSuccessAnimationStarter attaches it to the slide.
 */
package com.renvatec.apps.accelerator.overseas.tv.ui

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import com.renvatec.apps.accelerator.overseas.tv.utils.visibleOrGone

class ToastSuccessHideListener(private val activity: MainActivity) : AnimatorListenerAdapter() {

    override fun onAnimationEnd(animation: Animator) {
        super.onAnimationEnd(animation)
        activity.mBinding.actionLayout.visibleOrGone(false)
    }
}
