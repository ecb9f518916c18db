package com.oblatia.framework.ui.webview.cache;

import com.oblatia.framework.entry.QuavolixFramework;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Whether web resources are served from the cache ({@link Config}), and the resources asked to be
 * cached ahead of their page.
 */
public class WebCacheHelper {
    private static final WebCacheHelper INSTANCE = new WebCacheHelper();
    private final Config config = new Config();
    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    public static class Config {
        public boolean enableCacheWebView = true;
    }

    public static WebCacheHelper getInstance() {
        return INSTANCE;
    }

    public Config getConfig() {
        return config;
    }

    public boolean hasCache(String url) {
        return url != null && WebViewCacheManager.getInstance(QuavolixFramework.getContext()).fileOf(url).exists();
    }

    /** Fetches url into the cache in the background, unless it is there already. */
    public void cacheUrl(final String url) {
        if (url == null || hasCache(url)) {
            return;
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                WebViewCacheManager.getInstance(QuavolixFramework.getContext()).downloadForWebview(url);
            }
        });
    }
}
