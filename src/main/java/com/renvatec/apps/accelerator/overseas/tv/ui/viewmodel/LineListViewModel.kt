/*
 * Keeps the state for a line-picking screen with two lists: game zones (areas) and the nodes for a
 * chosen area. getLineListAreaData fetches the zone list and a recommended area, and
 * getLineListNodeData fetches nodes for one area; each writes its result to its own LiveData,
 * using null for failure. Separate LiveData fields track which item is hovered and which is
 * selected in each list. initData selects the first area ahead of time when acceleration is
 * running in Automatic or MimicAuto mode.
 */
package com.renvatec.apps.accelerator.overseas.tv.ui.viewmodel

import android.app.Application
import android.content.Intent

import androidx.lifecycle.MutableLiveData

import com.renvatec.apps.accelerator.overseas.tv.base.BaseViewModel
import com.renvatec.apps.accelerator.overseas.tv.beans.AccAreaNodeEntity
import com.renvatec.apps.accelerator.overseas.tv.beans.LineListAreaBean
import com.renvatec.apps.accelerator.overseas.tv.beans.LineListNodeBean
import com.renvatec.apps.accelerator.overseas.tv.utils.AccRelatedUtil
import com.renvatec.apps.accelerator.overseas.tv.utils.Constant
import com.renvatec.apps.accelerator.overseas.tv.utils.JsonUtil
import com.renvatec.apps.accelerator.overseas.tv.utils.ToolUtils
import com.renvatec.qyvpn.QyAccelerator
import com.renvatec.qyvpn.strategy.QyAccSixFastTvStrategy
import com.qy.req.requester.QyReqRequester
import com.qy.req.requester.listener.QyReqRequesterAllCallback

class LineListViewModel(app: Application) : BaseViewModel(app) {

    val curAreaMainHover = MutableLiveData(true)
    /**
     * Selection indices start at -1, meaning nothing chosen, while hover indices start at 0, the
     * first row.
     */
    val curAreaSelectIndex = MutableLiveData(-1)
    val curAreaHoverIndex = MutableLiveData(0)
    val curNodeSelectIndex = MutableLiveData(-1)
    val curNodeHoverIndex = MutableLiveData(0)

    val curLineListAreaData = MutableLiveData<List<LineListAreaBean.GameServer>>(null)

    val curLineListNodeData = MutableLiveData<List<LineListNodeBean.Data.Node>>(null)

    val accAreaNodeEntity = AccAreaNodeEntity()

    /**
     * Set to true whenever a node request is issued.
     */
    var isNodeLoading = false
    /**
     * Filled from recommend_area on each successful zone response; it is null before that or when
     * the field is absent.
     */
    var lineRecommendArea: String? = null

    // zoneId is not sent with the request
    fun getLineListNodeData(accArea: String? = "", zoneId: Int?, gameId: Int? = Constant.accIdForAppType, oldNodeIp: String? = "") {
        isNodeLoading = true
        // The link is relative, unlike the absolute URL used for the zone list.
        QyReqRequester.instance.execReqApiRequest(
            link = "/api/client/get_support_node",
            QyReqRequester.ReqNetType.GetByNormal,
            params = hashMapOf<String, String>().apply {
                this["client_type"] = Constant.CLIENT_TYPE.toString()
                this["game_id"] = gameId.toString()
                // Nullable values pass through toString, so a null accArea is sent as the text
                // "null", while the default "" sends an empty value.
                this["acct_area"] = accArea.toString()
                this["node_ip"] = oldNodeIp.toString()
                this["acct_mode"] = "qyproxy"
                this["app_type"] = "android"
            },
            cacMinu = false,
            callback = object : QyReqRequesterAllCallback {
                override fun onFailure(
                    errMsg: String?,
                    httpCode: Int,
                    reqFlagParam: Any?
                ): Boolean {
                    // On failure the node list is cleared, so observers cannot show nodes from an
                    // earlier area.
                    curLineListNodeData.value = null
                    return false
                }

                override fun onSuccess(data: String?, reqFlagParam: Any?, resExtendData: Any?) {
                    // A null at any step (data, data.data or nodes) publishes null.
                    curLineListNodeData.value = JsonUtil.fromJson(
                        data,
                        LineListNodeBean::class.java
                    )?.data?.nodes
                }
            })
    }

    fun getLineListAreaData() {
        QyReqRequester.instance.execReqApiRequest(
            link = "https://accgwapi.example/api/common_bll/v1/game_zone_list",
            QyReqRequester.ReqNetType.GetByNormal,
            params = hashMapOf<String, String>().apply {
                this["client_type"] = Constant.CLIENT_TYPE.toString()
                this["app_type"] = "android"
            },
            cacMinu = false,
            callback = object : QyReqRequesterAllCallback {
                override fun onFailure(
                    errMsg: String?,
                    httpCode: Int,
                    reqFlagParam: Any?
                ): Boolean {
                    curLineListAreaData.value = null
                    return false
                }

                override fun onSuccess(data: String?, reqFlagParam: Any?, resExtendData: Any?) {
                    val bean = JsonUtil.fromJson(data, LineListAreaBean::class.java)
                    // Updated before the list is published, so observers reacting to
                    // curLineListAreaData already see the new recommendation.
                    lineRecommendArea = bean?.recommend_area

                    // An empty server list becomes null, so observers handle an empty list and a
                    // failed request the same way.
                    curLineListAreaData.value = if (bean?.game_server_list.isNullOrEmpty())
                        null
                    else bean?.game_server_list
                }
            })
    }

    override fun initData(intent: Intent?) {
        ToolUtils.debugPrintln("======Robin======getCurAccelerateMode====" + QyAccelerator.instance.isCurAccSuccess + "===>" + AccRelatedUtil.instance.curAccelerateMode)
        // The comparison with true treats a null status as not accelerated.
        if (QyAccelerator.instance.isCurAccSuccess == true) {
            if (QyAccSixFastTvStrategy.BusinessMode.Automatic == AccRelatedUtil.instance.curAccelerateMode
                || QyAccSixFastTvStrategy.BusinessMode.MimicAuto == AccRelatedUtil.instance.curAccelerateMode
            ) {
                // The first area becomes selected; in any other mode the index stays at -1.
                curAreaSelectIndex.value = 0
            }
        }
    }

}
