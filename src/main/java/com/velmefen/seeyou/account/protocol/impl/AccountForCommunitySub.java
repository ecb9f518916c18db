/*
 * Answers two questions about the signed-in user under the AccountForCommunity protocol name: VIP
 * status, from AccountHelper, and the avatar URL, from UserPhotoManager. Both are resolved against
 * the framework's global context on every call.
 */
package com.velmefen.seeyou.account.protocol.impl;

import com.velmefen.seeyou.account.util_seeyou.AccountHelper;
import com.velmefen.seeyou.ui.activity.user.controller.UserPhotoManager;
import com.oblatia.framework.entry.QuavolixFramework;
import com.oblatia.framework.summer.Protocol;

@Protocol("AccountForCommunity")
public class AccountForCommunitySub {

    /**
     * 判断是不是vip用户
     *
     * @return
     */
    public boolean isVip() {
        return AccountHelper.getInstance(QuavolixFramework.getContext()).isVip();
    }

    /**
     * 获取用户头像地址
     *
     * @return
     */
    public String getUserAvatar() {
        return UserPhotoManager.getInstance().getAvatarUrl(QuavolixFramework.getContext());
    }
}
