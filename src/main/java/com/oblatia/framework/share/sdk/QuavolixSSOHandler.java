package com.oblatia.framework.share.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.oblatia.framework.ui.R;

import java.lang.ref.WeakReference;

/**
 * One platform of the share SDK: it shares content to the platform's app and signs in with it.
 * The base answers as a platform that supports neither, and each handler overrides what its
 * platform can do.
 */
public abstract class QuavolixSSOHandler {

    /** The context the handler was set up with (an activity when one started the work). */
    protected Context context;
    protected Context appContext;
    protected Context applicationContext;
    /** The activity the handler was set up from, while it lives. */
    protected WeakReference<Activity> activityRef;
    private PlatformConfig.Platform config;
    private String text;

    public void init(Context context, PlatformConfig.Platform platform) {
        this.context = context;
        this.appContext = context.getApplicationContext();
        this.applicationContext = appContext;
        this.activityRef = new WeakReference<>(context instanceof Activity ? (Activity) context : null);
        initPlatform(context, platform);
    }

    public void initPlatform(Context context, PlatformConfig.Platform platform) {
        this.config = platform;
    }

    /** The platform's settings (app key, ...). */
    public PlatformConfig.Platform getPlatformType() {
        return config;
    }

    /** The share text of the share being set up. */
    public void setText(String text) {
        this.text = text;
    }

    /**
     * Sends the content to the platform; false when nothing was sent (the listener then says why).
     */
    public boolean share(ShareContent content, QuavolixShareListener listener) {
        if (listener != null) {
            listener.onError(config != null ? config.getName() : null, new SocializeException("share not supported"));
        }
        return false;
    }

    public void authorize(QuavolixAuthListener listener) {
        if (listener != null) {
            listener.onError(config != null ? config.getName() : null, 0, new SocializeException("sign-in not supported"));
        }
    }

    public void deleteAuthorize(QuavolixAuthListener listener) {
        logout(listener);
    }

    public void logout(QuavolixAuthListener listener) {
        if (listener != null) {
            listener.onComplete(config != null ? config.getName() : null, 1, null);
        }
    }

    public void getUserInfo(QuavolixAuthListener listener) {
        authorize(listener);
    }

    public boolean isAuthorized() {
        return false;
    }

    public boolean isTokenValid() {
        return isAuthorized();
    }

    public boolean isAppInstalled() {
        return isClientInstalled();
    }

    public boolean isClientInstalled() {
        return false;
    }

    public boolean isSupportAuth() {
        return true;
    }

    public boolean isShareSupported() {
        return supportsShare();
    }

    public boolean supportsShare() {
        return false;
    }

    public boolean isAuthResponse(Intent data) {
        return false;
    }

    public String getSdkVersion() {
        return "";
    }

    /** The request code of the platform's result; 0 for none. */
    public int getAppId() {
        return 0;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void onNewIntent(Intent intent) {
    }

    /** The screen that started the work is gone: drop what points at it. */
    protected void onActivityDestroy() {
        context = appContext;
    }

    public void setSecondaryAuthListener(QuavolixAuthListener listener) {
    }

    /** Forgets a share in progress for the screen with this hash code. */
    public void resetState(int activityHashCode) {
    }

    protected void notifyAppNotInstalled(String appName) {
        Context ctx = context != null ? context : appContext;
        if (ctx != null) {
            Toast.makeText(ctx, ctx.getString(R.string.share_QuavolixWXHandler_string_1) + appName
                    + ctx.getString(R.string.share_QuavolixWXHandler_string_2), Toast.LENGTH_SHORT).show();
        }
    }
}
