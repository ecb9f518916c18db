/*
 * Adds user-profile sync tasks to the base controller's account manager, each run as a named
 * network task. updateUserInfo requests the profile and copies its fields into the current
 * account. If that fails while the network is up, it asks AccountController for a virtual user id.
 * syncUserAvatar sends the stored etag and an auth token with the avatar request. A different,
 * non-empty etag in the response is stored, a reload flag is set, and an event may be posted.
 */
package com.oblatia.youzijie.controller;

import android.text.TextUtils;

import com.velmefen.seeyou.ui.activity.user.controller.UserController;
import com.oblatia.app.common.util.StringUtil;
import com.oblatia.ecobase.utils.EcoNetWorkStatusUtils;
import com.oblatia.ecobase.utils.EcoStringUtils;
import com.oblatia.ecobase.utils.StringToolUtils;
import com.oblatia.framework.imageuploader.ImageUploaderUtil;
import com.oblatia.framework.io.FileStoreProxy;
import com.oblatia.sdk.common.http.HttpResult;
import com.oblatia.sdk.common.http.volley.Cache;
import com.oblatia.sdk.core.LogUtils;
import com.oblatia.sdk.wrapper.task.HttpRunnable;
import com.oblatia.youzijie.controller.user.AccountController;
import com.oblatia.youzijie.controller.user.PsUserAvatarController;
import com.oblatia.youzijie.data.user.AccountDO;
import com.oblatia.youzijie.manager.PsCommonManager;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class PsCommonController extends PsController {

    private String tag = PsCommonController.class.getSimpleName();
    protected PsCommonManager manager = new PsCommonManager();

    public PsCommonManager getManager() {
        return manager;
    }

    /**
     * Reads each profile field from the response JSON, writes them all onto the current AccountDO,
     * and hands that account back through switchAccount. Malformed JSON throws at JSONObject
     * construction and is printed, and the account is left untouched.
     */
    protected void parseAndSaveUserInfo(HttpResult result) {
        String json = result.getResult().toString();

        if (!StringToolUtils.isEmpty(json)) {
            JSONObject object = null;
            try {
                object = new JSONObject(json);
                String screenName = EcoStringUtils.getJsonString(object, "screen_name");
                String nickname = EcoStringUtils.getJsonString(object, "nickname");
                String birthday = EcoStringUtils.getJsonString(object, "birthday");
                String headImgUrl = EcoStringUtils.getJsonString(object, "avatar");
                float height = EcoStringUtils.getJsonNumber(object, "height");
                String location = EcoStringUtils.getJsonString(object, "location");
                int userRank = EcoStringUtils.getJsonInt(object, "userrank");

                AccountDO accountDO = accountManager.getCurrentAccount();
                accountDO.setScreenName(screenName);
                accountDO.setNickname(nickname);
                accountDO.setBirthday(birthday);
                accountDO.setHeight(height);
                accountDO.setLocation(location);
                accountDO.setAvatar(headImgUrl);
                accountDO.setUserrank(userRank);
                accountManager.switchAccount(accountDO, 0);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The request runs inside a network task, so parsing and saving happen off the caller's
     * thread.
     */
    public void updateUserInfo() {
        submitNetworkTask("update-user-info", new HttpRunnable() {
            @Override
            public void run() {
                HttpResult result = getManager().requestDefault(getHttpHelper());
                if (result.isSuccess()) {
                    parseAndSaveUserInfo(result);
                } else {
                    if (EcoNetWorkStatusUtils.isNetworkAvailable()) {
                        AccountController.getInstance().fetchVirtualUserIdIfNeeded(getAppContext());
                    }
                }
            }
        });
    }

    public void syncUserAvatar(final boolean isPostEvent) {
        submitNetworkTask("sync-user-avatar", new HttpRunnable() {
            @Override
            public void run() {
                // Nothing is requested when the account has no avatar URL.
                String imgUrl = ImageUploaderUtil.getImageUrl(accountManager.getAvatar());
                if (StringUtil.isEmpty(imgUrl))
                    return;
                // The millisecond timestamp makes the URL different on every call.
                imgUrl += "?" + System.currentTimeMillis();
                // etag of the last loaded avatar
                String etag = FileStoreProxy.getString("user_avatar_etag");
                String token = "XDS " + UserController.getInstance().getAuthToken(getAppContext());
                // The stored etag goes with the request, so the server can report whether the
                // avatar changed.
                HttpResult result = getManager().requestWithAuthHeaders(getHttpHelper(), imgUrl, etag, token);
                if (result.isSuccess()) {
                    String headPicUrl = "";
                    Cache.Entry entry = result.getEntry();
                    if (entry != null) {
                        headPicUrl = entry.etag;
                    }

                    // Reloads only when the response etag is non-empty and differs from the stored
                    // one. With stored "a" and a response "b", it saves "b", sets the reload flag
                    // and may post the event. A response "a" only logs.
                    if (!TextUtils.isEmpty(headPicUrl) && !headPicUrl.equals(etag)) {
                        LogUtils.log(tag, "run: headPicUrl reload = true");
                        FileStoreProxy.putString("user_avatar_etag", headPicUrl);
                        String saveKey = "user_avatar_reload_flag";
                        FileStoreProxy.putBoolean(saveKey, true);

                        // The reload flag is set whether or not the event is posted. Only the
                        // notification depends on the caller's choice.
                        if (isPostEvent) {
                            EventBus.getDefault().post(new PsUserAvatarController.SyncUserAvatarEvent());
                        }

                    } else {
                        LogUtils.log(tag, "run: headPicUrl reload = false");
                    }
                }
            }
        });
    }
}
