/*
 * Narrows operation items by a day count, for one page only. On any page other than
 * lamaTodaySuggest, or when the period protocol gives no baby model or birthday, it returns the
 * data unchanged. Otherwise it keeps the items whose day_range matches pageInfo.dayRange. It never
 * returns an expose helper.
 */
package com.oblatia.yunqi.base.operation

import android.annotation.SuppressLint

import androidx.annotation.Keep

import com.oblatia.framework.summer.ProtocolInterpreter
import com.oblatia.protocol.PeriodBase2SeeyouProtocol
import com.oblatia.sdk.core.LogUtils

import java.text.SimpleDateFormat
import java.util.Date

@Keep
class BabyDayFilter(private val pageInfo: PageInfo) : Filter {

    @SuppressLint("SimpleDateFormat")
    private fun daysBetween(date: String): Long {
        val myFormatter = SimpleDateFormat("yyyy-MM-dd")
        val date2 = myFormatter.parse(date) ?: return -1
        return (Date().time - date2.time) / (24 * 60 * 60 * 1000)
    }

    override fun apply(data: List<OperationItemData>?): Pair<OperationExposeHelper?, List<OperationItemData>?> {
        if (pageInfo.page != lamaTodaySuggest) {
            return Pair(null, data)
        }
        val checkOrMinBabyModel = ProtocolInterpreter.getDefault().create(
                PeriodBase2SeeyouProtocol::class.java).checkOrMinBabyModel ?: return Pair(
                null, data)
        if (checkOrMinBabyModel.birthdayStr == null) {
            return Pair(null, data)
        }
        val day = pageInfo.dayRange
        LogUtils.i("BabyDayFilter", "day=$day 过滤前数据=$data")

        // A dayRange of -1 turns filtering off and passes every item through.
        if (day == -1) {
            return Pair(null, data)
        }
        // An item with a null day_range always matches; otherwise day_range must split on '-' into
        // exactly two parts, so day 10 passes '7-14', fails '15-30', and '1-2-3' never matches.
        val items = data?.filter { opData ->
            opData.day_range == null || opData.day_range?.split("-")?.let {
                return@let if (it.size == 2) {
                    val left = it[0].toIntOrNull()
                    val right = it[1].toIntOrNull()
                    if (left != null && right != null) {
                        day in left..right
                    } else if (left != null) {
                        day >= left
                    } else right == null || day >= right
                } else {
                    return@let false
                }
            } == true
        }
        return Pair(null, items)
    }
}
