/*
 * Binds LineListNodeBean.Data.Node rows for LineListActivity, styling each from curNodeHoverIndex
 * and curNodeSelectIndex in activity.mViewModel. Focusing a row records its position as the hover
 * index and redraws the whole list, so styles follow focus. Each row shows a signal icon chosen
 * from nodeSignal, its name, and an outline when selected. Its name color and sub-icon container
 * depend on whether it is hovered, selected, both or neither.
 */
package com.renvatec.apps.accelerator.overseas.tv.ui

import android.annotation.SuppressLint
import android.graphics.Color
import android.view.View
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.renvatec.apps.accelerator.overseas.tv.R
import com.renvatec.apps.accelerator.overseas.tv.beans.LineListNodeBean
import com.renvatec.apps.accelerator.overseas.tv.view.BaseConstraintLayout

import utils.ViewShapeBgUtil

class LineNodeAdapter(private val activity: LineListActivity) :
    BaseQuickAdapter<LineListNodeBean.Data.Node, BaseViewHolder>(R.layout.item_line_list_node, null) {

    /**
     * Ids equal positions, so they identify list slots, not nodes.
     */
    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    @SuppressLint("Range")
    override fun convert(holder: BaseViewHolder, item: LineListNodeBean.Data.Node) {
        val llItem: BaseConstraintLayout = holder.getView(R.id.ll_line_list_area_item)
        // The tag carries the bound position to the focus listener, which receives only the view.
        llItem.tag = holder.layoutPosition
        // Remember the focused position and redraw the list when it changes
        llItem.setOnFocusListener(object : BaseConstraintLayout.OnFocusListener {
            @SuppressLint("NotifyDataSetChanged")
            override fun onFocusChange(v: View?, hasFocus: Boolean) {
                if (hasFocus && v?.tag != null && v.tag is Int) {
                    val tag = v.tag as Int
                    // The hover index is written and the list redrawn only on a real change, so
                    // refocusing the same row does not rebind every row again.
                    if (activity.mViewModel.curNodeHoverIndex.value == null || activity.mViewModel.curNodeHoverIndex.value!! != tag) {
                        activity.mViewModel.curNodeHoverIndex.value = tag
                        // An exception here is logged and the redraw is posted to run once the
                        // current pass has finished.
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
        // nodeSignal values 2 and 3 each have their own icon; any other value, including a null
        // node or a null nodeSignal, gets the third.
        when (item?.nodeSignal) {
            2 -> {
                holder.setImageResource(R.id.iv_line_list_node_signal, R.drawable.sign_6_27)
            }
            3 -> {
                holder.setImageResource(R.id.iv_line_list_node_signal, R.drawable.sign_13_27)
            }
            else -> {
                holder.setImageResource(R.id.iv_line_list_node_signal, R.drawable.sign_20_27)
            }
        }
        val llItemIn: View = holder.getView(R.id.ll_line_list_area_item_in)
        val llSubIconContainer: View = holder.getView(R.id.ll_line_list_area_sub_icon_container)
        val tvName: TextView = holder.getView(R.id.tv_line_list_node_name)
        tvName.text = item?.name
        // Only the selected row gets the outlined background; it is cleared on the other rows so
        // recycled views lose a stale outline.
        if (activity.mViewModel.curNodeSelectIndex.value == null || holder.layoutPosition != activity.mViewModel.curNodeSelectIndex.value!!) {
            llItemIn.background = null
        } else {
            ViewShapeBgUtil.setShapeBg(
                context = activity,
                view = llItemIn,
                color = Color.parseColor("#0FFFFFFF"),
                strokeColor = Color.parseColor("#0FBA81"),
                strokeWidth = 1
            )
        }
        // Name color follows hover. The sub-icon container follows both hover and selection:
        // unhovered unselected rows get a grey stroke, hovered unselected rows a white stroke, and
        // selected rows a drawable that differs by hover.
        if (activity.mViewModel.curNodeHoverIndex.value == null || holder.layoutPosition != activity.mViewModel.curNodeHoverIndex.value!!) {
            tvName.setTextColor(Color.parseColor("#B3DFECFD"))
            if (activity.mViewModel.curNodeSelectIndex.value == null || holder.layoutPosition != activity.mViewModel.curNodeSelectIndex.value!!) {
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
        } else {
            tvName.setTextColor(Color.parseColor("#FFFFFF"))
            if (activity.mViewModel.curNodeSelectIndex.value == null || holder.layoutPosition != activity.mViewModel.curNodeSelectIndex.value!!) {
                ViewShapeBgUtil.setShapeBg(
                    context = activity,
                    view = llSubIconContainer,
                    color = Color.parseColor("#0FFFFFFF"),
                    strokeColor = Color.parseColor("#FFFFFF"),
                    strokeWidth = 2,
                    radius = 9F
                )
            } else {
                llSubIconContainer.setBackgroundResource(R.drawable.bg_translucent_white_radius_2_radius_9)
            }
        }
    }
}
