/*
 * One FilterChain step: it returns an optional expose helper and the remaining items.
 */
package com.oblatia.yunqi.base.operation

interface Filter {

    /**
     * @return 位置或者暴光
     */
    fun apply(data: List<OperationItemData>?): Pair<OperationExposeHelper?, List<OperationItemData>?>

}
