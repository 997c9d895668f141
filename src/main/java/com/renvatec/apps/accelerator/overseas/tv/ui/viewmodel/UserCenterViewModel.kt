/*
 * Exposes the current login info and VIP level as LiveData for the user-center screen. initData
 * loads nothing, so the screen must call getUserLoginStatus to fill both values. exitLogin only
 * delegates to BusinessUtils and does not clear the LiveData itself.
 */
package com.renvatec.apps.accelerator.overseas.tv.ui.viewmodel

import android.app.Application
import android.content.Intent

import androidx.lifecycle.MutableLiveData

import com.renvatec.apps.accelerator.overseas.tv.base.BaseViewModel
import com.renvatec.apps.accelerator.overseas.tv.beans.BeanLoginInfo
import com.renvatec.apps.accelerator.overseas.tv.beans.EntityVipLevel
import com.renvatec.apps.accelerator.overseas.tv.utils.BusinessUtils

/**
 * 用户中心model
 */
class UserCenterViewModel(app: Application) : BaseViewModel(app) {

    //登录状态
    val loginStatusLiveData: MutableLiveData<BeanLoginInfo?> = MutableLiveData<BeanLoginInfo?>(null)
    val entityVipLevelLiveData: MutableLiveData<EntityVipLevel?> = MutableLiveData<EntityVipLevel?>(null)

    /**
     * 退出登录
     */
    public fun exitLogin() {
        BusinessUtils.exitLogin(false);
    }

    /**
     * 获取登录状态，如果已登录则设置用户信息；若未登录，置为NULL
     */
    fun getUserLoginStatus() {
        val info = BusinessUtils.getLoginStatus()
        // When logged out, both values are set to null, so observers see a matching empty state.
        if (null == info) {
            loginStatusLiveData.value = null;
            entityVipLevelLiveData.value = null;
        } else {
            loginStatusLiveData.value = info;
            entityVipLevelLiveData.value = BusinessUtils.getLoginUserLevel();
        }
    }

    override fun initData(intent: Intent?) {
    }
}
