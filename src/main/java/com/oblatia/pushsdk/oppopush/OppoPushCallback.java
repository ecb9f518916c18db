package com.oblatia.pushsdk.oppopush;

/**
 * Told of OPPO push registration and alias results by OppoPushManager.
 */
public interface OppoPushCallback {
    void onRegisterSuccess(String regId);

    void onRegisterFailed(int code, String msg);

    void onAliasSet(String alias);
}
