/*
 * Puts MainActivity's screen into one fixed state: the progress view, bottom layout, hint and VIP
 * icon go away, the spinner shows and starts, and the badge shows the disabled-acceleration
 * drawable before focus returns to the first list item.
 */
package com.renvatec.apps.accelerator.overseas.tv.ui

import androidx.core.view.isGone
import androidx.core.view.isInvisible
import androidx.core.view.isVisible
import com.renvatec.apps.accelerator.overseas.tv.R

internal class AccStatusUiUpdater(private val activity: MainActivity) {

    fun update() {
        activity.mBinding.progressView.isGone = true
        activity.mBinding.spinnerImage.isVisible = true
        activity.mBinding.spinnerImage.start()
        activity.mBinding.bottomLayout.isGone = true
        activity.mBinding.badgeImage.isVisible = true
        activity.mBinding.hintView.isGone = true
        activity.mBinding.badgeImage.setImageResource(R.drawable.bg_disable_acc)
        // isInvisible keeps the expire text's layout space, unlike the isGone calls around it.
        activity.mBinding.expireText.isInvisible = true
        activity.mBinding.vipIcon.isGone = true
        activity.mBinding.rootLayout.isClickable = true
        activity.moveFocusToListFirst()
    }
}
