/*
 * Builds a filter chain from whichever PageInfo fields are set, runs the raw operation data
 * through it, and turns the first surviving item into an OperationViewModel. Type, range and
 * module filters are added only when their fields are non-null, while the BabyDay filter and the
 * sort-and-expose filter are always added, the latter last. FilterChain returns an expose helper
 * together with the filtered list, and both go into the resulting model.
 */
package com.oblatia.yunqi.base.operation.Strategy

import com.oblatia.sdk.core.LogUtils
import com.oblatia.yunqi.base.operation.BabyDayFilter
import com.oblatia.yunqi.base.operation.Filter
import com.oblatia.yunqi.base.operation.FilterChain
import com.oblatia.yunqi.base.operation.ModuleFilter
import com.oblatia.yunqi.base.operation.OperationData
import com.oblatia.yunqi.base.operation.OperationExposeHelper
import com.oblatia.yunqi.base.operation.OperationItemData
import com.oblatia.yunqi.base.operation.OperationViewModel
import com.oblatia.yunqi.base.operation.PageInfo
import com.oblatia.yunqi.base.operation.RangeFilter
import com.oblatia.yunqi.base.operation.SortAndExposeFilter

class TextChainStrategy : OperationViewShowStrategy {
    private val logTag = TextChainStrategy::class.java.simpleName
    override fun resolveViewModel(
        originDara: OperationData,
        pageInfo: PageInfo
    ): OperationViewModel? {

        LogUtils.i(logTag, "page info: $pageInfo")
        // Filters are handed to FilterChain in the order they are appended here.
        val filters = mutableListOf<Filter>()
        // Type
        pageInfo.type?.let {
            // The type is converted to Int so it can be compared with each item's Int type in
            // TypeFilter.
            filters.add(TypeFilter(pageInfo.type!!.toInt()))
        }

        // 范围
        pageInfo?.range?.let {
            filters.add(RangeFilter(it, pageInfo.page))
        }

        // Module
        pageInfo.module?.let {
            filters.add(ModuleFilter(pageInfo.module!!))
        }

        // BabyDay
        filters.add(BabyDayFilter(pageInfo))

        // 排序与曝光过滤放在filterChain最后
        filters.add(SortAndExposeFilter(pageInfo))

        // Filter
        val (exposeHelper, filteredData) = FilterChain(filters).filter(originDara)

        // Resolve
        val item = filteredData?.firstOrNull() ?: return null
        // Only the first item left after sorting is shown, and the method returns null when the
        // chain leaves no items or a null list.
        LogUtils.i(logTag, "最终数据： $item")
        return OperationViewModel(
            title = item.content,
            subtitle = item.sub_content,
            buttonText = item.btn_content,
            image = item.image,
            uri = item.uri,
            pageInfo = pageInfo,
            module_key = item.module_key,
            exposeHelper = exposeHelper,
            id = item.id
        )
    }

    /**
     * Returns no expose helper and a null list for null input. It keeps items whose type matches
     * and whose module_key differs from the fixed excluded value.
     */
    private inner class TypeFilter(private val filterType: Int) : Filter {
        override fun apply(data: List<OperationItemData>?): Pair<OperationExposeHelper?, List<OperationItemData>?> {
            return Pair(null, data?.filter {
                it.type == filterType && it.module_key != "顶部引导条"
            })
        }
    }
}
