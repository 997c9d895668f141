/*
 * Binds LineListAreaBean.GameServer rows for LineListActivity, drawing each row from hover and
 * selection state kept in activity.mViewModel rather than from the item alone. Focusing a row
 * writes its position to curAreaHoverIndex and redraws the whole list, so every row restyles on
 * each focus move. Row appearance is chosen from curAreaHoverIndex, curAreaSelectIndex,
 * curAreaMainHover and isNodeLoading, and row 0 gets its own icon set. Every branch of convert
 * assigns the main icon, sub-icon container background, sub icon, name color and loading style, so
 * a recycled holder keeps nothing from the row it showed before.
 */
package com.renvatec.apps.accelerator.overseas.tv.ui

import android.annotation.SuppressLint
import android.graphics.Color
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.renvatec.apps.accelerator.overseas.tv.R
import com.renvatec.apps.accelerator.overseas.tv.beans.LineListAreaBean
import com.renvatec.apps.accelerator.overseas.tv.utils.visibleOrGone
import com.renvatec.apps.accelerator.overseas.tv.view.BaseConstraintLayout
import com.renvatec.apps.accelerator.overseas.tv.view.RoundImageView

import utils.ViewShapeBgUtil

class LineAreaAdapter(private val activity: LineListActivity) :
    BaseQuickAdapter<LineListAreaBean.GameServer, BaseViewHolder>(R.layout.item_line_list_area, null) {

    /**
     * Ids are plain positions, so an id names a slot in the list rather than a particular server,
     * and reordering the data gives items new ids.
     */
    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    @SuppressLint("Range")
    override fun convert(holder: BaseViewHolder, item: LineListAreaBean.GameServer) {
        val llItem: BaseConstraintLayout = holder.getView(R.id.ll_line_list_area_item)
        // The position is stored on the view at bind time because the focus listener below
        // receives only the view; the rebind after notifyDataSetChanged refreshes it.
        llItem.tag = holder.layoutPosition
        // Remember the focused position and redraw the list when it changes
        llItem.setOnFocusListener(object : BaseConstraintLayout.OnFocusListener {
            @SuppressLint("NotifyDataSetChanged")
            override fun onFocusChange(v: View?, hasFocus: Boolean) {
                // Only focus gain on a view with an Int tag is handled; losing focus leaves
                // curAreaHoverIndex on the last focused row.
                if (hasFocus && v?.tag != null && v.tag is Int) {
                    val tag = v.tag as Int
                    // Writing and redrawing only when the index differs keeps the redraw, which
                    // rebinds every row, from repeating each time focus returns to the same row.
                    if (activity.mViewModel.curAreaHoverIndex.value == null || activity.mViewModel.curAreaHoverIndex.value!! != tag) {
                        activity.mViewModel.curAreaHoverIndex.value = tag
                        // notifyDataSetChanged throws IllegalStateException if called while
                        // RecyclerView computes a layout or scrolls. The error is logged and the
                        // redraw is posted to run once the current pass has finished.
                        try {
                            notifyDataSetChanged()
                        } catch (e: Exception) {
                            e.printStackTrace()
                            v.post { notifyDataSetChanged() }
                        }
                    }
                }
            }
        })
        holder.getView<RoundImageView>(R.id.iv_line_list_area_main).setRoundValue(12)
        val llItemIn: View = holder.getView(R.id.ll_line_list_area_item_in)
        val llSubIconContainer: View = holder.getView(R.id.ll_line_list_area_sub_icon_container)
        val tvSubIcon: ImageView = holder.getView(R.id.tv_line_list_area_sub_icon)
        val tvName: TextView = holder.getView(R.id.tv_line_list_area_name)
        val llLoading: View = holder.getView(R.id.ll_line_list_area_loading)
        val ivLoading: ImageView = holder.getView(R.id.iv_line_list_area_loading)
        val tvLoading: TextView = holder.getView(R.id.tv_line_list_area_loading)

        // The loading view is shown only on the row at curAreaSelectIndex, and with no selection
        // it is gone on every row; for example, select = 2 shows it on row 2 only.
        llLoading.visibleOrGone(activity.mViewModel.curAreaSelectIndex.value != null && holder.layoutPosition == activity.mViewModel.curAreaSelectIndex.value!!)

        tvName.text = item?.zone_cn_name
        // A row gets the bordered background when it is either hovered or selected, so hover = 1
        // and select = 3 outline rows 1 and 3.
        if ((activity.mViewModel.curAreaHoverIndex.value != null && holder.layoutPosition == activity.mViewModel.curAreaHoverIndex.value!!) ||
            (activity.mViewModel.curAreaSelectIndex.value != null && holder.layoutPosition == activity.mViewModel.curAreaSelectIndex.value!!)
        ) {
            ViewShapeBgUtil.setShapeBg(
                context = activity,
                view = llItemIn,
                color = Color.parseColor("#0FFFFFFF"),
                strokeColor = Color.parseColor("#0FBA81"),
                strokeWidth = 1,
                radius = 11F
            )
        } else {
            // The background is cleared explicitly because a recycled view would otherwise keep
            // the outline of the row it last showed.
            llItemIn.background = null
        }
        // curAreaMainHover is compared to true, so a null value takes the else branch just as
        // false does.
        if (activity.mViewModel.curAreaMainHover.value == true) {
            // While curAreaMainHover is true, every row except the hover row gets the dim name
            // color and normal icons.
            if (activity.mViewModel.curAreaHoverIndex.value == null || holder.layoutPosition != activity.mViewModel.curAreaHoverIndex.value!!) {
                tvName.setTextColor(Color.parseColor("#B3DFECFD"))
                // Row 0 uses the hot icon and an empty sub icon, and its container background is
                // styled instead.
                if (holder.layoutPosition == 0) {
                    holder.setImageResource(R.id.iv_line_list_area_main, R.drawable.icon_line_list_hot)
                    // An unselected row 0 gets a grey stroked container, while a selected one gets
                    // the drawable background.
                    if (activity.mViewModel.curAreaSelectIndex.value == null || holder.layoutPosition != activity.mViewModel.curAreaSelectIndex.value!!) {
                        ViewShapeBgUtil.setShapeBg(
                            context = activity,
                            view = llSubIconContainer,
                            color = Color.parseColor("#0FFFFFFF"),
                            strokeColor = Color.parseColor("#7C9396"),
                            strokeWidth = 2,
                            radius = 9F
                        )
                    } else {
                        llSubIconContainer.setBackgroundResource(R.drawable.bg_translucent_translucent_white_2_radius_9)
                    }
                    tvSubIcon.setImageDrawable(null)
                } else {
                    holder.setImageResource(R.id.iv_line_list_area_main, R.drawable.icon_line_list_area_normal)
                    llSubIconContainer.background = null
                    tvSubIcon.setImageResource(R.drawable.img_line_list_area_sub_nomarl)
                }
                // Rows that are not hovered keep the loading view in its normal green colors.
                ViewShapeBgUtil.setShapeBg(
                    context = activity,
                    view = llLoading,
                    color = Color.parseColor("#108E68"),
                    radius = 11F
                )
                ivLoading.setImageResource(R.drawable.icon_line_list_area_loading_normal)
                tvLoading.setTextColor(Color.parseColor("#FFDFECFD"))
            } else {
                // The hover row switches to white text and hover icons, and its loading view turns
                // white with green text.
                tvName.setTextColor(Color.parseColor("#FFFFFF"))
                if (holder.layoutPosition == 0) {
                    holder.setImageResource(R.id.iv_line_list_area_main, R.drawable.icon_line_list_hot_hover)
                    llSubIconContainer.setBackgroundResource(R.drawable.bg_translucent_white_radius_2_radius_9)
                    tvSubIcon.setImageDrawable(null)
                } else {
                    holder.setImageResource(R.id.iv_line_list_area_main, R.drawable.icon_line_list_area_hover)
                    llSubIconContainer.background = null
                    tvSubIcon.setImageResource(R.drawable.icon_line_list_area_sub_hover)
                }
                ViewShapeBgUtil.setShapeBg(
                    context = activity,
                    view = llLoading,
                    color = Color.parseColor("#FFFFFF"),
                    radius = 11F
                )
                ivLoading.setImageResource(R.drawable.icon_line_list_area_loading_hover)
                tvLoading.setTextColor(Color.parseColor("#FF0FBA81"))
            }
        } else {
            // Without curAreaMainHover, row 0 looks the same whether it is hovered or not; only
            // its container still follows selection.
            tvName.setTextColor(Color.parseColor("#B3DFECFD"))
            if (holder.layoutPosition == 0) {
                holder.setImageResource(R.id.iv_line_list_area_main, R.drawable.icon_line_list_hot)
                if (activity.mViewModel.curAreaSelectIndex.value == null || holder.layoutPosition != activity.mViewModel.curAreaSelectIndex.value!!) {
                    ViewShapeBgUtil.setShapeBg(
                        context = activity,
                        view = llSubIconContainer,
                        color = Color.parseColor("#0FFFFFFF"),
                        strokeColor = Color.parseColor("#7C9396"),
                        strokeWidth = 2,
                        radius = 9F
                    )
                } else {
                    llSubIconContainer.setBackgroundResource(R.drawable.bg_translucent_translucent_white_2_radius_9)
                }
                tvSubIcon.setImageDrawable(null)
            } else {
                // Rows after 0 switch to hover icons only when they are the hover row.
                if (activity.mViewModel.curAreaHoverIndex.value == null || holder.layoutPosition != activity.mViewModel.curAreaHoverIndex.value!!) {
                    holder.setImageResource(R.id.iv_line_list_area_main, R.drawable.icon_line_list_area_normal)
                    llSubIconContainer.background = null
                    tvSubIcon.setImageResource(R.drawable.img_line_list_area_sub_nomarl)
                } else {
                    holder.setImageResource(R.id.iv_line_list_area_main, R.drawable.icon_line_list_area_hover)
                    llSubIconContainer.background = null
                    tvSubIcon.setImageResource(
                        if (!activity.mViewModel.isNodeLoading) {
                            R.drawable.img_line_list_area_sub_select
                        } else {
                            R.drawable.icon_line_list_area_sub_hover
                        }
                    )
                }
            }
            // The loading view takes the hover colors only on the hover row while isNodeLoading is
            // true; because its visibility follows curAreaSelectIndex, this shows only when that
            // row is also selected.
            if (activity.mViewModel.curAreaHoverIndex.value != null && holder.layoutPosition == activity.mViewModel.curAreaHoverIndex.value!! && activity.mViewModel.isNodeLoading) {
                ViewShapeBgUtil.setShapeBg(
                    context = activity,
                    view = llLoading,
                    color = Color.parseColor("#FFFFFF"),
                    radius = 11F
                )
                ivLoading.setImageResource(R.drawable.icon_line_list_area_loading_hover)
                tvLoading.setTextColor(Color.parseColor("#FF0FBA81"))
            } else {
                ViewShapeBgUtil.setShapeBg(
                    context = activity,
                    view = llLoading,
                    color = Color.parseColor("#108E68"),
                    radius = 11F
                )
                ivLoading.setImageResource(R.drawable.icon_line_list_area_loading_normal)
                tvLoading.setTextColor(Color.parseColor("#FFDFECFD"))
            }
        }
    }
}
