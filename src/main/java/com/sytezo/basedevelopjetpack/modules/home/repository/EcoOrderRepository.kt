/*
 * Builds request descriptors for member-order endpoints and passes each one to a new DataManager,
 * which reports the result through the given ReLoadCallBack. Every method builds an anonymous
 * LoadDataSource that supplies the URL through getMethod, a parameter map, and a POST-or-GET flag.
 * The three load methods are GET requests with either no parameters or paging parameters. The two
 * subscription methods send POST requests to URLs taken from EcoHttpConfigures. The read URLs are
 * built once for each repository instance, and getters expose them.
 */
package com.sytezo.basedevelopjetpack.modules.home.repository

import com.oblatia.ecobase.data.DataManager
import com.oblatia.ecobase.data.LoadDataSource
import com.oblatia.ecobase.data.ReLoadCallBack
import com.oblatia.ecobase.http.EcoHttpConfigures
import com.oblatia.ecobase.http.EcoHttpServer
import com.oblatia.ecomain.model.EcoOrderBasicInfoModel
import com.oblatia.ecomain.model.EcoOrderListModel
import com.oblatia.ecomain.model.GoodsDetailRecModel

class EcoOrderRepository {

    /**
     * Concatenated when the repository is constructed, so a later change to commonServerAddress
     * does not reach an existing instance.
     */
    private val basicInfoUrl = EcoHttpServer.commonServerAddress + "api/member_order/basic_info"
    private val orderListUrl = EcoHttpServer.commonServerAddress + "api/member_order/list"
    private val recommendItemListUrl = EcoHttpServer.commonServerAddress + "api/member_order/recommend_item_list"
    fun loadBasicInfo(callBack: ReLoadCallBack<EcoOrderBasicInfoModel>) {
        val request = object : LoadDataSource<Any> {
            override fun getMethod(): String {
                return basicInfoUrl
            }

            override fun getParamsMap(): Map<String, Any> {
                return HashMap()
            }

            override fun isPost(): Boolean {
                return false
            }
        }
        // A fresh DataManager is created for every request rather than held by the repository.
        DataManager().ReloadData(request, callBack)
    }

    fun loadOrderList(page: Int, type: Int, callBack: ReLoadCallBack<EcoOrderListModel>) {
        val request = object : LoadDataSource<Any> {
            override fun getMethod(): String {
                return orderListUrl
            }

            // Built lazily from the captured arguments, e.g. loadOrderList(2, 1, cb) yields type=1
            // and page=2.
            override fun getParamsMap(): Map<String, Any> {
                val map = HashMap<String, Any>()
                map["type"] = type
                map["page"] = page
                return map
            }

            override fun isPost(): Boolean {
                return false
            }
        }

        DataManager().ReloadData(request, callBack)
    }

    fun loadRecommendItems(callBack: ReLoadCallBack<GoodsDetailRecModel>) {
        val request = object : LoadDataSource<Any> {
            override fun getMethod(): String {
                return recommendItemListUrl
            }

            override fun getParamsMap(): Map<String, Any> {
                return HashMap()
            }

            override fun isPost(): Boolean {
                return false
            }
        }
        DataManager().ReloadData(request, callBack)
    }


    /**
     * These getters return the URLs fixed at construction, the same strings the load methods
     * request.
     */
    fun getBasicInfoUrl(): String = basicInfoUrl

    fun getOrderListUrl(): String = orderListUrl

    fun getRecommendItemListUrl(): String = recommendItemListUrl


    /**
     * A null itemId is still stored under item_id, because the map's values are nullable.
     */
    fun subscriptionDelete(itemId: String?, callback: ReLoadCallBack<String>) {
        val request = object : LoadDataSource<Any> {
            override fun getMethod(): String {
                return EcoHttpConfigures.priceReductionDeleteUrl
            }

            override fun getParamsMap(): Map<String, Any?> {
                val map = HashMap<String, Any?>()
                map["item_id"] = itemId;
                return map
            }

            override fun isPost(): Boolean {
                return true
            }

        }

        DataManager().ReloadData(request, callback)

    }

    fun subscriptionReport(map: HashMap<String, Any?>, callback: ReLoadCallBack<String>) {
        val request = object : LoadDataSource<Any> {
            override fun getMethod(): String {
                return EcoHttpConfigures.priceReductionReportUrl
            }

            override fun getParamsMap(): Map<String, Any?> {
                // Returns the caller's own map instance, so any change the caller makes to it
                // before it is read can show up in what is sent.
                return map
            }

            override fun isPost(): Boolean {
                return true
            }

        }

        DataManager().ReloadData(request, callback)

    }


}
