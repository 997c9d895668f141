/*
 * Holds one advertisement record: its title, type and priority, its effective time window, the
 * client it targets, its display and resource details, its redirect settings and its status. Every
 * field is an optional, mutable value, so a record can be built empty and filled in part.
 */
package com.renvatec.apps.accelerator.overseas.tv.beans

/**
 * All twenty properties default to null, which on the JVM also yields a no-argument constructor.
 * Equality, hashCode, copy and toString each cover every property.
 */
data class AdvertiseData(
        /**
         * 添加时间
         */
        var add_time: String? = null,
        /**
         * 优先级
         */
        var adv_priority: Int? = null,
        /**
         * 广告标题
         */
        var adv_title: String? = null,
        /**
         * 广告类型
         */
        var adv_type: String? = null,
        /**
         * 生效开始时间
         */
        var begin_effect_time: String? = null,
        /**
         * 客户端类型
         */
        var client_type: String? = null,
        /**
         * 客户端版本
         */
        var client_version: String? = null,
        /**
         * 显示条件
         */
        var display_condition: String? = null,
        /**
         * 生效结束时间
         */
        var end_effect_time: String? = null,
        /**
         * 广告ID
         */
        var id: Int? = null,
        /**
         * 跳转内容
         */
        var redirect_content: String? = null,
        /**
         * 跳转类型
         */
        var redirect_type: Int? = null,
        /**
         * 跳转URL
         */
        var redirect_url: String? = null,
        /**
         * 跳转方式
         */
        var redirect_way: String? = null,
        /**
         * 备注
         */
        var remark: String? = null,
        /**
         * 资源内容
         */
        var resource_content: String? = null,
        /**
         * 资源类型
         */
        var resource_type: Int? = null,
        /**
         * 资源URI
         */
        var resource_uri: String? = null,
        /**
         * 展示类型
         */
        var show_type: Int? = null,
        /**
         * 广告状态
         */
        var status: Int? = null) {

    /**
     * Declares a single constant. Because adv_type is stored as a String, the class does not
     * itself tie that field to this enum.
     */
    enum class AdType {
        INDEX_LOWER_RIGHT_CORNER
    }
}
