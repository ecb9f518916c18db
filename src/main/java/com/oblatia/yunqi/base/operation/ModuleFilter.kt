/*
 * Keeps items whose module_key is null or appears as a substring of module, e.g. module 'ab' keeps
 * key 'b'; returns no expose helper.
 */
package com.oblatia.yunqi.base.operation

import androidx.annotation.Keep

@Keep
class ModuleFilter(private val module: String) : Filter {
    override fun apply(data: List<OperationItemData>?): Pair<OperationExposeHelper?, List<OperationItemData>?> {
        val items = data?.filter {
            it.module_key == null || module.contains(it.module_key!!)
        }
        return Pair(null, items)
    }

}
