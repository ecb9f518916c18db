/*
 * Forwards calls to an EcoCommonStub by methodHash. Six value-returning calls take no arguments
 * and ignore args. Three void calls each read only args[0], either a String or a View. Unmatched
 * hashes log an error, and invokeT always logs and returns null.
 */
package com.oblatia.framework.summer.data.method;

import android.util.Log;

import com.oblatia.framework.summer.BaseMethod;
import com.oblatia.youzijie.protocol.EcoCommonStub;

/**
 * Routes summer calls to com.oblatia.youzijie.protocol.EcoCommonStub by method hash.
 */
public class EcoCommon extends BaseMethod {

  private EcoCommonStub impl = new EcoCommonStub();

  @Override
  public Class getImplClass() {
    return EcoCommonStub.class;
  }

  @Override
  public Object invoke(String methodName,int methodHash, Object ... args) {
    switch(methodHash){
      case 1817402136:
       return impl.isShowYoupinTab();
      case -1888430192:
       return impl.isHomeTitleBarBTest();
      case -596312894:
       return impl.isHuaweiMateX();
      case -355553796:
       return impl.isHuaweiMateXExpand();
      case -1757209493:
       return impl.isShowEcoTab();
      case -1772847576:
       return impl.showSignGoldBeansStyle();
    }
    methodName.split("$");
    Log.e("summer","not found implements method com.oblatia.youzijie.protocol.EcoCommonStub$" + methodName + "\"   !!!!!!!!!!!!!!" );
    return null;
  }

  @Override
  public void invokeNoResult(String methodName,int methodHash, Object ... args) {
    switch(methodHash){
      case 1332221891:
        // Only args[0] is read, and it must be a String or null; any extra elements are ignored.
        impl.sendFlutterEvent((java.lang.String) args[0]);
	return ;
      case -378821002:
        // This remove call and the add call below both take a single View, so they differ only by
        // hash.
        impl.removeMuchClickViewWhiteList((android.view.View) args[0]);
	return ;
      case -1228470893:
        impl.addMuchClickViewWhiteList((android.view.View) args[0]);
	return ;
    }
    Log.e("summer","not found implements method com.oblatia.youzijie.protocol.EcoCommonStub$" + methodName + "\"   !!!!!!!!!!!!!!" );
  }

  @Override
  public <T> T invokeT(String methodName, int methodHash, Object ... args) {
    // No hash is routed here, so every call logs and returns null.
    methodName.split("$");
    Log.e("summer","not found implements method com.oblatia.youzijie.protocol.EcoCommonStub$" + methodName + "\"   !!!!!!!!!!!!!!" );
    return null;
  }

  @Override
  public void setImpl(Object impl) {
    // A non-EcoCommonStub argument, null included, leaves the existing delegate unchanged.
    if(impl instanceof EcoCommonStub){
      this.impl = (EcoCommonStub) impl;
    }
  }



}
