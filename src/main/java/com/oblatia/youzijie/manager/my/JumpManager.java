/*
 * Routes taps on the entries of the "mine" tab by a numeric mark. Marks 1 to 7 open fixed in-app
 * URIs, screens or the login page, and most of them first record an analytics event. Mark 100 and
 * any unknown mark open the given url only when it is non-empty.
 */
package com.oblatia.youzijie.manager.my;

import android.content.Context;
import android.text.TextUtils;

import com.oblatia.app.common.event.YouMentEventUtils;
import com.oblatia.ecobase.global.EcoUriHelper;
import com.oblatia.ecobase.http.EcoHttpConfigures;
import com.oblatia.ecobase.manager.EcoUserManager;
import com.oblatia.ecobase.utils.EcoActivityCtrl;
import com.oblatia.ecobase.utils.EcoSPHepler;
import com.oblatia.ecobase.utils.TongJi;
import com.oblatia.framework.entry.QuavolixFramework;
import com.oblatia.youzijie.R;
import com.oblatia.youzijie.manager.AppConfigurationManager;
import com.oblatia.youzijie.ui.webview.FeedBackWebViewActivity;

/**
 * 我的tab上的跳转标签管理类
 *
 */
public class JumpManager {
    private static final String tag = "JumpManager";

    /**
     * url is read only by mark 100 and the default branch. For example, jump(ctx, 6, null) records
     * the settings events and opens the settings URI, while jump(ctx, 9, null) does nothing
     * because url is empty.
     */
    public static void jump(Context context, int mark, String url) {
        switch (mark) {
            case 1://我的资料
                // Logged-out users are sent to the login page instead of the profile page; marks 1
                // and 4 share this check.
                if (EcoUserManager.getInstance().isLogin2()) {
                    EcoUriHelper.openUri(context, "oblatia:///sale/myProfile");
                } else {
                    EcoUserManager.getInstance().openLoginPage();
                }
                break;
            case 2://我的订单
                TongJi.onEvent("mine-wddd");
                EcoActivityCtrl.getInstance().openTaeOrder(context, null);
                break;
            case 3://我的预约
                TongJi.onEvent("mine-wdyb");
                // Opens with the framework's global context rather than the context passed in.
                EcoActivityCtrl.getInstance().openSavedRedirect(QuavolixFramework.getContext());
                break;
            case 4://我的话题
                TongJi.onEvent("mine-wdht");
                if (EcoUserManager.getInstance().isLogin2()) {
                    EcoUriHelper.openUri(context, "oblatia:///circles/myTopic");
                } else {
                    // Records an event with a fixed label before redirecting to login.
                    TongJi.sendEventWithLabel("dl", -323,
                            "\u6211-\u6211\u7684\u8bdd\u9898");
                    EcoUserManager.getInstance().openLoginPage();
                }
                break;
            case 5://帮助与反馈
                TongJi.onEvent("mine-bzyfk");
                // The help URL is built at tap time and shown in a feedback web view. The boolean
                // flags are fixed, except the last, which comes from AppConfigurationManager.
                String url_help = EcoHttpConfigures.buildHelpUrl(
                        QuavolixFramework.getContext());
                FeedBackWebViewActivity.enterActivity(QuavolixFramework.getContext(),
                        url_help,
                        QuavolixFramework.getContext().getResources().getString(R.string.quavolix_help),
                        true, true, false, true, false, AppConfigurationManager.getInstance().isNewReplay());
                break;
            case 6:// 设置
                TongJi.onEvent("mine-sz");
                YouMentEventUtils.getInstance().trackClickEvent(context, "sz", -323,
                        "\u6211-\u8bbe\u7f6e");
                EcoUriHelper.openUri(context, "oblatia:///sale/setting");
                break;
            case 7://社交人气
                // Writes item_new_circle as true every time this entry is opened, before
                // navigating.
                EcoSPHepler.getInstance().putBoolean("item_new_circle", true);
                EcoUriHelper.openUri(context, "oblatia:///circles/community");
                break;
            // Behaves the same as the default branch.
            case 100://点击banner
                if (!TextUtils.isEmpty(url)) {
                    EcoUriHelper.openUri(context, url);
                }

                break;
            default://默认跳转
                if (!TextUtils.isEmpty(url)) {
                    EcoUriHelper.openUri(context, url);
                }
        }
    }
}
