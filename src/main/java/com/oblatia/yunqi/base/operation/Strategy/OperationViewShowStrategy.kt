/*
 * Contract for turning raw operation data and page info into one view model, or null when nothing
 * should show.
 */
package com.oblatia.yunqi.base.operation.Strategy

import com.oblatia.yunqi.base.operation.OperationData
import com.oblatia.yunqi.base.operation.OperationViewModel
import com.oblatia.yunqi.base.operation.PageInfo

//运营accessory 展示的策略
internal interface OperationViewShowStrategy {
    fun resolveViewModel(
        originDara: OperationData,
        pageInfo: PageInfo
    ): OperationViewModel?
}
