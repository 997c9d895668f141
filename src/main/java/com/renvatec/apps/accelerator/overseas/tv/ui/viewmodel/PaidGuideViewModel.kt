/*
 * Runs a five-second countdown for the paid guide screen. initData starts a coroutine timer in
 * viewModelScope that writes each remaining second into timeFlow and sets finishFlow to true when
 * the timer ends. jump opens MainActivity and closes the caller, but only when the app holds no
 * main activity.
 */
package com.renvatec.apps.accelerator.overseas.tv.ui.viewmodel

import android.app.Activity
import android.app.Application
import android.content.Intent

import androidx.lifecycle.viewModelScope

import com.renvatec.apps.accelerator.overseas.tv.base.BaseViewModel
import com.renvatec.apps.accelerator.overseas.tv.main.App
import com.renvatec.apps.accelerator.overseas.tv.router.Router
import com.renvatec.apps.accelerator.overseas.tv.ui.MainActivity

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onCompletion
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.onStart

class PaidGuideViewModel(app: Application) : BaseViewModel(app) {
    /*关闭*/
    private val _finishFlow = MutableStateFlow(false)
    val finishFlow: StateFlow<Boolean> = _finishFlow


    private val totalSecond = 5

    /**
     * Starts at totalSecond, so the first emission (also 5) leaves the shown value unchanged for
     * about two seconds.
     */
    private val _timeFlow = MutableStateFlow(totalSecond)
    val timeFlow: StateFlow<Int> = _timeFlow

    private fun countDownCoroutines(
        total: Int,
        scope: CoroutineScope,
        onEach: (Int) -> Unit,
        onStart: (() -> Unit)? = null,
        onFinish: (() -> Unit)? = null
    ): Job {
        return flow {
            // Each value waits one second before it is emitted, so total 5 emits 5,4,3,2,1,0 over
            // roughly six seconds.
            for (i in total downTo 0) {
                delay(1000)
                emit(i)
            }
        }.flowOn(Dispatchers.Main)
            .onStart { onStart?.invoke() }
            .onCompletion { onFinish?.invoke() }
            .onEach { onEach(it) }
            .launchIn(scope)
    }

    private fun startTime() {
        countDownCoroutines(totalSecond, viewModelScope, {
            _timeFlow.value = it
        }, {}, {
            // onCompletion also runs when viewModelScope is cancelled, not only after 0 is
            // emitted.
            _finishFlow.value = true
        })
    }

    override fun initData(intent: Intent?) {
        startTime()
    }

    fun jump(activity: Activity) {
        // If a main activity already exists, nothing happens and the caller stays open.
        if (App.appInstance?.mainActivity == null) {
            Router.newIntent(activity).to(MainActivity::class.java).launch()
            activity.finish()
        }
    }
}
