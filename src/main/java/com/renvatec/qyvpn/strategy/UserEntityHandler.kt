/*
 * Continues the strategy once user info has loaded. A non-null entity gets the accelerator's
 * current user token, is stored in the strategy's shared constantVariableBean and is passed to
 * statistics. The response's split_flow_flag is then copied onto the game's zone, and
 * loadMemberPwd runs next. A null entity instead reports event 225 with the expiry-detail-empty
 * message.
 */
package com.renvatec.qyvpn.strategy

import com.renvatec.qyvpn.QyAccelerator
import com.renvatec.qyvpn.R
import com.renvatec.qyvpn.bean.QyAcctGameInfo
import com.renvatec.qyvpn.bean.QyUserInfoBean
import org.json.JSONObject

internal class UserEntityHandler(
    private val strategy: QyAccSixFastTvStrategy,
    private val info: QyAcctGameInfo,
    private val responseJson: JSONObject,
) :
    (QyUserInfoBean.QyUserInfoEntity?) -> Unit {

    override fun invoke(entity: QyUserInfoBean.QyUserInfoEntity?) {
        if (entity != null) {
            val accelerator = QyAccelerator.peekInstance()
            // The token is set before the entity is stored and reported, so both see it.
            entity.login_credential = accelerator?.qyUserToken
            strategy.constantVariableBean.qyUserInfoBean = entity
            strategy.reportStatistics?.setQyAcctStatisticsUserInfo(entity)
            // A null sdkUseGameAccZone skips this assignment. The flag is written before
            // loadMemberPwd is called.
            info.sdkUseGameAccZone?.split_flag =
                responseJson.optString("split_flow_flag")
            strategy.loadMemberPwd(info)
        } else {
            val accelerator = QyAccelerator.peekInstance()
            accelerator?.notifyOnVpnEventCallBack(
                tag = "QyAccProcessStrategyCallBackTag",
                code = 225,
                msg = QyAccelerator.peekInstance()?.qyApplication?.getString(R.string.msg_game_expire_detail_empty),
                gid = strategy.constantVariableBean.curFocusAccGamePkgName,
                zid = strategy.constantVariableBean.curFocusAccGameZoneFlag,
            )
        }
    }

}
