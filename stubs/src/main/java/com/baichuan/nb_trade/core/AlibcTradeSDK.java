package com.baichuan.nb_trade.core;

import android.app.Application;
import com.baichuan.nb_trade.callback.AlibcTradeInitCallback;
import java.util.Map;

/** Stand-in for the Alibaba Baichuan trade SDK 5.x (nb_trade): pages open in the app's own WebView; no Taobao login happens. */
public class AlibcTradeSDK {
    /** Starts the SDK: its pages only need a WebView, so this always succeeds. */
    public static void asyncInit(Application application, Map<String, Object> params, AlibcTradeInitCallback callback) {
        if (callback != null) {
            callback.onSuccess();
        }
    }
}
