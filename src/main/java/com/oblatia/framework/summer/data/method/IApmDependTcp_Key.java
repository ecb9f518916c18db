/*
 * Routes a single id to ApmDependTcpImpl.sendMessage through invoke, returning its result. Any
 * other id, and every call to invokeNoResult or invokeT, is logged under the "summer" tag and
 * yields null or no action. setImpl replaces the target only with an ApmDependTcpImpl instance.
 */
package com.oblatia.framework.summer.data.method;

import android.util.Log;

import com.oblatia.common.apm.ApmDependTcpImpl;
import com.oblatia.framework.summer.BaseMethod;

public class IApmDependTcp_Key extends BaseMethod {

  private ApmDependTcpImpl impl = new ApmDependTcpImpl();

  public IApmDependTcp_Key(){
  }

 @Override
 public Class getImplClass(){
 return ApmDependTcpImpl.class;
 }

 @Override
public Object invoke(String methodName, int methodId, Object... params) {
    switch (methodId){
        case 310606090:
        // params[0] must be a String or null; another type throws ClassCastException, and an empty
        // params array throws ArrayIndexOutOfBoundsException before sendMessage runs.
        return impl.sendMessage((java.lang.String)params[0]);
        default:
         methodName.split("$");
        Log.e("summer","not found implements method com.oblatia.common.apm.ApmDependTcpImpl$"+ methodName+"\"   !!!!!!!!!!!!!!");
    }
    return null;
}

 @Override
public void invokeNoResult(String methodName, int methodId,
                            Object... params) {
     Log.e("summer","not found implements method com.oblatia.common.apm.ApmDependTcpImpl$"+ methodName+"\"   !!!!!!!!!!!!!!");
}

 @Override
public <T> T invokeT(String methodName, int methodId, Object... params) {
    methodName.split("$");
    Log.e("summer","not found implements method com.oblatia.common.apm.ApmDependTcpImpl$"+ methodName+"\"   !!!!!!!!!!!!!!");
    return null;

}

 @Override
 public void setImpl(Object o){
    if(o instanceof ApmDependTcpImpl){
        this.impl = (ApmDependTcpImpl) o;
    }
 }

}
