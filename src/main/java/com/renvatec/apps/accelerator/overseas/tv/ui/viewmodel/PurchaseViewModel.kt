/*
 * Drives the purchase screen: it fetches the package list, turns the chosen package into a payment
 * QR bitmap, and polls that QR's payment status every 1.5 seconds. initData sends the list
 * request, starts the polling loop and loads the user's avatar, VIP level and first-purchase
 * countdown. The steps connect through selectedProduct: the loop sends nothing until selectProduct
 * sets it, and it sends nothing again if an empty package list clears it. onDestroy stops the loop
 * and the countdown timer.
 */
package com.renvatec.apps.accelerator.overseas.tv.ui.viewmodel

import android.app.Application
import android.content.Intent
import android.graphics.Bitmap
import android.os.CountDownTimer

import androidx.lifecycle.MutableLiveData

import com.renvatec.apps.accelerator.overseas.tv.base.BaseViewModel
import com.renvatec.apps.accelerator.overseas.tv.beans.EntityVipLevel
import com.renvatec.apps.accelerator.overseas.tv.beans.PackageListBean
import com.renvatec.apps.accelerator.overseas.tv.beans.ProductBean
import com.renvatec.apps.accelerator.overseas.tv.beans.QrBean
import com.renvatec.apps.accelerator.overseas.tv.beans.QrStatusBean
import com.renvatec.apps.accelerator.overseas.tv.utils.BusinessUtils
import com.renvatec.apps.accelerator.overseas.tv.utils.JsonUtil
import com.renvatec.qyvpn.QyAccelerator
import com.qy.req.requester.QyReqRequester
import com.qy.req.requester.listener.QyReqRequesterAllCallback
import com.qy.req.requester.listener.QyReqRequesterCallback

import java.util.Calendar
import java.util.Date

import kotlin.coroutines.CoroutineContext

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

import com.google.zxing.EncodeHintType
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel
import unnamed.QrCodeUtils

/**
 * Coroutines launched here run on Dispatchers.Main under job, so the polling loop can set
 * LiveData.value directly.
 */
class PurchaseViewModel(app: Application) : BaseViewModel(app), CoroutineScope {
    override val coroutineContext: CoroutineContext
        get() = job + Dispatchers.Main
    /**
     * A SupervisorJob parent, so a failing child coroutine does not cancel the other children or
     * the scope; it is created on first access of coroutineContext.
     */
    val job: Job by lazy { SupervisorJob() }

    /**
     * Handle of the polling loop started by queryPurchaseResult; closeNetworkRequest cancels it.
     */
    var jobNet: Job? = null

    /**
     * Turns true after the first non-empty package response, even when that response parses to
     * zero packages.
     */
    val gotProducts: MutableLiveData<Boolean> = MutableLiveData(false)
    val productList: MutableLiveData<ArrayList<ProductBean>> = MutableLiveData()
    val selectedProduct: MutableLiveData<ProductBean> = MutableLiveData()
    val selectedProductQRCode: MutableLiveData<Bitmap?> = MutableLiveData()
    /**
     * Latest non-null status parsed by the polling loop.
     */
    val qrStatusBean: MutableLiveData<QrStatusBean?> = MutableLiveData()

    /**
     * True only after the package request fails with code -1; it is reset to false when a request
     * starts or succeeds.
     */
    val notNetWork: MutableLiveData<Boolean> = MutableLiveData()
    val userAvatarUrl: MutableLiveData<String> = MutableLiveData(null) //用户头像Uri
    val entityVipLevel: MutableLiveData<EntityVipLevel?> = MutableLiveData(null) //用户会员等级
    val showFirstBenefits = MutableLiveData<Boolean>(false) // 是否展示购买权益
    val benefitsCountdownText = MutableLiveData<String>() // 权益倒计时
    private var mBenefitsCountDownTimer: CountDownTimer? = null
    /**
     * Index from the last selectProduct call, reused by refreshProduct; it is stored even when out
     * of range.
     */
    var mIndex: Int = 0

    /**
     * The list request is asynchronous, so the polling loop started next stays idle until a
     * product is selected.
     */
    override fun initData(intent: Intent?) {
        getProducts()
        queryPurchaseResult()

        getUserInfo()
    }

    /**
     * 获取用户信息
     */
    private fun getUserInfo() {
        val loginStatus = BusinessUtils.getLoginStatus()
        userAvatarUrl.value = loginStatus?.expand?.icon_url
        entityVipLevel.value = BusinessUtils.getLoginUserLevel()

        // 设置购买权益
        showFirstBenefits.value = loginStatus?.expand?.buy_count == 0
        if (showFirstBenefits.value == true) {
            // Counts down to the next local midnight using the accelerator's synced clock; at
            // 15:30:00, today's midnight plus 24 h is 8 h 30 min ahead, so countdownTime is
            // 30,600,000 ms.
            val currentTime = QyAccelerator.getInstance().curSyncDateTimeMill()
            val calendar = Calendar.getInstance()
            calendar.time = Date(currentTime)
            calendar[Calendar.HOUR_OF_DAY] = 0
            calendar[Calendar.MINUTE] = 0
            calendar[Calendar.SECOND] = 0
            val tomorrowTimeStamp = calendar.timeInMillis + 24 * 60 * 60 * 1000
            val countdownTime = tomorrowTimeStamp - currentTime
            // Cancel any earlier timer so a repeated call does not leave two timers writing the
            // same text.
            mBenefitsCountDownTimer?.cancel()
            mBenefitsCountDownTimer = object : CountDownTimer(countdownTime, 1000L) {
                override fun onTick(millisUntilFinished: Long) {
                    // Splits the remaining ms into zero-padded h:m:s; 30,600,000 ms gives 8 h, 510
                    // − 480 = 30 min and 30600 − 28800 − 1800 = 0 s, shown as 08:30:00.
                    val hours = millisUntilFinished / (60 * 60 * 1000)
                    val minutes = millisUntilFinished / (60 * 1000) - hours * 60
                    val seconds = millisUntilFinished / 1000 - hours * 60 * 60 - minutes * 60
                    benefitsCountdownText.value =
                        "${if (hours < 10) "0$hours" else hours}:${if (minutes < 10) "0$minutes" else minutes}:${if (seconds < 10) "0$seconds" else seconds}"
                }

                override fun onFinish() {
                    benefitsCountdownText.value = "00:00:00"
                }
            }.start()
        }
    }

    /**
     * 关闭网络请求
     */
    fun closeNetworkRequest() {
        jobNet?.let { job ->
            job.cancel()
        }
    }

    fun getProducts() {
        notNetWork.value = false
        // Requests the package list with a GET; the callback reports every outcome through
        // LiveData.
        QyReqRequester.getInstance().execReqApiRequest(
            "https://gateway.example/api/order_bll/v1/packages?sale_channel=6&duration_type=Y-VIP",
            QyReqRequester.ReqNetType.GetByNormal,
            null, null, null, null, null, null, null, null, null, false, false, null,
            object : QyReqRequesterAllCallback {
                override fun onSuccess(
                    strResp: String?,
                    reqFlagParam: Any?,
                    resExtendData: Any?
                ) {
                    // A null or empty body changes nothing except clearing notNetWork below.
                    strResp?.let { str ->
                        if (str.isNotEmpty()) {
                            val bean = JsonUtil.fromJson(str, PackageListBean::class.java)
                            val productArray = ArrayList<ProductBean>()
                            bean?.let {
                                // If parsing yields null, the loop is skipped and an empty list is
                                // published.
                                for (item in it.packages.orEmpty()) {
                                    // Empty mark text becomes null, so only real marks are passed
                                    // on.
                                    val markDesc =
                                        if (item.mark_desc.isNullOrEmpty()) null else item.mark_desc
                                    // The price is capped at 999.9, so 1200.0 becomes 999.9; the
                                    // QR fields start empty and are filled on demand by
                                    // selectProduct.
                                    productArray.add(
                                        ProductBean(
                                            item.package_name,
                                            item.package_detail_desc,
                                            if (item.sale_amount < 999.9f) item.sale_amount else 999.9f,
                                            item.package_desc,
                                            markDesc,
                                            item.package_id,
                                            item.package_sale_type,
                                            "",
                                            "",
                                            item.third_product_id
                                        )
                                    )
                                }
                            }
                            productList.value = productArray
                            gotProducts.value = true
                            // With no packages, the selection is cleared, so the polling loop
                            // stops requesting status.
                            if (productArray.size == 0) {
                                selectedProduct.value = null
                            }
                        }
                    }
                    notNetWork.value = false
                }

                override fun onFailure(strErr: String?, nHttpCode: Int, reqFlagParam: Any?): Boolean {
                    // Code -1 is treated as no network; any other failure sets notNetWork to
                    // false.
                    notNetWork.value = nHttpCode == -1
                    return false
                }

            }
        )
    }

    /**
     * Shows the QR for products[index]: it reuses a cached qr_url unless refresh is true, and
     * otherwise POSTs package_id and package_sale_type to get a new one. An empty list or an index
     * past the end does nothing except update mIndex.
     */
    fun selectProduct(index: Int, refresh: Boolean) {
        mIndex = index
        productList.value?.let { products ->
            if (products.size > 0 && index < products.size) {
                val product = products[index]
                if (product.qr_url.isNotEmpty() && !refresh) {
                    selectedProduct.value = product
                    createSelectedQRCode()
                } else {
                    QyReqRequester.getInstance().execReqApiRequest(
                        "https://gateway.example/api/order_bll/v1/qr",
                        QyReqRequester.ReqNetType.PostByForm,
                        mapOf(
                            "package_id" to product.package_id.toString(),
                            "package_sale_type" to product.package_sale_type
                        ),
                        null, null,
                        null, null, null, null,
                        null, null, false, false, null,
                        object : QyReqRequesterCallback {
                            override fun onSuccess(
                                strResp: String?,
                                reqFlagParam: Any?,
                                resExtendData: Any?
                            ) {
                                strResp?.let { str ->
                                    if (str.isNotEmpty()) {
                                        val qrBean = JsonUtil.fromJson(str, QrBean::class.java)
                                        // Writes into the ProductBean held by productList, so
                                        // selecting this product again reuses its QR; a null parse
                                        // stores empty strings, which forces a new request next
                                        // time.
                                        product.qr_url = qrBean?.qr_url ?: ""
                                        product.qr_code = qrBean?.qr_code ?: ""
                                        // Setting selectedProduct also points the polling loop at
                                        // this QR's code.
                                        selectedProduct.value = product
                                        createSelectedQRCode()
                                    }
                                }
                            }
                        }
                    )
                }
            }
        }
    }

    /**
     * Forces a fresh QR for the last selected index.
     */
    fun refreshProduct() {
        selectProduct(mIndex, true)
    }

    /**
     * Runs until jobNet is cancelled and sends one status request every 1.5 s for whichever
     * product is selected at that moment. Requests are not awaited, so a slow response can arrive
     * after the next request has been sent.
     */
    fun queryPurchaseResult() {
        jobNet = launch {
            while (isActive) {
                // The catch stops an exception thrown while sending a request from ending the
                // loop; cancellation still ends it at delay, which is outside the try.
                try {
                    // The product's code is spliced into the path by replacing the qr_code
                    // segment; no request is sent while nothing is selected.
                    selectedProduct.value?.let { product ->
                        val qrUrl = "https://gateway.example/api/order_bll/v1/qr/qr_code/status".replace("qr_code", product.qr_code)
                        QyReqRequester.getInstance().execReqApiRequest(
                            qrUrl,
                            QyReqRequester.ReqNetType.GetByNormal,
                            null, null, null, null,
                            null, null, null, null, null, false, false, null,
                            object : QyReqRequesterCallback {
                                override fun onSuccess(
                                    strResp: String?,
                                    reqFlagParam: Any?,
                                    resExtendData: Any?
                                ) {
                                    // A response that does not parse is ignored, so the last known
                                    // status stays.
                                    val bean = JsonUtil.fromJson(strResp, QrStatusBean::class.java)
                                    bean?.let {
                                        qrStatusBean.value = bean
                                    }
                                }
                            }
                        )
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                delay(1500)
            }
        }
    }

    /**
     * Renders the selected product's qr_url into a bitmap with UTF-8 text, error correction level
     * H and zero margin; it does nothing when no product is selected.
     */
    fun createSelectedQRCode() {
        selectedProduct.value?.let { product ->
            val hints = HashMap<EncodeHintType, Any>()
            hints[EncodeHintType.CHARACTER_SET] = "utf-8"
            hints[EncodeHintType.ERROR_CORRECTION] = ErrorCorrectionLevel.H
            hints[EncodeHintType.MARGIN] = 0
            selectedProductQRCode.value = QrCodeUtils.createQRCodeBitmap(product.qr_url, null, 0.2f, hints, 0)
        }
    }

    /**
     * Stops the polling loop and the countdown timer; nothing in this class calls it, so the
     * owning screen must.
     */
    fun onDestroy() {
        closeNetworkRequest()
        // 取消倒计时
        mBenefitsCountDownTimer?.cancel()
        mBenefitsCountDownTimer = null
    }
}
