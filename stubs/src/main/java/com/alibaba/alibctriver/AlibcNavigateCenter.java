package com.alibaba.alibctriver;

import android.content.Context;

/** Stand-in for the Alibaba Baichuan trade SDK 5.x (alibc*): pages open in the app's own WebView; no Taobao login happens. */
public class AlibcNavigateCenter {
    private static IUrlNavigate navigator;

    public interface IUrlNavigate {
        boolean openUrl(Context context, String url);
    }

    public static void registerNavigateUrl(IUrlNavigate urlNavigate) {
        navigator = urlNavigate;
    }

    /** Hands a URL the web page does not load itself to the app; false when nobody takes it. */
    public static boolean navigate(Context context, String url) {
        return navigator != null && navigator.openUrl(context, url);
    }
}
