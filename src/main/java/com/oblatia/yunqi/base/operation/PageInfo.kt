/*
 * Describes the page requesting operation content; strategies read it to pick their filters.
 */
package com.oblatia.yunqi.base.operation

import androidx.annotation.Keep

@Keep
data class PageInfo(
    val page: String,
    val type: Int?,
    val range: String?,
    val module: String?
) {
    /**
     * Declared outside the constructor, so it is left out of equals, hashCode, copy and toString.
     */
    var dayRange = -1
    override fun toString(): String {
        return "page=$page, type=$type, range=$range, module=$module"
    }
}
