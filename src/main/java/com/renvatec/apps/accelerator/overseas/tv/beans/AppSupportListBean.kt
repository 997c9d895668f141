/*
 * Nested data holders for app entries, app types and a count; every field is nullable with no
 * default, so each must be passed.
 */
package com.renvatec.apps.accelerator.overseas.tv.beans

data class AppSupportListBean(
    val app_info: List<AppInfo>?,
    val app_type: List<AppType>?,
    val count: Int?
) {
    /**
     * Beside its main package name, an entry can hold a list of other package names.
     */
    data class AppInfo(
        val app_icon: String?,
        val app_name: String?,
        val app_package_name: String?,
        val app_terminal: String?,
        val app_type: String?,
        val other_package_name: List<String>?
    )

    data class AppType(
        val code: String?,
        val count: Int?,
        val game_id: Int?,
        val name: String?
    )
}
