/*
 * Holds one click record: callers set click_time, click_name and click_params, while app type,
 * device info, client type, version and channel default to values read when each instance is
 * built. Each defaulted AppType and DeviceInfo is built the same way, so it reads Build fields and
 * the app context again.
 */
package com.renvatec.apps.accelerator.overseas.tv.beans

import android.os.Build
import com.renvatec.apps.accelerator.overseas.tv.main.App
import com.renvatec.apps.accelerator.overseas.tv.utils.BusinessUtils
import com.renvatec.apps.accelerator.overseas.tv.utils.Constant
import com.renvatec.apps.accelerator.overseas.tv.utils.ToolUtils
import com.renvatec.qyvpn.QyAccelerator

data class BeanAppClickEvent(
    var app_type: AppType? = AppType(),
    var device_info: DeviceInfo? = DeviceInfo(),
    var client_type: Int? = Constant.CLIENT_TYPE,
    var client_version: String? = App.appInstance?.applicationContext?.let { ToolUtils.getVersion(it) },
    var launch_channel_id: Int? = BusinessUtils.getChannelCode(),
    var click_time: Long? = null,
    var click_name: String? = null,
    var click_params: Any? = null
) {

    data class AppType(
        var code: Int? = 2,
        var name: String? = "android"
    )

    data class DeviceInfo(
        var cpu: String? = Build.HARDWARE,
        var device_model: String? = Build.MODEL,
        var os: String? = "androidTv" + Build.VERSION.RELEASE,
        var sn: String? = QyAccelerator.instance.getDeviceUuid(App.appInstance?.applicationContext),
        var BOARD: String? = Build.BOARD,
        var BRAND: String? = Build.BRAND,
        var MANUFACTURER: String? = Build.MANUFACTURER,
        var PRODUCT: String? = Build.PRODUCT
    )

}
