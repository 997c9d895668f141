/*
 * Carries one user's login and account data, with default values that let every field be omitted.
 */
package com.renvatec.apps.accelerator.overseas.tv.beans

/**
 * Only new_login_credential is non-null, defaulting to an empty string; every other field defaults
 * to null.
 */
data class BeanLoginInfo(
    val uid: String? = null,
    var mobile: String? = null,
    var login_credential: String? = null,
    var email: String? = null,
    val member_name: String? = null,
    var duration_account:List<AccountLevel>? = null,
    var equities:Equities? = null,
    val acct_info:List<AcctInfo>? = null,
    val member_pay_flag: Int? = null,
    val user_type: Int? = null,
    val new_login_credential: String = "",
    val third_bind_info: ThirdBindInfoX? = null,
    var expand: UserExpand? = null
)
