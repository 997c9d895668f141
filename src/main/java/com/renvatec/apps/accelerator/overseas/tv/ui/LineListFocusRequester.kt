package com.renvatec.apps.accelerator.overseas.tv.ui

import unnamed.ActivityLineListBinding

class LineListFocusRequester(private val activity: LineListActivity): () -> Unit {
    /**
     * Called as a plain function; the cast throws unless mBinding is an ActivityLineListBinding.
     */
    override fun invoke() {
        (activity.mBinding as ActivityLineListBinding).defaultFocusView.requestFocus()
    }
}
