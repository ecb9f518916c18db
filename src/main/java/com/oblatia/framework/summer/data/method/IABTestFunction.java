/*
 * Adapts the BaseMethod calling contract to one ABTestFrameworkImp. A caller passes a numeric
 * method id, and invoke switches on it and returns the result of the matching argument-free
 * getter. Any id it does not know is logged under the "summer" tag and answered with null.
 * invokeNoResult and invokeT route no ids and only log. setImpl can swap the target object after
 * construction, and every later call then goes to that object.
 */
package com.oblatia.framework.summer.data.method;

import android.util.Log;

import com.oblatia.framework.summer.BaseMethod;
import com.oblatia.youzijie.protocol.ABTestFrameworkImp;

public class IABTestFunction extends BaseMethod {

  private ABTestFrameworkImp impl = new ABTestFrameworkImp();

  public IABTestFunction(){
  }

 @Override
 public Class getImplClass(){
 return ABTestFrameworkImp.class;
 }

 @Override
public Object invoke(String methodName, int methodId, Object... params) {
    // Only methodId picks the branch; methodName is used just for the log text, so a correct name
    // with a wrong id still falls to default.
    switch (methodId){
        case -1249363225:
        return impl.getExp();
        case 816864626:
        return impl.getTcpExp();
        case -75439875:
        return impl.getIsol();
        case -194665135:
        return impl.getTcpAndExp();
        default:
         methodName.split("$");
        Log.e("summer","not found implements method com.oblatia.youzijie.protocol.ABTestFrameworkImp$"+ methodName+"\"   !!!!!!!!!!!!!!");
    }
    return null;
}

 @Override
public void invokeNoResult(String methodName, int methodId,
                            Object... params) {
     Log.e("summer","not found implements method com.oblatia.youzijie.protocol.ABTestFrameworkImp$"+ methodName+"\"   !!!!!!!!!!!!!!");
}

 @Override
public <T> T invokeT(String methodName, int methodId, Object... params) {
    methodName.split("$");
    Log.e("summer","not found implements method com.oblatia.youzijie.protocol.ABTestFrameworkImp$"+ methodName+"\"   !!!!!!!!!!!!!!");
    return null;

}

 @Override
 public void setImpl(Object o){
    if(o instanceof ABTestFrameworkImp){
        this.impl = (ABTestFrameworkImp) o;
    }
 }

}
