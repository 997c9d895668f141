/*
 * Turns an HTTP response into a success flag for an optional callback. A response counts as
 * success only when its JSON has is_success equal to 1.
 */
package unnamed

import unnamed.UploadCallback as HttpCallback

import com.renvatec.qyvpn.http.callback.HttpErrorException
import org.json.JSONObject

internal class LoginFlagCallback(private val callback: ((isSuccess: Boolean, data: String?) -> Unit)?) : HttpCallback {

    override fun onResponse(response: String?) {
        val data = JsonHelper.toJsonObject(response)
        if (null != callback) {
            // A response that does not parse, or that lacks is_success, counts as failure, yet the
            // raw response string is still passed on.
            val isSuccess = if (null != data && data.has("is_success")) {
                val isSuccessInt = data.optInt("is_success")
                1 == isSuccessInt
            } else false
            callback.invoke(isSuccess, response)
        }
    }

    override fun onError(httpErrorException: HttpErrorException?) {
        if (null != callback) {
            // Errors become a "(code)info" message. A null exception yields "(null)null".
            callback.invoke(false, "(${httpErrorException?.errorCode})${httpErrorException?.errorInfo}")
        }
    }
}
