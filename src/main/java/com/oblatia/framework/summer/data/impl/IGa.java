/*
 * Forwards two lifecycle and event calls to the BaseMethod registered under the IGa_Key key of the
 * default ProtocolInterpreter. Each call repeats the lookup and passes only its name and a fixed
 * integer. If nothing is registered, the call is dropped after an error log under "summer".
 */
package com.oblatia.framework.summer.data.impl;

import android.util.Log;

import com.oblatia.framework.summer.BaseImpl;
import com.oblatia.framework.summer.BaseMethod;
import com.oblatia.framework.summer.ProtocolInterpreter;

public class IGa extends BaseImpl implements com.oblatia.app.common.protocol.IGa {

    @Override
    public String getValue() {
        return "IGa_Key";
    }

    @Override
    public void onAppCreate() {
        BaseMethod implMethod = ProtocolInterpreter.getDefault()
                .getImplMethod("com.oblatia.framework.summer.data.method.IGa_Key");
        // No arguments follow the name and integer, so anything this call needs must come from the
        // target itself.
        if (implMethod != null)
            implMethod.invokeNoResult("onAppCreate", 1008756574);
        else Log.e("summer", "not found com.oblatia.app.common.protocol.IGa implements !!!!!!!!!!");
    }

    @Override
    public void onEventDau() {
        BaseMethod implMethod = ProtocolInterpreter.getDefault()
                .getImplMethod("com.oblatia.framework.summer.data.method.IGa_Key");
        // The lookup is repeated here instead of being shared with onAppCreate, so the two calls
        // stay independent of each other.
        if (implMethod != null)
            implMethod.invokeNoResult("onEventDau", -1246921315);
        else Log.e("summer", "not found com.oblatia.app.common.protocol.IGa implements !!!!!!!!!!");
    }

}
