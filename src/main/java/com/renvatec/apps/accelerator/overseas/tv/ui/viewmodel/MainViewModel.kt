/*
 * Holds home-screen state for the view as LiveData: the login flag, login info, VIP level and the
 * lower-right carousel adverts. initData sets the login flag and builds the banner list from the
 * advert map, while getUserLoginStatus refreshes user info on demand. A process-wide package list
 * lives in the companion. removeApp edits that list directly, addApp hands the work to
 * PackageUtils, and both end by posting ScanningFinishEvent.
 */
package com.renvatec.apps.accelerator.overseas.tv.ui.viewmodel

import android.app.Application
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import androidx.lifecycle.MutableLiveData
import com.jeremyliao.liveeventbus.LiveEventBus
import com.renvatec.apps.accelerator.overseas.tv.base.BaseViewModel
import com.renvatec.apps.accelerator.overseas.tv.beans.AdvertiseData
import com.renvatec.apps.accelerator.overseas.tv.beans.BannerData
import com.renvatec.apps.accelerator.overseas.tv.beans.BeanAppPackageData
import com.renvatec.apps.accelerator.overseas.tv.beans.BeanLoginInfo
import com.renvatec.apps.accelerator.overseas.tv.beans.EntityVipLevel
import com.renvatec.apps.accelerator.overseas.tv.event.ScanningFinishEvent
import com.renvatec.apps.accelerator.overseas.tv.utils.BusinessUtils
import com.renvatec.apps.accelerator.overseas.tv.utils.PackageUtils
import java.util.ArrayList
import java.util.concurrent.CopyOnWriteArrayList

class MainViewModel(application: Application): BaseViewModel(application) {

    /**
     * Shared by every instance for the whole process; the copy-on-write list lets readers iterate
     * while entries are removed.
     */
    companion object {
        // 本地应用包缓存
        var localAppPackage: CopyOnWriteArrayList<BeanAppPackageData> = CopyOnWriteArrayList()
    }

    /**
     * Set once in initData from BusinessUtils.isLogin and not updated elsewhere in this class.
     */
    val loginStatusLiveData = MutableLiveData(false)
    val loginBeanLoginInfoData = MutableLiveData<BeanLoginInfo?>(null)
    val entityVipLevelLiveData = MutableLiveData<EntityVipLevel?>(null)
    // 首頁右下角轮播广告
    val bannerDataLiveData = MutableLiveData<List<BannerData>?>(null)

    override fun initData(intent: Intent?) {
        loginStatusLiveData.value = BusinessUtils.isLogin()

        // 首頁右下角轮播广告
        BusinessUtils.getClientAdvert {
            // With no adverts or no lower-right slot, bannerDataLiveData keeps its value, which is
            // null if never set.
            if(it.isNullOrEmpty()) return@getClientAdvert
            if(!it.containsKey(AdvertiseData.AdType.INDEX_LOWER_RIGHT_CORNER.name)) return@getClientAdvert
            val arrayList = ArrayList<BannerData>()
            val indexLowerRightCorner = it[AdvertiseData.AdType.INDEX_LOWER_RIGHT_CORNER.name]
            // Null entries and entries without a resource_uri are dropped; for example, three
            // entries with one missing its uri give two banners.
            indexLowerRightCorner?.forEach { adData->
                adData?.let { mAdData ->
                    mAdData.resource_uri?.let{ resource_uri ->
                        arrayList.add(BannerData(resource_uri,mAdData))
                    }
                }
            }
            // If every entry was dropped, the previous value is kept.
            if(arrayList.isNullOrEmpty()) return@getClientAdvert
            bannerDataLiveData.value = arrayList
        }
    }

    fun getUserLoginStatus(){
        val loginStatus = BusinessUtils.getLoginStatus()
        // Both values are cleared together, so a level is never published without login info.
        if(loginStatus==null){
            loginBeanLoginInfoData.value = null
            entityVipLevelLiveData.value = null
        } else {
            loginBeanLoginInfoData.value = loginStatus
            entityVipLevelLiveData.value = BusinessUtils.getLoginUserLevel()
        }
    }

    /**
     * The package lookup is delegated to PackageUtils, and the event is posted from its finish
     * callback.
     */
    fun addApp(packageName: String,context: Context,packageManager: PackageManager){
        PackageUtils.getInstance().retrieveLocalApp(packageName,context, packageManager
            ,object :PackageUtils.InquireFinishCallBack{
                override fun onFinish() {
                    LiveEventBus.get(ScanningFinishEvent::class.java).post(ScanningFinishEvent())
                }
            })
    }

    fun removeApp(packageName: String){
        // Removes only the first entry with that package name; when none matches nothing is
        // removed, but the event is still posted.
        localAppPackage.find { it.packageName == packageName }?.let {
            localAppPackage.remove(it)
        }
        LiveEventBus.get(ScanningFinishEvent::class.java).post(ScanningFinishEvent())
    }
}
