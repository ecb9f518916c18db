package com.ali.auth.third.login;

import com.ali.auth.third.core.model.Session;

/** Stand-in for the Alibaba account SDK (ali auth third): no Taobao login happens. */
public class LoginService {
    /** Nobody is signed in here, so the session holds no user. */
    public Session getSession() {
        return new Session();
    }
}
