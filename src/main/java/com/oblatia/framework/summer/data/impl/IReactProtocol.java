/*
 * Hands IReactProtocol calls to the BaseMethod found under the QuavolixReactProtocol method key,
 * and looks it up again on every call through the ProtocolInterpreter singleton. Link checks,
 * intent building and preloading all take the same path: the method name, a fixed number, then the
 * arguments in parameter order. The class has no fields, so nothing in it depends on the order of
 * calls.
 */
package com.oblatia.framework.summer.data.impl;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.oblatia.framework.summer.BaseImpl;
import com.oblatia.framework.summer.BaseMethod;
import com.oblatia.framework.summer.ProtocolInterpreter;

/**
 * Proxy for IReactProtocol routed to the QuavolixReactProtocol key. It falls back to false, null or
 * nothing when unregistered.
 */
public class IReactProtocol extends BaseImpl implements com.oblatia.app.common.protocol.IReactProtocol {
    @Override
    public boolean checkReactLinks(String link, String extra) {
        BaseMethod baseMethod = ProtocolInterpreter.getDefault().getImplMethod("com.oblatia.framework.summer.data.method.QuavolixReactProtocol");
        if(baseMethod != null){
            // A false from checkReactLinks can only be told apart from a missing handler by the
            // error log.
            return (boolean) baseMethod.invoke("checkReactLinks", 1174064962, link, extra);
        }
        Log.e("summer", "not found com.oblatia.app.common.protocol.IReactProtocol implements !!!!!!!!!!");
        return   false  ;
    }

    @Override
    public Intent getRNIntent(Context context, String first, String second) {
        BaseMethod baseMethod = ProtocolInterpreter.getDefault().getImplMethod("com.oblatia.framework.summer.data.method.QuavolixReactProtocol");
        if(baseMethod != null){
            // This is the three-argument getRNIntent, and callers get a null Intent back when no
            // handler is registered.
            return (Intent) baseMethod.invoke("getRNIntent", 156092453, context, first, second);
        }
        Log.e("summer", "not found com.oblatia.app.common.protocol.IReactProtocol implements !!!!!!!!!!");
        return   null  ;
    }

    @Override
    public void handleRNPreload(String first, String second) {
        BaseMethod baseMethod = ProtocolInterpreter.getDefault().getImplMethod("com.oblatia.framework.summer.data.method.QuavolixReactProtocol");
        if(baseMethod != null){
            // handleRNPreload has no result, so dispatch ends here and the return skips the
            // not-found log.
            baseMethod.invokeNoResult("handleRNPreload", 891224293, first, second);
            return ;
        }
        Log.e("summer", "not found com.oblatia.app.common.protocol.IReactProtocol implements !!!!!!!!!!");
    }

    @Override
    public void handleReactLinks(String link, boolean flag) {
        BaseMethod baseMethod = ProtocolInterpreter.getDefault().getImplMethod("com.oblatia.framework.summer.data.method.QuavolixReactProtocol");
        if(baseMethod != null){
            baseMethod.invokeNoResult("handleReactLinks", 1174591883, link, flag);
            return ;
        }
        Log.e("summer", "not found com.oblatia.app.common.protocol.IReactProtocol implements !!!!!!!!!!");
    }

    @Override
    public Intent getRNIntent(Context context, String first, String second, String third, String fourth, String fifth, boolean firstFlag, boolean secondFlag, String sixth, String seventh) {
        BaseMethod baseMethod = ProtocolInterpreter.getDefault().getImplMethod("com.oblatia.framework.summer.data.method.QuavolixReactProtocol");
        if(baseMethod != null){
            // The ten-argument overload passes every parameter, including both flags, in
            // declaration order; it shares the getRNIntent name with the three-argument form and
            // differs in its number.
            return (Intent) baseMethod.invoke("getRNIntent", -1371080116, context, first, second, third, fourth, fifth, firstFlag, secondFlag, sixth, seventh);
        }
        Log.e("summer", "not found com.oblatia.app.common.protocol.IReactProtocol implements !!!!!!!!!!");
        return   null  ;
    }

    @Override
    public String getValue() {
        // Equals the suffix of the key string that each lookup in this class uses.
        return "QuavolixReactProtocol";
    }
}
