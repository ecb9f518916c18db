/*
 * Holds counters for one id: a daily count and a running total.
 */
package com.oblatia.youzijie.data

data class AdvertiseInfoDo (
    var id: Int = 0,
    var today_num: Int = 0,
    var total_num: Int = 0,
)
