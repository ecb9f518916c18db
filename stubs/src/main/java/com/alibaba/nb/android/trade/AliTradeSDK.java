package com.alibaba.nb.android.trade;

import android.content.Context;
import com.alibaba.nb.android.trade.callback.AliTradeInitCallback;
import com.alibaba.nb.android.trade.model.AliTradeTaokeParams;
import com.alibaba.nb.android.trade.uibridge.IAliTradeService;
import com.alibaba.sdk.android.ui.UIContext;

/** Stand-in for the Alibaba AliTrade SDK (nb trade 2.x): pages open in the app's own WebView; no Taobao login happens. */
public class AliTradeSDK {
    private static final IAliTradeService TRADE_SERVICE = new IAliTradeService.WebViewTradeService();
    private static AliTradeTaokeParams taokeParams;

    /** Starts the SDK: trade pages only need the app's WebView, so this always succeeds. */
    public static void asyncInit(Context context, String appKey, AliTradeInitCallback callback) {
        UIContext.appContext = context.getApplicationContext();
        if (callback != null) {
            callback.onSuccess();
        }
    }

    public static void setTaokeParams(AliTradeTaokeParams params) {
        taokeParams = params;
    }

    @SuppressWarnings("unchecked")
    public static <T> T getService(Class<T> type) {
        return type == IAliTradeService.class ? (T) TRADE_SERVICE : null;
    }
}
