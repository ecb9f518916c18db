/*
 * Process-wide singleton that records which origin APIs were recently preloaded with real data, as
 * timestamps in a concurrent map with a ten-minute lifetime. handlePreloadApiData starts a
 * WebModule preload only when hasCache reports no live entry. Its callback stores a timestamp only
 * for a result that is non-empty and not "{}". hasCache expires old entries when it is queried.
 */
package com.oblatia.framework.ui.webview.webmodule;

import android.content.Context;

import com.oblatia.app.common.support.BeanManager;
import com.oblatia.framework.entry.QuavolixFramework;
import com.oblatia.framework.ui.webview.WebViewController;
import com.oblatia.framework.ui.webview.util.WebViewUrlUitl;
import com.oblatia.sdk.core.LogUtils;
import com.oblatia.sdk.core.StringUtils;

import java.util.concurrent.ConcurrentHashMap;

public class WebCache {
    private final static String TAG = "WebCache-webview";
    /**
     * volatile lets the double-checked locking in getInstance publish a fully built instance.
     */
    private static volatile WebCache instance;
    /**
     * 缓存的Api对应的时间戳，10分钟后缓存失效
     */
    ConcurrentHashMap<String, Long> mCacheMap = new ConcurrentHashMap<>();

    public static WebCache getInstance() {
        if (instance == null) {
            synchronized (WebCache.class) {
                if (instance == null) {
                    instance = new WebCache();
                }
            }
        }
        return instance;
    }

    /**
     * 处理预加载webview
     */
    public void handlePreloadApiData(Context context, String originApi) {
        if (StringUtils.isNull(originApi) || context == null) {
            return;
        }
        boolean hasCache = getInstance().hasCache(originApi);
        if (!hasCache) {
            WebModule webModule = new WebModule();
            int login = BeanManager.getInstance().getUserIdentify(context);
            // The request URL is the origin API plus parameters from WebViewController for the
            // user's login identity, then an env parameter added by addEnv.
            String api = originApi+ WebViewController.getInstance().getWebUrlParams(originApi, login);
            api = WebViewUrlUitl.addEnv(context, api);

            webModule.setApiCallBack(new WebModuleApiCallback() {
                @Override
                public void onApiFail() {
                }

                @Override
                public void onApiFinish(String originApi, String cacheData, String result) {
                    LogUtils.i(TAG, "预加载已经完成API加载:" + originApi + ",Data:" + result);
                    if (!StringUtils.isNull(result)) {
                        if (!StringUtils.isEqual(result, "{}")) {
                            // originApi here is the callback's argument, which shadows the method
                            // parameter of the same name, so the entry is keyed by whatever value
                            // the preload passes back.
                            getInstance().putCache(originApi);
                        }
                    }

                }

                @Override
                public void onCacheFinish(String originApi, String cacheData) {

                }
            });
            webModule.preload(QuavolixFramework.getContext(), api, originApi, false, true, false);
        } else {
            LogUtils.i(TAG, "缓存预加载失败:hasCache：" + hasCache + ",isLoad:");
        }

    }


    /**
     * 判断api数据是否被缓存超过10分钟
     *
     * @return 缓存存在并且没超过10分钟返回true
     */
    public boolean hasCache(String originApi) {
        try {
            long timeMillis = System.currentTimeMillis();
            Long temp = mCacheMap.get(originApi);
            if (temp != null) {
                // An entry stored at time t still counts at t+600000 ms, but at t+600001 ms it is
                // removed and false is returned. A stored timestamp of 0 also counts as no cache.
                if (timeMillis - temp > 10 * 60 * 1000) {
                    mCacheMap.remove(originApi);
                    return false;
                }
                if (temp != null && temp != 0) {
                    return true;
                }
            }
        } catch (Exception e) {
            return false;
        }
        return false;
    }

    /**
     * A repeat put overwrites the timestamp, restarting the ten-minute window.
     */
    public void putCache(String originApi) {
        long timeMillis = System.currentTimeMillis();
        mCacheMap.put(originApi, timeMillis);
    }

    public void removeCache(String originApi) {
        if (StringUtils.isEmpty(originApi))
            return;
        mCacheMap.remove(originApi);
    }
}
