package com.renvatec.qyvpn.utils

import com.renvatec.qyvpn.QyAccelerator

/**
 * Accelerator callbacks. Every method receives the current game package name and zone flag, and
 * either may be null.
 */
interface OnQyAccelerateListener {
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
    fun onAccCurrentStatus(
        status: QyAccelerator.QyStatus, curGamePkgName: String?, curGameZoneFlag: String?,
        eventCode: Int, eventMsg: String?, extraParam: Any?
    )

    /**
     * 加速连接流程监听
     */
    fun onAccCurrentProgress(progress: Int, curGamePkgName: String?, curGameZoneFlag: String?)

    /**
     * 一般用于VPN加速的事件回调
     *
     * @param eventCode
     * @param eventMsg
     * @param curGamePkgName
     * @param curGameZoneFlag
     */
    fun onAccEventCallBack(eventCode: Int, eventMsg: String?, curGamePkgName: String?, curGameZoneFlag: String?)

    /**
     * 加速额外信息事件监听
     *
     * @param eventFlag
     * @param extraInfo
     * @param curGamePkgName
     * @param curGameZoneFlag
     * @return
     */
    fun onAccExtraInfoEvent(eventFlag: QyAccelerator.QyExtra, extraInfo: Any?, curGamePkgName: String?, curGameZoneFlag: String?): String?
}
