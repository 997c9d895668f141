/*
 * Uploads a coverage (EC) file as an Upload-type request with fixed form fields, an auth header
 * and the caller's owner. The whole file is read into memory first, and the outcome is reported to
 * the user as a toast.
 */
package com.renvatec.apps.accelerator.overseas.tv.jacoco

import android.content.Context
import com.renvatec.apps.accelerator.overseas.tv.utils.ToolUtils
import com.qy.req.requester.QyReqRequester
import com.qy.req.requester.listener.QyReqRequesterAllCallback
import java.io.File

object NetUtil {

    /**
     * 上传EC覆盖率文件，owner 为空时使用默认 owner
     */
    fun uploadFile(
            context: Context,
            file: File,
            owner: String?
    ) {
        // A null or blank owner, such as "  ", fails isNotBlank, so the default is kept. Any other
        // owner string replaces it as given.
        var ownerParam = "example_owner"
        if (owner?.isNotBlank() == true) {
            ownerParam = owner
        }
        // file.readBytes() runs while the arguments are built, before the request starts, so an
        // unreadable file throws here and no request is made.
        QyReqRequester.instance.execReqApiRequest(
                "http://203.0.113.10:8080/api/guide_dog/cov/upload/android_upload/",
                QyReqRequester.ReqNetType.Upload,
                hashMapOf(
                        "description" to "This is a ec file",
                        "version_name" to "8f84852ff",
                        "pl_id" to "20",
                        "owner" to ownerParam,
                        "source_branch" to "8f84852ff"
                ),
                hashMapOf(
                        "auth-token" to "YOUR_AUTH_TOKEN",
                ),
                file.name,
                file.readBytes(),
                "origin_file",
                null,
                null,
                null,
                null,
                null,
                false,
                null,
                object : QyReqRequesterAllCallback {
                    override fun onSuccess(data: String?, reqFlagParam: Any?, resExtendData: Any?) {
                        ToolUtils.toastMsg(context, "上传EC文件成功!")
                    }

                    override fun onFailure(errMsg: String?, httpCode: Int, reqFlagParam: Any?): Boolean {
                        // A null or blank errMsg is replaced by a generic retry prompt, and
                        // otherwise the server's message is shown.
                        ToolUtils.toastMsg(context, "上传EC文件失败，${if (errMsg.isNullOrBlank()) "请重试!" else errMsg}")
                        return false
                    }
                }
        )
    }
}
