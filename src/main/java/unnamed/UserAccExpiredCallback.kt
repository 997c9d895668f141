/*
 * Logs failures of the user account expiry-date request and reports them to the optional callback
 * with false as the result.
 */
package unnamed

import com.renvatec.qyvpn.http.callback.HttpErrorException
import com.renvatec.qyvpn.strategy.QyAccProcessStrategy
import unnamed.UploadCallback as HttpCallback
import unnamed.QyUtils as AccLogger

class UserAccExpiredCallback(private val back: QyAccProcessStrategy.OnLoadQyUserAccExpiredDateCallBack?) : HttpCallback {
    override fun onResponse(response: String?) {
    }

    override fun onError(e: HttpErrorException?) {
        AccLogger.getSharedInstance()
            .logLong("=====load====user acc expired date====err=>(${e?.errorCode})${e?.errorInfo}")
        // Example: a 403 error gives code 2700, while any other code or a null exception gives
        // 2600.
        back?.loadQyUserAccExpiredDate(false, if (e != null && 403 == e.errorCode) 2700 else 2600, e?.errorInfo)
    }
}
