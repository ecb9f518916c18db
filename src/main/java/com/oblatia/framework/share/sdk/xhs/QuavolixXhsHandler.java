package com.oblatia.framework.share.sdk.xhs;

import android.content.pm.PackageManager;

import com.oblatia.framework.share.sdk.QuavolixSSOHandler;
import com.oblatia.framework.share.sdk.QuavolixShareListener;
import com.oblatia.framework.share.sdk.SHARE_MEDIA;
import com.oblatia.framework.share.sdk.ShareContent;
import com.oblatia.framework.share.sdk.SocializeException;

/**
 * Xiaohongshu: offered only when its app is on the device; its share SDK is not part of the app,
 * so a share reports that it could not be sent.
 */
public class QuavolixXhsHandler extends QuavolixSSOHandler {

    private static final String XHS_PACKAGE = "com.xingin.xhs";

    @Override
    public boolean isClientInstalled() {
        if (appContext == null) {
            return false;
        }
        try {
            appContext.getPackageManager().getPackageInfo(XHS_PACKAGE, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    @Override
    public boolean share(ShareContent content, QuavolixShareListener listener) {
        if (!isClientInstalled()) {
            notifyAppNotInstalled("小红书");
        }
        if (listener != null) {
            listener.onError(SHARE_MEDIA.XHS, new SocializeException("Xiaohongshu sharing is not available"));
        }
        return false;
    }
}
