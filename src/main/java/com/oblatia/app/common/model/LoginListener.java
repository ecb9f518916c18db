package com.oblatia.app.common.model;

import android.app.Activity;

import java.util.HashMap;

/**
 * Told how a login the user was sent to ends. Receivers override what they need.
 */
public abstract class LoginListener {

    /**
     * The login succeeded; type says how, result carries what the login returned. Receivers that
     * override onLoginSuccess(int, HashMap) instead are told through it.
     */
    public void onSuccess(int type, HashMap result) {
        onLoginSuccess(type, result);
    }

    /**
     * Receivers that override onLoginFailed() instead are told through it.
     */
    public void onLoginFailed(Activity activity) {
        onLoginFailed();
    }

    public void onLoginFailed() {
    }

    /**
     * The user left the login; receivers that override onLoginCancel(Activity) instead are told
     * through it.
     */
    public void onCancel() {
        onLoginCancel(null);
    }

    public void onLoginCancel(Activity activity) {
    }

    public void onLoginSuccess(Activity activity) {
    }

    public void onLoginSuccess(int action, HashMap result) {
    }

    public void onSwitchAccount(Activity activity, String userId) {
    }

    public void onRegister() {
    }
}
