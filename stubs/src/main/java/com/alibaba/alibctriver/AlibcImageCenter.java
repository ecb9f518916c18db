package com.alibaba.alibctriver;

/** Stand-in for the Alibaba Baichuan trade SDK 5.x (alibc*): pages open in the app's own WebView; no Taobao login happens. */
public class AlibcImageCenter {
    private static Object imageLoader;

    public static void registerImage(Object loader) {
        imageLoader = loader;
    }
}
