package com.oblatia.period.base.protocol;

import com.oblatia.framework.summer.ProtocolShadow;

/** What the period base asks of the account module. */
@ProtocolShadow("AccountToPeriodBase")
public interface AccountToPeriodBaseProtocol {
    /** Uploads the user's settings (mode and identity) to the server. */
    void syncUserConfig2Server();
}
