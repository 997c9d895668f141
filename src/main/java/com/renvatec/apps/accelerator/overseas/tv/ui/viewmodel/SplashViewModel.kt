/*
 * Splash-screen view model with no state; initData is empty, so creating it loads nothing.
 */
package com.renvatec.apps.accelerator.overseas.tv.ui.viewmodel

import android.app.Application
import android.content.Intent

import com.renvatec.apps.accelerator.overseas.tv.base.BaseViewModel

class SplashViewModel(app: Application) : BaseViewModel(app) {
    override fun initData(intent: Intent?) {
    }
}
