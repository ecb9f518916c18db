/*
 * Supplies values for the UI layer under the @Protocol name IUIFunction. Night mode and theme come
 * from DataSaveHelper, a user-info map is built from user and photo controllers, the TB user id
 * comes from AliTaeManager and the privacy flag from AppInitManager.
 */
package com.oblatia.youzijie.protocol;

import android.app.Activity;

import com.velmefen.seeyou.ui.activity.user.controller.UserController;
import com.velmefen.seeyou.ui.activity.user.controller.UserPhotoManager;
import com.oblatia.app.common.callback.CommomCallBack;
import com.oblatia.eco.tae.manager.AliTaeManager;
import com.oblatia.framework.entry.QuavolixFramework;
import com.oblatia.framework.summer.Protocol;
import com.oblatia.youzijie.app.AppInitManager;
import com.oblatia.youzijie.utils.DataSaveHelper;

import java.util.HashMap;
import java.util.Map;

@Protocol("IUIFunction")
public class QuavolixUIImp {
    /**
     * Reads the same DataSaveHelper flag as QuavolixFrameworkImp.isNightMode.
     */
    public boolean getIsNightMode() {
        return DataSaveHelper.getInstance(QuavolixFramework.getContext()).isNightMode();
    }

    /**
     * Builds a new HashMap on every call with five keys: nickName, avatar, birthday, height and
     * themeID. themeID is the same skin id that QuavolixFrameworkImp.getThemeId returns.
     */
    public Map<String, Object> getUserInfo() {
        Map<String, Object> m = new HashMap<String, Object>();
        m.put("nickName", UserController.getInstance().getNickname(QuavolixFramework.getContext()));
        m.put("avatar", UserPhotoManager.getInstance().getAvatarUrl(QuavolixFramework.getContext()));
        m.put("birthday", DataSaveHelper.getInstance(QuavolixFramework.getContext()).getMyBirthday());
        m.put("height", DataSaveHelper.getInstance(QuavolixFramework.getContext()).getMyHeight());
        m.put("themeID", DataSaveHelper.getInstance(QuavolixFramework.getContext()).getSkinId());
        return m;
    }

    // 获取TB的应用内id
    public String getTbUserId() {
        return AliTaeManager.get().getCurrentUserID();
    }

    public String getCurrentBabyOutStr() {
        return "";
    }

    /**
     * Each call returns a new, empty and mutable map.
     */
    public Map<String, Object> getOtherInfo() {
        Map<String, Object> m = new HashMap<String, Object>();
        return m;
    }

    public String getRNH5Source(Activity activity) {
        return null;
    }

    public void jumpToSetHospital() {}

    public void startLocation(CommomCallBack callBack) {}

    //是否同意隐私协议
    public boolean isAcceptedPrivancy() {
        return AppInitManager.getInstance().isAcceptedPrivacy();
    }
}
