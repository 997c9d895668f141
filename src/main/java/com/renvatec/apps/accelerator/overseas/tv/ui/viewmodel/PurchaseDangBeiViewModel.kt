/*
 * Loads the purchasable packages from the order service and, when the user picks one, creates an
 * order and hands its payment details to a DangBei payment launcher. initData starts getProducts,
 * whose callback turns the package records into ProductBean entries and publishes them and the
 * status flags through LiveData. selectProduct reads productList, so it does nothing until a
 * successful load has filled that list. Coroutines launched from this class run on the main
 * dispatcher under one supervisor job.
 */
package com.renvatec.apps.accelerator.overseas.tv.ui.viewmodel

import android.app.Activity
import android.app.Application
import android.content.Intent

import androidx.lifecycle.MutableLiveData

import com.renvatec.apps.accelerator.overseas.tv.base.BaseViewModel
import com.renvatec.apps.accelerator.overseas.tv.beans.BeanPayOrderInfo
import com.renvatec.apps.accelerator.overseas.tv.beans.DangBeiPayBean
import com.renvatec.apps.accelerator.overseas.tv.beans.PackageListBean
import com.renvatec.apps.accelerator.overseas.tv.beans.ProductBean
import com.renvatec.apps.accelerator.overseas.tv.main.App
import com.renvatec.apps.accelerator.overseas.tv.utils.BusinessUtils
import com.renvatec.apps.accelerator.overseas.tv.utils.JsonUtil
import com.qy.req.requester.QyReqRequester
import com.qy.req.requester.listener.QyReqRequesterAllCallback
import com.qy.req.requester.listener.QyReqRequesterCallback

import kotlin.coroutines.CoroutineContext

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob

class PurchaseDangBeiViewModel(app: Application) : BaseViewModel(app), CoroutineScope {

    /**
     * closeNetworkRequest cancels whatever job is stored here; while it is null, the cancel call
     * is skipped.
     */
    var jobNet:Job? = null

    fun closeNetworkRequest() {
        jobNet?.cancel()
    }

    /**
     * Created once, on first access. Because it is a SupervisorJob, a failing child coroutine does
     * not cancel its sibling coroutines.
     */
    val job: Job by lazy { SupervisorJob() }
    override val coroutineContext: CoroutineContext
        get() = job + Dispatchers.Main

    /**
     * Starts false and is set to true only after a successful parse; the code shown never sets it
     * back to false.
     */
    val gotProducts = MutableLiveData(false)
    val productList = MutableLiveData<ArrayList<ProductBean>>()
    val notNetWork = MutableLiveData<Boolean>()
    val dataSuccess = MutableLiveData<Boolean>()

    fun getProducts() {
        // Both flags are reset before the request so observers do not keep the state of a previous
        // attempt.
        notNetWork.value = false
        dataSuccess.value = false
        QyReqRequester.getInstance().execReqApiRequest(
            "https://api.accelerator.example/api/order_bll/v1/packages?sale_channel=7&duration_type=Y-VIP",
            QyReqRequester.ReqNetType.GetByNormal,
            isEncrypt = false,
            callback = object : QyReqRequesterAllCallback {
                override fun onSuccess(data: String?, reqFlagParam: Any?, resExtendData: Any?) {
                    // A null or empty body counts as a failed load, but notNetWork is still
                    // cleared below, because the server did answer.
                    if(data.isNullOrEmpty()) {
                        dataSuccess.value = false
                    } else {
                        val dataBean = JsonUtil.fromJson<PackageListBean>(data, PackageListBean::class.java)
                        val tempArr = ArrayList<ProductBean>()
                        // If the response has no packages list, an empty list is published and the
                        // load still counts as a success.
                        if (dataBean?.packages != null) {
                            for (b in dataBean.packages) {
                                // The sale amount is capped at 999.9, so 1200.0 becomes 999.9
                                // while 49.9 stays 49.9. An empty mark_desc is stored as null.
                                tempArr.add(
                                    ProductBean(
                                        b.package_name, b.package_detail_desc, if (b.sale_amount >= 999.9f) 999.9f else b.sale_amount, b.package_desc,
                                        if (b.mark_desc.isNullOrEmpty()) null else b.mark_desc,
                                        b.package_id,
                                        b.package_sale_type,
                                        "",
                                        "",
                                        b.third_product_id
                                    )
                                )
                            }
                        }

                        productList.value = tempArr
                        gotProducts.value = true
                        dataSuccess.value = true
                    }
                    notNetWork.value = false
                }

                override fun onFailure(errMsg: String?, httpCode: Int, reqFlagParam: Any?): Boolean {
                    // Only httpCode -1 raises the no-network flag; any other failure code leaves
                    // it false.
                    notNetWork.value = httpCode == -1
                    return false
                }
            })
    }

    override fun initData(intent: Intent?) {
        getProducts()
    }

    /**
     * The owner must call this itself; it only cancels jobNet through closeNetworkRequest.
     */
    fun onDestroy() {
        closeNetworkRequest()
    }

    fun selectProduct(position: Int, context: Activity) {
        // Does nothing when the list is not loaded yet or the position is past the last index, for
        // example position 3 with three products.
        if (productList.value != null && productList.value!!.size > position) {
            val productBean = productList.value!![position]

            QyReqRequester.getInstance().execReqApiRequest(
                "https://api.accelerator.example/api/order_bll/v1/orders/action/create",
                QyReqRequester.ReqNetType.PostByForm,
                HashMap<String, String>().also {
                    // The package id is sent as its string form. The other two fields are passed
                    // through unchanged.
                    it["package_id"] = "${productBean.package_id}"
                    it["package_sale_type"] = productBean.package_sale_type
                    it["pay_type"] = "140"
                },
                callback = object : QyReqRequesterCallback {
                    override fun onSuccess(data: String?, reqFlagParam: Any?, resExtendData: Any?) {
                        // The response is parsed in two stages, because pay_detail is itself a
                        // JSON string that is decoded into PayDetail. If either stage yields null,
                        // no payment is started and there is no failure callback.
                        val orderInfo = JsonUtil.fromJson<BeanPayOrderInfo>(data, BeanPayOrderInfo::class.java)
                        if (orderInfo != null) {
                            if (orderInfo.pay_detail != null) {
                                val payDetail = JsonUtil.fromJson<BeanPayOrderInfo.PayDetail>(orderInfo.pay_detail,
                                    BeanPayOrderInfo.PayDetail::class.java)
                                val dangBeiPayBean = DangBeiPayBean(
                                    productBean.third_product_id,
                                    orderInfo.order_detail?.package_name,
                                    payDetail?.package_price.toString(),
                                    orderInfo.order_detail?.package_desc,
                                    App.channel,
                                    payDetail?.pay_no,
                                    "",
                                    "0")
                                // The activity passed to selectProduct is used as the context for
                                // launching the payment.
                                BusinessUtils.startDangBeiPay(context, dangBeiPayBean)
                            }
                        }
                    }
                }
            )
        }
    }

}
