package com.oblatia.app.common.share.protocol;

import com.oblatia.framework.summer.ProtocolShadow;

/**
 * Screens the share panel opens in the app that hosts it; answered by the "ShareFuncStub"
 * protocol.
 */
@ProtocolShadow("ShareFuncStub")
public interface ShareFuncStub {

    /** Opens the feedback screen for a report about the shared page. */
    void openFeedBackActivity(String typeId, String title);
}
