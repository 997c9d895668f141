/*
 * Base ViewModel that asks its activity to close or to show a toast by setting LiveData that
 * BaseActivity observes. Subclasses read their start-up input in initData.
 */
package com.renvatec.apps.accelerator.overseas.tv.base

import android.app.Application
import android.content.Intent
import android.view.View
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.MutableLiveData

abstract class BaseViewModel(app: Application) : AndroidViewModel(app), LifecycleObserver {

    // VM---->UI interactive events
    val finishActivityLiveData: MutableLiveData<Boolean> = MutableLiveData()
    val toastLiveData: MutableLiveData<String?> = MutableLiveData()

    abstract fun initData(intent: Intent?)

    fun finishActivity() {
        finishActivityLiveData.value = true
    }

    fun toast(msg: String?) {
        if (!msg.isNullOrEmpty()) {
            // The blank value goes first and msg second, and the observer in BaseActivity ignores
            // the empty value, so only msg produces a toast.
            toastLiveData.value = ""
            toastLiveData.value = msg
        }
    }

    fun createClickAction(action: () -> Unit): View.OnClickListener {
        return View.OnClickListener {
            action.invoke()
        }
    }
}
