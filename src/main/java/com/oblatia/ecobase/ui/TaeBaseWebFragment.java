/*
 * Abstract base fragment for trade web pages shown in a pull-to-refresh web view layout.
 * Subclasses supply the value object through createVo and the trade page through getTradePage. The
 * value object decides whether the layout's title bar is shown. The web view client callbacks are
 * left as no-ops, and by default no URL is intercepted.
 */
package com.oblatia.ecobase.ui;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.alibaba.nb.android.trade.uibridge.AliTradeBasePage;
import com.oblatia.ecobase.R;
import com.oblatia.ecobase.ecotae.EcoTaeBaseWebViewClient;
import com.oblatia.ecobase.entitys.EcoTaeWebViewBaseVO;
import com.oblatia.ecobase.statistics.EcoTaeStatisticsManager;
import com.oblatia.ecobase.view.PullToRefreshWebView;

public abstract class TaeBaseWebFragment<T extends EcoTaeWebViewBaseVO> extends EcoBaseFragment implements EcoTaeBaseWebViewClient.onWebViewClientListener {

    private T vo;
    private TextView titleTextView;
    private PullToRefreshWebView refreshWebView;
    protected WebView webView;
    protected View titleBar;
    EcoTaeStatisticsManager statisticsManager;


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        getTitleBar().setCustomTitleBar(-1);
        // vo is assigned only here, after the activity is created, together with a statistics
        // manager built on the application context.
        this.vo = createVo();
        statisticsManager = new EcoTaeStatisticsManager(getContext().getApplicationContext());
    }

    @Override
    protected int getLayout() {
        return R.layout.fragment_tae_web_view;
    }

    @Override
    protected void initView(View parentView) {
        super.initView(parentView);
        titleBar = parentView.findViewById(R.id.com_taobao_tae_sdk_web_view_title_bar);
        // The visibility check calls createVo itself rather than reading vo, so it works whether
        // or not onActivityCreated has run yet.
        updateTitleBarVisibility();
    }

    /**
     * 根据是否隐藏顶部导航条设置是否显示
     */
    private void updateTitleBarVisibility() {
        if (titleBar != null) {
            // When isShowClose is true the title bar is hidden; otherwise it is shown.
            if (createVo().isShowClose()) {
                titleBar.setVisibility(View.GONE);
            } else {
                titleBar.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onUrlChanged(String url) {

    }

    @Override
    public boolean shouldInterceptUrl(String url) {
        // Returns false for every URL; a subclass overrides this to take over specific URLs.
        return false;
    }

    @Override
    public void onLoadError() {

    }

    protected abstract AliTradeBasePage getTradePage();

    protected abstract T createVo();
}
