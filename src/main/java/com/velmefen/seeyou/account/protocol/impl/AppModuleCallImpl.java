/*
 * Lets other modules reach account features under the appCallAccount protocol name: a
 * feedback-screen Intent, the temporary token, the phone-binding flag and the user agreement page.
 * Each method forwards to a singleton helper or controller and keeps no state.
 */
package com.velmefen.seeyou.account.protocol.impl;

import android.content.Context;
import android.content.Intent;

import com.velmefen.seeyou.account.controller.AccountMainController;
import com.velmefen.seeyou.account.util_seeyou.AccountHelper;
import com.velmefen.seeyou.ui.activity.my.feedback.FeedBackActivity;
import com.oblatia.framework.summer.Protocol;

/**
 * 全局其它模块通过协议调用account模块的方法api
 */
@Protocol("appCallAccount")
public class AppModuleCallImpl {
    /**
     * 获取反馈的Intent
     *
     * @param context
     * @return FeedBackActivity intent
     */
    public Intent getFeedBackActivityIntent(Context context) {
        return FeedBackActivity.getNotifyIntent(context);
    }

    /**
     * 获取 临时Token
     *
     * @param context
     * @return
     */
    public String getTemToken(Context context) {
        // Reads the token_temp value through AccountHelper, with an empty string given as the
        // default.
        return AccountHelper.getInstance(context).getString("token_temp", "");
    }

    /**
     * 获取 手机号绑定状态
     *
     * @param context
     * @return
     */
    public boolean getHasWalkBingPhone(Context context) {
        return AccountHelper.getInstance(context).hasWalkBindPhone();
    }

    /**
     * 设置 手机号绑定状态
     *
     * @param context
     * @param state
     */
    public void setHasWalkBingPhone(Context context, boolean state) {
        // Writes the flag that getHasWalkBingPhone reads back; both go through AccountHelper for
        // the given context.
        AccountHelper.getInstance(context).setHasWalkBindPhone(state);
    }

    /**
     * 协议：跳转到用户协议页 协议注册
     */
    public void jumpToQuavolixAccountProtocol() {
        AccountMainController.getInstance().openWebPage();
    }
}
