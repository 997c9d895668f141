/*
 * Exposes the selector's checkHttpErrorCodeHint as a function object, forwarding each nullable
 * HTTP error and returning its verdict.
 */
package unnamed

import unnamed.QyAccStrategyImpl as AccLagoNodeSelector
import com.renvatec.qyvpn.http.callback.HttpErrorException

internal class Cn2ErrorFilter(private val host: AccLagoNodeSelector) : (HttpErrorException?) -> Boolean {

    override fun invoke(e: HttpErrorException?): Boolean {
        return host.checkHttpErrorCodeHint.invoke(e)
    }
}
