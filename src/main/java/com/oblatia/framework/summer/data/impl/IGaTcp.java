/*
 * Forwards each IGaTcp call to whatever handler the ProtocolInterpreter singleton holds under the
 * IGaTcp_Key method entry. It passes the method name, a fixed number and the caller's arguments
 * through BaseMethod. The lookup is repeated on every call and nothing is kept in fields, so the
 * class carries no state between calls. When no handler is found, each method logs under the
 * summer tag and returns 0, false or nothing instead of throwing.
 */
package com.oblatia.framework.summer.data.impl;

import android.util.Log;

import com.oblatia.framework.statistics.TcpSendCallBack;
import com.oblatia.framework.summer.BaseImpl;
import com.oblatia.framework.summer.BaseMethod;
import com.oblatia.framework.summer.ProtocolInterpreter;

public class IGaTcp extends BaseImpl implements com.oblatia.framework.protocol.interfaces.IGaTcp {
    @Override
    public int getSocketStatus() {
        BaseMethod baseMethod = ProtocolInterpreter.getDefault().getImplMethod("com.oblatia.framework.summer.data.method.IGaTcp_Key");
        if(baseMethod != null){
            // The result is unboxed into int from what invoke returns, so a null result here would
            // throw rather than fall back to 0.
            return (int) baseMethod.invoke("getSocketStatus", 1581697979);
        }
        Log.e("summer", "not found com.oblatia.framework.protocol.interfaces.IGaTcp implements !!!!!!!!!!");
        return   0  ;
    }

    @Override
    public boolean isAppUpdate() {
        BaseMethod baseMethod = ProtocolInterpreter.getDefault().getImplMethod("com.oblatia.framework.summer.data.method.IGaTcp_Key");
        if(baseMethod != null){
            return (boolean) baseMethod.invoke("isAppUpdate", -1563556800);
        }
        Log.e("summer", "not found com.oblatia.framework.protocol.interfaces.IGaTcp implements !!!!!!!!!!");
        return   false  ;
    }

    @Override
    public boolean onUploadByTcp(String data) {
        BaseMethod baseMethod = ProtocolInterpreter.getDefault().getImplMethod("com.oblatia.framework.summer.data.method.IGaTcp_Key");
        if(baseMethod != null){
            return (boolean) baseMethod.invoke("onUploadByTcp", 1885437087, data);
        }
        Log.e("summer", "not found com.oblatia.framework.protocol.interfaces.IGaTcp implements !!!!!!!!!!");
        return   false  ;
    }

    @Override
    public void onUploadGaByTcp(String data, TcpSendCallBack tcpSendCallBack) {
        BaseMethod baseMethod = ProtocolInterpreter.getDefault().getImplMethod("com.oblatia.framework.summer.data.method.IGaTcp_Key");
        if(baseMethod != null){
            // Returning here keeps the not-found log below for the case where no handler exists.
            baseMethod.invokeNoResult("onUploadGaByTcp", 2007732571, data, tcpSendCallBack);
            return ;
        }
        Log.e("summer", "not found com.oblatia.framework.protocol.interfaces.IGaTcp implements !!!!!!!!!!");
    }

    @Override
    public String getValue() {
        return "IGaTcp_Key";
    }
}
