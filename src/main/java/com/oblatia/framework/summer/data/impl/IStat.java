/*
 * Relays statistics calls to the handler registered under the IStat_Key method key: the session
 * id, the app-create hook and three event channels. Each of the three event methods sends the
 * event name and its parameter map unchanged, and only the method name and number differ between
 * them. Without a handler, getSessionId returns null and the other calls only log, so this class
 * sends nothing anywhere.
 */
package com.oblatia.framework.summer.data.impl;

import android.util.Log;

import com.oblatia.framework.summer.BaseImpl;
import com.oblatia.framework.summer.BaseMethod;
import com.oblatia.framework.summer.ProtocolInterpreter;

import java.util.HashMap;

public class IStat extends BaseImpl implements com.oblatia.framework.summer.IStat {
    @Override
    public String getSessionId() {
        BaseMethod baseMethod = ProtocolInterpreter.getDefault().getImplMethod("com.oblatia.framework.summer.data.method.IStat_Key");
        if(baseMethod != null){
            // A null session id also comes back when the handler itself returns null.
            return (String) baseMethod.invoke("getSessionId", 598192027);
        }
        Log.e("summer", "not found com.oblatia.framework.summer.IStat implements !!!!!!!!!!");
        return   null  ;
    }

    @Override
    public void onAppCreateGa() {
        BaseMethod baseMethod = ProtocolInterpreter.getDefault().getImplMethod("com.oblatia.framework.summer.data.method.IStat_Key");
        if(baseMethod != null){
            // Takes no arguments, so only the name and number reach the handler.
            baseMethod.invokeNoResult("onAppCreateGa", -1247538984);
            return ;
        }
        Log.e("summer", "not found com.oblatia.framework.summer.IStat implements !!!!!!!!!!");
    }

    @Override
    public void onEventApm(String event, HashMap<String, Object> params) {
        BaseMethod baseMethod = ProtocolInterpreter.getDefault().getImplMethod("com.oblatia.framework.summer.data.method.IStat_Key");
        if(baseMethod != null){
            // event and params go through in this order, and null values are not checked here.
            baseMethod.invokeNoResult("onEventApm", 82090352, event, params);
            return ;
        }
        Log.e("summer", "not found com.oblatia.framework.summer.IStat implements !!!!!!!!!!");
    }

    @Override
    public void onEventGa(String event, HashMap<String, Object> params) {
        BaseMethod baseMethod = ProtocolInterpreter.getDefault().getImplMethod("com.oblatia.framework.summer.data.method.IStat_Key");
        if(baseMethod != null){
            // Same shape as onEventApm; only the name and number sent differ.
            baseMethod.invokeNoResult("onEventGa", -1068204542, event, params);
            return ;
        }
        Log.e("summer", "not found com.oblatia.framework.summer.IStat implements !!!!!!!!!!");
    }

    @Override
    public void onEventUmeng(String event, HashMap<String, Object> params) {
        BaseMethod baseMethod = ProtocolInterpreter.getDefault().getImplMethod("com.oblatia.framework.summer.data.method.IStat_Key");
        if(baseMethod != null){
            baseMethod.invokeNoResult("onEventUmeng", 1633072984, event, params);
            return ;
        }
        Log.e("summer", "not found com.oblatia.framework.summer.IStat implements !!!!!!!!!!");
    }

    @Override
    public String getValue() {
        // Matches the last segment of the key in every lookup in this class.
        return "IStat_Key";
    }
}
