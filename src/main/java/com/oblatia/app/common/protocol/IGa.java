package com.oblatia.app.common.protocol;

import com.oblatia.framework.summer.ProtocolShadow;

/**
 * The app-lifecycle statistics: the app start and the daily-active report. Answered by the
 * "IGa_Key" protocol.
 */
@ProtocolShadow("IGa_Key")
public interface IGa {
    void onAppCreate();

    void onEventDau();
}
