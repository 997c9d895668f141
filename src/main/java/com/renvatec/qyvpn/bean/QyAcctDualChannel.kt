package com.renvatec.qyvpn.bean

import java.io.Serializable

/**
 * Dual-channel settings for a game. The config is kept as a JSON string.
 */
data class QyAcctDualChannel(
    /**是否自动使用双通道 bool*/
    var isAutoDualChannel: Boolean? = false,
    /**双通道配置 json格式（json数据）*/
    var dualChannelConfigJson: String? = null,
    /**额外参数 对象*/
    var extraParam: Any? = null
) : Serializable
