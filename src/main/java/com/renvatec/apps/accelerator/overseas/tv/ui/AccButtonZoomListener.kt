/*
 * Debounced click listener that plays BusinessUtils' zoom animation on the activity's accButtonLy,
 * with a ZoomAnimCallback bound to the same activity; the layout that is animated comes from the
 * binding, not from the clicked view.
 */
package com.renvatec.apps.accelerator.overseas.tv.ui

import android.view.View
import android.widget.Checkable
import android.widget.LinearLayout
import android.widget.RelativeLayout

import com.renvatec.apps.accelerator.overseas.tv.utils.BusinessUtils
import com.renvatec.apps.accelerator.overseas.tv.utils.getLastClickTime
import com.renvatec.apps.accelerator.overseas.tv.utils.setLastClickTime

class AccButtonZoomListener(val target: View, val time: Long, private val activity: MainActivity) : View.OnClickListener {

    override fun onClick(v: View) {
        // Ignore repeated clicks within [time] ms unless the view is checkable
        val curTime = System.currentTimeMillis()
        val lastClickTime = target.getLastClickTime()
        // A target never clicked gives null, counted as 0, so its first click passes for any
        // realistic time; with time = 500 and the last accepted click at 1000, a click at 1400 is
        // dropped and one at 1600 runs.
        if (curTime - (lastClickTime ?: 0) > time || target is Checkable) {
            // Only accepted clicks are stamped, so dropped clicks never extend the window.
            target.setLastClickTime(curTime);
            val targetView: RelativeLayout = target as RelativeLayout
            val accButtonLy: LinearLayout = activity.mBinding.accButtonLy
            BusinessUtils.startZoomAnim(accButtonLy, ZoomAnimCallback(activity))
        }
    }
}
