/*
 * Routes a single void call to ApmStubImpl: invokeNoResult forwards one id to onWifi with a
 * HashMap argument. invoke and invokeT have no routes at all, so every value request logs under
 * "summer" and yields null. setImpl swaps the target only for an ApmStubImpl.
 */
package com.oblatia.framework.summer.data.method;

import android.util.Log;

import com.oblatia.framework.summer.BaseMethod;
import com.oblatia.youzijie.protocol.ApmStubImpl;

import java.util.HashMap;

public class IApmStub_Key extends BaseMethod {

    private ApmStubImpl impl = new ApmStubImpl();

    public IApmStub_Key() {
    }

    @Override
    public Class getImplClass() {
        return ApmStubImpl.class;
    }

    @Override
    public Object invoke(String methodName, int methodId, Object... params) {
        // There is no switch here, so whatever id arrives, the result is null.
        methodName.split("$");
        Log.e("summer", "not found implements method com.oblatia.youzijie.protocol.ApmStubImpl$" + methodName + "\"   !!!!!!!!!!!!!!");
        return null;
    }

    @Override
    public void invokeNoResult(String methodName, int methodId,
                               Object... params) {
        switch (methodId) {
            case -26124130:
                // The cast is to the raw HashMap type, so key and value types are not checked at
                // this point.
                impl.onWifi((HashMap) params[0]);
                break;
            default:
                Log.e("summer", "not found implements method com.oblatia.youzijie.protocol.ApmStubImpl$" + methodName + "\"   !!!!!!!!!!!!!!");
        }
    }

    @Override
    public <T> T invokeT(String methodName, int methodId, Object... params) {
        methodName.split("$");
        Log.e("summer", "not found implements method com.oblatia.youzijie.protocol.ApmStubImpl$" + methodName + "\"   !!!!!!!!!!!!!!");
        return null;

    }

    @Override
    public void setImpl(Object o) {
        if (o instanceof ApmStubImpl) {
            this.impl = (ApmStubImpl) o;
        }
    }

}
