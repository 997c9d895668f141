/*
 * LiveEventBus event that carries a single mutable moveFirst flag.
 */
package com.renvatec.apps.accelerator.overseas.tv.event

import com.jeremyliao.liveeventbus.core.LiveEvent

class RecyclerViewMoveEvent(var moveFirst: Boolean) : LiveEvent
