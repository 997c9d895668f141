/*
 * Once invoked, makes expireText INVISIBLE, so it still keeps its layout space.
 */
package com.renvatec.apps.accelerator.overseas.tv.ui

import android.view.View

class AccEventHideAction1(private val activity: MainActivity) : () -> Unit {

    override fun invoke() {
        activity.mBinding.expireText.visibility = View.INVISIBLE
    }

}
