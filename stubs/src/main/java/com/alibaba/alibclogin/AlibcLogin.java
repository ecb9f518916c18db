package com.alibaba.alibclogin;

import com.alibaba.alibcprotocol.callback.AlibcLoginCallback;
import com.alibaba.alibcprotocol.route.proxy.IAlibcLoginProxy;

/** Stand-in for the Alibaba Baichuan trade SDK 5.x (alibc*): pages open in the app's own WebView; no Taobao login happens. */
public class AlibcLogin implements IAlibcLoginProxy {
    /** Error code given when the Taobao login cannot be reached. */
    public static final int NO_LOGIN_SERVICE = 10003;
    private static final AlibcLogin INSTANCE = new AlibcLogin();

    public static AlibcLogin getInstance() {
        return INSTANCE;
    }

    @Override
    public void showLogin(AlibcLoginCallback callback) {
        if (callback != null) {
            callback.onFailure(NO_LOGIN_SERVICE, "no Taobao login on this device");
        }
    }

    /** Nobody is signed in, so signing out succeeds at once. */
    @Override
    public void logout(AlibcLoginCallback callback) {
        if (callback != null) {
            callback.onSuccess(null, null);
        }
    }

    @Override
    public boolean isLogin() {
        return false;
    }
}
