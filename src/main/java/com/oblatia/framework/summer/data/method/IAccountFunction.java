/*
 * Exposes two AccountMessage getters, the nickname and the photo URL, through numeric ids in
 * invoke, returning null after a "summer" log for any other id. invokeNoResult and invokeT have no
 * routes, so they always log and do nothing else. The impl field is shared by all dispatch methods
 * and can be replaced through setImpl.
 */
package com.oblatia.framework.summer.data.method;

import android.util.Log;

import com.velmefen.seeyou.account.implement.AccountMessage;
import com.oblatia.framework.summer.BaseMethod;

public class IAccountFunction extends BaseMethod {

  private AccountMessage impl = new AccountMessage();

  public IAccountFunction(){
  }

 @Override
 public Class getImplClass(){
 return AccountMessage.class;
 }

 @Override
public Object invoke(String methodName, int methodId, Object... params) {
    switch (methodId){
        case 928318447:
        return impl.getUserNickName();
        case -1899138973:
        return impl.getUserPhotoNetUrl();
        default:
         methodName.split("$");
        Log.e("summer","not found implements method com.velmefen.seeyou.account.implement.AccountMessage$"+ methodName+"\"   !!!!!!!!!!!!!!");
    }
    return null;
}

 @Override
public void invokeNoResult(String methodName, int methodId,
                            Object... params) {
     Log.e("summer","not found implements method com.velmefen.seeyou.account.implement.AccountMessage$"+ methodName+"\"   !!!!!!!!!!!!!!");
}

 @Override
public <T> T invokeT(String methodName, int methodId, Object... params) {
    methodName.split("$");
    Log.e("summer","not found implements method com.velmefen.seeyou.account.implement.AccountMessage$"+ methodName+"\"   !!!!!!!!!!!!!!");
    return null;

}

 @Override
 public void setImpl(Object o){
    // An object of another type is ignored without any log, and impl keeps its previous target.
    if(o instanceof AccountMessage){
        this.impl = (AccountMessage) o;
    }
 }

}
