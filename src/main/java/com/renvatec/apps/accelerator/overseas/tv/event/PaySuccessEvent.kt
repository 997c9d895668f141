/*
 * LiveEventBus event with no payload, declared open so that subclasses can extend it.
 */
package com.renvatec.apps.accelerator.overseas.tv.event

import com.jeremyliao.liveeventbus.core.LiveEvent

open class PaySuccessEvent : LiveEvent
