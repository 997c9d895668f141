/*
 * Handles a failed game-expiry request by sending VPN event 222 with the expire-failure message
 * and the focused game's package and zone flag.
 */
package unnamed

import com.renvatec.qyvpn.QyAccelerator
import com.renvatec.qyvpn.R
import com.renvatec.qyvpn.http.callback.HttpErrorException

internal class GameExpireErrorCallback(private val strategy: QyAccProcessStrategyImpl) : (HttpErrorException?) -> Unit {
    override fun invoke(e: HttpErrorException?) {
        // A true result means the error was already handled, so no event is sent.
        if (strategy.checkHttpErrorCodeHint(e)) {
            return
        }

        val qyAcc = QyAccelerator.peekInstance()
        qyAcc?.notifyOnVpnEventCallBack("QyAccProcessStrategyCallBackTag",
            222,
            QyAccelerator.peekInstance()?.qyApplication?.getString(R.string.msg_game_expire_fail),
            strategy.getConstantVariableBean().curFocusAccGamePkgName,
            strategy.getConstantVariableBean().curFocusAccGameZoneFlag)
    }
}
