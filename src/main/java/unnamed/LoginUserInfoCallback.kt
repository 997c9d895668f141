/*
 * Turns a user-info HTTP response into a QyUserInfoEntity for onSuccess, or passes an error to the
 * optional onFailure.
 */
package unnamed

import unnamed.QyUtils as AcceleratorUtils

import com.renvatec.qyvpn.bean.QyUserInfoBean
import com.renvatec.qyvpn.http.callback.HttpErrorException

internal class LoginUserInfoCallback(
    private val onSuccess: (QyUserInfoBean.QyUserInfoEntity) -> Unit,
    private val onFailure: ((HttpErrorException?) -> Unit)?
) : UploadCallback {
    override fun onResponse(response: String) {
        val jsonHelper = JsonHelper
        val jsonObject = jsonHelper.toJsonObject(response)
        // A body that does not parse, or that has no "member" key, counts as a failure with code
        // -1. If onFailure is null, that failure is dropped silently.
        if (jsonObject != null && jsonObject.has("member")) {
            onSuccess.invoke(jsonHelper.fromJson(jsonObject.getString("member"),
                QyUserInfoBean.QyUserInfoEntity::class.java) as QyUserInfoBean.QyUserInfoEntity)
        } else {
            onFailure?.invoke(HttpErrorException(-1, "login user info empty", "loginUserStatusByQyToken"))
        }
    }

    /**
     * Transport errors are logged with their code and info, then forwarded unchanged, even when
     * the error is null.
     */
    override fun onError(httpErrorException: HttpErrorException?) {
        AcceleratorUtils.getSharedInstance().logWithExtra("=====load====user====err=>(${httpErrorException?.errorCode})",
            httpErrorException?.errorInfo)

        onFailure?.invoke(httpErrorException)
    }
}
