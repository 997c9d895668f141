/*
 * Completes user-info loading for a game. A non-null entity is tagged with the current user token,
 * stored in the constant bean and handed to statistics. The zone's acct_flag and split_flag are
 * then copied from jsonObject before afterUserInfoLoaded continues. A null entity sends VPN event
 * 225 instead.
 */
package unnamed

import com.renvatec.qyvpn.QyAccelerator
import com.renvatec.qyvpn.R
import com.renvatec.qyvpn.bean.QyAcctGameInfo
import com.renvatec.qyvpn.bean.QyUserInfoBean
import org.json.JSONObject

internal class UserInfoLoadCallback(
    private val strategy: QyAccProcessStrategyImpl,
    private val info: QyAcctGameInfo,
    private val jsonObject: JSONObject
) : (QyUserInfoBean.QyUserInfoEntity?) -> Unit {
    override fun invoke(entity: QyUserInfoBean.QyUserInfoEntity?) {
        if (entity != null) {
            entity.login_credential = QyAccelerator.peekInstance()?.qyUserToken
            strategy.getConstantVariableBean().qyUserInfoBean = entity
            strategy.reportStatistics?.setQyAcctStatisticsUserInfo(entity)

            // optString does not throw on a missing key. Nothing is written when sdkUseGameAccZone
            // is null.
            info.sdkUseGameAccZone?.acct_flag = jsonObject.optString("acct_flag")
            info.sdkUseGameAccZone?.split_flag = jsonObject.optString("split_flow_flag")

            strategy.afterUserInfoLoaded(info)
        } else {
            val qyAcc = QyAccelerator.peekInstance()
            qyAcc?.notifyOnVpnEventCallBack("QyAccProcessStrategyCallBackTag",
                225,
                QyAccelerator.peekInstance()?.qyApplication?.getString(R.string.msg_game_expire_detail_empty),
                strategy.getConstantVariableBean().curFocusAccGamePkgName,
                strategy.getConstantVariableBean().curFocusAccGameZoneFlag)
        }
    }
}
