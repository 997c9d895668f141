/*
 * Reads the bundled area-code JSON asset on a background dispatcher, parses it back on the main
 * thread, and publishes the result through a LiveData that observers watch once initData has been
 * called.
 */
package com.renvatec.apps.accelerator.overseas.tv.ui.viewmodel

import android.app.Application
import android.content.Intent

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope

import com.renvatec.apps.accelerator.overseas.tv.base.BaseViewModel
import com.renvatec.apps.accelerator.overseas.tv.beans.AreaCodeListBean
import com.renvatec.apps.accelerator.overseas.tv.utils.JsonUtil
import com.renvatec.apps.accelerator.overseas.tv.utils.ToolUtils

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class AreaCodeListViewModel(app: Application) : BaseViewModel(app) {
    /**
     * Holds null until initData finishes, and stays null if the asset cannot be parsed.
     */
    val mAreaCodeListLiveData = MutableLiveData<ArrayList<AreaCodeListBean.AreaCodeBean>>(null)

    override fun initData(intent: Intent?) {
        viewModelScope.launch(Dispatchers.Main) {
            // The file read runs on the IO dispatcher and the coroutine resumes on Main, so the
            // LiveData can be set with value instead of postValue.
            val strJson = withContext(Dispatchers.IO) {
                ToolUtils.readAssets2String(getApplication(), "area_code_list.json")
            }

            (JsonUtil.fromJson(strJson, AreaCodeListBean::class.java)
                    as? AreaCodeListBean)?.let {
                mAreaCodeListLiveData.value = it
            }
        }
    }

}
