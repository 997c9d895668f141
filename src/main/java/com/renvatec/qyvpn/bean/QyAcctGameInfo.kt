/*
 * Describes one game acceleration request: the package, the zone, the chosen node, notification
 * texts and icons, the dual-channel settings and extra data. It also holds a game and zone pair
 * that can be set only by passing the exact flag string.
 */
package com.renvatec.qyvpn.bean

import java.io.Serializable

/**
 * 游戏加速信息
 */
data class QyAcctGameInfo(
    /**游戏包名*/
    val accGamePkgName: String?,
    /**区服标识*/
    val accGameZoneFlag: String?,
    /**对应加速区服的加速节点信息*/
    val accSelectNode: QyAcctNodeBean.Node? = null,
    /**通知栏消息通知的title*/
    val notifyGameTxtTitle: String? = null,
    /**通知栏小图标logo*/
    var notifyGameSmallLogo: Int? = -1,
    /**通知栏大图标logo*/
    var notifyGameLargeLogo: Int? = -1,
    /**通知栏点击事件透传*/
    val notifyClickParam: String? = null,
    /**双通道配置*/
    val dualChannel: QyAcctDualChannel? = null,
    /**额外参数 对象*/
    val extraParam: Any? = null
) : Serializable {
    /**
     * These fields are not constructor parameters, so the generated equals, hashCode, toString and
     * copy ignore them, and a copy starts with both null.
     */
    private var gameAccInfo: QyGameInfoBean.Game? = null
    private var gameAccZone: QyGameInfoBean.Game.ZoneInfo? = null

    // [内部使用] sdk使用
    val sdkUseGameAccInfo: QyGameInfoBean.Game? get() {
        return gameAccInfo
    }

    // [内部使用] sdk使用
    val sdkUseGameAccZone: QyGameInfoBean.Game.ZoneInfo? get() {
        return gameAccZone
    }

    // [内部使用] 只能sdk调用
    fun setSdkUseGameAccInfoAndZone(
        authFlag: String?,
        gameAccInfo: QyGameInfoBean.Game?,
        gameAccZone: QyGameInfoBean.Game.ZoneInfo?,
    ) {
        // Any flag other than "QY_SDK_SET", including null, leaves both fields unchanged without
        // any error.
        if (authFlag != "QY_SDK_SET") return
        this.gameAccInfo = gameAccInfo
        this.gameAccZone = gameAccZone
    }
}
