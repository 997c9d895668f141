package com.renvatec.qyvpn.utils

import com.renvatec.qyvpn.QyAccelerator

/**
 * No-op adapter so subclasses override only the callbacks they need. Every method not overridden
 * does nothing.
 */
abstract class OnQyAccelerateSimpleListener : OnQyAccelerateListener {
    /**
     * 加速状态监听
     *
     * @param status
     * @param curGamePkgName
     * @param curGameZoneFlag
     * @param eventCode       事件码
     * @param eventMsg
     * @param extraParam      附加数据
     */
    override fun onAccCurrentStatus(
        status: QyAccelerator.QyStatus, curGamePkgName: String?,
        curGameZoneFlag: String?, eventCode: Int, eventMsg: String?, extraParam: Any?
    ) {
    }

    /**
     * 加速连接流程监听
     */
    override fun onAccCurrentProgress(progress: Int, curGamePkgName: String?, curGameZoneFlag: String?) {}

    /**
     * 一般用于VPN加速的事件回调
     *
     * @param eventCode
     * @param eventMsg
     * @param curGamePkgName
     * @param curGameZoneFlag
     */
    override fun onAccEventCallBack(
        eventCode: Int, eventMsg: String?,
        curGamePkgName: String?,
        curGameZoneFlag: String?
    ) {
    }

    /**
     * 加速额外信息事件监听
     *
     * @param curGamePkgName
     * @param curGameZoneFlag
     * @param eventFlag
     * @return
     */
    override fun onAccExtraInfoEvent(
        eventFlag: QyAccelerator.QyExtra,
        extraInfo: Any?,
        curGamePkgName: String?,
        curGameZoneFlag: String?
    ): String? {
        // Unless a subclass overrides this, the caller always gets null back for any extra-info
        // event.
        return null
    }
}
