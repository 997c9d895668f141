/*
 * When the linked binder dies, this unlinks itself from the accelerator's vpnService binder and
 * asks the accelerator to bind again; any exception is only printed.
 */
package com.renvatec.qyvpn

import android.os.IBinder
import unnamed.QyUtils as AccUtils

class QyAcceleratorDeathRecipient(val accelerator: QyAccelerator) : IBinder.DeathRecipient {
    override fun binderDied() {
        //binder die后绑定VPNService
        try {
            AccUtils.getSharedInstance().logLong("mQyConnection linkToDeath binderDied")
            accelerator.vpnService?.asBinder()?.unlinkToDeath(this, 0)
            accelerator.checkBindVpnService()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
