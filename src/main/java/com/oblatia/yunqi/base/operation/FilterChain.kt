/*
 * Runs the filters in list order, feeding each one the list left by the previous filter.
 */
package com.oblatia.yunqi.base.operation

import com.oblatia.sdk.core.LogUtils

class FilterChain(private val filters: List<Filter>) {

    fun filter(data: OperationData): Pair<OperationExposeHelper?, List<OperationItemData>?> {
        var result = Pair<OperationExposeHelper?, List<OperationItemData>?>(null, data.list)
        LogUtils.i("FilterChain", "初始数据： ${data.list}")
        filters.forEach {
            // The helper is replaced at each step, so only the last filter's helper is returned;
            // with no filters, data.list comes back unchanged.
            result = it.apply(result.second)
            LogUtils.i("FilterChain", "${it.javaClass.simpleName}过滤后： ${result}")
        }
        return result
    }

}
