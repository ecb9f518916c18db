/*
 * Fetches operation-position data for a page from the women-health host and caches it in memory
 * under a key made of the current mode value and the page name. Each fetch empties the whole cache
 * first, so at most the last successfully fetched page is cached. On success the data is stored,
 * every registered observer is notified once and then dropped, and the optional block receives the
 * data. On failure a toast shows the message and the block receives null.
 */
package com.oblatia.yunqi.base.operation

import com.quavolix.calendar.model.BabyModel
import com.oblatia.framework.entry.QuavolixFramework
import com.oblatia.framework.summer.ProtocolInterpreter
import com.oblatia.framework.ui.http.AppHost
import com.oblatia.framework.ui.kotlincore.runOnUi
import com.oblatia.framework.ui.utils.ToastUtils
import com.oblatia.period.base.net.NetResponse
import com.oblatia.period.base.protocol.CalendarToPeriodBaseProtocol
import com.oblatia.protocol.PeriodBase2SeeyouProtocol
import com.oblatia.sdk.common.http.mountain.Call
import com.oblatia.sdk.common.http.mountain.Mountain
import com.oblatia.sdk.common.http.mountain.http.GET
import com.oblatia.sdk.common.http.mountain.http.Query
import com.oblatia.sdk.core.LogUtils
import com.melnerix.callbacks.NetResultCallBack
import java.util.concurrent.CopyOnWriteArrayList

object OperationDataHelper {

    private val dataMap = mutableMapOf<String, OperationData>()
    /**
     * Copy-on-write lets forEach walk a snapshot, so an observer added while notifications run
     * does not break the iteration.
     */
    private val observers = CopyOnWriteArrayList<DataObserver>()

    /**
     * Returns the live list, so changes made by a caller affect who is notified next.
     */
    fun getObservers(): MutableList<DataObserver> {
        return observers
    }

    fun getCachedData(page: String): OperationData? {
        val identifyModelValue = ProtocolInterpreter.getDefault().create(CalendarToPeriodBaseProtocol::class.java).identifyModelValue
        // The key joins the mode value and the page, e.g. mode 1 and page "home" give "1home"; it
        // must match the key built in initOperationData.
        val key = "$identifyModelValue$page"
        return if (dataMap.containsKey(key)) {
            dataMap[key]
        } else {
            null
        }
    }

    fun initOperationData(page: String, babyId: Long? = null, block: ((OperationData?) -> Unit)? = null) {
        // Cleared before the request is sent, so getCachedData returns null for every page until
        // this fetch succeeds.
        dataMap.clear()
        val identifyModelValue = ProtocolInterpreter.getDefault().create(CalendarToPeriodBaseProtocol::class.java).identifyModelValue
        // Cached under the original page, not realKey, so the two today-suggest pages keep
        // separate entries even though they share one request.
        val key = "$identifyModelValue$page"

        // Both today-suggest pages are requested under one page key
        var realKey = page
        if (realKey == lamaTodaySuggest || realKey == jingqiTodaySuggest) {
            realKey = "today_suggest"
        }
        val apiService = Mountain.getInstance(AppHost.getWomenHealthHost()).create(OperationApi::class.java)
        val babyModel: BabyModel? = ProtocolInterpreter.getDefault().create(PeriodBase2SeeyouProtocol::class.java).checkOrMinBabyModel
        // The baby id comes from the babyId argument, else from checkOrMinBabyModel, else 0.
        apiService.getOperationPosition(realKey, identifyModelValue, babyId ?: babyModel?.babyId ?: 0L).enqueue(object : NetResultCallBack<OperationData>() {
            override fun onFailure(code: Int, message: String) {
                runOnUi {
                    ToastUtils.showToastDefault(QuavolixFramework.getContext(), message)
                    block?.invoke(null)
                }
            }

            override fun onSuccess(data: OperationData) {
                runOnUi {
                    LogUtils.i("OperationDataHelper", data.list.toString())
                    dataMap[key] = data
                    observers.forEach {
                        it.onDataUpdated(data)
                    }
                    // Observers are one-shot: each one must register again to hear about a later
                    // fetch.
                    observers.clear()
                    block?.invoke(data)
                }
            }
        })
    }

    fun destroy() {
        LogUtils.i("OperationDataHelper", "destroy")
        dataMap.clear()
        observers.clear()
    }

    /**
     * Registration goes through the same runOnUi wrapper that the success handler uses.
     */
    fun registerObserver(observer: DataObserver) {
        runOnUi {
            this.observers.add(observer)
        }
    }

    interface DataObserver {
        fun onDataUpdated(data: OperationData)
    }

    private interface OperationApi {
        @GET("/v3/operation_position")
        fun getOperationPosition(
            @Query("page_key") page: String,
            @Query("mode") mode: Int?,
            @Query("common_baby_id") babyId: Long?
        ): Call<NetResponse<OperationData>>
    }

}
