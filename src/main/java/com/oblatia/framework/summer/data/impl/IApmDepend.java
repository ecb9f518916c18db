/*
 * Answers four getters and one upload call by forwarding them to the implementation registered
 * under "com.oblatia.framework.summer.data.method.IApmDepend_Key", looked up again on every call.
 * Getters cast the Object returned by invoke. When nothing is registered, they log an error under
 * "summer" and fall back to 0, null or false.
 */
package com.oblatia.framework.summer.data.impl;

import android.util.Log;

import com.oblatia.common.apm.push.UploadCallback;
import com.oblatia.framework.summer.BaseImpl;
import com.oblatia.framework.summer.BaseMethod;
import com.oblatia.framework.summer.ProtocolInterpreter;

import java.io.File;

public class IApmDepend extends BaseImpl implements com.oblatia.common.apm.interfaces.IApmDepend {

    public String getValue() {
        return "IApmDepend_Key";
    }

    public int getPlatFormAppId() {

        BaseMethod method = ProtocolInterpreter.getDefault().getImplMethod("com.oblatia.framework.summer.data.method.IApmDepend_Key");
        if(method!=null){
            // The Integer is unboxed, so the implementation must return a non-null Integer. The
            // same holds for getUid.
            return (Integer)method.invoke("getPlatFormAppId", 1396396691);
        } else{ Log.e("summer", "not found com.oblatia.common.apm.interfaces.IApmDepend implements !!!!!!!!!!");}
        // A real result can also be 0, so a returned 0 does not by itself show that the
        // implementation was missing.
        return 0;
    }

    public int getUid() {

        BaseMethod method = ProtocolInterpreter.getDefault().getImplMethod("com.oblatia.framework.summer.data.method.IApmDepend_Key");
        if(method!=null){
            return (Integer)method.invoke("getUid", -1249348326);
        } else{ Log.e("summer", "not found com.oblatia.common.apm.interfaces.IApmDepend implements !!!!!!!!!!");}
        return 0;
    }

    public String getClient() {

        BaseMethod method = ProtocolInterpreter.getDefault().getImplMethod("com.oblatia.framework.summer.data.method.IApmDepend_Key");
        if(method!=null){
            return (String)method.invoke("getClient", 338302657);
        } else{ Log.e("summer", "not found com.oblatia.common.apm.interfaces.IApmDepend implements !!!!!!!!!!");}
        return null;
    }

    public boolean isProduct() {

        BaseMethod method = ProtocolInterpreter.getDefault().getImplMethod("com.oblatia.framework.summer.data.method.IApmDepend_Key");
        if(method!=null){
            return (Boolean)method.invoke("isProduct", -889252763);
        } else{ Log.e("summer", "not found com.oblatia.common.apm.interfaces.IApmDepend implements !!!!!!!!!!");}
        return false;
    }

    public void postZip(File file, UploadCallback iUploadCallback) {

        BaseMethod imploock = ProtocolInterpreter.getDefault().getImplMethod("com.oblatia.framework.summer.data.method.IApmDepend_Key");
        if(imploock!=null) {
            // Forwards file and iUploadCallback together. When no implementation is found, this
            // class never calls the callback, so a caller must not rely on it firing.
            imploock.invokeNoResult("postZip", 292875313, file, iUploadCallback);
        } else{ Log.e("summer", "not found com.oblatia.common.apm.interfaces.IApmDepend implements !!!!!!!!!!");}
    }

}
