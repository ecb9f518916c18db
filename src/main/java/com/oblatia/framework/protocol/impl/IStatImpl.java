/*
 * Hands each statistics call straight to a framework singleton (session, DAU, GA, APM or Umeng
 * agent), keeping no state of its own.
 */
package com.oblatia.framework.protocol.impl;

import com.oblatia.framework.entry.QuavolixFramework;
import com.oblatia.framework.statistics.AnalysisClickAgent;
import com.oblatia.framework.statistics.DauController;
import com.oblatia.framework.statistics.GaController;
import com.oblatia.framework.statistics.apm.controller.ApmHelper;
import com.oblatia.framework.statistics.apm.controller.SessionCreator;
import com.oblatia.framework.summer.Protocol;

import java.util.HashMap;
import java.util.Map;

/**
 * The framework's statistics behind the IStat protocol: the GA session, app-start DAU, and events
 * to GA, APM and Umeng.
 */
@Protocol("IStat_Key")
public class IStatImpl {

    public String getSessionId() {
        return SessionCreator.getInstance().getId();
    }

    public void onAppCreateGa() {
        DauController.getInstance().reportAppCreate();
    }

    public void onEventGa(String event, HashMap<String, Object> params) {
        GaController.getInstance(QuavolixFramework.getContext()).onEvent(event, params);
    }

    public void onEventApm(String event, HashMap<String, Object> params) {
        ApmHelper.getInstance().saveEvent(event, params);
    }

    public void onEventUmeng(String event, HashMap<String, Object> params) {
        // Umeng takes only string attributes, so the event's values are copied into a new string
        // map.
        Map<String, String> attributes = new HashMap<>();
        // A null params map still sends the event, with no attributes.
        if (params != null) {
            for (Map.Entry<String, Object> entry : params.entrySet()) {
                // String.valueOf turns every value into text: an Integer 3 becomes "3" and a null
                // value becomes "null".
                attributes.put(entry.getKey(), String.valueOf(entry.getValue()));
            }
        }
        AnalysisClickAgent.trackEvent(QuavolixFramework.getContext(), event, attributes);
    }
}
