/*
 * Holds one operation entry's content (texts, image, link uri, sort order) and its targeting
 * ranges by week, day, pregnancy week, phase and period; every field has a default.
 */
package com.oblatia.yunqi.base.operation

import androidx.annotation.Keep

/**
 * Keeps the class and its members from being removed or renamed by code shrinking.
 */
@Keep
data class OperationItemData(
    val uri: String? = null,
    val exposure_days:Int? = null,
    val sort:Int = 0,
    val image: String? = null,
    val btn_content: String? = null,
    val sub_content: String? = null,
    val content: String? = null,
    val type:Int? = null,
    val module_key:String? = null,
    val id:Int = 0,
    val week_range:String? = null,
    val pregnancy_week_range: String? = null,
    val day_range:String? = null,
    val phase:String? = null,
    val period:Int? = null,
    val encyclopedia_entry:String? = null,
    val encyclopedia_category:String? = null,
    val title: String? = null
) {
    override fun toString(): String {
        // Joins related fields with dashes, so content "A", a null sub_content and btn_content
        // "Go" print as A-null-Go; uri, image, id and exposure_days are left out.
        return "title=$title, sort=$sort, content-sub_content-btn_content=$content-$sub_content-$btn_content, pregnancy_week_range=$pregnancy_week_range, " +
                "type-module_key=$type-$module_key, week_range-day_range=$week_range-$day_range, phase-period=$phase-$period, encyclopedia_entry=$encyclopedia_entry"
    }
}
