/*
 * Throttles clicks on a line-list button. A click that passes the time window stamps the view,
 * switches the activity to its node-loading state and requests node data for the currently hovered
 * area.
 */
package com.renvatec.apps.accelerator.overseas.tv.ui

import android.view.View
import android.widget.Button
import android.widget.Checkable
import com.renvatec.apps.accelerator.overseas.tv.utils.getLastClickTime
import com.renvatec.apps.accelerator.overseas.tv.utils.setLastClickTime

class LineListNodeClickListener(private val clickedView: View, private val time: Long, private val activity: LineListActivity): View.OnClickListener {
    override fun onClick(v: View?) {
        val curTime = System.currentTimeMillis()
        // Ignore repeated clicks within `time` ms, except on checkable views
        if ((curTime - clickedView.getLastClickTime() > time) || clickedView is Checkable) {
            clickedView.setLastClickTime(curTime)
            (clickedView as Button).run {
                activity.changeLineNodeLoading(true)
                // Both lookups read the hovered area index, and the !! throws if curAreaHoverIndex
                // holds null.
                activity.mViewModel.getLineListNodeData(activity.areaDataList[activity.mViewModel.curAreaHoverIndex.value!!]?.zone_en_name, activity.areaDataList[activity.mViewModel.curAreaHoverIndex.value!!]?.zone_id)
            }
        }
    }
}
