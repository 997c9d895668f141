/*
 * Handles an HTTP error in the expiry step of a QyAccSixFastTvStrategy. If the strategy's
 * error-code check returns true, it stops there; otherwise it reports event 222 with the
 * expiry-failure message for the focused game and zone.
 */
package com.renvatec.qyvpn.strategy

import com.renvatec.qyvpn.QyAccelerator
import com.renvatec.qyvpn.R
import com.renvatec.qyvpn.http.callback.HttpErrorException

internal class ExpireErrorHandler(private val strategy: QyAccSixFastTvStrategy) : (HttpErrorException?) -> Unit {
    override fun invoke(e: HttpErrorException?) {
        if (strategy.checkHttpErrorCodeHint(e)) {
            return
        }
        // With no accelerator instance the report does nothing, and msg is null when no
        // application is attached.
        val accelerator = QyAccelerator.peekInstance()
        accelerator?.notifyOnVpnEventCallBack(
            tag = "QyAccProcessStrategyCallBackTag",
            code = 222,
            msg = QyAccelerator.peekInstance()?.qyApplication?.getString(R.string.msg_game_expire_fail),
            gid = strategy.constantVariableBean.curFocusAccGamePkgName,
            zid = strategy.constantVariableBean.curFocusAccGameZoneFlag,
        )
    }
}
