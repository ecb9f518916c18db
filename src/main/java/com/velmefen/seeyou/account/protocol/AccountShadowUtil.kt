/*
 * Hands out cross-module call stubs: each getter asks the default ProtocolInterpreter to create an
 * implementation of the requested stub interface.
 */
package com.velmefen.seeyou.account.protocol

import com.oblatia.framework.summer.ProtocolInterpreter

object AccountShadowUtil {

    @JvmStatic
    fun getAccountToCalendarStub(): AccountToCalendarStub {
        return ProtocolInterpreter.getDefault().create(AccountToCalendarStub::class.java)
    }

    @JvmStatic
    fun getSeeyouToAccountStub(): SeeyouToAccountStub {
        return ProtocolInterpreter.getDefault().create(SeeyouToAccountStub::class.java)
    }
}
