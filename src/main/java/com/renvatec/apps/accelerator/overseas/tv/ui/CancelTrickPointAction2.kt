/*
 * Reports the switch_line_cancel trick point through BusinessUtils when invoked as a no-argument
 * function.
 */
package com.renvatec.apps.accelerator.overseas.tv.ui

import com.renvatec.apps.accelerator.overseas.tv.utils.BusinessUtils

object CancelTrickPointAction2 : () -> Unit {
    override fun invoke() {
        BusinessUtils.submitAppTrickPoint("switch_line_cancel")
    }
}
