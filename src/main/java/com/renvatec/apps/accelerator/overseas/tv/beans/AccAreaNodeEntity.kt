/*
 * Pairs an optional game server area with an optional node; both default to null.
 */
package com.renvatec.apps.accelerator.overseas.tv.beans

data class AccAreaNodeEntity (
        var game_acc_area : LineListAreaBean.GameServer? = null,
        var game_acc_node : LineListNodeBean.Data.Node? = null
)
