/*
 * Opens coin-related screens and reads the user's login, name and environment flags by handing
 * each call to an IUcoinStub implementation obtained from ProtocolInterpreter, so callers never
 * touch that interface directly. The class keeps no state besides its own lazily created instance.
 */
package com.quavolix.ecoucoin.controller;

import android.app.Activity;
import android.content.Context;

import com.quavolix.ecoucoin.protocolshadow.IUcoinStub;
import com.oblatia.framework.summer.ProtocolInterpreter;
import com.oblatia.framework.ui.views.RoundedImageView;

public class UCoinConfigController {

    private static UCoinConfigController instance;
    /**
     * The instance is created on the first call, under a lock on the class; the null check is
     * repeated inside the lock so that two threads arriving together still produce a single
     * object.
     */
    public static UCoinConfigController getInstance(){
        if(instance==null){
            synchronized (UCoinConfigController.class){
                if(instance==null){
                    instance = new UCoinConfigController();
                }
            }
        }
        return instance;
    }

    public void openSkinHome(Context context) {
        // Every method asks ProtocolInterpreter for a stub at call time instead of caching one,
        // then forwards its arguments unchanged and returns the stub's answer as is.
        IUcoinStub stub = ProtocolInterpreter.getDefault().create(IUcoinStub.class);
        stub.jumpToSkinHomeActivity(context);
    }

    public void openLogin(Context context) {
        IUcoinStub stub = ProtocolInterpreter.getDefault().create(IUcoinStub.class);
        stub.jumpToLoginActivity(context);
    }

    public void openMain(Context context){
        IUcoinStub stub = ProtocolInterpreter.getDefault().create(IUcoinStub.class);
        stub.jumpToMainActivity(context);
    }

    public void showHeadPhoto(Activity activity, RoundedImageView headImageView, int defaultResId) {
        IUcoinStub stub = ProtocolInterpreter.getDefault().create(IUcoinStub.class);
        stub.showMyHeadPhoto(activity, headImageView, defaultResId);
    }

    public String getUserName2() {
        IUcoinStub stub = ProtocolInterpreter.getDefault().create(IUcoinStub.class);
        return stub.getUserName();
    }

    public boolean isLogin2(){
        IUcoinStub stub = ProtocolInterpreter.getDefault().create(IUcoinStub.class);
        return stub.isLogin();
    }

    public boolean isDebug2(){
        IUcoinStub stub = ProtocolInterpreter.getDefault().create(IUcoinStub.class);
        return stub.isDebug();
    }

    public boolean isTest2(){
        IUcoinStub stub = ProtocolInterpreter.getDefault().create(IUcoinStub.class);
        return stub.isTest();
    }
}
