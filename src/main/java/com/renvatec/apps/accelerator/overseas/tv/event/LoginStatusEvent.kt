/*
 * LiveEventBus event that holds one mutable success flag for subscribers.
 */
package com.renvatec.apps.accelerator.overseas.tv.event

import com.jeremyliao.liveeventbus.core.LiveEvent

class LoginStatusEvent(var success: Boolean) : LiveEvent
