/*
 * Gives callers one singleton entry point to the Tb/Tae account features. Most methods ask
 * ProtocolInterpreter.getDefault() for an IEcoAliTaeStub, forward the call and return the stub's
 * result unchanged. No state is kept here, so the login status, nickname, session and user id come
 * from the stub on each call. isBaichuanEnabled reads a stored flag through EcoSPHepler instead of
 * the stub. getTaeFragmentWithTitle packs its display options into a map and passes them to
 * getTaeFragment2.
 */
package com.oblatia.ecobase.manager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.oblatia.ecobase.entitys.TbSessionDo;
import com.oblatia.ecobase.listener.TaeLoginCallback;
import com.oblatia.ecobase.model.NotificationDo;
import com.oblatia.ecobase.protocolshadow.IEcoAliTaeStub;
import com.oblatia.ecobase.ui.EcoBaseFragment;
import com.oblatia.ecobase.utils.EcoSPHepler;
import com.oblatia.framework.summer.ProtocolInterpreter;
import com.oblatia.framework.ui.base.VelmefenFragment;

import java.util.HashMap;
import java.util.Map;

public class EcoTbUserManager {
    public static final int TYPE_A = 1;
    public static final int TYPE_B = 2;
    public static final int TYPE_C = 3;

    /**
     * Holder class: the JVM creates the singleton only when getInstance first touches Instance,
     * and class initialisation makes that happen once even under concurrent access.
     */
    private static class Instance {
        private static EcoTbUserManager instance = new EcoTbUserManager();
    }

    public static EcoTbUserManager getInstance() {
        return Instance.instance;
    }

    public EcoBaseFragment getBaseFragment() {
        return null;
    }

    public String getTbNickName(){
        String str = ProtocolInterpreter.getDefault().create(IEcoAliTaeStub.class).getAlibcUserNick();
        return str;
    }

    public TbSessionDo getTbSession(){
        TbSessionDo tbSessionDo = ProtocolInterpreter.getDefault().create(IEcoAliTaeStub.class).getCurrentUser();
        return tbSessionDo;
    }

    public String getTbUserId(){
        String openId = ProtocolInterpreter.getDefault().create(IEcoAliTaeStub.class).getCurrentUserID();
        return openId;
    }

    /**
     * Builds the option map for getTaeFragment2. customTitle is added only when it is non-empty,
     * so a null or empty title leaves the key absent, while both booleans are always put. For
     * example, (ctx, 2, null, true, false) yields {isShowTitleBar=true, openNewPage=false}.
     */
    public VelmefenFragment getTaeFragmentWithTitle(Context activity,int type, String customTitle,boolean isShowTitleBar, boolean openNewPage) {
        Map<String, Object> params = new HashMap<>();
        if (!TextUtils.isEmpty(customTitle)) {
            params.put("customTitle", customTitle);
        }
        params.put("isShowTitleBar", isShowTitleBar);
        params.put("openNewPage", openNewPage);
        return getTaeFragment2(activity, type, params);
    }

    public VelmefenFragment getTaeFragment2(final Context activity, int type, Map<String,Object> params){
        VelmefenFragment result = ProtocolInterpreter.getDefault().create(IEcoAliTaeStub.class).getTaeFragment(activity,type,params);
        return result;
    }

    public boolean isTbLogin(){
        boolean result = ProtocolInterpreter.getDefault().create(IEcoAliTaeStub.class).isLogin();
        return result;
    }

    /**
     * Defaults to true when "is_tae_baichuan" has never been stored, so the feature counts as
     * enabled until something writes false.
     */
    public boolean isBaichuanEnabled(){
        return EcoSPHepler.getShareInstance().getBoolean("is_tae_baichuan",true);
    }

    /**
     * Passes the three onActivityResult arguments through to the stub unchanged.
     */
    public void forwardActivityResult(final int requestCode, final int resultCode, final Intent data){
        ProtocolInterpreter.getDefault().create(IEcoAliTaeStub.class).onActivityResult(requestCode,resultCode,data);
    }

    public void showAddToCartDialog(final Activity activity, final NotificationDo model){
        ProtocolInterpreter.getDefault().create(IEcoAliTaeStub.class).showEcoAddToCartDialog(activity,model);
    }



    /**
     * Returns nothing, so any login or logout outcome reaches the caller through the
     * TaeLoginCallback handed to the stub.
     */
    public void login(final Context activity,final TaeLoginCallback callback){
        ProtocolInterpreter.getDefault().create(IEcoAliTaeStub.class).taeLogin(activity,callback);
    }

    public void logout(final Context activity,final TaeLoginCallback callback){
        ProtocolInterpreter.getDefault().create(IEcoAliTaeStub.class).taeLogout(activity,callback);
    }

    public void testLogout(final Context activity){
        ProtocolInterpreter.getDefault().create(IEcoAliTaeStub.class).testTaeLogout(activity);
    }

    /**
     * Private, so the Instance holder owns the only instance.
     */
    private EcoTbUserManager() {
    }
}
