/*
 * Forwards calls to the ecobase FlutterEcoProtocol by methodHash. That class has the same simple
 * name as this one, so it is always written fully qualified. One no-argument getter and one
 * five-argument void call are routed. Other hashes log an error, and invokeT always logs and
 * returns null.
 */
package com.oblatia.framework.summer.data.method;

import android.util.Log;

import com.oblatia.framework.summer.BaseMethod;

/**
 * Routes summer calls to com.oblatia.ecobase.protocol.FlutterEcoProtocol by method hash.
 */
public class FlutterEcoProtocol extends BaseMethod {

  /**
   * Must use the fully qualified name; the simple name FlutterEcoProtocol refers to this wrapper
   * class.
   */
  private com.oblatia.ecobase.protocol.FlutterEcoProtocol impl = new com.oblatia.ecobase.protocol.FlutterEcoProtocol();

  @Override
  public Class getImplClass() {
    return com.oblatia.ecobase.protocol.FlutterEcoProtocol.class;
  }

  @Override
  public Object invoke(String methodName,int methodHash, Object ... args) {
    switch(methodHash){
      case 387397266:
       // Ignores args; any array length works.
       return impl.getEcoEnv();
    }
    methodName.split("$");
    Log.e("summer","not found implements method com.oblatia.ecobase.protocol.FlutterEcoProtocol$" + methodName + "\"   !!!!!!!!!!!!!!" );
    return null;
  }

  @Override
  public void invokeNoResult(String methodName,int methodHash, Object ... args) {
    switch(methodHash){
      case 1816677952:
        // Takes four Strings in args[0] to args[3], then a CommomCallBack in args[4]. The callback
        // must be last, and an array shorter than five throws ArrayIndexOutOfBoundsException.
        impl.request((java.lang.String) args[0],
                (java.lang.String) args[1],
                (java.lang.String) args[2],
                (java.lang.String) args[3],
                (com.oblatia.app.common.callback.CommomCallBack) args[4]);
	return ;
    }
    Log.e("summer","not found implements method com.oblatia.ecobase.protocol.FlutterEcoProtocol$" + methodName + "\"   !!!!!!!!!!!!!!" );
  }

  @Override
  public <T> T invokeT(String methodName, int methodHash, Object ... args) {
    // No hash is routed here, so every call logs and returns null.
    methodName.split("$");
    Log.e("summer","not found implements method com.oblatia.ecobase.protocol.FlutterEcoProtocol$" + methodName + "\"   !!!!!!!!!!!!!!" );
    return null;
  }

  @Override
  public void setImpl(Object impl) {
    // Tests against the ecobase class, not this wrapper, so passing another wrapper leaves impl
    // unchanged.
    if(impl instanceof com.oblatia.ecobase.protocol.FlutterEcoProtocol){
      this.impl = (com.oblatia.ecobase.protocol.FlutterEcoProtocol) impl;
    }
  }



}
