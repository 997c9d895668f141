/*
 * Protocol screen view model that holds no state; initData ignores its intent.
 */
package com.renvatec.apps.accelerator.overseas.tv.ui.viewmodel

import android.app.Application
import android.content.Intent

import com.renvatec.apps.accelerator.overseas.tv.base.BaseViewModel

class ProtocolViewModel(app: Application) : BaseViewModel(app) {
    override fun initData(intent: Intent?) {
    }
}
