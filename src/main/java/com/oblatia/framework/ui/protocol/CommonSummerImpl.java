package com.oblatia.framework.ui.protocol;

import android.content.Context;
import android.content.res.TypedArray;

import com.oblatia.framework.entry.QuavolixFramework;
import com.oblatia.framework.summer.Protocol;
import com.oblatia.framework.ui.cache.api.StaticResourceController;
import com.oblatia.framework.ui.webview.cache.WebCacheHelper;

import org.json.JSONObject;

/**
 * The framework's side of the "CommonSummerProtocol" protocol: the doors (remote switches) for the
 * web view cache and the H5 static resources, and the colour of auto links in converted text.
 */
@Protocol("CommonSummerProtocol")
public class CommonSummerImpl {

    /** The theme's link colour, which auto links take; 0 without a context. */
    public int getConvertStringAutoLinkColor() {
        Context context = QuavolixFramework.getContext();
        if (context == null) {
            return 0;
        }
        TypedArray array = context.obtainStyledAttributes(new int[]{android.R.attr.textColorLink});
        try {
            return array.getColor(0, 0);
        } finally {
            array.recycle();
        }
    }

    /** The "is_open_webview_cache" door: whether web resources are served from the cache. */
    public void handleWebViewCache(Context context, JSONObject data, Boolean switchStatus) {
        WebCacheHelper.getInstance().getConfig().enableCacheWebView = Boolean.TRUE.equals(switchStatus);
    }

    /**
     * The "h5_resources" door: its data lists the pages' static resources to cache; switched off,
     * the saved list is cleared.
     */
    public void handleH5ResourcesDoor(Context context, String moduleUnique, JSONObject data, Boolean switchStatus) {
        StaticResourceController.getInstance().updateResources(context, data, Boolean.TRUE.equals(switchStatus));
    }
}
