package com.velmefen.seeyou.account.sso;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.cmic.sso.util.Constant;
import com.oblatia.account.cmccsso.OnGetPhoneListener;

import org.greenrobot.eventbus.EventBus;

/**
 * One-key login through the carrier: offered only when the carrier SDK has read this SIM's phone
 * number (Constant.h / Constant.i, set by the carrier SDK). The carrier SDK here is a stand-in that
 * reads no number, so one-key login is never offered and always fails; no login is made up.
 */
public class SsoController {
    private static SsoController instance;
    private OnGetPhoneListener onGetPhoneListener;

    /** The screens override one of the two failure callbacks: onError hands on to onFailure. */
    public interface SsoListener {
        void onSuccess();

        default void onFailure() {
        }

        default void onError() {
            onFailure();
        }
    }

    public static synchronized SsoController getInstance() {
        if (instance == null) {
            instance = new SsoController();
        }
        return instance;
    }

    public static boolean isAvailable(Context context) {
        return Constant.h && !TextUtils.isEmpty(Constant.i);
    }

    public static boolean isOneKeyLoginSupported(Context context) {
        return isAvailable(context);
    }

    /** Readies one-key login before a screen binds its views (see {@link #init()}). */
    public void preInit() {
        init();
    }

    public void prepare() {
        init();
    }

    /** The one-key button and its label show only while one-key login is offered. */
    public void bindSsoViews(View ssoButton, View ssoLabel) {
        int visibility = isAvailable(null) ? View.VISIBLE : View.GONE;
        if (ssoButton != null) {
            ssoButton.setVisibility(visibility);
        }
        if (ssoLabel != null) {
            ssoLabel.setVisibility(visibility);
        }
    }

    public void startLogin(Activity activity) {
        oneKeyLogin(activity, null);
    }

    public void login(Activity activity, SsoListener listener) {
        oneKeyLogin(activity, listener);
    }

    public void getPhoneNumber(OnGetPhoneListener listener) {
        setOnGetPhoneListener(listener);
    }

    public void fetchPhoneNumber(OnGetPhoneListener listener) {
        setOnGetPhoneListener(listener);
    }

    /** Hands the known number to the listener, or tells the screens that one-key login is hidden. */
    public void init() {
        if (!isAvailable(null)) {
            EventBus.getDefault().post(new SsoHideEvent());
        } else if (onGetPhoneListener != null) {
            onGetPhoneListener.onGetPhone(Constant.i);
        }
    }

    public void setOnGetPhoneListener(OnGetPhoneListener onGetPhoneListener) {
        this.onGetPhoneListener = onGetPhoneListener;
        if (onGetPhoneListener != null && isAvailable(null)) {
            onGetPhoneListener.onGetPhone(Constant.i);
        }
    }

    /** Without a carrier login token there is nothing to log in with, so the listener fails. */
    public void oneKeyLogin(Activity activity, SsoListener listener) {
        if (listener != null) {
            listener.onError();
        }
    }
}
