/*
 * Lets callers reach QuavolixFrameworkImp through numeric ids instead of direct references. invoke
 * returns the value of the routed getter, and invokeNoResult performs the single void call. Ids
 * absent from a switch are logged under the "summer" tag and become null or no action, and invokeT
 * has no routes at all. All three dispatch methods share the impl field, so a replacement made
 * through setImpl applies to every later call.
 */
package com.oblatia.framework.summer.data.method;

import android.util.Log;

import com.oblatia.framework.summer.BaseMethod;
import com.oblatia.youzijie.protocol.QuavolixFrameworkImp;

/**
 * Routes ids to one QuavolixFrameworkImp. Most ids are argument-free getters, and showToastAction
 * is the only routed call that takes params.
 */
public class IFrameworkFunction extends BaseMethod {

  /**
   * Built with the no-argument constructor when the wrapper is created, before any setImpl call.
   */
  private QuavolixFrameworkImp impl = new QuavolixFrameworkImp();

  public IFrameworkFunction(){
  }

 @Override
 public Class getImplClass(){
 return QuavolixFrameworkImp.class;
 }

 @Override
public Object invoke(String methodName, int methodId, Object... params) {
    // A null from here can mean either an unknown id or a getter that itself returned null; only
    // the log line tells them apart.
    switch (methodId){
        case 2063072634:
        return impl.getRealUserId();
        case 1959895353:
        return impl.getMode2();
        case 1260457377:
        return impl.isOpenAdRecommand();
        case 1948853606:
        return impl.getAppId();
        case -1751021615:
        return impl.isNightMode();
        case -312841074:
        return impl.getThemeId();
        case -75278621:
        return impl.getOaid();
        case 1408661969:
        return impl.isYoungMode();
        case 1149057828:
        return impl.isOpenPersonalRecommand();
        case -904317883:
        return impl.getRealToken();
        case -1501121313:
        return impl.isOpenEcoRecommend();
        case 949873700:
        return impl.getVirtualToken();
        case -75324903:
        return impl.getMode();
        case -586530437:
        return impl.getVirtualUserId();
        case -75696719:
        return impl.getBBID();
        case 1949318534:
        return impl.getBbDay();
        case -1716967447:
        return impl.getBabyBirthday();
        default:
         methodName.split("$");
        Log.e("summer","not found implements method com.oblatia.youzijie.protocol.QuavolixFrameworkImp$"+ methodName+"\"   !!!!!!!!!!!!!!");
    }
    return null;
}

 @Override
public void invokeNoResult(String methodName, int methodId,
                            Object... params) {
    switch (methodId){
        case 1794203762:
        // params[0] must be a Context and params[1] a String; a null message passes the cast and
        // reaches showToastAction unchanged.
        impl.showToastAction((android.content.Context)params[0],(java.lang.String)params[1]);
        break;
        default:
         Log.e("summer","not found implements method com.oblatia.youzijie.protocol.QuavolixFrameworkImp$"+ methodName+"\"   !!!!!!!!!!!!!!");
    }
}

 @Override
public <T> T invokeT(String methodName, int methodId, Object... params) {
    methodName.split("$");
    Log.e("summer","not found implements method com.oblatia.youzijie.protocol.QuavolixFrameworkImp$"+ methodName+"\"   !!!!!!!!!!!!!!");
    return null;

}

 @Override
 public void setImpl(Object o){
    // A subclass of QuavolixFrameworkImp is also accepted as the replacement.
    if(o instanceof QuavolixFrameworkImp){
        this.impl = (QuavolixFrameworkImp) o;
    }
 }

}
