/*
 * Connects numeric ids to CRCommonImp. invoke has one value route, to getLocation, and
 * invokeNoResult handles the void calls: the city id, video screen mode changes, and
 * fragment-change callback registration. Unknown ids are logged under "summer" and give null or no
 * action, and invokeT always does this. setImpl replaces the shared target only with a
 * CRCommonImp.
 */
package com.oblatia.framework.summer.data.method;

import android.util.Log;

import com.oblatia.framework.summer.BaseMethod;
import com.oblatia.youzijie.protocol.CRCommonImp;

public class ICRCommonFunction extends BaseMethod {

  private CRCommonImp impl = new CRCommonImp();

  public ICRCommonFunction(){
  }

 @Override
 public Class getImplClass(){
 return CRCommonImp.class;
 }

 @Override
public Object invoke(String methodName, int methodId, Object... params) {
    switch (methodId){
        case -316023509:
        return impl.getLocation();
        default:
         methodName.split("$");
        Log.e("summer","not found implements method com.oblatia.youzijie.protocol.CRCommonImp$"+ methodName+"\"   !!!!!!!!!!!!!!");
    }
    return null;
}

 @Override
public void invokeNoResult(String methodName, int methodId,
                            Object... params) {
    switch (methodId){
        case -1915022661:
        // sendCityId takes the id as a String, so a numeric id must be converted before the call
        // or the cast fails.
        impl.sendCityId((java.lang.String)params[0]);
        break;
        case -195480529:
        impl.onVideoNormalScreen();
        break;
        case 619153812:
        // Both registerFragmentChange and unRegisterFragmentChange cast params[0] to
        // CommomCallBack and hand it to impl unchanged.
        impl.registerFragmentChange((com.oblatia.app.common.callback.CommomCallBack)params[0]);
        break;
        case 1186975693:
        impl.unRegisterFragmentChange((com.oblatia.app.common.callback.CommomCallBack)params[0]);
        break;
        case -1003058473:
        impl.onVideoFullScreen();
        break;
        default:
         Log.e("summer","not found implements method com.oblatia.youzijie.protocol.CRCommonImp$"+ methodName+"\"   !!!!!!!!!!!!!!");
    }
}

 @Override
public <T> T invokeT(String methodName, int methodId, Object... params) {
    methodName.split("$");
    Log.e("summer","not found implements method com.oblatia.youzijie.protocol.CRCommonImp$"+ methodName+"\"   !!!!!!!!!!!!!!");
    return null;

}

 @Override
 public void setImpl(Object o){
    if(o instanceof CRCommonImp){
        this.impl = (CRCommonImp) o;
    }
 }

}
