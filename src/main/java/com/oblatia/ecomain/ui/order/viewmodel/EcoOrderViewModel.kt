/*
 * Exposes order data from EcoOrderRepository to the UI. Basic info and the order list are pushed
 * into LiveData fields that observers watch. Recommendations, subscription deletion and
 * subscription reports answer through a callback passed with each call instead. Every repository
 * call gets a ReLoadCallBack whose getDataClass names the model type to parse into. A failure
 * becomes null or false, and its code and message are dropped.
 */
package com.oblatia.ecomain.ui.order.viewmodel

import android.arch.lifecycle.MutableLiveData
import android.arch.lifecycle.ViewModel
import com.oblatia.ecobase.data.ReLoadCallBack
import com.oblatia.ecobase.listener.CommonCallback
import com.oblatia.ecomain.model.EcoOrderBasicInfoModel
import com.oblatia.ecomain.model.EcoOrderListModel
import com.oblatia.ecomain.model.GoodsDetailRecModel
import com.sytezo.basedevelopjetpack.modules.home.repository.EcoOrderRepository
import java.util.HashMap

class EcoOrderViewModel : ViewModel() {

    /**
     * Created on first use, so a ViewModel that never loads anything builds no repository.
     */
    private val orderRepository: EcoOrderRepository by lazy {
        EcoOrderRepository()
    }

    private var orderListLiveData = MutableLiveData<EcoOrderListModel>()
    var orderList: MutableLiveData<EcoOrderListModel>
        get() = orderListLiveData
        set(value) {
            orderListLiveData = value
        }

    private var basicInfoLiveData = MutableLiveData<EcoOrderBasicInfoModel>()
    var basicInfo: MutableLiveData<EcoOrderBasicInfoModel>
        get() = basicInfoLiveData
        set(value) {
            basicInfoLiveData = value
        }

    private var loadingLiveData = MutableLiveData<Boolean>()
    var loading: MutableLiveData<Boolean>
        get() = loadingLiveData
        set(value) {
            loadingLiveData = value
        }

    fun loadBasicInfo() {
        orderRepository.loadBasicInfo(object :
            ReLoadCallBack<EcoOrderBasicInfoModel> {
            override fun getDataClass(): Class<EcoOrderBasicInfoModel> = EcoOrderBasicInfoModel::class.java

            override fun loadSuccess(
                requestTag: String?,
                model: EcoOrderBasicInfoModel?
            ) {
                basicInfo.setValue(model)
            }

            override fun loadFail(code: Int, msg: String?) {
                // Failure is published as null, the same value a successful call without a model
                // would give, so observers cannot tell the two apart.
                basicInfo.setValue(null)
            }
        })
    }


    fun loadOrderList(page: Int, pageSize: Int, isShowLoading: Boolean) {
        // Publishes the caller's flag before the request starts, so passing false lets a silent
        // refresh keep the indicator hidden.
        loading.setValue(isShowLoading)
        orderRepository.loadOrderList(page, pageSize, object :
            ReLoadCallBack<EcoOrderListModel> {
            override fun getDataClass(): Class<EcoOrderListModel> = EcoOrderListModel::class.java

            override fun loadSuccess(
                requestTag: String?,
                model: EcoOrderListModel?
            ) {
                orderList.setValue(model)
            }

            override fun loadFail(code: Int, msg: String?) {
                orderList.setValue(null)
            }
        })
    }


    fun loadRecommendData(callback: CommonCallback<GoodsDetailRecModel?>) {
        orderRepository.loadRecommendItems(object :
            ReLoadCallBack<GoodsDetailRecModel> {
            override fun getDataClass(): Class<GoodsDetailRecModel> = GoodsDetailRecModel::class.java

            override fun loadSuccess(
                requestTag: String?,
                model: GoodsDetailRecModel?
            ) {
                // Only a model with a non-empty list is forwarded; a list of size 0 reports null,
                // the same as loadFail.
                if (model?.list != null && model.list.size > 0) {
                    callback.onResult(model)
                } else {
                    callback.onResult(null)
                }

            }

            override fun loadFail(code: Int, msg: String?) {
                callback.onResult(null)
            }
        })
    }

    /**
     * Only success or failure reaches the caller; the response string and any failure code or
     * message are dropped.
     */
    fun deleteSubscription(subscriptionId: String?, callback: (Boolean) -> Unit) {
        orderRepository.subscriptionDelete(subscriptionId, object :
            ReLoadCallBack<String> {
            override fun getDataClass(): Class<String> = String::class.java

            override fun loadSuccess(requestTag: String?, model: String?) {
                callback(true)
            }

            override fun loadFail(code: Int, msg: String?) {
                callback(false)
            }
        })
    }

    fun reportSubscription(map: MutableMap<String, Any?>, callback: (Boolean) -> Unit) {
        // Copies the caller's map into a new HashMap, so later changes to the caller's map do not
        // alter the parameters handed over.
        orderRepository.subscriptionReport(HashMap(map), object :
            ReLoadCallBack<String> {
            override fun getDataClass(): Class<String> = String::class.java

            override fun loadSuccess(requestTag: String?, model: String?) {
                callback(true)
            }

            override fun loadFail(code: Int, msg: String?) {
                callback(false)
            }
        })
    }
}
