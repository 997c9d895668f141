package com.renvatec.apps.accelerator.overseas.tv.ui

class AccCurrentStatusAction(private val activity: MainActivity) : () -> Unit {

    /**
     * Reuses the text currently shown in expireText as the status message.
     */
    override fun invoke() {
        // The second argument keeps its default value
        activity.setAccStatus(
            MainActivity.AccStatus.ACC_FAIL_OK,
            errorMsg = activity.mBinding.expireText.text.toString()
        )
    }

}
