package com.umeng.socialize.weixin.controller;

import android.content.Context;
import com.umeng.socialize.sso.UMSsoHandler;

/** Stand-in for the Umeng social SDK 4.x: no platform client here, so nothing is shared and no one is signed in. */
public class UMWXHandler extends UMSsoHandler {
    public static final int REQUEST_CODE = 5660;
    public static final int CIRCLE_REQUEST_CODE = 5661;
    private boolean toCircle;

    public UMWXHandler(Context context, String appId, String appSecret) {
    }

    public void setToCircle(boolean toCircle) {
        this.toCircle = toCircle;
    }

    @Override
    public int getRequestCode() {
        return toCircle ? CIRCLE_REQUEST_CODE : REQUEST_CODE;
    }

    /** The social SDK cannot reach a WeChat client here. */
    public boolean isClientInstalled() {
        return false;
    }
}
