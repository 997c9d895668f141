/*
 * LiveEventBus event with no payload; being open, it can be subclassed with extra fields.
 */
package com.renvatec.apps.accelerator.overseas.tv.event

import com.jeremyliao.liveeventbus.core.LiveEvent

open class PaySuccessSureEvent : LiveEvent
