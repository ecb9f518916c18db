package com.oblatia.youzijie.app;

import android.app.Activity;
import android.content.Context;

import com.oblatia.framework.share.SocialService;
import com.oblatia.framework.statistics.AnalysisClickAgent;
import com.oblatia.framework.ui.webview.WebViewDO;
import com.oblatia.framework.ui.webview.WebViewListener;
import com.oblatia.sdk.core.StringUtils;
import com.velmefen.supportlib.BeanManager;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

/**
 * The app's answer to the web pages (set on WebViewController at start): shares go to
 * WebViewShareHandler, a bound Taobao account is kept as the user's, and the trade page clicks
 * are counted.
 */
class AppWebViewListener implements WebViewListener {
    private final Context context;
    private final WebViewShareHandler shareHandler = new WebViewShareHandler();
    /** The page that shared last; the share SDK holds it until the page goes away. */
    private WeakReference<Activity> sharedFrom;

    AppWebViewListener(Context context) {
        this.context = context.getApplicationContext();
    }

    @Override
    public void handleClickShare(Context context, WebViewDO webViewDO) {
        if (context instanceof Activity && webViewDO != null) {
            sharedFrom = new WeakReference<>((Activity) context);
            shareHandler.showShareDialog((Activity) context, webViewDO);
        }
    }

    @Override
    public void handleShare(Context context, WebViewDO webViewDO) {
        if (context instanceof Activity && webViewDO != null) {
            sharedFrom = new WeakReference<>((Activity) context);
            shareHandler.handleShare((Activity) context, webViewDO);
        }
    }

    /** A page is gone: when it is the one that shared, the share SDK lets it go. */
    @Override
    public void onDestroy() {
        Activity activity = sharedFrom == null ? null : sharedFrom.get();
        if (activity != null && (activity.isFinishing() || activity.isDestroyed())) {
            SocialService.getInstance().onActivityDestroy(activity);
            sharedFrom = null;
        }
    }

    @Override
    public void handleBindTaobao(String taobaoUserId) {
        if (!StringUtils.isNull(taobaoUserId) && !"null".equals(taobaoUserId)) {
            BeanManager.getInstance().setTaobaoUserId(context, taobaoUserId);
        }
    }

    @Override
    public void reportClickMyOrderEvent() {
        AnalysisClickAgent.onEvent(context, "wddd");
    }

    @Override
    public void reportClickBaichuanDetailPage(String itemId, String subscriber) {
        Map<String, String> params = new HashMap<>();
        params.put("item_id", itemId);
        params.put("subscriber", subscriber == null ? "" : subscriber);
        AnalysisClickAgent.onEvent(context, "bcxqy", params);
    }
}
