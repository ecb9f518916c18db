package com.umeng.socialize.sso;

import android.app.Activity;

/** Stand-in for the Umeng social SDK 4.x: no platform client here, so nothing is shared and no one is signed in. */
public class QZoneSsoHandler extends UMSsoHandler {
    public static final int REQUEST_CODE = 5657;

    public QZoneSsoHandler(Activity activity, String appId, String appKey) {
    }

    @Override
    public int getRequestCode() {
        return REQUEST_CODE;
    }
}
