/*
 * Relays account calls to the implementation registered under
 * "com.oblatia.framework.summer.data.method.appCallAccount", fetching it from
 * ProtocolInterpreter.getDefault() on each call. Methods that return a value use invoke and cast
 * its Object to the declared type, while void methods use invokeNoResult. When the lookup yields
 * null, the method logs an error under "summer" naming the interface, then returns null, false or
 * nothing.
 */
package com.oblatia.framework.summer.data.impl;

import android.content.Context;
import android.util.Log;

import com.oblatia.framework.summer.BaseImpl;
import com.oblatia.framework.summer.BaseMethod;
import com.oblatia.framework.summer.ProtocolInterpreter;

public class IAccountModule extends BaseImpl implements com.oblatia.youzijie.protocolshadow.IAccountModule {

    public String getValue() {
        return "appCallAccount";
    }

    public android.content.Intent getFeedBackActivityIntent(android.content.Context context) {

        BaseMethod method = ProtocolInterpreter.getDefault().getImplMethod("com.oblatia.framework.summer.data.method.appCallAccount");
        if(method!=null){
            // To the caller, a null Intent from the implementation looks the same as the
            // missing-implementation fallback, and only the log tells them apart.
            return (android.content.Intent)method.invoke("getFeedBackActivityIntent", -320179843, context);
        } else{ Log.e("summer", "not found com.oblatia.youzijie.protocolshadow.IAccountModule implements !!!!!!!!!!");}
        return null;
    }

    public boolean getHasWalkBingPhone(Context context) {

        BaseMethod method = ProtocolInterpreter.getDefault().getImplMethod("com.oblatia.framework.summer.data.method.appCallAccount");
        if(method!=null){
            // The cast Boolean is unboxed, so the implementation must return a non-null Boolean. A
            // missing implementation yields false instead.
            return (Boolean)method.invoke("getHasWalkBingPhone", 476275768, context);
        } else{ Log.e("summer", "not found com.oblatia.youzijie.protocolshadow.IAccountModule implements !!!!!!!!!!");}
        return false;
    }

    public String getTemToken(Context context) {

        BaseMethod method = ProtocolInterpreter.getDefault().getImplMethod("com.oblatia.framework.summer.data.method.appCallAccount");
        if(method!=null){
            return (String)method.invoke("getTemToken", 1232914090, context);
        } else{ Log.e("summer", "not found com.oblatia.youzijie.protocolshadow.IAccountModule implements !!!!!!!!!!");}
        return null;
    }

    public void jumpToQuavolixAccountProtocol() {

        BaseMethod imploock = ProtocolInterpreter.getDefault().getImplMethod("com.oblatia.framework.summer.data.method.appCallAccount");
        if(imploock!=null) {
            // Only the name and constant are passed, because the method takes no arguments.
            imploock.invokeNoResult("jumpToQuavolixAccountProtocol", 408304886);
        } else{ Log.e("summer", "not found com.oblatia.youzijie.protocolshadow.IAccountModule implements !!!!!!!!!!");}
    }

    public void setHasWalkBingPhone(Context context, boolean win) {

        BaseMethod imploock = ProtocolInterpreter.getDefault().getImplMethod("com.oblatia.framework.summer.data.method.appCallAccount");
        if(imploock!=null) {
            // This class keeps no copy of win, so getHasWalkBingPhone always asks the
            // implementation for its answer.
            imploock.invokeNoResult("setHasWalkBingPhone", -37565240, context, win);
        } else{ Log.e("summer", "not found com.oblatia.youzijie.protocolshadow.IAccountModule implements !!!!!!!!!!");}
    }

}
