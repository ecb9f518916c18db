/*
 * Answers the base handler's questions for QQ: it checks whether the QQ package is on the device,
 * says that sharing is offered, and gives the app id 10103. Every share and authorize call ends in
 * the listener's onError with a SocializeException, and share returns false. Before that error,
 * notifyAppNotInstalled("QQ") also runs when isClientInstalled finds no QQ package. The package
 * lookup goes through appContext, so the answer is false until the base handler has a context.
 */
package com.oblatia.framework.share.sdk.qq;

import android.content.Context;
import android.content.pm.PackageManager;

import com.oblatia.framework.share.sdk.QuavolixAuthListener;
import com.oblatia.framework.share.sdk.QuavolixSSOHandler;
import com.oblatia.framework.share.sdk.QuavolixShareListener;
import com.oblatia.framework.share.sdk.SHARE_MEDIA;
import com.oblatia.framework.share.sdk.ShareContent;
import com.oblatia.framework.share.sdk.SocializeException;

/**
 * QQ friends. Shares and sign-ins go through QQ's open SDK, which is a stand-in here: without QQ
 * on the device nothing is sent, and the listener hears that QQ is missing.
 */
public class QuavolixQQSsoHandler extends QuavolixSSOHandler {

    /**
     * The package name that isClientInstalled looks up.
     */
    private static final String QQ_PACKAGE = "com.tencent.mobileqq";

    /**
     * The media reported in both error callbacks.
     */
    protected SHARE_MEDIA media() {
        return SHARE_MEDIA.QQ;
    }

    @Override
    public boolean isClientInstalled() {
        // appContext is read once into a local; when it is null the handler reports QQ as missing
        // instead of failing.
        Context ctx = appContext;
        if (ctx == null) {
            return false;
        }
        try {
            ctx.getPackageManager().getPackageInfo(QQ_PACKAGE, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    @Override
    public boolean supportsShare() {
        return true;
    }

    @Override
    public int getAppId() {
        return 10103;
    }

    @Override
    public boolean share(ShareContent content, QuavolixShareListener listener) {
        if (!isClientInstalled()) {
            notifyAppNotInstalled("QQ");
        }
        // This runs whether or not QQ is installed, so a non-null listener always gets an error.
        if (listener != null) {
            listener.onError(media(), new SocializeException("QQ is not available on this device"));
        }
        return false;
    }

    @Override
    public void authorize(QuavolixAuthListener listener) {
        if (!isClientInstalled()) {
            notifyAppNotInstalled("QQ");
        }
        if (listener != null) {
            // The request code passed with the error is 0.
            listener.onError(media(), 0, new SocializeException("QQ is not available on this device"));
        }
    }
}
