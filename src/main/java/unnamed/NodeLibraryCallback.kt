/*
 * Parses a node library response and passes its node_list to the optional callback on success.
 * Failures are told apart by code: 3400 when the response parses to null, 3300 when the list is
 * null or empty, and 3500 when the request itself fails. Each failure comes with an error message.
 */
package unnamed

import unnamed.QyUtils as LoggerHelper
import unnamed.UploadCallback as HttpCallback

import com.renvatec.qyvpn.bean.QyAcctNodeBean
import com.renvatec.qyvpn.http.callback.HttpErrorException
import com.renvatec.qyvpn.strategy.QyAccProcessStrategy

internal class NodeLibraryCallback(
    private val back: QyAccProcessStrategy.OnLoadQyNodeLibraryDataCallBack?
) : HttpCallback {

    override fun onResponse(response: String?) {
        // The nullable cast lets a null parse result reach the 3400 branch.
        val nodeLibrary = JsonHelper.fromJson(response, QyAcctNodeBean::class.java) as QyAcctNodeBean?
        if (null != nodeLibrary) {
            if (!nodeLibrary.node_list.isNullOrEmpty()) {
                back?.loadQyNodeLibraryData(true, null, null, nodeLibrary.node_list)
            } else {
                val errCode = 3300
                val errInfo = "Return node library data is empty, please try again!"
                back?.loadQyNodeLibraryData(false, errCode, errInfo)
            }
        } else {
            val errCode = 3400
            val errInfo = "Return node library data is null, please try again!"
            back?.loadQyNodeLibraryData(false, errCode, errInfo)
        }
    }

    override fun onError(httpErrorException: HttpErrorException?) {
        val loggerHelper = LoggerHelper.getInstance()
        loggerHelper.logErrorLong(
            "=====load====node====err=>(${httpErrorException?.errorCode})",
            httpErrorException?.errorInfo
        )

        // After logging, the error info is forwarded as it is with code 3500. It is null when the
        // exception is null.
        back?.loadQyNodeLibraryData(false, 3500, httpErrorException?.errorInfo)
    }
}
