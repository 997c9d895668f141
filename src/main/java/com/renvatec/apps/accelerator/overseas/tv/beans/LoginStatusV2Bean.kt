/*
 * Converts the V2 login response into the older LoginStatusBean, copying member fields
 * positionally into BeanLoginInfo and formatting epoch-second timestamps through DateUtil.
 */
package com.renvatec.apps.accelerator.overseas.tv.beans

import com.renvatec.apps.accelerator.overseas.tv.utils.DateUtil
import java.util.Date

data class LoginStatusV2Bean(
    val member : MemberV2Bean? = null,
    val server_at : Int? = null,
    val status : Int? = null
) {

    fun toLoginStatusBean() : LoginStatusBean{

        val info = BeanLoginInfo(
            member?.uid,
            member?.mobile,
            null,
            member?.email,
            member?.member_name,
            arrayListOf<AccountLevel>().apply {
                member?.duration_account?.forEach {
                    // Expiry seconds become milliseconds, and 1000L keeps the product Long, so
                    // 1700000000 gives 1700000000000 instead of overflowing Int.
                    add(AccountLevel(it.duration_type,it.status,it.duration_expire_at?.let{date->DateUtil.dateToString(Date(date * 1000L))}))
                }
            },
            Equities(member?.equities?.label,member?.equities?.online_device_count,member?.equities?.accelerate_device_count),
            null,
            null,
            null,
            "",
            null,
            null
        )
        // A null server_at stays null instead of being formatted, and status passes through
        // unchanged.
        return LoginStatusBean(info, server_at?.let{DateUtil.dateToString(Date(it * 1000L))}, status)
    }
}
