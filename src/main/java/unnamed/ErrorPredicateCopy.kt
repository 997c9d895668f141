package unnamed

import unnamed.AccProcessStrategyImpl as AccProcessManager
import com.renvatec.qyvpn.http.callback.HttpErrorException

/**
 * Reads the manager's HTTP error check each time it is invoked.
 */
internal class ErrorPredicateCopy(
    val manager: AccProcessManager
) : (HttpErrorException?) -> Boolean {

    /**
     * Behaves exactly like ErrorPredicate; a null exception passes through unchanged.
     */
    override fun invoke(e: HttpErrorException?): Boolean {

        return manager.checkHttpErrorCodeHint.invoke(e)
    }
}
