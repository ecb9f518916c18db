package com.oblatia.framework.ui.protocol;

import android.app.Activity;

import com.oblatia.framework.summer.ProtocolShadow;
import com.oblatia.framework.ui.producer.AbstractProducer;

import org.json.JSONObject;

/**
 * What the framework asks of the React Native host: its skin, the RN module shown by a screen,
 * prefetching modules, sending events to them and opening them. Answered by the "RnProtocolImpl" protocol.
 */
@ProtocolShadow("RnProtocolImpl")
public interface RnProtocol {
    void skinInit();

    String getRnModuleName(Activity activity);

    void prefetch(String moduleNames, AbstractProducer.ProducerListener listener);

    void sendEvent(String module, String methodName, JSONObject data);

    /** Opens the React page that the links table names for uri, with the values of data over its own. */
    void jumpRn(String uri, JSONObject data);
}
