/*
 * Open LiveEventBus event with no payload, so subscribers react to its arrival alone.
 */
package com.renvatec.apps.accelerator.overseas.tv.event

import com.jeremyliao.liveeventbus.core.LiveEvent

open class RefreshLoginStatusSuccessEvent : LiveEvent
