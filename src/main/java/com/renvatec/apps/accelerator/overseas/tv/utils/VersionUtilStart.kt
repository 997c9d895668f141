package com.renvatec.apps.accelerator.overseas.tv.utils

/**
 * Holds the place of the update flow's VersionUtil (VersionUtil.kt) until that file and the
 * update framework it configures come into the build: the one member App calls at start. This
 * file goes when VersionUtil.kt comes in.
 */
object VersionUtil {
    fun init() {
    }
}
