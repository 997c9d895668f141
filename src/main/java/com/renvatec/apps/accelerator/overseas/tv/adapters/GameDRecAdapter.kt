/*
 * Fills rows of recommended installed apps with the app name and the icon looked up by package
 * name. It also turns focus changes on the first and last rows into RecyclerViewMoveEvent posts on
 * LiveEventBus. The row's root view forwards its focus changes to its BaseConstraintLayout frame,
 * and that frame's listener decides which event, if any, to post.
 */
package com.renvatec.apps.accelerator.overseas.tv.adapters

import android.view.View
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.jeremyliao.liveeventbus.LiveEventBus
import com.renvatec.apps.accelerator.overseas.tv.R
import com.renvatec.apps.accelerator.overseas.tv.beans.BeanAppPackageData
import com.renvatec.apps.accelerator.overseas.tv.event.RecyclerViewMoveEvent
import com.renvatec.apps.accelerator.overseas.tv.utils.PackageUtils
import com.renvatec.apps.accelerator.overseas.tv.view.BaseConstraintLayout
import com.renvatec.apps.accelerator.overseas.tv.view.RoundImageView

class GameDRecAdapter : BaseQuickAdapter<BeanAppPackageData, BaseViewHolder>(R.layout.adapter_detail_rec_game_item) {
    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    override fun convert(holder: BaseViewHolder, item: BeanAppPackageData) {
        val ivIcon = holder.getView<RoundImageView>(R.id.iv_icon)
        val tvGame = holder.getView<TextView>(R.id.tv_game_name)

        // A failed icon lookup is only logged, so the view keeps the drawable it already held,
        // which on a recycled row is the previous app's icon.
        try {
            ivIcon.setImageDrawable(
                PackageUtils.getInstance().getIconForPackageName(context, item.packageName)
            )
        } catch (e: Exception) {
            e.printStackTrace()
        }

        tvGame.text = item.appName
        // rootLayout, which Main clicks and focuses, hands its focus changes to the frame around it.
        holder.getView<View>(R.id.rootLayout).onFocusChangeListener = holder.getView<BaseConstraintLayout>(R.id.app_background)
        holder.getView<BaseConstraintLayout>(R.id.app_background).setOnFocusListener(object : BaseConstraintLayout.OnFocusListener {
            override fun onFocusChange(v: View?, focus: Boolean) {
                // This runs on both gaining and losing focus because the focus flag is not
                // checked. indexOf matches by equals, so among equal items the first index wins,
                // and a one-item list posts only true.
                if (data.indexOf(item) == 0) {

                    LiveEventBus
                        .get(RecyclerViewMoveEvent::class.java)
                        .post(RecyclerViewMoveEvent(true))

                } else if (data.indexOf(item) == data.size - 1) {
                    LiveEventBus
                        .get(RecyclerViewMoveEvent::class.java)
                        .post(RecyclerViewMoveEvent(false))
                }

            }
        })
    }

}
