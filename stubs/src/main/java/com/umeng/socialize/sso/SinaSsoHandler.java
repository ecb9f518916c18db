package com.umeng.socialize.sso;

/** Stand-in for the Umeng social SDK 4.x: no platform client here, so nothing is shared and no one is signed in. */
public class SinaSsoHandler extends UMSsoHandler {
    public static final int REQUEST_CODE = 5659;

    @Override
    public int getRequestCode() {
        return REQUEST_CODE;
    }
}
