/*
 * Builds the app start-up report, a data class whose defaults fill in client, channel, login and
 * device details when it is created without arguments.
 */
package com.renvatec.apps.accelerator.overseas.tv.beans

import com.renvatec.apps.accelerator.overseas.tv.main.App
import com.renvatec.apps.accelerator.overseas.tv.utils.BusinessUtils
import com.renvatec.apps.accelerator.overseas.tv.utils.Constant
import com.renvatec.apps.accelerator.overseas.tv.utils.ToolUtils
import com.renvatec.qyvpn.QyAccelerator

/**
 * Each default is evaluated again for every new instance, so the login token and channel reflect
 * state at that moment; action_time stays null unless the caller sets it.
 */
data class BeanAppStartUp(
    var app_type: AppType = AppType(),
    var device_info: DeviceInfo = DeviceInfo(),
    var client_type: Int? = Constant.CLIENT_TYPE,//客户端类型
    var client_version: String? = App.appInstance?.applicationContext?.let { ToolUtils.getVersion(it) },//客户端版本
    var launch_channel_id: Int? = BusinessUtils.getChannelCode(),//启动渠道ID
    var member_name: String? = (BusinessUtils.getLoginToken()?:""),//会员名称（未登录时为空字符串）
    var action_time: Long? = null

) {
    data class AppType(
        var code: Int? =  2,                             // 应用编码
        var name: String? = "android",                                // 应用名称

        )

    // os joins a fixed prefix with the release, so release 11 gives androidTv11; sn asks the
    // accelerator for a device id using the application context, which may be null.
    data class DeviceInfo(
        var cpu: String? = android.os.Build.HARDWARE,//设备CPU信息
        var device_model: String? = android.os.Build.MODEL,//设备型号信息
        var os: String? = "androidTv" + android.os.Build.VERSION.RELEASE,//设备系统信息
        var sn: String? = QyAccelerator.getInstance().getDeviceUuid(App.appInstance?.applicationContext),//设备SN码
    )
}
