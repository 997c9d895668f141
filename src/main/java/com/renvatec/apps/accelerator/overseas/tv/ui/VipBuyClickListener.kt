/*
 * Debounced click listener. Unless QyAccelerator reports isCurAccStartIng, it opens a purchase
 * screen for a logged-in user or the QR login dialog for anyone else, then records a
 * homepage_VIP_buy tracking point. While the flag is set, it only shows a toast.
 */
package com.renvatec.apps.accelerator.overseas.tv.ui

import android.view.View
import android.widget.Checkable
import android.widget.LinearLayout

import com.renvatec.apps.accelerator.overseas.tv.R
import com.renvatec.apps.accelerator.overseas.tv.router.Router
import com.renvatec.apps.accelerator.overseas.tv.utils.BusinessUtils
import com.renvatec.apps.accelerator.overseas.tv.utils.ToolUtils
import com.renvatec.apps.accelerator.overseas.tv.utils.getLastClickTime
import com.renvatec.apps.accelerator.overseas.tv.utils.setLastClickTime
import com.renvatec.qyvpn.QyAccelerator

class VipBuyClickListener(val target: View, val time: Long,  private val activity: MainActivity) : View.OnClickListener {

    override fun onClick(v: View) {
        // Ignore repeated clicks within [time] ms unless the view is checkable
        val curTime = System.currentTimeMillis()
        val lastClickTime = target.getLastClickTime()
        if (curTime - (lastClickTime ?: 0) > time || target is Checkable) {
            target.setLastClickTime(curTime);
            val targetView: LinearLayout = target as LinearLayout
            // The flag is checked before login, so the toast appears for logged-in and logged-out
            // users alike and no tracking point is sent.
            if (QyAccelerator.instance.isCurAccStartIng) {
                ToolUtils.toastMsg(activity, activity.getString(R.string.device_use_acc_repeat))
            } else {
                if (BusinessUtils.isLogin()) {
                    // The channel test in ToolUtils picks the channel-specific purchase activity;
                    // when it is false, PurchaseActivity opens instead.
                    if (ToolUtils.isDangBeiChannel()) {
                        Router.newIntent(activity).to(PurchaseDangBeiActivity::class.java)
                            .launch()
                    } else {
                        Router.newIntent(activity).to(PurchaseActivity::class.java).launch()
                    }
                } else {
                    // Passes 3 here, where RouteSelectClickListener passes 2 and
                    // MemberCenterClickListener passes nothing.
                    BusinessUtils.showQrLoginDialog(3)
                }
                BusinessUtils.submitAppTrickPoint("homepage_VIP_buy")
            }
        }
    }
}
