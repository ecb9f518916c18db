/*
 * Implements the "UcoinStub" protocol by forwarding each call to app singletons for login,
 * navigation to the main screen, the avatar, the HTTP protocol, the user name, login state and
 * build flags. Methods take the caller's context or none at all; the context-free ones use
 * BeanManager's shared context. Each method except the empty one first lets an installed Robust
 * patch supply the result.
 */
package com.oblatia.youzijie.protocol;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.velmefen.seeyou.ui.activity.user.controller.UserController;
import com.velmefen.seeyou.ui.activity.user.controller.UserPhotoManager;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.oblatia.app.common.http.HttpProtocolHelper;
import com.oblatia.app.common.support.BeanManager;
import com.oblatia.ecobase.event.EcoEventDispatcher;
import com.oblatia.ecobase.middleware.EcoLogin;
import com.oblatia.framework.config.ConfigManager;
import com.oblatia.framework.http.CommonProtocolHelper;
import com.oblatia.framework.summer.Protocol;
import com.oblatia.framework.ui.views.RoundedImageView;
import com.oblatia.sdk.common.http.HttpBizProtocol;
import com.oblatia.youzijie.ui.main.MainActivity;

@Protocol("UcoinStub")
public class UcoinStubImp {
    public static ChangeQuickRedirect changeQuickRedirect;

    public void jumpToSkinHomeActivity(final Context context) {
    }
    public void jumpToLoginActivity(final Context context) {
        // The context is not passed on; EcoLogin decides how login is shown.
        if (PatchProxy.proxy(new Object[]{context}, this, changeQuickRedirect, false, 5916, new Class[]{Context.class}, void.class).isSupported) {
            return;
        }
        EcoLogin.getInstance().login();
    }

    public void jumpToMainActivity(final Context context){
        if (PatchProxy.proxy(new Object[]{context}, this, changeQuickRedirect, false, 5917, new Class[]{Context.class}, void.class).isSupported) {
            return;
        }
        Intent intent = new Intent(context, MainActivity.class);
        // CLEAR_TOP reuses an existing MainActivity by closing the activities above it in its
        // task.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // NEW_TASK lets a non-Activity context such as the application context start an activity;
        // without it Android throws on that call.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
    /**
     * 显示我自己的头像
     */
    public void showMyHeadPhoto(Activity mContext, RoundedImageView headView, int size) {
        if (PatchProxy.proxy(new Object[]{mContext, headView, new Integer(size)}, this, changeQuickRedirect, false, 5918, new Class[]{Activity.class, RoundedImageView.class, int.class}, void.class).isSupported) {
            return;
        }
        // The trailing argument is passed as null, and the size is forwarded unchanged.
        UserPhotoManager.getInstance().showMyPhoto(mContext,headView,size, null);
    }

    public HttpBizProtocol getHttpBizProtocol(){
        // A patched result comes back as Object in result.result and is cast to the declared
        // return type.
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 5919, new Class[0], HttpBizProtocol.class);
        if (result.isSupported) {
            return (HttpBizProtocol) result.result;
        }
        // BeanManager's context is used because callers supply no context here.
        Context context = BeanManager.getInstance().getContext();
        HttpProtocolHelper httpProtocolHelper =  new HttpProtocolHelper(context);
        // The request parameters collected by HttpProtocolHelper are turned into the protocol
        // object that is returned.
        return CommonProtocolHelper.createProtocol(context, httpProtocolHelper.getProtocolParams());
    }

    public String getUserName(){
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 5920, new Class[0], String.class);
        if (result.isSupported) {
            return (String) result.result;
        }
        Context context = BeanManager.getInstance().getContext();
        // The name comes from EcoEventDispatcher's getTextFor, not from the account data.
        return EcoEventDispatcher.getInstance().getTextFor(context);
    }

    public boolean isLogin(){
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 5921, new Class[0], boolean.class);
        if (result.isSupported) {
            // A patched boolean arrives boxed and is unboxed here.
            return (Boolean) result.result;
        }
        Context context = BeanManager.getInstance().getContext();
        return UserController.getInstance().isLoggedIn(context);
    }
    public boolean isDebug(){
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 5922, new Class[0], boolean.class);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        // The debug and test flags both come from ConfigManager, created with the shared context.
        return   ConfigManager.getInstance(BeanManager.getInstance().getContext()).isDebug();
    }
    public boolean isTest(){
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 5923, new Class[0], boolean.class);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        return   ConfigManager.getInstance(BeanManager.getInstance().getContext()).isTest();

    }
}
