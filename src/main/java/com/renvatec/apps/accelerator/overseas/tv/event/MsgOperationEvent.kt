package com.renvatec.apps.accelerator.overseas.tv.event

import com.jeremyliao.liveeventbus.core.LiveEvent

/**
 * An acceleration request from the line list to Main: flag 1 manual with the chosen area and node
 * in param0, flag 2 smart.
 */
class MsgOperationEvent(var flag: Int, var param0: Any? = null) : LiveEvent
