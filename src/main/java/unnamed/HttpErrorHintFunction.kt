/*
 * Wraps the strategy's HTTP error check as a function value, returning whatever
 * checkHttpErrorCodeHint decides for the given, possibly null, exception.
 */
package unnamed

import com.renvatec.qyvpn.http.callback.HttpErrorException

internal class HttpErrorHintFunction(private val owner: LagoConsoleAccStrategy) :
        (HttpErrorException?) -> Boolean {
    override fun invoke(p1: HttpErrorException?): Boolean {
        return owner.checkHttpErrorCodeHint(p1)
    }

}
