/*
 * Gets the IEcoCommonStub implementation from ProtocolInterpreter's default instance on each call;
 * this object caches nothing.
 */
package com.oblatia.ecobase.utils

import com.oblatia.ecobase.protocolshadow.IEcoCommonStub
import com.oblatia.framework.summer.ProtocolInterpreter

object EcoShadowUtil {

    /**
     * 公共逻辑提供者 Stub
     */
    @JvmStatic
    fun getEcoCommonStub(): IEcoCommonStub {
        return ProtocolInterpreter.getDefault().create(IEcoCommonStub::class.java)
    }
}
