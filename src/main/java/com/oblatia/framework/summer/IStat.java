/*
 * Summer interface answered by the IStat_Key implementation; through ProtocolInterpreter's proxy,
 * a missing implementation gives null for getSessionId and does nothing elsewhere.
 */
package com.oblatia.framework.summer;

import java.util.HashMap;

import com.oblatia.framework.summer.ProtocolShadow;

@ProtocolShadow("IStat_Key")
public interface IStat {
    String getSessionId();

    void onAppCreateGa();

    void onEventApm(String event, HashMap<String, Object> params);

    void onEventGa(String event, HashMap<String, Object> params);

    void onEventUmeng(String event, HashMap<String, Object> params);
}
