/*
 * Carries app update details: version, build number, download links, an md5 key, target size and
 * an update log.
 */
package com.renvatec.apps.accelerator.overseas.tv.beans

/**
 * Every property is a nullable var that defaults to null, so an instance can be created empty and
 * filled in later.
 */
data class UpdateAppBean(
    var app_update_date: String? = null,
    var app_version: String? = null,
    var build_version: Int? = null,
    var client_type: String? = null,
    var constraint: Int? = null,
    var id: Int? = null,
    var install_file_link: String? = null,
    var ios_file_link: String? = null,
    var is_gray: Int? = null,
    var md5_key: String? = null,
    var remind_update: Int? = null,
    var target_size: Double? = null,
    var update_log: String? = null
)
