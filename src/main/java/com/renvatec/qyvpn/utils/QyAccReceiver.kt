/*
 * Receives broadcasts, drops any that do not resolve to this receiver in this app, then forwards
 * VPN and acceleration events to the live accelerator instance and log text to the shared logger.
 * Intents with no extras or no action are ignored, as is anything arriving while no accelerator
 * instance exists; any exception is printed and swallowed.
 */
package com.renvatec.qyvpn.utils

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.renvatec.qyvpn.QyAccelerator
import unnamed.QyUtils as QyLogger

class QyAccReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        try {
            // only handle intents explicitly targeted at this receiver of this app
            val resolveInfo = context.packageManager.queryBroadcastReceivers(intent, 0)
                .firstOrNull { it.activityInfo?.name == QyAccReceiver::class.java.name }?.activityInfo
            // Stops here when no receiver of this class matches the intent, or when the match
            // belongs to another package.
            if (resolveInfo == null || resolveInfo.packageName != context.packageName) {
                return
            }
            val extras = intent.extras ?: return
            // Because this check runs before the dispatch, log broadcasts are also dropped while
            // no accelerator instance exists.
            if (QyAccelerator.peekInstance() == null) {
                return
            }
            when (intent.action ?: return) {
                "com.qy.vpn.event.broadcast" -> QyAccelerator.peekInstance()?.notifyOnVpnEventCallBack(
                    intent.action!!, extras.getInt("VpnEnumIndexKey"),
                    extras.getString("VpnEnumNameKey"),
                    null, null, extras.getLong("VpnEnumCodeKey"), extras.getString("VpnEnumExtraKey")
                )
                "com.qy.acc.event.broadcast" -> QyAccelerator.peekInstance()?.notifyOnVpnEventCallBack(
                    intent.action!!, extras.getInt("AccErrCodeKey"),
                    extras.getString("AccErrMsgKey")
                )
                "com.qy.log.event.broadcast" -> QyLogger.getSharedInstance().logLong(extras.getString("VpnLogNameKey"))
                else -> {}
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    companion object
}
