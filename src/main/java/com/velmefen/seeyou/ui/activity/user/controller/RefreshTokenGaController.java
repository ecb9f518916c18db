/*
 * Sends refresh-token analytics events: "/auth_refresh_begin" with the stored token and refresh
 * token, and "/auth_refresh_end" with both old and new pairs plus saved and source codes. The old
 * values are read from user prefs at call time, so callers must report before overwriting them.
 * Exceptions are printed and swallowed.
 */
package com.velmefen.seeyou.ui.activity.user.controller;

import com.velmefen.seeyou.account.util_seeyou.UserDao;
import com.oblatia.framework.entry.QuavolixFramework;
import com.oblatia.framework.statistics.GaController;

import java.util.HashMap;

public class RefreshTokenGaController {
    private static RefreshTokenGaController instance;

    public static RefreshTokenGaController getInstance() {
        if (instance == null) {
            instance = new RefreshTokenGaController();
        }
        return instance;
    }

    /**
     * The callers shown pass saved 1 once a new token was obtained and 0 on failure, with source 2
     * in both cases.
     */
    public void reportRefreshEnd(String newToken, String newRefresh, int saved, int source) {
        try {
            String oldToken = UserDao.getSharedInstance(QuavolixFramework.getContext()).getUserIdToken();
            String oldRefresh = UserDao.getSharedInstance(QuavolixFramework.getContext()).getString("refresh_token", "");//拿旧的refresh_token
            HashMap params = new HashMap();
            params.put("old_token", oldToken);
            params.put("new_token", newToken);
            params.put("old_refresh", oldRefresh);
            params.put("new_refresh", newRefresh);
            params.put("saved", saved);
            params.put("source", source);
            GaController.getInstance(QuavolixFramework.getContext()).onEvent("/auth_refresh_end", params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void reportRefreshBegin() {
        try {
            String oldToken = UserDao.getSharedInstance(QuavolixFramework.getContext()).getUserIdToken();
            String oldRefresh = UserDao.getSharedInstance(QuavolixFramework.getContext()).getString("refresh_token", "");//拿旧的refresh_token
            HashMap params = new HashMap();
            params.put("old_token", oldToken);
            params.put("old_refresh", oldRefresh);
            GaController.getInstance(QuavolixFramework.getContext()).onEvent("/auth_refresh_begin", params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
