/*
 * Holds one app's name, package, version, level, and support and click flags.
 */
package com.renvatec.apps.accelerator.overseas.tv.beans

data class BeanAppPackageData(var appName: String, var packageName: String, var version: String, var level: Int, var support: Boolean, var click: Boolean)
