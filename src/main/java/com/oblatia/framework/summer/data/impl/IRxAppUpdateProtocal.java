/*
 * Forwards the update-request and MD5 calls of IRxAppUpdateProtocal to the handler under the
 * RxAndroidStub method key. The File and the Runnables are handed over as they are. When no
 * handler is registered, this class runs none of the Runnables and getMD5ResultString returns
 * null, leaving only a log line.
 */
package com.oblatia.framework.summer.data.impl;

import android.util.Log;

import com.oblatia.framework.summer.BaseImpl;
import com.oblatia.framework.summer.BaseMethod;
import com.oblatia.framework.summer.ProtocolInterpreter;

import java.io.File;

public class IRxAppUpdateProtocal extends BaseImpl implements com.velmefen.seeyou.account.protocol.impl.IRxAppUpdateProtocal {
    @Override
    public void cleanRequest(String tag) {
        BaseMethod baseMethod = ProtocolInterpreter.getDefault().getImplMethod("com.oblatia.framework.summer.data.method.RxAndroidStub");
        if(baseMethod != null){
            baseMethod.invokeNoResult("cleanRequest", 1204411203, tag);
            // The return keeps the not-found log for the missing-handler case only.
            return ;
        }
        Log.e("summer", "not found com.velmefen.seeyou.account.protocol.impl.IRxAppUpdateProtocal implements !!!!!!!!!!");
    }

    @Override
    public void doGetApkMD5(File file, Runnable runnable) {
        BaseMethod baseMethod = ProtocolInterpreter.getDefault().getImplMethod("com.oblatia.framework.summer.data.method.RxAndroidStub");
        if(baseMethod != null){
            // runnable is not called by this class when no handler exists.
            baseMethod.invokeNoResult("doGetApkMD5", -1534735642, file, runnable);
            return ;
        }
        Log.e("summer", "not found com.velmefen.seeyou.account.protocol.impl.IRxAppUpdateProtocal implements !!!!!!!!!!");
    }

    @Override
    public void doStartRequest(String tag, Runnable firstTask, Runnable secondTask) {
        BaseMethod baseMethod = ProtocolInterpreter.getDefault().getImplMethod("com.oblatia.framework.summer.data.method.RxAndroidStub");
        if(baseMethod != null){
            // Both tasks are passed in order, firstTask before secondTask, and neither is run
            // here.
            baseMethod.invokeNoResult("doStartRequest", 2144383665, tag, firstTask, secondTask);
            return ;
        }
        Log.e("summer", "not found com.velmefen.seeyou.account.protocol.impl.IRxAppUpdateProtocal implements !!!!!!!!!!");
    }

    @Override
    public String getMD5ResultString() {
        BaseMethod baseMethod = ProtocolInterpreter.getDefault().getImplMethod("com.oblatia.framework.summer.data.method.RxAndroidStub");
        if(baseMethod != null){
            // Returns null both when no handler exists and when the handler itself yields null.
            return (String) baseMethod.invoke("getMD5ResultString", -1681255146);
        }
        Log.e("summer", "not found com.velmefen.seeyou.account.protocol.impl.IRxAppUpdateProtocal implements !!!!!!!!!!");
        return   null  ;
    }

    @Override
    public String getValue() {
        // Matches the key suffix used in each getImplMethod call above.
        return "RxAndroidStub";
    }
}
