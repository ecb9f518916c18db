/*
 * Chooses what a web page's LoadingView shows after a load attempt. The choice depends on whether
 * loading was requested, whether this is the first load, whether WebCacheHelper has the URL
 * cached, and network connectivity.
 */
package com.oblatia.framework.ui.webview;

import android.content.Context;

import com.oblatia.framework.ui.views.LoadingView;
import com.oblatia.framework.ui.webview.cache.WebCacheHelper;
import com.oblatia.sdk.core.LogUtils;
import com.oblatia.sdk.core.NetWorkStatusUtils;

/**
 * 建议后期web相关的统一由这里管理
 */

public class WebViewLoadingViewManager {
    private static WebViewLoadingViewManager instance = null;

    /**
     * Creates the single instance on first call.
     */
    public static WebViewLoadingViewManager getInstance() {
        if (null == instance) {
            instance = new WebViewLoadingViewManager();
        }
        return instance;
    }

    /**
     * WebView的ui处理，需要管理webcache是否存在
     */
    public void handle(Context context, boolean isShowLoading, boolean showNetError, boolean isFirst, LoadingView reloadingLoadingView, String url) {
        // Without a loading view there is nothing to update.
        if (null == reloadingLoadingView) {
            return;
        }
        try {
            if (isShowLoading) {
                if (null == url) {
                    // A null URL is looked up in the cache as "".
                    url = "";
                }
                if (!isFirst) {
                    // On later loads, a cached page, or an online network, hides the view. Offline
                    // without a cache shows status 30300001 when showNetError is set, and hides
                    // the view otherwise.
                    boolean hashCache = WebCacheHelper.getInstance().hasCache(url);
                    if (hashCache) {
                        reloadingLoadingView.hide();
                        LogUtils.verbose("xx", "WebViewLoadingViewManager 协议隐藏loadingview1");
                    } else {
                        if (!NetWorkStatusUtils.isNetworkConnected(context)) {
                            if (showNetError) {
                                reloadingLoadingView.setStatus(30300001);
                            } else {
                                reloadingLoadingView.hide();
                                LogUtils.verbose("xx", "WebViewLoadingViewManager 协议隐藏loadingview2");
                            }
                        } else {
                            reloadingLoadingView.hide();
                            LogUtils.verbose("xx", "WebViewLoadingViewManager 协议隐藏loadingview3");
                        }
                    }
                } else {
                    // On the first load, an online network sets status 50500001. Offline, it sets
                    // 30300001 or hides the view, depending on showNetError.
                    if (!NetWorkStatusUtils.isNetworkConnected(context)) {
                        if (showNetError) {
                            reloadingLoadingView.setStatus(30300001);
                        } else {
                            reloadingLoadingView.hide();
                            LogUtils.verbose("xx", "WebViewLoadingViewManager 协议隐藏loadingview4");
                        }
                    } else {
                        reloadingLoadingView.setStatus(50500001);
                    }
                }
            } else {
                // When loading was not requested, the view changes only if the network is down and
                // showNetError is set; otherwise it is left untouched.
                if (!NetWorkStatusUtils.isNetworkConnected(context) && showNetError) {
                    reloadingLoadingView.setStatus(30300001);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
