/*
 * Builds the top guide-bar view model. Filters are added in this order: type, when the page gives
 * one; range, when given; a fixed module name; baby day; then sort-and-expose. The chained
 * result's first item is mapped into an OperationViewModel with the returned expose helper. The
 * model's type field is not set here.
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

internal class GuideBarStrategy :
    OperationViewShowStrategy {
    private val logTag = GuideBarStrategy::class.java.simpleName

    override fun resolveViewModel(
        originDara: OperationData,
        pageInfo: PageInfo
    ): OperationViewModel? {
        LogUtils.i(logTag, "page info: $pageInfo")
        val filters = mutableListOf<Filter>()
        // When the page type is null no type filter is added, so items of any type can pass.
        pageInfo.type?.let { filters.add(TypeFilter(it)) }
        pageInfo.range?.let { filters.add(RangeFilter(it, pageInfo.page)) }
        // The module is a fixed name and does not come from pageInfo.module, so the page's module
        // setting has no effect here.
        filters.add(ModuleFilter("顶部引导条"))
        filters.add(BabyDayFilter(pageInfo))
        // Kept last so that exposure is recorded only for the item chosen after the other filters.
        filters.add(SortAndExposeFilter(pageInfo))
        val (exposeHelper, dataList) = FilterChain(filters).filter(originDara)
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
                id = id
            )
        }
    }

    private inner class TypeFilter(private val type: Int) : Filter {
        override fun apply(data: List<OperationItemData>?): Pair<OperationExposeHelper?, List<OperationItemData>?> {
            // Besides matching the type, an item must have non-empty content, so a guide bar is
            // never built with a blank title.
            return Pair(null, data?.filter { it.type != null && it.type == type && !it.content.isNullOrEmpty() })
        }
    }
}
