/*
 * LiveEventBus event that carries a single mutable backGround flag.
 */
package com.renvatec.apps.accelerator.overseas.tv.event

import com.jeremyliao.liveeventbus.core.LiveEvent

class BackGroundEvent(var backGround: Boolean) : LiveEvent
