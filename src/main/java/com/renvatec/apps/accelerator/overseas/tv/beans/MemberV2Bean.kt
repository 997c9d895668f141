/*
 * Holds the V2 member payload, every field nullable with a null default, which
 * LoginStatusV2Bean.toLoginStatusBean reads to build BeanLoginInfo.
 */
package com.renvatec.apps.accelerator.overseas.tv.beans

data class MemberV2Bean(
    val duration_account : List<DurationAccountV2Bean>? = null,
    val email : String? = null,
    val equities : EquitiesV2Bean? = null,
    val member_name : String? = null,
    val mobile : String? = null,
    val third_bind_info : ThirdBindInfoV2Bean? = null,
    val uid : String? = null
)
