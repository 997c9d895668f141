/*
 * Wraps checkHttpErrorCodeHint as a function value and returns its Boolean unchanged, including
 * for a null error.
 */
package unnamed

import com.renvatec.qyvpn.http.callback.HttpErrorException

internal class HttpErrorFilter(private val strategy: QyAccProcessStrategyImpl) : (HttpErrorException?) -> Boolean {
    override fun invoke(e: HttpErrorException?): Boolean {
        return strategy.checkHttpErrorCodeHint(e)
    }
}
