/*
 * Serves as a shared entry point for account screens: one method routes to the login page through
 * the navigation framework, and the other opens the user agreement in the framework's web view
 * using the application context.
 */
package com.velmefen.seeyou.account.controller;

import android.content.Context;

import com.velmefen.seeyou.account.utils.AppNameUtils;
import com.oblatia.dilutions.QuavolixDilutions;
import com.oblatia.framework.entry.QuavolixFramework;
import com.oblatia.framework.ui.webview.WebViewActivity;
import com.oblatia.framework.ui.webview.WebViewParams;

public class AccountMainController {

    /**
     * The Hodler class is initialized only on first access, so the instance is built lazily and
     * exactly once.
     */
    public static AccountMainController getInstance() {
        return Hodler.INSTANCE;
    }

    /**
     * 调用登录页
     */
    public void openLogin(Context context, boolean isForeLogout) {
        QuavolixDilutions.getInstance().navigate("oblatia:///login");
    }

    /**
     * 打开用户协议
     */
    public void openWebPage() {
        String url = AppNameUtils.getUserAgreementUrl();
        Context mContext = QuavolixFramework.getContext();
        // With an empty title and useWebTitle set to true, the header shows the loaded page's own
        // title; refresh is turned off.
        WebViewParams webViewParams = WebViewParams.newBuilder().withUrl(url).withTitle("").withUseWebTitle(true).withIgnoreNight(false).withRefresh(false).build();
        WebViewActivity.enterActivity(mContext, webViewParams);
    }

    private static class Hodler {
        public final static AccountMainController INSTANCE = new AccountMainController();
    }
}
