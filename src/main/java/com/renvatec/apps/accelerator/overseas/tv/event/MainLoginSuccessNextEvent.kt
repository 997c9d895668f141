/*
 * Immutable LiveEventBus event with an integer loginFromType; as a data class it compares by
 * value.
 */
package com.renvatec.apps.accelerator.overseas.tv.event

import com.jeremyliao.liveeventbus.core.LiveEvent

data class MainLoginSuccessNextEvent(val loginFromType: Int) : LiveEvent
