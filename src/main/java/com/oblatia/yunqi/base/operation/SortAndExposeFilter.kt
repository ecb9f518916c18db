/*
 * Picks one item to show and, when it has an exposure limit, records the exposure. Items are
 * ordered by sort, and the first one allowed through wins.
 */
package com.oblatia.yunqi.base.operation

import androidx.annotation.Keep

import com.oblatia.framework.summer.ProtocolInterpreter
import com.oblatia.period.base.protocol.CalendarToPeriodBaseProtocol
import com.oblatia.protocol.PeriodBase2SeeyouProtocol

@Keep
internal class SortAndExposeFilter(private val pageInfo: PageInfo) : Filter {

    override fun apply(data: List<OperationItemData>?): Pair<OperationExposeHelper?, List<OperationItemData>?> {
        val list = data?.sortedBy { it.sort }
        val keyId = ProtocolInterpreter.getDefault().create(CalendarToPeriodBaseProtocol::class.java).identifyModelValue
        list?.forEach {
            // Built from user id, model value, baby id (0 when absent) and page. With user 12,
            // model 3, no baby and page "home", the key is "1230home".
            val key = "${ProtocolInterpreter.getDefault().create(PeriodBase2SeeyouProtocol::class.java).userId}${keyId}${ProtocolInterpreter.getDefault().create(PeriodBase2SeeyouProtocol::class.java).checkOrMinBabyModel?.babyId ?: 0}${pageInfo.page}"
            // An item with no exposure limit is returned at once, without a helper and without
            // recording anything.
            if (it.exposure_days == null){
                return  Pair(null, listOf(it))
            }
            val helper = OperationExposeHelper(it.exposure_days, key, it.id.toString())
            if (helper.getCanExpose()) {
                // Recording happens here, so each apply call that returns a limited item uses up
                // one of its exposures.
                helper.recordExpose()
                return Pair(helper, listOf(it))
            }
        }
        // Returned both when the input is null or empty and when every item has reached its limit.
        return Pair(null, null)
    }
}
