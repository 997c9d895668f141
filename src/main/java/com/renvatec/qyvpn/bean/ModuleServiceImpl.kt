/*
 * Implements ModuleService by mapping string flags to this app's resource IDs, fixed integer codes
 * and key or broadcast-action strings. It also forwards progress and debug output to QyAccelerator
 * and the shared logger. Each lookup is a stateless when-expression. Unknown flags fall back to -1
 * for integers and an empty string for strings, so callers must check for those sentinels.
 */
package com.renvatec.qyvpn.bean

import com.renvatec.qyvpn.QyAccelerator
import com.renvatec.qyvpn.R
import unnamed.ModuleService
import unnamed.QyUtils as QyLog

class ModuleServiceImpl :
    ModuleService {

    /**
     * Each flag is matched by hand, so a new string resource needs its own branch here. An
     * unmatched flag returns -1, which is not a valid resource ID.
     */
    override fun getResourceStr(flag: String): Int {
        return when (flag) {
            "tun_no_ip" -> R.string.tun_no_ip
            "dns_add_error" -> R.string.dns_add_error
            "route_rejected" -> R.string.route_rejected
            "ignore_broadcast_route" -> R.string.ignore_broadcast_route
            "notifcation_title" -> R.string.notifcation_title
            "level_vpn_start" -> R.string.level_vpn_start
            "level_vpn_auth" -> R.string.level_vpn_auth
            "level_vpn_tun" -> R.string.level_vpn_tun
            "level_vpn_connected" -> R.string.level_vpn_connected
            "level_vpn_level_not_connected" -> R.string.level_vpn_level_not_connected
            "level_vpn_level_auth_failed" -> R.string.level_vpn_level_auth_failed
            "level_vpn_acc_wait_text" -> R.string.level_vpn_acc_wait_text
            "level_vpn_disconnected" -> R.string.level_vpn_disconnected
            "level_vpn_exiting" -> R.string.level_vpn_exiting
            "level_vpn_force_offline" -> R.string.level_vpn_force_offline
            "level_vpn_timeout" -> R.string.level_vpn_timeout
            "msg_vpn_auth_check_fail" -> R.string.msg_vpn_auth_check_fail
            "msg_vpn_auth_check_pass" -> R.string.msg_vpn_auth_check_pass
            "msg_vpn_auth_refused" -> R.string.msg_vpn_auth_refused
            else -> -1
        }
    }


    /**
     * Covers four status-bar icons; any other flag yields -1.
     */
    override fun getDrawableIcon(flag: String): Int {
        return when (flag) {
            "ic_stat_vpn" -> R.drawable.ic_stat_vpn
            "ic_stat_vpn_offline" -> R.drawable.ic_stat_vpn_offline
            "ic_stat_vpn_empty_halo" -> R.drawable.ic_stat_vpn_empty_halo
            "ic_stat_vpn_outline" -> R.drawable.ic_stat_vpn_outline
            else -> -1
        }
    }

    /**
     * Returns fixed codes for three flags. For example, "QyCode_VpnAuthRefused" gives 290;
     * anything else gives -1.
     */
    override fun getAccCodeValue(flag: String): Int {

        return when (flag) {
            "QyCode_VpnAuthCheckFail" -> 1100
            "QyCode_VpnAuthCheckPass" -> 1000
            "QyCode_VpnAuthRefused" -> 290
            else -> -1
        }
    }

    override fun getAccKeyString(flag: String): String {

        // Most flags map to themselves. The three broadcast flags map to full action strings such
        // as "com.qy.vpn.event.broadcast". An unknown flag returns "" rather than null.
        return when (flag) {
            "VpnLogNameKey" -> "VpnLogNameKey"
            "VpnEnumNameKey" -> "VpnEnumNameKey"
            "VpnEnumExtraKey" -> "VpnEnumExtraKey"
            "VpnEnumIndexKey" -> "VpnEnumIndexKey"
            "VpnEnumCodeKey" -> "VpnEnumCodeKey"
            "BroadCastVpnAction" -> "com.qy.vpn.event.broadcast"
            "BroadCastAccAction" -> "com.qy.acc.event.broadcast"
            "BroadCastLogAction" -> "com.qy.log.event.broadcast"
            "NotifyParam" -> "NotifyParam"
            "AccErrMsgKey" -> "AccErrMsgKey"
            "AccErrCodeKey" -> "AccErrCodeKey"
            else -> ""
        }
    }

    override fun execStartVpnService() {

        // Does not start anything itself; it only reports progress 50 under this class's tag, and
        // is skipped when peekInstance() returns null.
        QyAccelerator.peekInstance()?.callNotifyOnAccCurrentProgress(
            QyAccModuleServiceImplCallProgressTag,
            50
        )

    }

    override fun debugPrintln(msg: String?) {
        QyLog.sharedInstance.logLong(msg)
    }

    companion object {
        /**
         * Tag identifying progress updates sent from execStartVpnService.
         */
        const val QyAccModuleServiceImplCallProgressTag = "QyAccModuleServiceImplCallProgressTag"
    }
}
