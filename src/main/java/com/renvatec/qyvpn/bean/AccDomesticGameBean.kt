/*
 * Converts a game list from the domestic acceleration area into QyGameInfoBean.Game objects, along
 * with each game's zone list. Conversion runs from the outer list down through each entity to its
 * zones. A zone is picked for each game by matching the caller's useZoneId against the converted
 * zone ids. Games with no zone data get one zone built from the game's own names and id. Null
 * entries are skipped at every level.
 */
package com.renvatec.qyvpn.bean

/**
 * <p>描述：加速区游戏列表bean</p>
 */
data class AccDomesticGameBean(val games: List<AccDomesticGameEntity?>? = null) {

    /**
     * Returns null, not an empty list, when games is null or empty. Null entries are dropped, so
     * the result can be shorter than games. The same useZoneId is applied to every game, so most
     * games will not find a match and get a null zone.
     */
    fun convertGamesToQyAcctGameList(useZoneId: String? = ""): List<QyGameInfoBean.Game>? {
        if (!games.isNullOrEmpty()) {
            val gameList = arrayListOf<QyGameInfoBean.Game>()
            games.forEach {
                if (it != null) {
                    gameList.add(it.convertGameBeanToQyAcctGameBean(useZoneId))
                }
            }
            return gameList
        }
        return null
    }

    data class AccDomesticGameEntity(val cn_name: String? = null,
                                     val en_name: String? = null,
                                     val game_icon: String? = null,
                                     val id: Int? = null,
                                     val package_name: String? = null,
                                     val zone_info: List<ZoneInfo?>? = null) {


        /**
         * Returns null at once for a null or blank useZoneId. Otherwise it returns the first zone
         * whose id, written as text, equals useZoneId; for example, "12" matches a zone with id
         * 12.
         */
        private fun findUseGameZoneInfo(zoneInfoList : List<QyGameInfoBean.Game.ZoneInfo>, useZoneId: String? = ""): QyGameInfoBean.Game.ZoneInfo? {
            if(useZoneId.isNullOrBlank()) {
                return null
            }
            zoneInfoList.forEach { zoneInfo->
                if (useZoneId == "${zoneInfo.id}") {
                    return zoneInfo
                }
            }
            return null
        }

        /**
         * The zones are converted first, because the lookup searches the converted list by its id
         * field rather than the raw zone_id.
         */
        fun convertGameBeanToQyAcctGameBean(useZoneId: String? = ""): QyGameInfoBean.Game {
            val zoneInfoList = convertGameZonesToQyAcctGameZoneList()
            val useZoneInfo = findUseGameZoneInfo(zoneInfoList, useZoneId)
            return QyGameInfoBean.Game(cn_name, en_name, package_name,
                    zone_info = zoneInfoList, game_icon_url = game_icon, id = id, zone = useZoneInfo)
        }
        /**
         * When zone_info is null or empty, the fallback zone reuses the game's cn_name, en_name
         * and id. If zone_info holds only null entries, the result is an empty list.
         */
        fun convertGameZonesToQyAcctGameZoneList(): List<QyGameInfoBean.Game.ZoneInfo> {
            return if (!zone_info.isNullOrEmpty()) {
                val gameZoneList = arrayListOf<QyGameInfoBean.Game.ZoneInfo>()
                zone_info.forEach {
                    if (it != null) {
                        gameZoneList.add(it.convertGameZoneBeanToQyAcctGameZoneBean())
                    }
                }
                gameZoneList
            } else {//只包含一个区服
                arrayListOf(QyGameInfoBean.Game.ZoneInfo(cn_name = cn_name, en_name = en_name, id = id))
            }
        }

        data class ZoneInfo(val en_name: String? = null,
                            val name: String? = null,
                            val prompt_info: String? = null,
                            val zone_id: Int? = null) {

            /**
             * The zone's name becomes cn_name and zone_id becomes id; prompt_info is not carried
             * over.
             */
            fun convertGameZoneBeanToQyAcctGameZoneBean(): QyGameInfoBean.Game.ZoneInfo {
                return QyGameInfoBean.Game.ZoneInfo(cn_name = name, en_name = en_name, id = zone_id)
            }


            override fun toString(): String {
                return "ZoneInfo(en_name=$en_name, name=$name, prompt_info=$prompt_info, zone_id=$zone_id)"
            }
        }

        override fun toString(): String {
            return "AccDomesticGameEntity(cn_name=$cn_name, en_name=$en_name, game_icon=$game_icon, id=$id, package_name=$package_name, zone_info=$zone_info)"
        }
    }
}
