/*
 * Debounced click listener. A logged-in user reaches LineListActivity through Router, unless
 * QyAccelerator reports isCurAccStartIng, which shows a toast instead. A user who is not logged in
 * gets the QR login dialog. A homepage_route_select tracking point follows every path except the
 * toast.
 */
package com.renvatec.apps.accelerator.overseas.tv.ui

import android.view.View
import android.widget.Checkable

import com.renvatec.apps.accelerator.overseas.tv.R
import com.renvatec.apps.accelerator.overseas.tv.router.Router
import com.renvatec.apps.accelerator.overseas.tv.utils.BusinessUtils
import com.renvatec.apps.accelerator.overseas.tv.utils.ToolUtils
import com.renvatec.apps.accelerator.overseas.tv.utils.getLastClickTime
import com.renvatec.apps.accelerator.overseas.tv.utils.setLastClickTime
import com.renvatec.apps.accelerator.overseas.tv.view.BaseConstraintLayout
import com.renvatec.qyvpn.QyAccelerator

class RouteSelectClickListener(
    val target: View,
    val time: Long,
    private val activity: MainActivity
) : View.OnClickListener {

    override fun onClick(v: View) {
        // Ignore repeated clicks within [time] ms unless the view is checkable
        val curTime = System.currentTimeMillis()
        val lastClickTime = target.getLastClickTime()
        if (curTime - (lastClickTime ?: 0) > time || target is Checkable) {
            target.setLastClickTime(curTime);
            val targetView: BaseConstraintLayout = target as BaseConstraintLayout
            // Unlike the member-center and VIP-buy listeners, login is checked first, so the
            // accelerator flag only matters for logged-in users.
            if (BusinessUtils.isLogin()) {
                if (QyAccelerator.instance.isCurAccStartIng) {
                    ToolUtils.toastMsg(activity, activity.getString(R.string.device_use_acc_repeat))
                    // Returning here skips the tracking point below.
                    return
                } else {
                    Router.newIntent(activity).to(LineListActivity::class.java).launch()
                }
            } else {
                BusinessUtils.showQrLoginDialog(2)
            }
            BusinessUtils.submitAppTrickPoint("homepage_route_select")
        }
    }
}
