/*
 * Holds the acceleration SDK's startup settings, built once through Builder: the builder collects
 * app identity, notification, channel and server address values, and build copies them into
 * read-only properties. All other settings are fixed in this class rather than settable, and only
 * apiUserAgent and sessionUploadSize can change after build.
 */
package com.renvatec.qyvpn.utils

/**
 * 加速SDK 的初始化配置，由 [Builder] 构建后交给 QyAccelerator.init。
 * Values the host app does not set keep their defaults: no cn2, five-tuple or split-flow step, and
 * no statistics reporting.
 */
class QyAccConfig private constructor(builder: Builder) {
    val appId: String? = builder.appId
    val isDebug: Boolean = builder.isDebug
    val appCode: Int = builder.appCode
    /**
     * Always null: the builder has no setter for it.
     */
    val appType: String? = null
    /**
     * A var, so the user agent can still be replaced on a built config.
     */
    var apiUserAgent: String? = builder.apiUserAgent
    val clientType: Int = builder.clientType
    val appVersion: String? = builder.appVersion
    val appOsType: String? = builder.appOsType

    // 前台服务通知
    val notifyChannelName: String? = builder.notifyChannelName
    val notifyGlobalSmallLogo: Int = builder.notifyGlobalSmallLogo
    /**
     * Fixed values; only the small logo comes from the builder.
     */
    val notifyGlobalLargeLogo: Int = -1
    val notifyGlobalTxtTitle: String = ""
    val notifyGlobalClickParam: String = ""

    val sdkChannelName: String? = builder.sdkChannelName
    val sdkChannelVersion: String? = builder.sdkChannelVersion

    // 接口域名
    val serverAddressBase: String? = builder.serverAddressBase
    val serverAddressLine: String? = builder.serverAddressLine
    val serverAddressReport: String? = builder.serverAddressReport
    val serverAddressTime: String? = builder.serverAddressTime
    /**
     * No setter exists, and isSetCustomUrlAddress does not consider it.
     */
    val serverAddressExtra0: String? = null
    /**
     * True once any of the four server setters ran, even with a null url; e.g.
     * setServerUrlAddressTime(null) alone makes it true while every address stays null.
     */
    val isSetCustomUrlAddress: Boolean = builder.isSetCustomUrlAddress

    // 日志及统计上报
    val logFolder: String? = null
    val logFileName: String? = null
    val isLogEncrypt: Boolean = false
    val isSubmitAttempt: Boolean = false
    val isSubmitQuality: Boolean = false
    val isSubmitVpnLog: Boolean = false
    /**
     * The only var among the reporting settings; starts at 0.
     */
    var sessionUploadSize: Int = 0
    val stopEventDelayProgressTime: Long = 0L

    // 加速流程
    val accDefaultPort: Int = -1
    val accMultiZonePort: Int = -1
    val isNeedCn2: Boolean = false
    val isSpeedCn2: Boolean = false
    val isFiveTuple: Boolean = false
    val isNeedSplitFlow: Boolean = false
    /**
     * The AES and key fields stay null; nothing in this class sets them.
     */
    val aesDecryptPwd: String? = null
    val aesDecryptIvS: String? = null
    val commonAesDesKey: String? = null
    val domesticSupportNodeModeStr: String? = null

    /**
     * Lists identity and server address fields only; the user agent, debug flag and notification
     * settings are left out of the text.
     */
    override fun toString(): String =
        "QyAccConfig(appId=$appId, appCode=$appCode, clientType=$clientType, appVersion=$appVersion, " +
                "appOsType=$appOsType, sdkChannelName=$sdkChannelName, serverAddressBase=$serverAddressBase, " +
                "serverAddressLine=$serverAddressLine, serverAddressReport=$serverAddressReport, " +
                "serverAddressTime=$serverAddressTime)"

    /**
     * Its fields are internal, so code outside this module sets them only through the setters,
     * each returning the builder for chaining.
     */
    class Builder {
        internal var appId: String? = null
        internal var isDebug = false
        internal var appCode = 0
        internal var apiUserAgent: String? = null
        internal var clientType = 0
        internal var appVersion: String? = null
        internal var appOsType: String? = null
        internal var notifyChannelName: String? = null
        /**
         * Stays -1 when no small logo is set, the same value notifyGlobalLargeLogo always has.
         */
        internal var notifyGlobalSmallLogo = -1
        internal var sdkChannelName: String? = null
        internal var sdkChannelVersion: String? = null
        internal var serverAddressBase: String? = null
        internal var serverAddressLine: String? = null
        internal var serverAddressReport: String? = null
        internal var serverAddressTime: String? = null
        internal var isSetCustomUrlAddress = false

        fun setAppId(appId: String?) = apply { this.appId = appId }
        fun setDebug(isDebug: Boolean) = apply { this.isDebug = isDebug }
        fun setAppCode(appCode: Int) = apply { this.appCode = appCode }
        fun setApiUserAgent(apiUserAgent: String?) = apply { this.apiUserAgent = apiUserAgent }
        fun setClientType(clientType: Int) = apply { this.clientType = clientType }
        fun setAppVersion(appVersion: String?) = apply { this.appVersion = appVersion }
        fun setAppOsType(appOsType: String?) = apply { this.appOsType = appOsType }
        fun setNotifyChannelName(notifyChannelName: String?) = apply { this.notifyChannelName = notifyChannelName }
        fun setNotifyGlobalSmallLogo(notifyGlobalSmallLogo: Int) = apply { this.notifyGlobalSmallLogo = notifyGlobalSmallLogo }
        fun setSdkChannelName(sdkChannelName: String?) = apply { this.sdkChannelName = sdkChannelName }
        fun setSdkChannelVersion(sdkChannelVersion: String?) = apply { this.sdkChannelVersion = sdkChannelVersion }

        // 设置了任一自定义域名即视为自定义接口环境
        fun setServerUrlAddressBase(url: String?) = apply { serverAddressBase = url; isSetCustomUrlAddress = true }
        fun setServerUrlAddressLine(url: String?) = apply { serverAddressLine = url; isSetCustomUrlAddress = true }
        fun setServerUrlAddressReport(url: String?) = apply { serverAddressReport = url; isSetCustomUrlAddress = true }
        fun setServerUrlAddressTime(url: String?) = apply { serverAddressTime = url; isSetCustomUrlAddress = true }

        /**
         * Values are copied at construction, so later builder changes don't reach configs already
         * built.
         */
        fun build() = QyAccConfig(this)
    }
}
