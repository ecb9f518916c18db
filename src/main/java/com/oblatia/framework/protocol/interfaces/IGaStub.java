/*
 * Declares a hook, keyed IGaStub_Key, that adds extra parameters to statistics events and takes
 * location data.
 */
package com.oblatia.framework.protocol.interfaces;

import com.oblatia.framework.statistics.EventType;
import java.util.HashMap;

import com.oblatia.framework.summer.ProtocolShadow;

@ProtocolShadow("IGaStub_Key")
public interface IGaStub {
    void addGaOtherParams(String event, HashMap<String, Object> params, EventType type);

    void onGps(HashMap map);
}
