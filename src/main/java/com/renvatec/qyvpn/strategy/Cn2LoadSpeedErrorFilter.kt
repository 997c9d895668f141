/*
 * Forwards each HTTP error to the strategy's checkHttpErrorCodeHint and returns its answer;
 * Cn2LoadSpeedCallback passes it to the second speed test.
 */
package com.renvatec.qyvpn.strategy

import com.renvatec.qyvpn.http.callback.HttpErrorException

class Cn2LoadSpeedErrorFilter(strategy: QyAccSixFastTvStrategy) : Function1<HttpErrorException?, Boolean> {
    private val strategy = strategy
    override fun invoke(p1: HttpErrorException?): Boolean {
        return strategy.checkHttpErrorCodeHint.invoke(p1)
    }
}
