/*
 * Opens a trade library page for the URL carried in an EcoTaeWebViewVO that travels inside the
 * launching intent.
 */
package com.quavolix.eco.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Parcelable;
import android.text.TextUtils;

import com.alibaba.nb.android.trade.uibridge.AliTradeBasePage;
import com.alibaba.nb.android.trade.uibridge.AliTradePage;

/**
 * H5页面页面
 * 
 */
public class TaeWebViewActivity extends TaeBaseWebViewActivity {
    private final static String VO_KEY = "webview_vo";

    /**
     * Does nothing when either argument is null.
     */
    public static void start(Context context, EcoTaeWebViewVO webVo) {
        if (context == null || webVo == null) {
            return;
        }
        Intent intent = new Intent(context, TaeWebViewActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The cast selects the Parcelable overload, so getWebViewVo can read the object back under
        // the same key.
        intent.putExtra(VO_KEY, (Parcelable)webVo);
        context.startActivity(intent);
    }

    @Override
    protected EcoTaeWebViewBaseVO getBaseVo() {
        return getWebViewVo();
    }

    /**
     * Returns null when the intent carries no VO or when the VO's URL is null or empty; otherwise
     * it wraps the URL in an AliTradePage.
     */
    @Override
    protected AliTradeBasePage createPage() {
        EcoTaeWebViewVO webVo = getWebViewVo();
        if (webVo == null) {
            return null;
        }
        String url = webVo.getUrl();
        if (!TextUtils.isEmpty(url)) {
            return new AliTradePage(url);
        }
        return null;
    }

    // 获取页面信息
    protected EcoTaeWebViewVO getWebViewVo() {
        // The VO is read from the intent again on each call; getBaseVo and createPage both get it
        // through here.
        if (getIntent() != null) {
            EcoTaeWebViewVO vo = getIntent().getParcelableExtra(VO_KEY);
            return vo;
        }
        return null;
    }
}
