/*
 * Forwards calls to an EcoCollectFragmentStubImp, picking the method by methodHash. Two
 * value-returning calls and one void call take a VelmefenFragment first; getCollectFragmentName
 * takes no arguments and ignores args. An unmatched hash logs an error and returns null or
 * nothing. invokeT routes no hash.
 */
package com.oblatia.framework.summer.data.method;

import android.util.Log;

import com.oblatia.ecomain.proxy.EcoCollectFragmentStubImp;
import com.oblatia.framework.summer.BaseMethod;

/**
 * Routes summer calls to com.oblatia.ecomain.proxy.EcoCollectFragmentStubImp by method hash.
 */
public class EcoCollectFragmentStub extends BaseMethod {

  private EcoCollectFragmentStubImp impl = new EcoCollectFragmentStubImp();

  @Override
  public Class getImplClass() {
    return EcoCollectFragmentStubImp.class;
  }

  @Override
  public Object invoke(String methodName,int methodHash, Object ... args) {
    switch(methodHash){
      case 124110833:
       // args[0] must be a VelmefenFragment. Any other type throws ClassCastException before impl is
       // called.
       return impl.getEcoCollectEditMode((com.oblatia.framework.ui.base.VelmefenFragment) args[0]);
      case -1460253681:
       return impl.getCollectFragmentName();
      case 78768037:
       // Has the same VelmefenFragment requirement as the first case. A null element passes the
       // cast and reaches impl unchanged.
       return impl.getHasCollectData((com.oblatia.framework.ui.base.VelmefenFragment) args[0]);
    }
    methodName.split("$");
    Log.e("summer","not found implements method com.oblatia.ecomain.proxy.EcoCollectFragmentStubImp$" + methodName + "\"   !!!!!!!!!!!!!!" );
    return null;
  }

  @Override
  public void invokeNoResult(String methodName,int methodHash, Object ... args) {
    switch(methodHash){
      case 1115184355:
        // This takes a VelmefenFragment in args[0] and a Boolean in args[1], matched by position
        // only.
        impl.postShowEditMode((com.oblatia.framework.ui.base.VelmefenFragment) args[0],
                (java.lang.Boolean) args[1]);
	return ;
    }
    // Any hash other than the single case above ends here with only a log entry.
    Log.e("summer","not found implements method com.oblatia.ecomain.proxy.EcoCollectFragmentStubImp$" + methodName + "\"   !!!!!!!!!!!!!!" );
  }

  @Override
  public <T> T invokeT(String methodName, int methodHash, Object ... args) {
    // Matches no hash, so every call logs and yields null.
    methodName.split("$");
    Log.e("summer","not found implements method com.oblatia.ecomain.proxy.EcoCollectFragmentStubImp$" + methodName + "\"   !!!!!!!!!!!!!!" );
    return null;
  }

  @Override
  public void setImpl(Object impl) {
    // Only an EcoCollectFragmentStubImp replaces the delegate; anything else is silently ignored.
    if(impl instanceof EcoCollectFragmentStubImp){
      this.impl = (EcoCollectFragmentStubImp) impl;
    }
  }



}
