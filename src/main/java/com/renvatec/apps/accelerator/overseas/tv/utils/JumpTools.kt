/*
 * Routes navigation requests to app screens. The overload taking a redirect way and content
 * handles only PAGE_REDIRECT: it parses the content as a Uri and hands it to the Uri overload.
 * That overload reads the Uri's type query parameter and launches the matching activity through
 * Router. Unmatched ways or types do nothing, and exceptions are caught and printed rather than
 * propagated.
 */
package com.renvatec.apps.accelerator.overseas.tv.utils

import android.app.Activity
import android.net.Uri
import com.renvatec.apps.accelerator.overseas.tv.router.Router
import com.renvatec.apps.accelerator.overseas.tv.ui.LineListActivity
import com.renvatec.apps.accelerator.overseas.tv.ui.PurchaseActivity
import com.renvatec.apps.accelerator.overseas.tv.ui.UserCenterActivity

object JumpTools {
    fun jumpToPage(activity: Activity, uri: Uri?) {
        ToolUtils.debugPrintln("=========jumpToPage==========>uri:$uri")
        if(uri==null){
            return
        }
        try {
            // The type parameter holds a whole route string, not the Uri's own scheme or path; an
            // absent parameter leaves nothing to open.
            val jumpType = uri.getQueryParameter("type")
            ToolUtils.debugPrintln("=========jumpToPage==========>jumpType:$jumpType")
            if (jumpType != null) {
                when (jumpType) {
                    "renvatec://member/node_list_select" -> if (BusinessUtils.isLogin()) {
                        Router.newIntent(activity)
                                .to(LineListActivity::class.java)
                                .launch()
                    }
                    "renvatec://external_browser" -> {
                        val url = uri.getQueryParameter("url")
                    }
                    "renvatec://internal_browser" -> {
                        val internalUrl = uri.getQueryParameter("url")
                    }
                    "renvatec://member/member_center" -> if (BusinessUtils.isLogin()) {
                        Router.newIntent(activity)
                                .to(PurchaseActivity::class.java)
                                .launch()
                    }
                    "renvatec://member/user_center" -> Router.newIntent(activity)
                            .to(UserCenterActivity::class.java)
                            .launch()
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    fun jumpToPage(activity: Activity, redirectWay: String?, redirectContent: String?) {
        ToolUtils.debugPrintln("=========jumpToPage==========>redirectWay:$redirectWay=======>redirectContent:$redirectContent")
        // Both values must be non-empty; any way other than PAGE_REDIRECT is ignored.
        if (redirectWay.isNullOrEmpty() || redirectContent.isNullOrEmpty()) {
            return
        }
        when (redirectWay) {
            "PAGE_REDIRECT" -> try {
                val uri = Uri.parse(redirectContent)
                jumpToPage(activity, uri)
            } catch (e: Exception) {
                e.printStackTrace()
            }

        }

    }
}
