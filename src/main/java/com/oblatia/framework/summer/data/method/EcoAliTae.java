/*
 * Forwards calls to an EcoAliTaeImp by matching methodHash in a switch. The method name is read
 * only for the error log. invoke handles calls that return a value, invokeNoResult handles void
 * calls, and invokeT routes no hash. Arguments arrive as an Object array and are cast by position,
 * so callers must pass them in the order and types each case expects. An unmatched hash logs an
 * error under the "summer" tag.
 */
package com.oblatia.framework.summer.data.method;

import android.util.Log;

import com.oblatia.eco.tae.proxy.EcoAliTaeImp;
import com.oblatia.framework.summer.BaseMethod;

/**
 * Routes summer calls to com.oblatia.eco.tae.proxy.EcoAliTaeImp by method hash.
 */
public class EcoAliTae extends BaseMethod {

  /**
   * Starts as a new instance so calls work before setImpl runs; setImpl may replace it later.
   */
  private EcoAliTaeImp impl = new EcoAliTaeImp();

  @Override
  public Class getImplClass() {
    return EcoAliTaeImp.class;
  }

  @Override
  public Object invoke(String methodName,int methodHash, Object ... args) {
    switch(methodHash){
      case -38994002:
       return impl.getCurrentUser();
      case 2064555103:
       return impl.isLogin();
      case 1181472073:
       return impl.getCurrentUserID();
      case 1011745175:
       return impl.getAlibcUserNick();
      case 595831253:
       return impl.getSheepCartFragment();
      case 1864481204:
       // Needs three arguments, a Context, an Integer and a Map, in that order. A short array
       // throws ArrayIndexOutOfBoundsException, and a wrong type throws ClassCastException before
       // impl runs.
       return impl.getTaeFragment((android.content.Context) args[0],
                (java.lang.Integer) args[1],
                (java.util.Map) args[2]);
    }
    methodName.split("$");
    // Reached only when no case matched, so an unknown hash returns null just like a method whose
    // result is null.
    Log.e("summer","not found implements method com.oblatia.eco.tae.proxy.EcoAliTaeImp$" + methodName + "\"   !!!!!!!!!!!!!!" );
    return null;
  }

  @Override
  public void invokeNoResult(String methodName,int methodHash, Object ... args) {
    switch(methodHash){
      case -870312915:
        impl.taeLogin((android.content.Context) args[0],
                (com.oblatia.ecobase.listener.TaeLoginCallback) args[1]);
	return ;
      case 2140739015:
        impl.testTaeLogout((android.content.Context) args[0]);
	return ;
      case -78133933:
        impl.onActivityResult((java.lang.Integer) args[0],
                (java.lang.Integer) args[1],
                (android.content.Intent) args[2]);
	return ;
      case -2139660740:
        impl.taeLogout((android.content.Context) args[0],
                (com.oblatia.ecobase.listener.TaeLoginCallback) args[1]);
	return ;
      case -276528251:
        impl.showEcoAddToCartDialog((android.app.Activity) args[0],
                (com.oblatia.ecobase.model.NotificationDo) args[1]);
	return ;
    }
    Log.e("summer","not found implements method com.oblatia.eco.tae.proxy.EcoAliTaeImp$" + methodName + "\"   !!!!!!!!!!!!!!" );
  }

  @Override
  public <T> T invokeT(String methodName, int methodHash, Object ... args) {
    // No hash is routed here, so every call logs and returns null.
    methodName.split("$");
    Log.e("summer","not found implements method com.oblatia.eco.tae.proxy.EcoAliTaeImp$" + methodName + "\"   !!!!!!!!!!!!!!" );
    return null;
  }

  @Override
  public void setImpl(Object impl) {
    // A null or an object of another type fails instanceof and leaves the current impl in place.
    if(impl instanceof EcoAliTaeImp){
      this.impl = (EcoAliTaeImp) impl;
    }
  }



}
