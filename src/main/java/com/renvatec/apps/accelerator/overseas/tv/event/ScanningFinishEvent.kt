/*
 * Final LiveEventBus event with no payload, known to subscribers by its type alone.
 */
package com.renvatec.apps.accelerator.overseas.tv.event

import com.jeremyliao.liveeventbus.core.LiveEvent

class ScanningFinishEvent : LiveEvent
