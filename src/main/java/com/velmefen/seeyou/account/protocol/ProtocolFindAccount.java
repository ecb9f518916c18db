/*
 * Sends each account-recovery entry point either to a URI from the remote findAccountList config
 * or, when the config gives none, to a built-in screen. Every find method first calls
 * initProtocolMap, which fills the shared mProtocolMap once per instance. The method then looks up
 * its own key (device, email, feedback, main, nickname or phone). If the key is present, the URI
 * goes to QuavolixDilutions.handleUri. If not, the method opens its built-in screen, usually on
 * the current top activity.
 */
package com.velmefen.seeyou.account.protocol;

import android.support.annotation.Keep;
import android.text.TextUtils;

import com.velmefen.seeyou.ui.activity.user.password.FindPasswordByEmailActivity;
import com.velmefen.seeyou.ui.activity.user.password.PswdController;
import com.velmefen.seeyou.ui.activity.user.retrieve.RetrieveActivity;
import com.velmefen.seeyou.ui.activity.user.retrieve.RetrieveByLocalActivity;
import com.velmefen.seeyou.ui.activity.user.retrieve.RetrieveByNicknameActivity;
import com.oblatia.dilutions.QuavolixDilutions;
import com.oblatia.framework.config.ConfigManager;
import com.oblatia.framework.entry.QuavolixFramework;
import com.oblatia.framework.meetyouwatcher.QuavolixWatcher;
import com.oblatia.framework.ui.configlist.ConfigHelper;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONObject;

@Keep
public class ProtocolFindAccount {
    public static final String PROTOCOL_FIND_ACCOUNT_EMAIL = "oblatia:///find/account/email"; //邮箱找回
    public static final String PROTOCOL_FIND_ACCOUNT_PHONE = "oblatia:///find/account/phone"; //手机找回
    public static final String PROTOCOL_FIND_ACCOUNT_MAIN = "oblatia:///find/account/main"; //旧主入口
    public static final String PROTOCOL_FIND_ACCOUNT_FEEDBACK = "oblatia:///find/account/feedback"; //联系客服
    public static final String PROTOCOL_FIND_ACCOUNT_NICKNAME = "oblatia:///find/account/nickname"; //找回昵称
    public static final String PROTOCOL_FIND_ACCOUNT_DEVICE = "oblatia:///find/account/device"; //之前机器
    /**
     * Maps each config key to its URI. initProtocolMap fills it lazily. It stays null until that
     * succeeds, and it is empty when the config has no usable list.
     */
    private HashMap<String, String> mProtocolMap;

    public void findAccountDevice() {
        initProtocolMap();
        // The null check covers a failed initProtocolMap: the built-in screen then opens on the
        // current top activity.
        if (mProtocolMap != null && mProtocolMap.containsKey("device"))
            QuavolixDilutions.getInstance().handleUri(mProtocolMap.get("device"));
        else
            RetrieveByLocalActivity.enterActivity(QuavolixWatcher.getInstance().getActivityWatcher().getTopActivity());
    }

    public void findAccountEmail() {
        initProtocolMap();
        if (mProtocolMap != null && mProtocolMap.containsKey("email"))
            QuavolixDilutions.getInstance().handleUri(mProtocolMap.get("email"));
        else
            FindPasswordByEmailActivity.enterActivity(QuavolixWatcher.getInstance().getActivityWatcher().getTopActivity(), 0);
    }

    public void findAccountFeedBack() {
        initProtocolMap();
        if (mProtocolMap != null && mProtocolMap.containsKey("feedback"))
            QuavolixDilutions.getInstance().handleUri(mProtocolMap.get("feedback"));
        else {// 问题反馈
            HashMap<String, Object> map1 = new HashMap<String, Object>();
            // The fallback feedback page gets a SELECT_TYPE parameter whose value depends on
            // whether ConfigManager reports a product build.
            map1.put("SELECT_TYPE", ConfigManager.getInstance(QuavolixFramework.getContext()).isProduct() ? 253 : 451);
            QuavolixDilutions.getInstance().handleUriWithParams("oblatia:///feedback", map1, null);
        }
    }

    public void findAccountMain() {
        initProtocolMap();
        if (mProtocolMap != null && mProtocolMap.containsKey("main"))
            QuavolixDilutions.getInstance().handleUri(mProtocolMap.get("main"));
        else
            RetrieveActivity.toRetrievePswdIntent(QuavolixWatcher.getInstance().getActivityWatcher().getTopActivity());
    }

    public void findAccountNickName() {
        initProtocolMap();
        if (mProtocolMap != null && mProtocolMap.containsKey("nickname"))
            QuavolixDilutions.getInstance().handleUri(mProtocolMap.get("nickname"));
        else
            RetrieveByNicknameActivity.enterActivity(QuavolixWatcher.getInstance().getActivityWatcher().getTopActivity());
    }

    public void findAccountPhone() {
        initProtocolMap();
        // Unlike the other fallbacks, this one passes the application context to PswdController
        // instead of the top activity.
        if (mProtocolMap != null && mProtocolMap.containsKey("phone"))
            QuavolixDilutions.getInstance().handleUri(mProtocolMap.get("phone"));
        else
            PswdController.getInstance().openPasswordHelpPage(QuavolixFramework.getContext());
    }

    public void initProtocolMap() {
        try {
            // Builds the map once per instance; later calls keep the first result, so config
            // changes made after that are not picked up.
            if (mProtocolMap == null) {
                // If reading the config throws before the map is assigned, the exception is
                // printed and the field stays null, so the next find call tries again.
                JSONObject obj = ConfigHelper.Companion.getConfig(QuavolixFramework.getContext(), "findAccountList");
                JSONObject list = obj.optJSONObject("list");
                mProtocolMap = new HashMap<>();
                if (list != null) {
                    for (Iterator<String> iterator = list.keys(); iterator.hasNext(); ) {
                        String key = iterator.next();
                        // Keeps only keys with a non-empty string value. For example, a list with
                        // email set to a URI and phone set to an empty string yields a map holding
                        // only email, so findAccountPhone opens the password help page.
                        if (!TextUtils.isEmpty(list.optString(key))) {
                            mProtocolMap.put(key, list.optString(key));
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
