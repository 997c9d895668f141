/*
 * Turns package broadcasts into InstallStatusEvent posts on LiveEventBus, so subscribers learn
 * which app was added, removed or replaced. The package name is read from the intent's data URI;
 * an intent without data, or without a scheme-specific part, posts nothing. Each action is tested
 * in its own if block, and each block posts its own status code.
 */
package com.renvatec.apps.accelerator.overseas.tv.broadcastreceiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.jeremyliao.liveeventbus.LiveEventBus
import com.renvatec.apps.accelerator.overseas.tv.event.InstallStatusEvent
import com.renvatec.apps.accelerator.overseas.tv.utils.ToolUtils

class AppStatusBroadcastReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        if (intent.action == Intent.ACTION_PACKAGE_ADDED) {
            // For a package URI, the scheme-specific part is the bare package name.
            intent.data?.let { data ->
                data.schemeSpecificPart?.let { name ->
                    ToolUtils.debugPrintln("安装成功" + name)
                    // Added packages post status 0, removals post 1 and replacements post 2, so
                    // subscribers must test these exact numbers.
                    LiveEventBus.get(InstallStatusEvent::class.java)
                        .post(InstallStatusEvent(0, name))
                }
            }
        }

        // The extras are not read, and the platform also reports an app update as removal and
        // addition, so one update can post several events.
        if (intent.action == Intent.ACTION_PACKAGE_REMOVED) {
            intent.data?.let { data ->
                data.schemeSpecificPart?.let { name ->
                    ToolUtils.debugPrintln("删除成功" + name)
                    LiveEventBus.get(InstallStatusEvent::class.java)
                        .post(InstallStatusEvent(1, name))
                }
            }
        }

        if (intent.action == Intent.ACTION_PACKAGE_REPLACED) {
            intent.data?.let { data ->
                data.schemeSpecificPart?.let { name ->
                    ToolUtils.debugPrintln("替换成功" + name)
                    LiveEventBus.get(InstallStatusEvent::class.java)
                        .post(InstallStatusEvent(2, name))
                }
            }
        }

    }
}
