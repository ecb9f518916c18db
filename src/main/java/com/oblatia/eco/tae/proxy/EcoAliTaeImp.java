/*
 * Exposes Taobao login, logout, session and activity-result calls under the EcoAliTae protocol
 * name, mostly by delegating each one to the AliTaeManager singleton. testTaeLogout instead logs
 * out directly through AlibcLogin and posts the outcome as a LoginStatusEvent on the default
 * EventBus. showEcoAddToCartDialog has an empty body, and both fragment getters return null.
 */
package com.oblatia.eco.tae.proxy;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.alibaba.alibclogin.AlibcLogin;
import com.alibaba.alibcprotocol.callback.AlibcLoginCallback;
import com.oblatia.eco.tae.manager.AliTaeManager;
import com.oblatia.ecobase.entitys.TbSessionDo;
import com.oblatia.ecobase.event.LoginStatusEvent;
import com.oblatia.ecobase.listener.TaeLoginCallback;
import com.oblatia.ecobase.model.NotificationDo;
import com.oblatia.ecobase.statistics.nodeevent.NodeEventManager;
import com.oblatia.ecobase.ui.EcoBaseFragment;
import com.oblatia.framework.summer.Protocol;
import com.oblatia.framework.ui.base.VelmefenFragment;

import java.util.Map;

import org.greenrobot.eventbus.EventBus;

@Protocol("EcoAliTae")
public class EcoAliTaeImp {

    public void showEcoAddToCartDialog(Activity context, NotificationDo notificationDo) {
    }

    public void testTaeLogout(Context context) {
        AlibcLogin.getInstance().logout(new AlibcLoginCallback() {
            @Override
            public void onSuccess(String userId, String isLogin) {
                // 2 is posted on success and -2 on failure, so subscribers tell the outcome apart
                // by that value. The stored nick is cleared and the installed apps refilled only
                // on success.
                EventBus.getDefault().post(new LoginStatusEvent(2));
                AliTaeManager.get().setTaobaoNick("");
                NodeEventManager.getInstance().fillInstalledApps();
            }

            @Override
            public void onFailure(int code, String msg) {
                EventBus.getDefault().post(new LoginStatusEvent(-2));
            }
        });
    }


    public void taeLogin(Context mContext, final TaeLoginCallback taeLoginCallback) {
        AliTaeManager.get().showLogin(mContext,taeLoginCallback);
    }


    public VelmefenFragment getTaeFragment(Context context, int position, Map<String, Object> params) {
        // Returns whatever getBaseTaeFragment returns, which is null.
        return getBaseTaeFragment(context, position, params);
    }

    /**
     * Reads isShowTitleBar, openNewPage and customTitle when present, casting each one. A value of
     * another type throws ClassCastException, and a null boolean throws NullPointerException on
     * unboxing. Returns null in every case.
     */
    private VelmefenFragment getBaseTaeFragment(Context context, int position, Map<String, Object> params) {
        boolean isShowTitleBar = false;
        if (params != null) {
            if (params.containsKey("isShowTitleBar")) {
                isShowTitleBar = (boolean) params.get("isShowTitleBar");
            }
            if (params.containsKey("openNewPage")) {
                boolean openNewPage = (boolean) params.get("openNewPage");
            }
            if (params.containsKey("customTitle")) {
                String customTitle = (String) params.get("customTitle");
            }
        }

        return null;
    }


    public EcoBaseFragment getSheepCartFragment() {
        return null;
    }


    /**
     * 当前用户是否登录
     *
     * @return
     */
    public boolean isLogin() {
        return AliTaeManager.get().isLogin();
    }


    /**
     * 获取当前用户的淘宝昵称
     */
    public String getAlibcUserNick() {
        return AliTaeManager.get().getTaobaoNick();
    }


    /**
     * 获取当前用户淘宝的id
     */
    public String getCurrentUserID() {
        return AliTaeManager.get().getCurrentUserID();
    }


    /**
     * 获取当前的用户
     */
    public TbSessionDo getCurrentUser() {
        return AliTaeManager.get().getTbSession();
    }


    /**
     * 请在onActivityResult中调用此API
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        AliTaeManager.get().onActivityResult(requestCode, resultCode, data);
    }


    /**
     * 登出
     */
    public void taeLogout(Context context, final TaeLoginCallback taeLoginCallback) {
        AliTaeManager.get().logout(context, taeLoginCallback);
    }


}
