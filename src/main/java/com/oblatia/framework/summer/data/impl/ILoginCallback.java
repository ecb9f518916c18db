/*
 * Routes the ILoginCallback interface to the handler registered under the AccountLoginStub method
 * key, with one BaseMethod call per interface method. Methods with results use invoke and cast its
 * value, and the void ones use invokeNoResult and return at once. With no handler registered,
 * every method logs an error and callers get 0, null or no action, so login code keeps running
 * without the implementation.
 */
package com.oblatia.framework.summer.data.impl;

import android.content.Context;
import android.util.Log;

import com.oblatia.framework.summer.BaseImpl;
import com.oblatia.framework.summer.BaseMethod;
import com.oblatia.framework.summer.ProtocolInterpreter;

import java.util.HashMap;

public class ILoginCallback extends BaseImpl implements com.velmefen.seeyou.account.protocol.ILoginCallback {
    @Override
    public int getLoginCaseType() {
        BaseMethod baseMethod = ProtocolInterpreter.getDefault().getImplMethod("com.oblatia.framework.summer.data.method.AccountLoginStub");
        if(baseMethod != null){
            // A null from invoke cannot become the 0 fallback, because unboxing it into int would
            // throw.
            return (int) baseMethod.invoke("getLoginCaseType", -2024276643);
        }
        Log.e("summer", "not found com.velmefen.seeyou.account.protocol.ILoginCallback implements !!!!!!!!!!");
        return   0  ;
    }

    @Override
    public String getSocketVirtualToken(String first, String second, long value) {
        BaseMethod baseMethod = ProtocolInterpreter.getDefault().getImplMethod("com.oblatia.framework.summer.data.method.AccountLoginStub");
        if(baseMethod != null){
            // Returns null both when no handler exists and when the handler itself yields null, so
            // callers cannot tell the two cases apart from the result alone.
            return (String) baseMethod.invoke("getSocketVirtualToken", -962815255, first, second, value);
        }
        Log.e("summer", "not found com.velmefen.seeyou.account.protocol.ILoginCallback implements !!!!!!!!!!");
        return   null  ;
    }

    @Override
    public void onLoginSuccess(Context context, int loginType, int loginFrom) {
        BaseMethod baseMethod = ProtocolInterpreter.getDefault().getImplMethod("com.oblatia.framework.summer.data.method.AccountLoginStub");
        if(baseMethod != null){
            // The early return keeps the not-found log below from firing after a successful
            // dispatch.
            baseMethod.invokeNoResult("onLoginSuccess", 1113830630, context, loginType, loginFrom);
            return ;
        }
        Log.e("summer", "not found com.velmefen.seeyou.account.protocol.ILoginCallback implements !!!!!!!!!!");
    }

    @Override
    public void postABTestCustomEvent(String event, HashMap<String, Object> params) {
        BaseMethod baseMethod = ProtocolInterpreter.getDefault().getImplMethod("com.oblatia.framework.summer.data.method.AccountLoginStub");
        if(baseMethod != null){
            // The event name and params map go to the handler in parameter order, with nothing
            // checked or changed here.
            baseMethod.invokeNoResult("postABTestCustomEvent", 969359811, event, params);
            return ;
        }
        Log.e("summer", "not found com.velmefen.seeyou.account.protocol.ILoginCallback implements !!!!!!!!!!");
    }

    @Override
    public void requestUserIdVirtual() {
        BaseMethod baseMethod = ProtocolInterpreter.getDefault().getImplMethod("com.oblatia.framework.summer.data.method.AccountLoginStub");
        if(baseMethod != null){
            baseMethod.invokeNoResult("requestUserIdVirtual", 681978774);
            return ;
        }
        Log.e("summer", "not found com.velmefen.seeyou.account.protocol.ILoginCallback implements !!!!!!!!!!");
    }

    @Override
    public String getValue() {
        // Matches the final segment of the key that each lookup above passes to getImplMethod.
        return "AccountLoginStub";
    }
}
