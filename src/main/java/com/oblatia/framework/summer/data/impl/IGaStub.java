/*
 * Forwards analytics parameter and location calls to the BaseMethod registered under the
 * IGaStub_Key key of the default ProtocolInterpreter. Both methods repeat the lookup, pass their
 * arguments through unchanged, and only log under "summer" when nothing is registered.
 */
package com.oblatia.framework.summer.data.impl;

import android.util.Log;

import com.oblatia.framework.statistics.EventType;
import com.oblatia.framework.summer.BaseImpl;
import com.oblatia.framework.summer.BaseMethod;
import com.oblatia.framework.summer.ProtocolInterpreter;

import java.util.HashMap;

public class IGaStub extends BaseImpl implements com.oblatia.framework.protocol.interfaces.IGaStub {

    @Override
    public String getValue() {
        return "IGaStub_Key";
    }

    @Override
    public void addGaOtherParams(String event, HashMap<String, Object> params, EventType type) {
        BaseMethod implMethod = ProtocolInterpreter.getDefault()
                .getImplMethod("com.oblatia.framework.summer.data.method.IGaStub_Key");
        // The params map is passed as the same object, not a copy, so any entries the target adds
        // or removes are visible to the caller once this returns.
        if (implMethod != null)
            implMethod.invokeNoResult("addGaOtherParams", -1956920240, event, params, type);
        else Log.e("summer", "not found com.oblatia.framework.protocol.interfaces.IGaStub implements !!!!!!!!!!");
    }

    @Override
    public void onGps(HashMap map) {
        BaseMethod implMethod = ProtocolInterpreter.getDefault()
                .getImplMethod("com.oblatia.framework.summer.data.method.IGaStub_Key");
        // The raw HashMap is forwarded as-is, and its key and value types are not checked here.
        if (implMethod != null)
            implMethod.invokeNoResult("onGps", -2103221867, map);
        else Log.e("summer", "not found com.oblatia.framework.protocol.interfaces.IGaStub implements !!!!!!!!!!");
    }

}
