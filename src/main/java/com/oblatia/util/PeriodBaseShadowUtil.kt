/*
 * Obtains a PeriodBase2SeeyouProtocol implementation from the default ProtocolInterpreter and
 * casts the result to that interface.
 */
package com.oblatia.util

import com.oblatia.framework.summer.ProtocolInterpreter
import com.oblatia.protocol.PeriodBase2SeeyouProtocol

object PeriodBaseShadowUtil {

    @JvmStatic
    fun createProtocol(): PeriodBase2SeeyouProtocol {
        return ProtocolInterpreter.getDefault().create(PeriodBase2SeeyouProtocol::class.java) as PeriodBase2SeeyouProtocol
    }
}
