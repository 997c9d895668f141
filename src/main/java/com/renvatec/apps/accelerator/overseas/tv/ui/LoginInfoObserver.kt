/*
 * Turns each non-null login info into a RefreshLoginStatusSuccessEvent posted on LiveEventBus, for
 * any subscribers of that event type.
 */
package com.renvatec.apps.accelerator.overseas.tv.ui

import com.jeremyliao.liveeventbus.LiveEventBus
import com.renvatec.apps.accelerator.overseas.tv.beans.BeanLoginInfo
import com.renvatec.apps.accelerator.overseas.tv.event.RefreshLoginStatusSuccessEvent

internal object LoginInfoObserver : (BeanLoginInfo?) -> Unit {

    override fun invoke(loginInfo: BeanLoginInfo?) {
        // A null value posts nothing.
        if (null == loginInfo) {
            return
        }
        LiveEventBus.get(RefreshLoginStatusSuccessEvent::class.java)
            .post(RefreshLoginStatusSuccessEvent())
    }
}
