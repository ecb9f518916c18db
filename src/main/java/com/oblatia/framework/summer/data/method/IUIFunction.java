/*
 * Resolves numeric ids to calls on a single QuavolixUIImp held in impl, which setImpl may replace
 * with another QuavolixUIImp instance. Unknown ids are logged under the "summer" tag, and then
 * invoke returns null while invokeNoResult does nothing. invokeT routes no ids and always logs and
 * returns null.
 */
package com.oblatia.framework.summer.data.method;

import android.util.Log;

import com.oblatia.framework.summer.BaseMethod;
import com.oblatia.youzijie.protocol.QuavolixUIImp;

/**
 * Routes ids to one QuavolixUIImp. Value calls go through invoke; jumpToSetHospital and
 * startLocation go through invokeNoResult.
 */
public class IUIFunction extends BaseMethod {

  private QuavolixUIImp impl = new QuavolixUIImp();

  public IUIFunction(){
  }

 @Override
 public Class getImplClass(){
 return QuavolixUIImp.class;
 }

 @Override
public Object invoke(String methodName, int methodId, Object... params) {
    switch (methodId){
        case -1955806936:
        return impl.getOtherInfo();
        case 1811096719:
        return impl.getUserInfo();
        case -1360020891:
        // getRNH5Source is the only value call that reads params. params[0] must be an Activity,
        // so passing a Context that is not an Activity throws ClassCastException.
        return impl.getRNH5Source((android.app.Activity)params[0]);
        case 1704287178:
        return impl.getTbUserId();
        case -1878490596:
        return impl.getCurrentBabyOutStr();
        case 1903677083:
        return impl.getIsNightMode();
        case 877305507:
        return impl.isAcceptedPrivancy();
        default:
         methodName.split("$");
        Log.e("summer","not found implements method com.oblatia.youzijie.protocol.QuavolixUIImp$"+ methodName+"\"   !!!!!!!!!!!!!!");
    }
    return null;
}

 @Override
public void invokeNoResult(String methodName, int methodId,
                            Object... params) {
    switch (methodId){
        case -228793933:
        impl.jumpToSetHospital();
        break;
        case -2145557208:
        // The CommomCallBack in params[0] is passed on as is; this method neither waits for it nor
        // checks how it is used.
        impl.startLocation((com.oblatia.app.common.callback.CommomCallBack)params[0]);
        break;
        default:
         Log.e("summer","not found implements method com.oblatia.youzijie.protocol.QuavolixUIImp$"+ methodName+"\"   !!!!!!!!!!!!!!");
    }
}

 @Override
public <T> T invokeT(String methodName, int methodId, Object... params) {
    methodName.split("$");
    Log.e("summer","not found implements method com.oblatia.youzijie.protocol.QuavolixUIImp$"+ methodName+"\"   !!!!!!!!!!!!!!");
    return null;

}

 @Override
 public void setImpl(Object o){
    if(o instanceof QuavolixUIImp){
        this.impl = (QuavolixUIImp) o;
    }
 }

}
