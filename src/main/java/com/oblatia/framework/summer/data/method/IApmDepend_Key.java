/*
 * Maps numeric ids onto ApmDependImpl. invoke returns one of five argument-free values, among them
 * uid, context and client, while invokeNoResult forwards the single two-argument postZip call. Ids
 * missing from a switch are logged under "summer", and invokeT always logs and returns null. All
 * routes use the impl field, which setImpl may replace.
 */
package com.oblatia.framework.summer.data.method;

import android.util.Log;

import com.oblatia.framework.summer.BaseMethod;
import com.oblatia.framework.ui.apm.ApmDependImpl;

public class IApmDepend_Key extends BaseMethod {

  private ApmDependImpl impl = new ApmDependImpl();

  public IApmDepend_Key(){
  }

 @Override
 public Class getImplClass(){
 return ApmDependImpl.class;
 }

 @Override
public Object invoke(String methodName, int methodId, Object... params) {
    switch (methodId){
        case -1249348326:
        return impl.getUid();
        case 1396396691:
        return impl.getPlatFormAppId();
        case -889252763:
        return impl.isProduct();
        case 1988391289:
        return impl.getContext();
        case 338302657:
        return impl.getClient();
        default:
         methodName.split("$");
        Log.e("summer","not found implements method com.oblatia.framework.ui.apm.ApmDependImpl$"+ methodName+"\"   !!!!!!!!!!!!!!");
    }
    return null;
}

 @Override
public void invokeNoResult(String methodName, int methodId,
                            Object... params) {
    switch (methodId){
        case 292875313:
        // Arguments are read by position, params[0] as the File and params[1] as the
        // UploadCallback. Extra entries are ignored, and fewer than two throws
        // ArrayIndexOutOfBoundsException.
        impl.postZip((java.io.File)params[0],(com.oblatia.common.apm.push.UploadCallback)params[1]);
        break;
        default:
         Log.e("summer","not found implements method com.oblatia.framework.ui.apm.ApmDependImpl$"+ methodName+"\"   !!!!!!!!!!!!!!");
    }
}

 @Override
public <T> T invokeT(String methodName, int methodId, Object... params) {
    methodName.split("$");
    Log.e("summer","not found implements method com.oblatia.framework.ui.apm.ApmDependImpl$"+ methodName+"\"   !!!!!!!!!!!!!!");
    return null;

}

 @Override
 public void setImpl(Object o){
    if(o instanceof ApmDependImpl){
        this.impl = (ApmDependImpl) o;
    }
 }

}
