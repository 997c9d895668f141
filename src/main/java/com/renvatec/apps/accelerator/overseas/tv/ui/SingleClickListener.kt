/*
 * Handles a reload click: when the throttle check passes, it stamps the click time on
 * singleClickView, shows area loading on the activity and asks the view model for the area list
 * again.
 */
package com.renvatec.apps.accelerator.overseas.tv.ui

import android.view.View
import android.widget.Button
import android.widget.Checkable

import com.renvatec.apps.accelerator.overseas.tv.utils.getLastClickTime
import com.renvatec.apps.accelerator.overseas.tv.utils.setLastClickTime

// Ignores clicks that follow the previous one within the given time
class SingleClickListener(
    private val singleClickView: View,
    private val time: Long,
    private val activity: LineListActivity
) : View.OnClickListener {

    override fun onClick(v: View) {
        val nowTime = System.currentTimeMillis()
        // Checkable views skip the time gap; with time 1000, a click 600 ms after the last one is
        // dropped.
        if (nowTime - singleClickView.getLastClickTime() > time || singleClickView is Checkable) {
            singleClickView.setLastClickTime(nowTime)
            // singleClickView must be a Button, since any other type makes this cast throw
            // ClassCastException.
            val tvReload = (singleClickView as Button)
            // 重新请求线路数据
            activity.changeLineAreaLoading(true)
            activity.mViewModel.getLineListAreaData()
        }
    }
}
