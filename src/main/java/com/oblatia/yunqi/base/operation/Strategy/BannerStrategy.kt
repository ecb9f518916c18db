/*
 * Builds a banner view model from operation data. A fixed type filter comes first, then optional
 * range and module filters, a baby-day filter, and sort-and-expose last. FilterChain applies
 * these, and the first surviving item is mapped into an OperationViewModel together with whatever
 * expose helper the chain returns. Unlike the guide bar, the page's own type is ignored here and
 * the item type is copied into the model.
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
import com.oblatia.yunqi.base.operation.typeThree
import com.oblatia.yunqi.base.operation.typeTwo

internal class BannerStrategy :
    OperationViewShowStrategy {
    private val logTag = BannerStrategy::class.java.simpleName

    override fun resolveViewModel(
        originDara: OperationData,
        pageInfo: PageInfo
    ): OperationViewModel? {
        LogUtils.i(logTag, "page info: $pageInfo")
        val filters = mutableListOf<Filter>()
        filters.add(TypeFilter())
        // The range and module filters are added only when PageInfo supplies those values.
        // Otherwise those items are not narrowed at all.
        pageInfo.range?.let { filters.add(RangeFilter(it, pageInfo.page)) }
        pageInfo.module?.let { filters.add(ModuleFilter(it)) }
        filters.add(BabyDayFilter(pageInfo))
        // Added last, after every narrowing filter, because its apply records an exposure for the
        // item it picks.
        filters.add(SortAndExposeFilter(pageInfo))
        val (exposeHelper, dataList) = FilterChain(filters).filter(originDara)
        // Returns null when the chain yields no list or an empty list, so no banner is shown.
        val operationData = dataList?.firstOrNull() ?: return null
        LogUtils.i(logTag, "最终数据： $operationData")
        return operationData.run {
            OperationViewModel(
                title = content,
                subtitle = sub_content,
                buttonText = btn_content,
                image = image,
                uri = uri,
                exposeHelper = exposeHelper,
                pageInfo = pageInfo,
                module_key = module_key,
                id = id,
                type = type

            )
        }
    }

    /**
     * Keeps only items whose type equals typeTwo or typeThree. Items with a null type are dropped.
     */
    private inner class TypeFilter : Filter {
        override fun apply(data: List<OperationItemData>?): Pair<OperationExposeHelper?, List<OperationItemData>?> {
            return Pair(null, data?.filter {
                it.type == typeTwo || it.type == typeThree
            })
        }
    }


}
