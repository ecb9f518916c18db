/*
 * Holds one strategy fixed at construction and forwards resolveViewModel to it unchanged, so
 * behaviour depends only on which strategy is passed in.
 */
package com.oblatia.yunqi.base.operation

import com.oblatia.yunqi.base.operation.Strategy.OperationViewShowStrategy

internal class OperationViewShowContext(
    private val strategy: OperationViewShowStrategy
) {

    fun resolveViewModel(originData: OperationData, pageInfo: PageInfo): OperationViewModel? {
        return strategy.resolveViewModel(originData, pageInfo)
    }
}
