/*
 * Debounced click listener that forwards the click to the binding's expireButton, then records a
 * member_expired_click tracking point.
 */
package com.renvatec.apps.accelerator.overseas.tv.ui

import android.view.View
import android.widget.Checkable

import com.renvatec.apps.accelerator.overseas.tv.utils.BusinessUtils
import com.renvatec.apps.accelerator.overseas.tv.utils.getLastClickTime
import com.renvatec.apps.accelerator.overseas.tv.utils.setLastClickTime
import com.renvatec.apps.accelerator.overseas.tv.view.BaseConstraintLayout

class MemberExpiredClickListener(
    val target: View,
    val time: Long,
    private val activity: MainActivity
) : View.OnClickListener {

    override fun onClick(v: View) {
        // Ignore repeated clicks within [time] ms unless the view is checkable
        val curTime = System.currentTimeMillis()
        val lastClickTime = target.getLastClickTime()
        if (curTime - (lastClickTime ?: 0) > time || target is Checkable) {
            // Only target's timestamp is updated here; expireButton's own listener applies
            // whatever handling and timing it has.
            target.setLastClickTime(curTime);
            val targetView: BaseConstraintLayout = target as BaseConstraintLayout
            // Runs expireButton's own click handling instead of duplicating it here.
            activity.mBinding.expireButton.performClick()
            // performClick runs expireButton's listener synchronously, so this point is submitted
            // after that handling returns, whatever it did.
            BusinessUtils.submitAppTrickPoint("member_expired_click")
        }
    }
}
