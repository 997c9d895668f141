package com.renvatec.apps.accelerator.overseas.tv.ui

import unnamed.ActivityLinelistBinding

class LineListFocusRequester(private val activity: LineListActivity): () -> Unit {
    /**
     * Called as a plain function; the cast throws unless mBinding is an ActivityLinelistBinding.
     */
    override fun invoke() {
        (activity.mBinding as ActivityLinelistBinding).defaultFocusView.requestFocus()
    }
}
