/*
 * Refreshes the current user's profile and checks the avatar for changes, each as an HTTP task
 * submitted under its own name through the inherited submitTask. Both tasks use injected fields:
 * babyCommonManager is set by this class's adapter and accountManager by PsController's adapter,
 * so neither task should run before injection. The profile task parses the response into the
 * current AccountDO and saves it. The avatar task compares the response ETag with a stored value
 * and sets a reload flag in FileStoreProxy when the two differ.
 */
package com.oblatia.youzijie.common.controller;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.oblatia.app.common.util.StringUtil;
import com.oblatia.framework.imageuploader.ImageUploaderUtil;
import com.oblatia.sdk.common.filestore.FileStoreProxy;
import com.oblatia.sdk.common.http.HttpResult;
import com.oblatia.sdk.common.http.volley.Cache;
import com.oblatia.sdk.wrapper.task.HttpRunnable;
import com.oblatia.sdk.core.LogUtils;
import com.oblatia.youzijie.common.data.AccountDO;
import com.oblatia.youzijie.manager.PsCommonManager;
import com.oblatia.framework.biz.util.StringToolUtils;

import javax.inject.Inject;

import org.json.JSONException;
import org.json.JSONObject;

public class PsCommonController extends PsController {
    public static ChangeQuickRedirect changeQuickRedirect;
    @Inject
    PsCommonManager babyCommonManager;

    public void updateUserInfo() {
        if (changeQuickRedirect != null) {
            if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 1838)) {
                PatchProxy.accessDispatchVoid(new Object[0], this, changeQuickRedirect, false, 1838);
                return;
            }
        }
        submitTask("update-user-info", new HttpRunnable() {
            @Override
            public void run() {
                HttpResult result = babyCommonManager.requestDefault(getHttpHelper());
                // On a failed result nothing is written, so the stored account keeps its previous
                // values.
                if (result.isSuccess()) {
                    saveUserInfo(result);
                }
            }
        });
    }

    private void saveUserInfo(HttpResult result) {
        if (changeQuickRedirect != null) {
            if (PatchProxy.isSupport(new Object[]{result}, this, changeQuickRedirect, false, 1839)) {
                PatchProxy.accessDispatchVoid(new Object[]{result}, this, changeQuickRedirect, false, 1839);
                return;
            }
        }
        String json = result.getResult().toString();
        if (!StringToolUtils.isEmpty(json)) {
            try {
                // Only this constructor throws JSONException here, so a malformed body is logged
                // and the account is neither changed nor saved.
                JSONObject jsonObject = new JSONObject(json);
                // optString gives "" and optDouble gives NaN for a missing key, and those defaults
                // still overwrite the account fields below.
                String nickName = jsonObject.optString("screen_name");
                String birthday = jsonObject.optString("birthday");
                String avatar = jsonObject.optString("avatar");
                float height = (float) jsonObject.optDouble("height");
                String location = jsonObject.optString("location");

                AccountDO account = accountManager.getCurrentAccount();
                account.setScreenName(nickName);
                account.setBirthday(birthday);
                account.setHeight(height);
                account.setLocation(location);
                account.setAvatar(avatar);

                // The AccountDO returned by getCurrentAccount is changed in place and then
                // persisted through saveAccount.
                accountManager.saveAccount(account);
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
    }

    public void syncUserAvatar() {
        if (changeQuickRedirect != null) {
            if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 1840)) {
                PatchProxy.accessDispatchVoid(new Object[0], this, changeQuickRedirect, false, 1840);
                return;
            }
        }
        submitTask("sync-user-avatar", new HttpRunnable() {
            @Override
            public void run() {
                String avatarPath = ImageUploaderUtil.getImageUrl(accountManager.getAvatar());
                if (StringUtil.isEmpty(avatarPath))
                    return;

                // Appending the current time makes each request URL differ from the last, e.g. a
                // path ending in avatar.jpg becomes avatar.jpg?<millis>.
                avatarPath = avatarPath + "?" + System.currentTimeMillis();
                // The ETag saved by an earlier sync is sent along with the XDS-prefixed auth
                // token.
                String oldEtag = FileStoreProxy.getString("user_avatar_etag");
                String authorization = "XDS " + accountManager.getAuthToken();
                HttpResult result = babyCommonManager.requestWithAuthHeaders(getHttpHelper(), avatarPath, oldEtag, authorization);
                if (result.isSuccess()) {
                    LogUtils.log("syncUserAvatar", result.toString());
                    Cache.Entry entry = result.getEntry();
                    // Without a cache entry the new ETag is the empty string, which still replaces
                    // a non-empty stored value and sets the flag.
                    String newEtag = entry != null ? entry.etag : "";
                    // The stored value is read again here instead of reusing oldEtag. Example:
                    // stored "abc" with response "def" stores "def" and sets
                    // user_avatar_reload_flag, while response "abc" changes nothing.
                    if (!newEtag.equals(FileStoreProxy.getString("user_avatar_etag"))) {
                        FileStoreProxy.putString("user_avatar_etag", newEtag);
                        FileStoreProxy.putBoolean("user_avatar_reload_flag", true);
                    }
                }
            }
        });
    }
}
