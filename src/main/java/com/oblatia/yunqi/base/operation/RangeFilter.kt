/*
 * Filters operation items by a stage value in range, and the page key decides which item field is
 * matched. Null input gives null output, and the helper slot is always null.
 */
package com.oblatia.yunqi.base.operation

import androidx.annotation.Keep

import com.oblatia.sdk.core.LogUtils

@Keep
internal class RangeFilter(private val range: String, private val pageKey: String) : Filter {
    override fun apply(data: List<OperationItemData>?): Pair<OperationExposeHelper?, List<OperationItemData>?> {
        LogUtils.i("RangeFilter", "范围过滤前数据 范围=$range 过滤前数据=$data")
        return Pair(null, data?.filter {
            // A non-numeric range matches no period, so only items without a period survive on
            // those pages.
            when (pageKey) {
                // 大姨妈,精气的今日说明使用 period 字段
                todayReport, jingqiTodaySuggest -> it.period == null || it.period == range.toIntOrNull()
                // 大姨妈拉马卡的今日说明
                lamaTodaySuggest -> it.phase == null || it.phase == range

                else -> {
                    // 宝宝周变化 使用 week_range 字段
                    val weekRangeStr = if (pageKey == babyWeekChange) {
                        it.week_range?.split("-")
                    } else {
                        // 其他页面使用 pregnancy_week_range 字段
                        it.pregnancy_week_range?.split("-")
                    }
                    // Items without a parseable "start-end" pair are kept rather than dropped.
                    if (weekRangeStr == null || weekRangeStr.size != 2) {
                        true
                    } else {
                        val start = weekRangeStr[0].toIntOrNull()
                        val end = weekRangeStr[1].toIntOrNull()
                        val rangeInt = range.toIntOrNull()
                        // Both bounds are inclusive. For example, range "12" keeps an item with
                        // "10-14" but drops one with "15-20", and any non-numeric part drops the
                        // item.
                        rangeInt != null && start != null && end != null && rangeInt in start..end
                    }
                }
            }
        })
    }
}
