package com.oblatia.ecobase.event;

/**
 * Eco user login result, posted on the EventBus with the account that was loaded.
 */
public class EcoUserLoginEvent<T> {
    public boolean isLogin;
    public T data;

    public EcoUserLoginEvent(boolean isLogin, T data) {
        this.isLogin = isLogin;
        this.data = data;
    }

    public boolean isLogin() {
        return isLogin;
    }

    public boolean isLoginSuccess() {
        return isLogin && data != null;
    }
}
