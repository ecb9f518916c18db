package com.alibaba.sdk.android;

import com.alibaba.sdk.android.login.LoginService;
import java.util.HashMap;
import java.util.Map;

/** Stand-in for the Alibaba TAE SDK (AlibabaSDK 1.x): pages open in the app's own WebView; no Taobao login happens. */
public class AlibabaSDK {
    private static final Map<String, String> PROPERTIES = new HashMap<>();
    private static final LoginService LOGIN_SERVICE = new LoginService();

    public static void setProperty(String group, String key, String value) {
        PROPERTIES.put(group + "." + key, value);
    }

    @SuppressWarnings("unchecked")
    public static <T> T getService(Class<T> type) {
        return type == LoginService.class ? (T) LOGIN_SERVICE : null;
    }
}
