/*
 * Shows the SDK's cart page in the shared trade WebView, taking its view object from the launching
 * intent and bracketing the visit with EcoStatisticsManager page statistics.
 */
package com.oblatia.ecobase.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.nb.android.trade.uibridge.AliTradeBasePage;
import com.alibaba.nb.android.trade.uibridge.AliTradeMyCartsPage;
import com.oblatia.ecobase.entitys.EcoTaeWebViewBaseVO;
import com.oblatia.ecobase.statistics.EcoStatisticsManager;

public class TaeCartsWebViewActivity extends TaeBaseWebViewActivity {
    private static final String EXTRA_WEBVIEW_VO = "webview_vo";

    /**
     * The activity is not started when either argument is null. FLAG_ACTIVITY_NEW_TASK lets a
     * non-activity Context start it.
     */
    public static void start(Context context, EcoTaeWebViewBaseVO baseVo) {
        if (context != null && baseVo != null) {
            Intent intent = new Intent(context, TaeCartsWebViewActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra(EXTRA_WEBVIEW_VO, baseVo);
            context.startActivity(intent);
        }
    }

    @Override
    protected AliTradeBasePage createTradePage() {
        return new AliTradeMyCartsPage();
    }

    @Override
    protected EcoTaeWebViewBaseVO createWebViewVo() {
        // This returns null when there is no intent or the extra is absent.
        EcoTaeWebViewBaseVO webViewVo = null;
        Intent intent = getIntent();
        if (intent != null) {
            webViewVo = intent.getParcelableExtra(EXTRA_WEBVIEW_VO);
        }
        return webViewVo;
    }

    @Override
    protected void loadTitleStrings() {
        super.loadTitleStrings();
        // The view object is read again from the intent because the base class keeps its own copy
        // private. A non-empty custom title replaces cartTitle, so cart URLs show that title.
        EcoTaeWebViewBaseVO webViewVo = createWebViewVo();
        if (webViewVo != null && !TextUtils.isEmpty(webViewVo.getCustomTitle())) {
            setCartTitle(webViewVo.getCustomTitle());
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The base onCreate, including showTradePage, runs before the page is started in
        // statistics.
        super.onCreate(savedInstanceState);

        // 统计
        EcoStatisticsManager.getInstance().startPage("009");
        EcoStatisticsManager.getInstance().setPageCode("001000");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // endPage uses the same page code "009" as startPage in onCreate.
        EcoStatisticsManager.getInstance().endPage("009");
    }
}
