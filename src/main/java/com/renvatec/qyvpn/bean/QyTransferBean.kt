/*
 * Holds one nullable string list; unlike QyAcctNodeBean, not Serializable.
 */
package com.renvatec.qyvpn.bean

data class QyTransferBean(val app_blacklist: MutableList<String>?)
