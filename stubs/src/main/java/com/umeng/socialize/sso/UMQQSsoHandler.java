package com.umeng.socialize.sso;

import android.app.Activity;

/** Stand-in for the Umeng social SDK 4.x: no platform client here, so nothing is shared and no one is signed in. */
public class UMQQSsoHandler extends UMSsoHandler {
    public static final int REQUEST_CODE = 5658;

    public UMQQSsoHandler(Activity activity, String appId, String appKey) {
    }

    @Override
    public int getRequestCode() {
        return REQUEST_CODE;
    }

    /** No QQ sign-in is cached here. */
    public void cleanQQCache() {
    }
}
