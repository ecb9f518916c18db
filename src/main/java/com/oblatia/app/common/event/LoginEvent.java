package com.oblatia.app.common.event;

import android.os.Bundle;

/**
 * Posted when a login ends. On success data is the account; on failure a String data is the
 * server's error JSON, also kept as errorJson, error and c. The flag is readable under each name
 * its receivers use.
 */
public class LoginEvent<T> {

    public final boolean success;
    public final boolean isSuccess;
    public final boolean isLogin;
    public final boolean loggedIn;
    public final boolean b;
    public final T data;
    public String errorJson;
    public String error;
    public String c;
    public String message;
    private Bundle extras;

    public LoginEvent(boolean success, T data) {
        this.success = success;
        this.isSuccess = success;
        this.isLogin = success;
        this.loggedIn = success;
        this.b = success;
        this.data = data;
        if (!success && data instanceof String) {
            this.errorJson = (String) data;
            this.error = (String) data;
            this.c = (String) data;
        }
    }

    public boolean isSuccess() {
        return success;
    }

    public boolean isLoginSuccess() {
        return success;
    }

    public boolean isLoggedIn() {
        return success;
    }

    public T getData() {
        return data;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public Bundle getExtras() {
        return extras;
    }

    public void setExtras(Bundle extras) {
        this.extras = extras;
    }

    public void setExtra(Bundle extras) {
        this.extras = extras;
    }
}
