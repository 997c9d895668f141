/*
 * Starts or stops acceleration when the user triggers it. A logged-in user whose acceleration is
 * running (isCurAccSuccess) gets a stop request; otherwise a start request is built from the
 * manual area and node stored in ComponentRegistry. Each branch then submits its own tracking
 * point. A user who is not logged in gets only the QR login dialog. In the start request, a manual
 * zone id of, say, 7 becomes "7" in the first field and 7 in ZoneInfo.id, while Game.id always
 * takes Constant.accIdForAppType.
 */
package com.renvatec.apps.accelerator.overseas.tv.ui

import com.renvatec.apps.accelerator.overseas.tv.R
import com.renvatec.apps.accelerator.overseas.tv.beans.AccAreaNodeEntity
import com.renvatec.apps.accelerator.overseas.tv.utils.AccRelatedUtil
import com.renvatec.apps.accelerator.overseas.tv.utils.BusinessUtils
import com.renvatec.apps.accelerator.overseas.tv.utils.Constant
import com.renvatec.qyvpn.QyAccelerator
import com.renvatec.qyvpn.bean.QyAcctGameInfo
import com.renvatec.qyvpn.bean.QyGameInfoBean
import unnamed.ComponentRegistry

/**
 * Implementing the no-argument function type lets an instance be passed directly wherever a () ->
 * Unit callback is expected.
 */
internal class AccelerateToggleAction(private val activity: MainActivity) : () -> Unit {

    override fun invoke() {
        if (BusinessUtils.isLogin()) {
            if (QyAccelerator.instance.isCurAccSuccess) {
                // ACC_OK_STOP_ING is set on the activity before the stop request goes out, and the
                // stop tracking point follows the request.
                activity.setAccStatus(MainActivity.AccStatus.ACC_OK_STOP_ING)
                QyAccelerator.instance.stopQyGameAccelerate()
                BusinessUtils.submitAppTrickPoint("accelerate_stop")
            } else {
                // The root layout's tag is cleared on every start attempt, before the request is
                // built.
                activity.mBinding.rootLayout.tag = null
                // This is the area/node picked by hand. When it is null, the zone id falls back to
                // Constant.accIdForAppType, and the area name and node stay null.
                val accAppManualAreaNodeData: AccAreaNodeEntity? = ComponentRegistry.getObject(
                    "accAppManualAreaNodeData",
                    null
                )
                // Only the zone id, area name and node come from the manual choice. The app
                // name fills every game-name field, and the package list comes from
                // AccRelatedUtil.
                QyAccelerator.instance.startQyGameAccelerate(
                    QyAcctGameInfo(
                        activity.getString(R.string.app_name),
                        (accAppManualAreaNodeData?.game_acc_area?.zone_id
                            ?: Constant.accIdForAppType).toString(),
                        null,
                        null,
                        null,
                        null,
                        null,
                        null,
                        QyGameInfoBean.Game(
                            activity.getString(R.string.app_name),
                            activity.getString(R.string.app_name),
                            activity.getString(R.string.app_name),
                            QyGameInfoBean.Game.ZoneInfo(
                                id = accAppManualAreaNodeData?.game_acc_area?.zone_id
                                    ?: Constant.accIdForAppType,
                                cn_name = accAppManualAreaNodeData?.game_acc_area?.zone_cn_name,
                                extra = accAppManualAreaNodeData?.game_acc_node?.convertNodeBeanToQyAcctNodeBean()
                            ),
                            id = Constant.accIdForAppType,
                            tag = AccRelatedUtil.instance.allowPkgNameList,
                            extra = 20480
                        )
                    )
                )
                BusinessUtils.submitAppTrickPoint("accelerate_start")
            }
        } else {
            // Nothing starts or stops on this path; the login dialog is the only effect.
            BusinessUtils.showQrLoginDialog(1)
        }
    }
}
