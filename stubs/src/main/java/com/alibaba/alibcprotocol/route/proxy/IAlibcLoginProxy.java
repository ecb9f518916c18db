package com.alibaba.alibcprotocol.route.proxy;

import com.alibaba.alibcprotocol.callback.AlibcLoginCallback;

/** Stand-in for the Alibaba Baichuan trade SDK 5.x (alibc*): pages open in the app's own WebView; no Taobao login happens. */
public interface IAlibcLoginProxy {
    void showLogin(AlibcLoginCallback callback);

    void logout(AlibcLoginCallback callback);

    boolean isLogin();
}
