/*
 * Forwards a single void call to an EcoTaeStubImp by methodHash. invoke and invokeT have no cases
 * and always log and return null. Any invokeNoResult hash other than the one case logs an error.
 */
package com.oblatia.framework.summer.data.method;

import android.util.Log;

import com.oblatia.ecobase.proxy.EcoTaeStubImp;
import com.oblatia.framework.summer.BaseMethod;

/**
 * Routes summer calls to com.oblatia.ecobase.proxy.EcoTaeStubImp by method hash.
 */
public class EcoTaeStub extends BaseMethod {

  private EcoTaeStubImp impl = new EcoTaeStubImp();

  @Override
  public Class getImplClass() {
    return EcoTaeStubImp.class;
  }

  @Override
  public Object invoke(String methodName,int methodHash, Object ... args) {
    // No value-returning method is routed, so every call ends here.
    methodName.split("$");
    Log.e("summer","not found implements method com.oblatia.ecobase.proxy.EcoTaeStubImp$" + methodName + "\"   !!!!!!!!!!!!!!" );
    return null;
  }

  @Override
  public void invokeNoResult(String methodName,int methodHash, Object ... args) {
    switch(methodHash){
      case -338890765:
        // Needs four arguments: three Strings in args[0] to args[2], then an Integer in args[3]. A
        // shorter array throws ArrayIndexOutOfBoundsException before impl is called.
        impl.StatisticsGoodsStub((java.lang.String) args[0],
                (java.lang.String) args[1],
                (java.lang.String) args[2],
                (java.lang.Integer) args[3]);
	return ;
    }
    Log.e("summer","not found implements method com.oblatia.ecobase.proxy.EcoTaeStubImp$" + methodName + "\"   !!!!!!!!!!!!!!" );
  }

  @Override
  public <T> T invokeT(String methodName, int methodHash, Object ... args) {
    // Matches no hash; always logs and returns null.
    methodName.split("$");
    Log.e("summer","not found implements method com.oblatia.ecobase.proxy.EcoTaeStubImp$" + methodName + "\"   !!!!!!!!!!!!!!" );
    return null;
  }

  @Override
  public void setImpl(Object impl) {
    // Non-EcoTaeStubImp values, null included, are ignored.
    if(impl instanceof EcoTaeStubImp){
      this.impl = (EcoTaeStubImp) impl;
    }
  }



}
