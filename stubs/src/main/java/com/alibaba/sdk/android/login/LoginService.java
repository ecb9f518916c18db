package com.alibaba.sdk.android.login;

import android.app.Activity;
import com.alibaba.sdk.android.login.callback.LoginCallback;
import com.alibaba.sdk.android.login.callback.LogoutCallback;
import com.alibaba.sdk.android.session.SessionListener;
import com.alibaba.sdk.android.session.model.Session;

/** Stand-in for the Alibaba TAE SDK (AlibabaSDK 1.x): pages open in the app's own WebView; no Taobao login happens. */
public class LoginService {
    /** Error code given when the Taobao login cannot be reached. */
    public static final int NO_LOGIN_SERVICE = 10003;
    private final Session session = new Session();
    private SessionListener sessionListener;

    public void setSessionListener(SessionListener listener) {
        this.sessionListener = listener;
    }

    public void showLogin(Activity activity, LoginCallback callback) {
        if (callback != null) {
            callback.onFailure(NO_LOGIN_SERVICE, "no Taobao login on this device");
        }
    }

    public void logout(Activity activity, LogoutCallback callback) {
        if (sessionListener != null) {
            sessionListener.onStateChanged(session);
        }
        if (callback != null) {
            callback.onSuccess();
        }
    }

    public Session getSession() {
        return session;
    }
}
