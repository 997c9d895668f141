/*
 * Wraps the strategy's checkHttpErrorCodeHint as a filter object for the first CN2 speed test that
 * Cn2NodeCallback starts, returning its answer unchanged.
 */
package com.renvatec.qyvpn.strategy

import com.renvatec.qyvpn.http.callback.HttpErrorException

class Cn2CheckErrorFilter(strategy: QyAccSixFastTvStrategy) : Function1<HttpErrorException?, Boolean> {
    private val strategy = strategy
    override fun invoke(httpErrorException: HttpErrorException?): Boolean {
        return strategy.checkHttpErrorCodeHint.invoke(httpErrorException)
    }
}
