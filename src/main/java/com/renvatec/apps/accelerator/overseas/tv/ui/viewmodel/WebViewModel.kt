/*
 * Holds the web page title taken from the ParamData extra; a null intent or a missing extra leaves
 * it null.
 */
package com.renvatec.apps.accelerator.overseas.tv.ui.viewmodel

import android.app.Application
import android.content.Intent

import com.renvatec.apps.accelerator.overseas.tv.base.BaseViewModel

class WebViewModel(app: Application) : BaseViewModel(app) {
    var webPageTitle: String? = ""

    override fun initData(intent: Intent?) {
        webPageTitle = intent?.getStringExtra("ParamData")
    }

}
