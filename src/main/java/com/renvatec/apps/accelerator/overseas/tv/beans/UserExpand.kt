/*
 * Holds an optional nickname, icon URL and buy count, each defaulting to null.
 */
package com.renvatec.apps.accelerator.overseas.tv.beans

data class UserExpand(
    val nickname: String? = null,
    val icon_url: String? = null,
    val buy_count: Int? = null
)
