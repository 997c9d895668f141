/*
 * Debounced click listener that opens the banner bannerView shows now. It looks up bannerView's
 * current item index in MainViewModel's banner list and takes that entry's AdvertiseData. It
 * passes the redirect fields to JumpTools, then records a home_banner_click tracking point.
 */
package com.renvatec.apps.accelerator.overseas.tv.ui

import android.view.View
import android.widget.Checkable
import android.widget.RelativeLayout

import com.renvatec.apps.accelerator.overseas.tv.beans.AdvertiseData
import com.renvatec.apps.accelerator.overseas.tv.ui.viewmodel.MainViewModel
import com.renvatec.apps.accelerator.overseas.tv.utils.BusinessUtils
import com.renvatec.apps.accelerator.overseas.tv.utils.JumpTools
import com.renvatec.apps.accelerator.overseas.tv.utils.getLastClickTime
import com.renvatec.apps.accelerator.overseas.tv.utils.setLastClickTime

class BannerClickListener(
    val target: View,
    val time: Long,
    private val activity: MainActivity
) : View.OnClickListener {

    override fun onClick(v: View) {
        // Ignore repeated clicks within [time] ms unless the view is checkable
        val curTime = System.currentTimeMillis()
        val lastClickTime = target.getLastClickTime()
        // The timestamp is read from and written to target, not the clicked view v.
        if (curTime - (lastClickTime ?: 0) > time || target is Checkable) {
            target.setLastClickTime(curTime);
            val targetView: RelativeLayout = target as RelativeLayout
            val bannerList = (activity.mViewModel as MainViewModel).bannerDataLiveData.value
            // A banner list that is unset or empty makes the click do nothing beyond updating the
            // timestamp.
            if (!bannerList.isNullOrEmpty()) {
                val bannerCurrentItem = activity.mBinding.bannerView.bannerCurrentItem
                (activity.mViewModel as MainViewModel).bannerDataLiveData.value?.let {

                    // An index outside the list, e.g. 3 for a three-item list, matches no branch
                    // and is ignored.
                    when (bannerCurrentItem) {
                        in it.indices -> {

                            // A null entry, or an originObj that is not AdvertiseData, yields null
                            // here and skips both the jump and the tracking point.
                            val adData = it[bannerCurrentItem]?.originObj as? AdvertiseData
                            adData?.let {
                                JumpTools.jumpToPage(activity, it.redirect_way, it.redirect_content)
                                BusinessUtils.submitAppTrickPoint("home_banner_click")
                            }
                        }
                    }
                }
            }
        }
    }
}
