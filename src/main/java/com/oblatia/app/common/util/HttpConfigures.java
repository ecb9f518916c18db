package com.oblatia.app.common.util;

import com.oblatia.framework.ui.http.AppHost;

/**
 * Addresses of the app's web APIs that the account code checks or calls, taken from AppHost so
 * that the environment switch applies to them too.
 */
public class HttpConfigures {

    /** The mini-app API host; requests to it carry the user's and the app's ids. */
    public static final String WX_JAE_BASE_URL = AppHost.getWxJaeappApiHost();

    /** The "my level" web page that the profile screen opens (on the web view host). */
    public static final String myLevelUrl = AppHost.getViewHost() + "/level.html";

    /** Binds a QQ, Weibo or WeChat account to the signed-in user (the user host's bind request). */
    public static final String BIND_PLATFORM_URL = AppHost.getUsersHost() + "/v2/bind";
}
