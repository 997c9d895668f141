/*
 * Mutable record of a game server list and recommended area strings, all null by default.
 */
package com.renvatec.apps.accelerator.overseas.tv.beans

data class LineListAreaBean(
    var game_server_list: List<GameServer>? = null,
    var recommend_area: String? = null,
    var recommend_area_cn: String? = null
) {
    /**
     * Entry for a single server; is_recommend is an Int, not a Boolean.
     */
    data class GameServer(
        var is_recommend: Int? = null,
        var zone_cn_name: String? = null,
        var zone_en_name: String? = null,
        var zone_id: Int? = null
    )
}
