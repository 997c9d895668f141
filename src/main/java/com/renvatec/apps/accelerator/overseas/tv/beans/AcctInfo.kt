/*
 * Holds a role, its expiry and freeze times as strings, and a nullable integer status.
 */
package com.renvatec.apps.accelerator.overseas.tv.beans

data class AcctInfo(
        val acct_role: String? = null,
        val role_expire_time: String? = null,
        val role_freeze_time: String? = null,
        val role_status: Int? = null
)
