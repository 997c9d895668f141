/*
 * Passes each HTTP error, null included, to the strategy's error hint and returns its answer.
 */
package unnamed

import com.renvatec.qyvpn.http.callback.HttpErrorException

internal class HttpErrorHintFilter(private val strategy: GameAccStrategy) : (HttpErrorException?) -> Boolean {
    override fun invoke(p1: HttpErrorException?): Boolean {
        return strategy.getHttpErrorHint().invoke(p1)
    }
}
