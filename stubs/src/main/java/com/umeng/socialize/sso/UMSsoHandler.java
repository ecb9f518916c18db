package com.umeng.socialize.sso;

import android.content.Intent;
import com.umeng.socialize.controller.SocializeConfig;

/**
 * Stand-in for the Umeng social SDK 4.x: no platform client here, so nothing is shared and no one is signed in.
 * <p>
 * Sign-in through a platform's client; the clients are not here, so no sign-in page is started.
 */
public abstract class UMSsoHandler {
    private String targetUrl;

    /** The request code the handler's sign-in page answers with. */
    public abstract int getRequestCode();

    public void setTargetUrl(String targetUrl) {
        this.targetUrl = targetUrl;
    }

    public void addToSocialSDK() {
        SocializeConfig.getSocializeConfig().setSsoHandler(this);
    }

    /** No sign-in page was started, so no result carries a sign-in. */
    public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
    }
}
