package com.ali.auth.third.core;

import com.ali.auth.third.login.LoginService;

/** Stand-in for the Alibaba account SDK (ali auth third): no Taobao login happens. */
public class MemberSDK {
    private static final LoginService LOGIN_SERVICE = new LoginService();

    @SuppressWarnings("unchecked")
    public static <T> T getService(Class<T> type) {
        return type == LoginService.class ? (T) LOGIN_SERVICE : null;
    }
}
