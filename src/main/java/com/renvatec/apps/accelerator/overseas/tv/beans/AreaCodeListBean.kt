/*
 * Is itself a mutable ArrayList of area-code entries, each with all fields nullable.
 */
package com.renvatec.apps.accelerator.overseas.tv.beans

class AreaCodeListBean : java.util.ArrayList<AreaCodeListBean.AreaCodeBean>(){

    data class AreaCodeBean(
        val code: Int?,
        val country: String?,
        val initials: String?,
        val titleFlag: Boolean?
    )
}
