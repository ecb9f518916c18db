/*
 * Forwards two argument-free void calls, onAppCreate and onEventDau, to an IGaImpl, chosen by
 * numeric id through invokeNoResult. invoke and invokeT route nothing, so any value request is
 * logged under the "summer" tag and returns null. setImpl swaps the target only for an IGaImpl
 * instance.
 */
package com.oblatia.framework.summer.data.method;

import android.util.Log;

import com.oblatia.framework.protocol.impl.IGaImpl;
import com.oblatia.framework.summer.BaseMethod;

public class IGa_Key extends BaseMethod {

  private IGaImpl impl = new IGaImpl();

  public IGa_Key(){
  }

 @Override
 public Class getImplClass(){
 return IGaImpl.class;
 }

 @Override
public Object invoke(String methodName, int methodId, Object... params) {
    // The switch holds only a default label, so every id takes the logging path.
    switch (methodId){
        default:
         methodName.split("$");
        Log.e("summer","not found implements method com.oblatia.framework.protocol.impl.IGaImpl$"+ methodName+"\"   !!!!!!!!!!!!!!");
    }
    return null;
}

 @Override
public void invokeNoResult(String methodName, int methodId,
                            Object... params) {
    switch (methodId){
        case 1008756574:
        impl.onAppCreate();
        break;
        case -1246921315:
        impl.onEventDau();
        break;
        default:
         Log.e("summer","not found implements method com.oblatia.framework.protocol.impl.IGaImpl$"+ methodName+"\"   !!!!!!!!!!!!!!");
    }
}

 @Override
public <T> T invokeT(String methodName, int methodId, Object... params) {
    methodName.split("$");
    Log.e("summer","not found implements method com.oblatia.framework.protocol.impl.IGaImpl$"+ methodName+"\"   !!!!!!!!!!!!!!");
    return null;

}

 @Override
 public void setImpl(Object o){
    if(o instanceof IGaImpl){
        this.impl = (IGaImpl) o;
    }
 }

}
