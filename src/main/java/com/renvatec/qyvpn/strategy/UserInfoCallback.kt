/*
 * Parses a user-info response and reports the outcome to the caller's two callbacks. The "member"
 * object becomes a QyUserInfoEntity passed to onSuccess, and any other outcome goes to onFailure.
 * Because onFailure is nullable, failures are dropped when the caller passes null.
 */
package com.renvatec.qyvpn.strategy

import com.renvatec.qyvpn.bean.QyUserInfoBean
import com.renvatec.qyvpn.http.callback.HttpErrorException
import unnamed.QyUtils as AccLog
import unnamed.QyUtils as AccUtils
import unnamed.JsonHelper
import unnamed.UploadCallback

class UserInfoCallback(
    val onSuccess: (QyUserInfoBean.QyUserInfoEntity) -> Unit,
    val onFailure: ((HttpErrorException?) -> Unit)?
) : UploadCallback {

    override fun onResponse(response: String?) {
        val tokenJsonObject = JsonHelper.toJsonObject(response)
        // A body that does not parse, or one without a member key, becomes an HttpErrorException
        // with code -1.
        if (tokenJsonObject != null && tokenJsonObject.has("member")) {
            val userInfoBean: QyUserInfoBean.QyUserInfoEntity =
                JsonHelper.fromJson(tokenJsonObject.getString("member"), QyUserInfoBean.QyUserInfoEntity::class.java) as QyUserInfoBean.QyUserInfoEntity
            onSuccess.invoke(userInfoBean)
        } else {
            onFailure?.invoke(HttpErrorException(-1,"login user info empty","loginUserStatusByQyToken"))
        }
    }

    override fun onError(httpErrorException: HttpErrorException?) {
        AccLog.log(StringBuilder("=====load====user====err=>(").append(httpErrorException?.errorCode).append(')'), httpErrorException?.errorInfo, AccUtils.getInstance())
        // The error is forwarded as received, so it may be null.
        onFailure?.invoke(httpErrorException)
    }

}
