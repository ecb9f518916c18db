/*
 * Builds the medical banner view model using only type and range filters, both optional. There is
 * no module, baby-day or sort-and-expose step, so the item taken is simply the first one that
 * survives. The item's title is copied into module_title, which the other strategies leave unset.
 */
package com.oblatia.yunqi.base.operation.Strategy

import com.oblatia.sdk.core.LogUtils
import com.oblatia.yunqi.base.operation.Filter
import com.oblatia.yunqi.base.operation.FilterChain
import com.oblatia.yunqi.base.operation.OperationData
import com.oblatia.yunqi.base.operation.OperationExposeHelper
import com.oblatia.yunqi.base.operation.OperationItemData
import com.oblatia.yunqi.base.operation.OperationViewModel
import com.oblatia.yunqi.base.operation.PageInfo
import com.oblatia.yunqi.base.operation.RangeFilter

internal class MedicalBannerStrategy :
    OperationViewShowStrategy {
    private val logTag = MedicalBannerStrategy::class.java.simpleName

    override fun resolveViewModel(
        originDara: OperationData,
        pageInfo: PageInfo
    ): OperationViewModel? {
        LogUtils.i(logTag, "page info: $pageInfo")
        val filters = mutableListOf<Filter>()
        pageInfo.type?.let { filters.add(TypeFilter(it)) }
        pageInfo.range?.let { filters.add(RangeFilter(it, pageInfo.page)) }
        // With neither type nor range in PageInfo the filter list is empty, and the result depends
        // only on how FilterChain handles no filters.
        val (exposeHelper, dataList) = FilterChain(filters).filter(originDara)
        val operationData = dataList?.firstOrNull() ?: return null
        LogUtils.i(logTag, "最终数据： $operationData")
        return operationData.run {
            // The expose helper passed in comes straight from the chain, because no filter here
            // records exposure.
            OperationViewModel(
                title = content,
                subtitle = sub_content,
                buttonText = btn_content,
                image = image,
                uri = uri,
                module_title = title,
                exposeHelper = exposeHelper,
                pageInfo = pageInfo,
                module_key = module_key,
                id = id,
            )
        }
    }

    /**
     * Drops items whose type is null and keeps those equal to the page's type. Content is not
     * checked here.
     */
    private inner class TypeFilter(private val type: Int) : Filter {
        override fun apply(data: List<OperationItemData>?): Pair<OperationExposeHelper?, List<OperationItemData>?> {
            return Pair(null, data?.filter { it.type != null && it.type == type })
        }
    }
}
