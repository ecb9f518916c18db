/*
 * Forwards void calls to an EcoUconSignStubImp by methodHash. Each of the three cases passes a
 * single summer Callback from args[0]. invoke and invokeT route no hash, so they always log and
 * return null. Unmatched void hashes only log.
 */
package com.oblatia.framework.summer.data.method;

import android.util.Log;

import com.oblatia.ecobase.proxy.EcoUconSignStubImp;
import com.oblatia.framework.summer.BaseMethod;

/**
 * Routes summer calls to com.oblatia.ecobase.proxy.EcoUconSignStubImp by method hash.
 */
public class EcoUconSign extends BaseMethod {

  private EcoUconSignStubImp impl = new EcoUconSignStubImp();

  @Override
  public Class getImplClass() {
    return EcoUconSignStubImp.class;
  }

  @Override
  public Object invoke(String methodName,int methodHash, Object ... args) {
    // There is no switch, so every value-returning call fails with a log entry and null.
    methodName.split("$");
    Log.e("summer","not found implements method com.oblatia.ecobase.proxy.EcoUconSignStubImp$" + methodName + "\"   !!!!!!!!!!!!!!" );
    return null;
  }

  @Override
  public void invokeNoResult(String methodName,int methodHash, Object ... args) {
    switch(methodHash){
      case 1579674550:
        // All three cases read only args[0] as a Callback, so they are told apart by hash alone.
        impl.queryTodayCheck((com.oblatia.framework.summer.Callback) args[0]);
	return ;
      case 2142589063:
        impl.checkUconNumber((com.oblatia.framework.summer.Callback) args[0]);
	return ;
      case -143803650:
        impl.ucoinCheckIn((com.oblatia.framework.summer.Callback) args[0]);
	return ;
    }
    Log.e("summer","not found implements method com.oblatia.ecobase.proxy.EcoUconSignStubImp$" + methodName + "\"   !!!!!!!!!!!!!!" );
  }

  @Override
  public <T> T invokeT(String methodName, int methodHash, Object ... args) {
    // Routes no hash; every call logs and returns null.
    methodName.split("$");
    Log.e("summer","not found implements method com.oblatia.ecobase.proxy.EcoUconSignStubImp$" + methodName + "\"   !!!!!!!!!!!!!!" );
    return null;
  }

  @Override
  public void setImpl(Object impl) {
    // Only an EcoUconSignStubImp replaces the delegate.
    if(impl instanceof EcoUconSignStubImp){
      this.impl = (EcoUconSignStubImp) impl;
    }
  }



}
