/*
 * Forwards calls to an IEcoYouPinImp by methodHash. Only one value-returning call is routed, and
 * it takes no arguments. invokeNoResult and invokeT have no cases and always log, with invokeT
 * returning null.
 */
package com.oblatia.framework.summer.data.method;

import android.util.Log;

import com.oblatia.eco_youpin.proxy.IEcoYouPinImp;
import com.oblatia.framework.summer.BaseMethod;

/**
 * Routes summer calls to com.oblatia.eco_youpin.proxy.IEcoYouPinImp by method hash.
 */
public class EcoYouPinCommon extends BaseMethod {

  private IEcoYouPinImp impl = new IEcoYouPinImp();

  @Override
  public Class getImplClass() {
    return IEcoYouPinImp.class;
  }

  @Override
  public Object invoke(String methodName,int methodHash, Object ... args) {
    switch(methodHash){
      case 590653514:
       // Ignores args; any array length is accepted.
       return impl.getYouPinSdkVersion();
    }
    methodName.split("$");
    Log.e("summer","not found implements method com.oblatia.eco_youpin.proxy.IEcoYouPinImp$" + methodName + "\"   !!!!!!!!!!!!!!" );
    return null;
  }

  @Override
  public void invokeNoResult(String methodName,int methodHash, Object ... args) {
    // No switch exists, so every void call only logs.
    Log.e("summer","not found implements method com.oblatia.eco_youpin.proxy.IEcoYouPinImp$" + methodName + "\"   !!!!!!!!!!!!!!" );
  }

  @Override
  public <T> T invokeT(String methodName, int methodHash, Object ... args) {
    // Routes no hash; every call logs and returns null.
    methodName.split("$");
    Log.e("summer","not found implements method com.oblatia.eco_youpin.proxy.IEcoYouPinImp$" + methodName + "\"   !!!!!!!!!!!!!!" );
    return null;
  }

  @Override
  public void setImpl(Object impl) {
    // Only an IEcoYouPinImp replaces the delegate.
    if(impl instanceof IEcoYouPinImp){
      this.impl = (IEcoYouPinImp) impl;
    }
  }



}
