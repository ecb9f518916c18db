/*
 * Forwards each user-account call to another module through ProtocolInterpreter. Every method asks
 * the default interpreter for the BaseMethod registered under the
 * com.oblatia.framework.summer.data.method.EcoUser key, then passes it the method name, a fixed
 * integer and the caller's arguments. The class keeps no fields, so the lookup is repeated on
 * every call and no call depends on an earlier one. Getters cast the Object that invoke returns to
 * their declared type, and void methods use invokeNoResult instead. When the lookup yields null,
 * the method logs an error under the tag "summer" and returns null, 0L or false, or does nothing.
 */
package com.oblatia.framework.summer.data.impl;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.oblatia.app.common.model.LoginListener;
import com.oblatia.ecobase.listener.OnBindPhoneListener;
import com.oblatia.framework.summer.BaseImpl;
import com.oblatia.framework.summer.BaseMethod;
import com.oblatia.framework.summer.ProtocolInterpreter;
import com.oblatia.framework.ui.views.RoundedImageView;

public class IEcoUserStub extends BaseImpl implements com.oblatia.ecobase.protocolshadow.IEcoUserStub {

    /**
     * Returns "EcoUser", which is also the last segment of the lookup key that every method in
     * this class passes to getImplMethod.
     */
    @Override
    public String getValue() {
        return "EcoUser";
    }

    @Override
    public void bindPhone(Context context, OnBindPhoneListener listener) {
        // The BaseMethod is fetched fresh here rather than stored, as it is in every other method
        // of this class.
        BaseMethod implMethod = ProtocolInterpreter.getDefault()
                .getImplMethod("com.oblatia.framework.summer.data.method.EcoUser");
        // When no BaseMethod is found, the listener is never called from this class, so a caller
        // waiting on it gets no callback along this path.
        if (implMethod != null)
            implMethod.invokeNoResult("bindPhone", -723802641, context, listener);
        else Log.e("summer", "not found com.oblatia.ecobase.protocolshadow.IEcoUserStub implements !!!!!!!!!!");
    }

    @Override
    public String getLoginTypeName() {
        BaseMethod implMethod = ProtocolInterpreter.getDefault()
                .getImplMethod("com.oblatia.framework.summer.data.method.EcoUser");
        if (implMethod != null)
            return (String) implMethod.invoke("getLoginTypeName", 1572857784);
        Log.e("summer", "not found com.oblatia.ecobase.protocolshadow.IEcoUserStub implements !!!!!!!!!!");
        return null;
    }

    @Override
    public String getMeetAvatar() {
        BaseMethod implMethod = ProtocolInterpreter.getDefault()
                .getImplMethod("com.oblatia.framework.summer.data.method.EcoUser");
        if (implMethod != null)
            return (String) implMethod.invoke("getMeetAvatar", -632887178);
        Log.e("summer", "not found com.oblatia.ecobase.protocolshadow.IEcoUserStub implements !!!!!!!!!!");
        return null;
    }

    @Override
    public String getMeetNickName() {
        BaseMethod implMethod = ProtocolInterpreter.getDefault()
                .getImplMethod("com.oblatia.framework.summer.data.method.EcoUser");
        if (implMethod != null)
            return (String) implMethod.invoke("getMeetNickName", -36769685);
        Log.e("summer", "not found com.oblatia.ecobase.protocolshadow.IEcoUserStub implements !!!!!!!!!!");
        return null;
    }

    @Override
    public String getMeetSignature() {
        BaseMethod implMethod = ProtocolInterpreter.getDefault()
                .getImplMethod("com.oblatia.framework.summer.data.method.EcoUser");
        if (implMethod != null)
            return (String) implMethod.invoke("getMeetSignature", 2066825339);
        Log.e("summer", "not found com.oblatia.ecobase.protocolshadow.IEcoUserStub implements !!!!!!!!!!");
        return null;
    }

    @Override
    public String getRealToken() {
        BaseMethod implMethod = ProtocolInterpreter.getDefault()
                .getImplMethod("com.oblatia.framework.summer.data.method.EcoUser");
        // IFramework.getRealToken sends the same name and integer, but it looks up the
        // IFrameworkFunction key instead of EcoUser.
        if (implMethod != null)
            return (String) implMethod.invoke("getRealToken", -904317883);
        Log.e("summer", "not found com.oblatia.ecobase.protocolshadow.IEcoUserStub implements !!!!!!!!!!");
        return null;
    }

    @Override
    public long getRealUserId() {
        BaseMethod implMethod = ProtocolInterpreter.getDefault()
                .getImplMethod("com.oblatia.framework.summer.data.method.EcoUser");
        // The Object from invoke is cast to Long and then unboxed, so the target must return a
        // non-null Long; 0L comes back only when the lookup failed.
        if (implMethod != null)
            return (Long) implMethod.invoke("getRealUserId", 2063072634);
        Log.e("summer", "not found com.oblatia.ecobase.protocolshadow.IEcoUserStub implements !!!!!!!!!!");
        return 0L;
    }

    @Override
    public String getVirtualToken() {
        BaseMethod implMethod = ProtocolInterpreter.getDefault()
                .getImplMethod("com.oblatia.framework.summer.data.method.EcoUser");
        if (implMethod != null)
            return (String) implMethod.invoke("getVirtualToken", 949873700);
        Log.e("summer", "not found com.oblatia.ecobase.protocolshadow.IEcoUserStub implements !!!!!!!!!!");
        return null;
    }

    @Override
    public long getVirtualUserId() {
        BaseMethod implMethod = ProtocolInterpreter.getDefault()
                .getImplMethod("com.oblatia.framework.summer.data.method.EcoUser");
        if (implMethod != null)
            return (Long) implMethod.invoke("getVirtualUserId", -586530437);
        Log.e("summer", "not found com.oblatia.ecobase.protocolshadow.IEcoUserStub implements !!!!!!!!!!");
        return 0L;
    }

    @Override
    public void handleLogin(Context context, boolean flag, LoginListener listener) {
        BaseMethod implMethod = ProtocolInterpreter.getDefault()
                .getImplMethod("com.oblatia.framework.summer.data.method.EcoUser");
        // The context, flag and listener are passed in the same order as this method's parameters.
        if (implMethod != null)
            implMethod.invokeNoResult("handleLogin", 1665223181, context, flag, listener);
        else Log.e("summer", "not found com.oblatia.ecobase.protocolshadow.IEcoUserStub implements !!!!!!!!!!");
    }

    @Override
    public boolean isBindPhone() {
        BaseMethod implMethod = ProtocolInterpreter.getDefault()
                .getImplMethod("com.oblatia.framework.summer.data.method.EcoUser");
        // As with the long getters, the result is unboxed from Boolean, so a found target must
        // return a non-null value; false is only the not-found fallback.
        if (implMethod != null)
            return (Boolean) implMethod.invoke("isBindPhone", 234195239);
        Log.e("summer", "not found com.oblatia.ecobase.protocolshadow.IEcoUserStub implements !!!!!!!!!!");
        return false;
    }

    @Override
    public boolean isLogin() {
        BaseMethod implMethod = ProtocolInterpreter.getDefault()
                .getImplMethod("com.oblatia.framework.summer.data.method.EcoUser");
        if (implMethod != null)
            return (Boolean) implMethod.invoke("isLogin", 2064555103);
        Log.e("summer", "not found com.oblatia.ecobase.protocolshadow.IEcoUserStub implements !!!!!!!!!!");
        return false;
    }

    @Override
    public void showMyHeadPhoto(Activity activity, RoundedImageView view, int value) {
        BaseMethod implMethod = ProtocolInterpreter.getDefault()
                .getImplMethod("com.oblatia.framework.summer.data.method.EcoUser");
        if (implMethod != null)
            implMethod.invokeNoResult("showMyHeadPhoto", 561672483, activity, view, value);
        else Log.e("summer", "not found com.oblatia.ecobase.protocolshadow.IEcoUserStub implements !!!!!!!!!!");
    }

    @Override
    public void userLogout() {
        BaseMethod implMethod = ProtocolInterpreter.getDefault()
                .getImplMethod("com.oblatia.framework.summer.data.method.EcoUser");
        // No arguments follow the name and integer, matching this method's empty parameter list.
        if (implMethod != null)
            implMethod.invokeNoResult("userLogout", 1386785077);
        else Log.e("summer", "not found com.oblatia.ecobase.protocolshadow.IEcoUserStub implements !!!!!!!!!!");
    }

}
