package unnamed

import unnamed.AccProcessStrategyImpl as AccProcessManager
import com.renvatec.qyvpn.http.callback.HttpErrorException

/**
 * Reads the manager's HTTP error check each time it is invoked.
 */
internal class ErrorPredicate(
    val manager: AccProcessManager
) : (HttpErrorException?) -> Boolean {

    /**
     * A null exception is passed unchanged to the manager's check.
     */
    override fun invoke(e: HttpErrorException?): Boolean {
        return manager.checkHttpErrorCodeHint.invoke(e)
    }
}
