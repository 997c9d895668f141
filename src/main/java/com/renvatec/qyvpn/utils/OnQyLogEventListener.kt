package com.renvatec.qyvpn.utils

/**
 * Receives each log line of the SDK.
 */
interface OnQyLogEventListener {
    fun onEvent(eventStr: String?)
}
