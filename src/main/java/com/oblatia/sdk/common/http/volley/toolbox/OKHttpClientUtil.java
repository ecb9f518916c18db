package com.oblatia.sdk.common.http.volley.toolbox;

/**
 * Tells which client the request layer sends with: always OkHttp ({@link OkHttp3Stack}).
 */
public class OKHttpClientUtil {

    public static boolean isOkHttpEnabled() {
        return true;
    }
}
