/*
 * LiveEventBus event pairing a status code with a package name; AppStatusBroadcastReceiver posts
 * 0, 1 or 2.
 */
package com.renvatec.apps.accelerator.overseas.tv.event

import com.jeremyliao.liveeventbus.core.LiveEvent

class InstallStatusEvent(var status: Int, var packageName: String) : LiveEvent
