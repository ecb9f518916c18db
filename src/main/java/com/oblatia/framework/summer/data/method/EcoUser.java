/*
 * Forwards calls to an EcoUserStub by methodHash. All ten value-returning cases take no arguments
 * and ignore args. Of the four void cases, userLogout takes none, and the others cast Context or
 * Activity arguments by position. Unmatched hashes log an error, and invokeT always logs and
 * returns null.
 */
package com.oblatia.framework.summer.data.method;

import android.util.Log;

import com.oblatia.framework.summer.BaseMethod;
import com.oblatia.youzijie.protocol.EcoUserStub;

/**
 * Routes summer calls to com.oblatia.youzijie.protocol.EcoUserStub by method hash.
 */
public class EcoUser extends BaseMethod {

  private EcoUserStub impl = new EcoUserStub();

  @Override
  public Class getImplClass() {
    return EcoUserStub.class;
  }

  @Override
  public Object invoke(String methodName,int methodHash, Object ... args) {
    switch(methodHash){
      case -632887178:
       // None of the getters read args, so any array, even an empty one, works for them.
       return impl.getMeetAvatar();
      case -904317883:
       return impl.getRealToken();
      case -36769685:
       return impl.getMeetNickName();
      case 2066825339:
       return impl.getMeetSignature();
      case 2064555103:
       return impl.isLogin();
      case 949873700:
       return impl.getVirtualToken();
      case 2063072634:
       return impl.getRealUserId();
      case 1572857784:
       return impl.getLoginTypeName();
      case -586530437:
       return impl.getVirtualUserId();
      case 234195239:
       return impl.isBindPhone();
    }
    methodName.split("$");
    Log.e("summer","not found implements method com.oblatia.youzijie.protocol.EcoUserStub$" + methodName + "\"   !!!!!!!!!!!!!!" );
    return null;
  }

  @Override
  public void invokeNoResult(String methodName,int methodHash, Object ... args) {
    switch(methodHash){
      case 1386785077:
        // Needs no arguments; args is ignored.
        impl.userLogout();
	return ;
      case 1665223181:
        // Takes a Context, a Boolean and a LoginListener in that order; a wrong type at any
        // position throws ClassCastException.
        impl.handleLogin((android.content.Context) args[0],
                (java.lang.Boolean) args[1],
                (com.oblatia.app.common.model.LoginListener) args[2]);
	return ;
      case 561672483:
        // args[0] must be an Activity and args[1] a RoundedImageView, followed by an Integer.
        impl.showMyHeadPhoto((android.app.Activity) args[0],
                (com.oblatia.framework.ui.views.RoundedImageView) args[1],
                (java.lang.Integer) args[2]);
	return ;
      case -723802641:
        impl.bindPhone((android.content.Context) args[0],
                (com.oblatia.ecobase.listener.OnBindPhoneListener) args[1]);
	return ;
    }
    Log.e("summer","not found implements method com.oblatia.youzijie.protocol.EcoUserStub$" + methodName + "\"   !!!!!!!!!!!!!!" );
  }

  @Override
  public <T> T invokeT(String methodName, int methodHash, Object ... args) {
    // No hash is routed here, so every call logs and returns null.
    methodName.split("$");
    Log.e("summer","not found implements method com.oblatia.youzijie.protocol.EcoUserStub$" + methodName + "\"   !!!!!!!!!!!!!!" );
    return null;
  }

  @Override
  public void setImpl(Object impl) {
    // A null or non-EcoUserStub argument keeps the current delegate.
    if(impl instanceof EcoUserStub){
      this.impl = (EcoUserStub) impl;
    }
  }



}
