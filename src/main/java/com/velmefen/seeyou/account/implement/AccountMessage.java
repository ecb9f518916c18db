/*
 * Gives other modules the signed-in user's nickname and avatar URL, under the protocol name
 * IAccountFunction. Both getters look up the framework's global application context on each call.
 * They need no setup and keep no state of their own.
 */
package com.velmefen.seeyou.account.implement;

import android.content.Context;

import com.velmefen.seeyou.account.util_seeyou.AccountHelper;
import com.velmefen.seeyou.ui.activity.user.controller.UserPhotoManager;
import com.oblatia.framework.entry.QuavolixFramework;
import com.oblatia.framework.summer.Protocol;

import java.io.Serializable;

/**
 * 通知接口：账户部分
 */
@Protocol("IAccountFunction")
public class AccountMessage implements Serializable {
    /**
     * 获取我的名称
     *
     * @return
     */
    public String getUserNickName() {
        return AccountHelper.getInstance(QuavolixFramework.getContext()).getMyName();
    }

    /**
     * 获取个人头像 url
     *
     * @return
     */
    public String getUserPhotoNetUrl() {
        Context context = QuavolixFramework.getContext();
        return UserPhotoManager.getInstance().getAvatarUrl(context);
    }
}
