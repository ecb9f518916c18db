/*
 * Forwards the single SDK-version query to the BaseMethod registered under the EcoYouPinCommon
 * key, and returns null after logging under "summer" when no such method is registered.
 */
package com.oblatia.framework.summer.data.impl;

import android.util.Log;

import com.oblatia.framework.summer.BaseImpl;
import com.oblatia.framework.summer.BaseMethod;
import com.oblatia.framework.summer.ProtocolInterpreter;

public class IEcoYouPinStub extends BaseImpl implements com.oblatia.ecobase.protocolshadow.IEcoYouPinStub {

    @Override
    public String getValue() {
        return "EcoYouPinCommon";
    }

    @Override
    public String getYouPinSdkVersion() {
        BaseMethod implMethod = ProtocolInterpreter.getDefault()
                .getImplMethod("com.oblatia.framework.summer.data.method.EcoYouPinCommon");
        // The invoke result is cast to String, so a null return from the target and a failed
        // lookup look the same to the caller.
        if (implMethod != null)
            return (String) implMethod.invoke("getYouPinSdkVersion", 590653514);
        Log.e("summer", "not found com.oblatia.ecobase.protocolshadow.IEcoYouPinStub implements !!!!!!!!!!");
        return null;
    }

}
