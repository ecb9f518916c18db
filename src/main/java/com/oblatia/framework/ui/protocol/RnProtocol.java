package com.oblatia.framework.ui.protocol;

import android.app.Activity;

import com.oblatia.framework.summer.ProtocolShadow;
import com.oblatia.framework.ui.producer.AbstractProducer;

import org.json.JSONObject;

/**
 * What the framework asks of the React Native host: its skin, the RN module shown by a screen,
 * prefetching modules and sending events to them. Answered by the "RnProtocolImpl" protocol.
 */
@ProtocolShadow("RnProtocolImpl")
public interface RnProtocol {
    void skinInit();

    String getRnModuleName(Activity activity);

    void prefetch(String moduleNames, AbstractProducer.ProducerListener listener);

    void sendEvent(String module, String methodName, JSONObject data);
}
