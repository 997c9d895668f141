/*
 * Binds each area-code entry to a row that shows its country and its dialling code with a leading
 * plus, and hands the tapped entry to the callback passed to the constructor.
 */
package com.renvatec.apps.accelerator.overseas.tv.adapters

import android.widget.RelativeLayout
import android.widget.TextView
import androidx.annotation.Keep
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.renvatec.apps.accelerator.overseas.tv.R
import com.renvatec.apps.accelerator.overseas.tv.beans.AreaCodeListBean
import com.renvatec.apps.accelerator.overseas.tv.utils.singleClick

@Keep
class AreaCodeListAdapter(private val onSelectedCallback: (entity: AreaCodeListBean.AreaCodeBean) -> Unit) :
    BaseQuickAdapter<AreaCodeListBean.AreaCodeBean, BaseViewHolder>(R.layout.item_area_code) {

    /**
     * Item ids are list positions, so an id belongs to the slot and not to the entry shown in it.
     */
    override fun getItemId(position: Int) = position.toLong()

    override fun convert(holder: BaseViewHolder, item: AreaCodeListBean.AreaCodeBean) {
        val rootAreaCode: RelativeLayout = holder.getView(R.id.root_area_code)
        val tvArea: TextView = holder.getView(R.id.tv_region)
        val tvAreaCode: TextView = holder.getView(R.id.tv_area_code)

        tvArea.text = item.country
        tvAreaCode.text = "+${item.code}"
        // The lambda captures the item bound in this pass, so a recycled row reports the entry it
        // currently shows.
        rootAreaCode.singleClick {
            onSelectedCallback(item)
        }
    }

}
