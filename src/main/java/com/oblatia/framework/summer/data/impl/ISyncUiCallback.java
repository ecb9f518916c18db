/*
 * Passes ISyncUiCallback queries to the handler under the AccountSyncStub method key and casts its
 * answer back. When no handler is registered, it returns 0 or null and writes an error log.
 */
package com.oblatia.framework.summer.data.impl;

import android.content.Context;
import android.util.Log;

import com.oblatia.framework.summer.BaseImpl;
import com.oblatia.framework.summer.BaseMethod;
import com.oblatia.framework.summer.ProtocolInterpreter;

public class ISyncUiCallback extends BaseImpl implements com.velmefen.seeyou.account.protocol.ISyncUiCallback {
    @Override
    public int getPeriodDuration(Context context) {
        BaseMethod baseMethod = ProtocolInterpreter.getDefault().getImplMethod("com.oblatia.framework.summer.data.method.AccountSyncStub");
        if(baseMethod != null){
            // Unboxing the result into int means a null answer would throw here rather than yield
            // 0.
            return (int) baseMethod.invoke("getPeriodDuration", -810104478, context);
        }
        Log.e("summer", "not found com.velmefen.seeyou.account.protocol.ISyncUiCallback implements !!!!!!!!!!");
        return   0  ;
    }

    @Override
    public String getYuchanqi() {
        BaseMethod baseMethod = ProtocolInterpreter.getDefault().getImplMethod("com.oblatia.framework.summer.data.method.AccountSyncStub");
        if(baseMethod != null){
            // null comes back both from a handler answering null and from the fallback below.
            return (String) baseMethod.invoke("getYuchanqi", 1901632636);
        }
        Log.e("summer", "not found com.velmefen.seeyou.account.protocol.ISyncUiCallback implements !!!!!!!!!!");
        return   null  ;
    }

    @Override
    public String getValue() {
        // Matches the key suffix that both lookups above use.
        return "AccountSyncStub";
    }
}
