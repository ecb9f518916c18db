/*
 * Returns isFamilyModel from a PeriodBase2SeeyouProtocol implementation fetched from
 * ProtocolInterpreter's default instance on every call.
 */
package com.quavolix.utils

import com.oblatia.framework.summer.ProtocolInterpreter
import com.oblatia.protocol.PeriodBase2SeeyouProtocol

object FamilyModelUtil {
    /**
     * 是否家庭版
     */
    fun isFamilyModel2(): Boolean {
        return ProtocolInterpreter.getDefault().create(PeriodBase2SeeyouProtocol::class.java).isFamilyModel()
    }

}
