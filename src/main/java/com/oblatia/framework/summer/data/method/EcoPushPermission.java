/*
 * Forwards calls to an EcoPermissionStub by methodHash. One value-returning call reads an Integer
 * from args[0]. Two void calls read an Integer and a Boolean. Unmatched hashes log an error, and
 * invokeT always logs and returns null.
 */
package com.oblatia.framework.summer.data.method;

import android.util.Log;

import com.oblatia.framework.summer.BaseMethod;
import com.oblatia.youzijie.protocol.EcoPermissionStub;

/**
 * Routes summer calls to com.oblatia.youzijie.protocol.EcoPermissionStub by method hash.
 */
public class EcoPushPermission extends BaseMethod {

  private EcoPermissionStub impl = new EcoPermissionStub();

  @Override
  public Class getImplClass() {
    return EcoPermissionStub.class;
  }

  @Override
  public Object invoke(String methodName,int methodHash, Object ... args) {
    switch(methodHash){
      case 565052002:
       // args[0] must be an Integer or null; another numeric box such as Long throws
       // ClassCastException.
       return impl.isOpenPermissionSwitch((java.lang.Integer) args[0]);
    }
    methodName.split("$");
    Log.e("summer","not found implements method com.oblatia.youzijie.protocol.EcoPermissionStub$" + methodName + "\"   !!!!!!!!!!!!!!" );
    return null;
  }

  @Override
  public void invokeNoResult(String methodName,int methodHash, Object ... args) {
    switch(methodHash){
      case -1331886586:
        // Takes an Integer then a Boolean. The case below has the same shape, so the hash is the
        // only thing that separates the two.
        impl.setPermissionSwitchStatus((java.lang.Integer) args[0],
                (java.lang.Boolean) args[1]);
	return ;
      case 1599973935:
        impl.setPermissionSwitchStatusAndPost((java.lang.Integer) args[0],
                (java.lang.Boolean) args[1]);
	return ;
    }
    Log.e("summer","not found implements method com.oblatia.youzijie.protocol.EcoPermissionStub$" + methodName + "\"   !!!!!!!!!!!!!!" );
  }

  @Override
  public <T> T invokeT(String methodName, int methodHash, Object ... args) {
    // Routes no hash; every call logs and returns null.
    methodName.split("$");
    Log.e("summer","not found implements method com.oblatia.youzijie.protocol.EcoPermissionStub$" + methodName + "\"   !!!!!!!!!!!!!!" );
    return null;
  }

  @Override
  public void setImpl(Object impl) {
    // Only an EcoPermissionStub replaces the delegate; anything else leaves it unchanged.
    if(impl instanceof EcoPermissionStub){
      this.impl = (EcoPermissionStub) impl;
    }
  }



}
