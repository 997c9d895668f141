/*
 * Uses the same delegation as HttpErrorHintFunction, forwarding a possibly null HTTP error to
 * checkHttpErrorCodeHint; it serves as the error callback for the speed test started in
 * Cn2LoadResultHandler.
 */
package unnamed

import com.renvatec.qyvpn.http.callback.HttpErrorException

internal class HttpErrorHintFunctionSecond(private val owner: LagoConsoleAccStrategy) :
        (HttpErrorException?) -> Boolean {
    override fun invoke(p1: HttpErrorException?): Boolean {
        return owner.checkHttpErrorCodeHint(p1)
    }

}
