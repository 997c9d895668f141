/*
 * Holds a list of games, each with names, an icon, zone records and comma-separated package-name
 * strings. Game merges those strings and its extra list into one flat list of package names.
 */
package com.renvatec.qyvpn.bean

import java.io.Serializable

data class QyGameInfoBean(var game_list: List<Game>? = null) {
	data class Game(
			var cn_name: String? = null,
			var en_name: String? = null,
			var package_name: String? = null,
			var zone: ZoneInfo? = null,
			var zone_info: List<ZoneInfo>? = null,
			var game_icon_url: String? = null,
			var id: Int? = null,
			var login_package_name_list: String? = null, // 登录游戏的真实包名（一个游戏可能对应多个包名，以逗号分隔）
			var other_package_name_list: String? = null,
			var tag: Any? = null,
			var flag: Any? = null,
			var extra: Any? = null,
			var param: Any? = null,
			var extension: Any? = null,
			var extraAccPkgNameList: List<String>? = null
	) : Serializable {
		/**
		 * Splits on bare commas, so "a,b" gives ["a","b"]. A null or empty string yields null
		 * rather than an empty list.
		 */
		private fun getLoginPackageNameList(): List<String>? {
			if (login_package_name_list.isNullOrEmpty()) {
				return null
			}
			return login_package_name_list?.split(",")

		}


		private fun getOtherPackageNameList(): List<String>? {
			if (other_package_name_list.isNullOrEmpty()) {
				return null
			}
			return other_package_name_list?.split(",")
		}

		/**
		 * Rebuilt on each read in a fixed order: login names, then other names, then
		 * extraAccPkgNameList. Duplicates are kept. The result is never null and is empty when all
		 * three sources are absent.
		 */
		val loginAndOtherPackageNameList: List<String> get() {
			val loginPackageNameList = getLoginPackageNameList()
			val otherPackageNameList = getOtherPackageNameList()
			val mutableListOf = mutableListOf<String>()
			if (!loginPackageNameList.isNullOrEmpty()) {
				mutableListOf.addAll(loginPackageNameList)
			}
			if (!otherPackageNameList.isNullOrEmpty()) {
				mutableListOf.addAll(otherPackageNameList)
			}
			if (!extraAccPkgNameList.isNullOrEmpty() && extraAccPkgNameList != null) {
				mutableListOf.addAll(extraAccPkgNameList!!)
			}
			return mutableListOf
		}

		/**
		 * Describes one zone, used both as the game's single zone and inside zone_info.
		 */
		data class ZoneInfo(
				var acct_flag: String? = null,
				var cn_name: String? = null,
				var en_name: String? = null,
				var id: Int? = null,
				var split_flag: String? = null,
				var zone_icon_url: String? = null,
				var isMultiLinkZone: Boolean? = null,
				var tag: Any? = null,
				var flag: Any? = null,
				var extra: Any? = null,
				var param: Any? = null,
				var extension: Any? = null
		) : Serializable
	}
}
