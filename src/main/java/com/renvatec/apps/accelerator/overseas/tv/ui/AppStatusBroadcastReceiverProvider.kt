/*
 * A singleton factory whose every invoke() builds a new AppStatusBroadcastReceiver rather than
 * reusing one.
 */
package com.renvatec.apps.accelerator.overseas.tv.ui

import com.renvatec.apps.accelerator.overseas.tv.broadcastreceiver.AppStatusBroadcastReceiver

object AppStatusBroadcastReceiverProvider : () -> AppStatusBroadcastReceiver {
    override fun invoke() = AppStatusBroadcastReceiver()
}
