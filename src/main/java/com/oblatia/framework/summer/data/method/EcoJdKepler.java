/*
 * Forwards void calls to an EcoJdKeplerImp by methodHash. invoke and invokeT route no hash and
 * always log and return null, so only invokeNoResult reaches the impl. Arguments are cast by
 * position from the Object array.
 */
package com.oblatia.framework.summer.data.method;

import android.util.Log;

import com.quavolix.eco.kpl.proxy.EcoJdKeplerImp;
import com.oblatia.framework.summer.BaseMethod;

/**
 * Routes summer calls to com.quavolix.eco.kpl.proxy.EcoJdKeplerImp by method hash.
 */
public class EcoJdKepler extends BaseMethod {

  private EcoJdKeplerImp impl = new EcoJdKeplerImp();

  @Override
  public Class getImplClass() {
    return EcoJdKeplerImp.class;
  }

  @Override
  public Object invoke(String methodName,int methodHash, Object ... args) {
    // There is no switch here, so every value-returning call fails with a log entry and null.
    methodName.split("$");
    Log.e("summer","not found implements method com.quavolix.eco.kpl.proxy.EcoJdKeplerImp$" + methodName + "\"   !!!!!!!!!!!!!!" );
    return null;
  }

  @Override
  public void invokeNoResult(String methodName,int methodHash, Object ... args) {
    switch(methodHash){
      case 1243105238:
        // Reads only args[0], which must be an Activity, not just any Context.
        impl.login((android.app.Activity) args[0]);
	return ;
      case -155658692:
        // Takes a Context, a String and a Boolean in that order. The next case takes the same
        // three types, so only the hash tells them apart.
        impl.openJDUrlPage((android.content.Context) args[0],
                (java.lang.String) args[1],
                (java.lang.Boolean) args[2]);
	return ;
      case -2084254398:
        impl.openItemDetailsPage((android.content.Context) args[0],
                (java.lang.String) args[1],
                (java.lang.Boolean) args[2]);
	return ;
    }
    Log.e("summer","not found implements method com.quavolix.eco.kpl.proxy.EcoJdKeplerImp$" + methodName + "\"   !!!!!!!!!!!!!!" );
  }

  @Override
  public <T> T invokeT(String methodName, int methodHash, Object ... args) {
    methodName.split("$");
    Log.e("summer","not found implements method com.quavolix.eco.kpl.proxy.EcoJdKeplerImp$" + methodName + "\"   !!!!!!!!!!!!!!" );
    return null;
  }

  @Override
  public void setImpl(Object impl) {
    // Replacement happens only for an EcoJdKeplerImp instance.
    if(impl instanceof EcoJdKeplerImp){
      this.impl = (EcoJdKeplerImp) impl;
    }
  }



}
