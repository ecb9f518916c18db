/*
 * Forwards two value-returning calls to an IEcoYouPinFragmentImpl by methodHash; both read a
 * Bundle from args[0]. invokeNoResult and invokeT route no hash, so they only log, and invokeT
 * returns null. Unmatched invoke hashes also log and return null.
 */
package com.oblatia.framework.summer.data.method;

import android.util.Log;

import com.oblatia.eco_youpin.ui.home.proxy.IEcoYouPinFragmentImpl;
import com.oblatia.framework.summer.BaseMethod;

/**
 * Routes summer calls to com.oblatia.eco_youpin.ui.home.proxy.IEcoYouPinFragmentImpl by method hash.
 */
public class EcoYouPinFragmentStub extends BaseMethod {

  private IEcoYouPinFragmentImpl impl = new IEcoYouPinFragmentImpl();

  @Override
  public Class getImplClass() {
    return IEcoYouPinFragmentImpl.class;
  }

  @Override
  public Object invoke(String methodName,int methodHash, Object ... args) {
    switch(methodHash){
      case -650782552:
       // Needs a Bundle then a Boolean. A one-element array throws ArrayIndexOutOfBoundsException
       // when args[1] is read.
       return impl.getYouPinHomeFragment((android.os.Bundle) args[0],
                (java.lang.Boolean) args[1]);
      case -834324790:
       // Reads only the Bundle in args[0]; extra elements are ignored.
       return impl.getRNHomeFragment((android.os.Bundle) args[0]);
    }
    methodName.split("$");
    Log.e("summer","not found implements method com.oblatia.eco_youpin.ui.home.proxy.IEcoYouPinFragmentImpl$" + methodName + "\"   !!!!!!!!!!!!!!" );
    return null;
  }

  @Override
  public void invokeNoResult(String methodName,int methodHash, Object ... args) {
    // No switch, so every void call only logs.
    Log.e("summer","not found implements method com.oblatia.eco_youpin.ui.home.proxy.IEcoYouPinFragmentImpl$" + methodName + "\"   !!!!!!!!!!!!!!" );
  }

  @Override
  public <T> T invokeT(String methodName, int methodHash, Object ... args) {
    // Routes no hash; every call logs and returns null.
    methodName.split("$");
    Log.e("summer","not found implements method com.oblatia.eco_youpin.ui.home.proxy.IEcoYouPinFragmentImpl$" + methodName + "\"   !!!!!!!!!!!!!!" );
    return null;
  }

  @Override
  public void setImpl(Object impl) {
    // Only an IEcoYouPinFragmentImpl replaces the delegate.
    if(impl instanceof IEcoYouPinFragmentImpl){
      this.impl = (IEcoYouPinFragmentImpl) impl;
    }
  }



}
