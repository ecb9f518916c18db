/*
 * Holds an EcoLiveSdkImp, but none of the three call methods has a case. Every invoke,
 * invokeNoResult and invokeT call logs an error and returns null or nothing, whatever the hash.
 * Only getImplClass and setImpl interact with the impl type.
 */
package com.oblatia.framework.summer.data.method;

import android.util.Log;

import com.oblatia.eco.tim.proxy.EcoLiveSdkImp;
import com.oblatia.framework.summer.BaseMethod;

/**
 * Routes summer calls to com.oblatia.eco.tim.proxy.EcoLiveSdkImp by method hash.
 */
public class EcoLiveSdk extends BaseMethod {

  private EcoLiveSdkImp impl = new EcoLiveSdkImp();

  @Override
  public Class getImplClass() {
    return EcoLiveSdkImp.class;
  }

  @Override
  public Object invoke(String methodName,int methodHash, Object ... args) {
    methodName.split("$");
    Log.e("summer","not found implements method com.oblatia.eco.tim.proxy.EcoLiveSdkImp$" + methodName + "\"   !!!!!!!!!!!!!!" );
    return null;
  }

  @Override
  public void invokeNoResult(String methodName,int methodHash, Object ... args) {
    // No switch is present, so every void call only logs.
    Log.e("summer","not found implements method com.oblatia.eco.tim.proxy.EcoLiveSdkImp$" + methodName + "\"   !!!!!!!!!!!!!!" );
  }

  @Override
  public <T> T invokeT(String methodName, int methodHash, Object ... args) {
    methodName.split("$");
    Log.e("summer","not found implements method com.oblatia.eco.tim.proxy.EcoLiveSdkImp$" + methodName + "\"   !!!!!!!!!!!!!!" );
    return null;
  }

  @Override
  public void setImpl(Object impl) {
    // The delegate can still be swapped, even though no call reaches it.
    if(impl instanceof EcoLiveSdkImp){
      this.impl = (EcoLiveSdkImp) impl;
    }
  }



}
