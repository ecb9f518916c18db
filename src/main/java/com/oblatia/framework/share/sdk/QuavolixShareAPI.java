/*
 * Keeps one lazily created, process-wide instance that wraps a SocialRouter, built on the
 * application context, and one ShareHttpClient that handlers use for HTTP calls. Each share,
 * sign-in, profile and result call is passed straight on to the router. onActivityDestroy walks
 * every SHARE_MEDIA value and notifies only the handlers the router returns with init set to
 * false.
 */
package com.oblatia.framework.share.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

/**
 * Entry of the share SDK: shares, signs in and reads profiles through the platform handlers of
 * its SocialRouter, and hands platform results back to them.
 */
public class QuavolixShareAPI {

    /**
     * Volatile so that the unlocked first check in getInstance never sees a reference to a partly
     * built object, as double-checked locking requires.
     */
    private static volatile QuavolixShareAPI instance;

    private final SocialRouter router;
    private final ShareHttpClient httpClient = new ShareHttpClient();

    private QuavolixShareAPI(Context context) {
        // Uses the application context, so the singleton holds no activity even when getInstance
        // is passed one.
        this.router = new SocialRouter(context.getApplicationContext());
    }

    /**
     * Only the context passed on the very first call builds the router. Contexts passed on later
     * calls are ignored.
     */
    public static QuavolixShareAPI getInstance(Context context) {
        if (instance == null) {
            synchronized (QuavolixShareAPI.class) {
                if (instance == null) {
                    instance = new QuavolixShareAPI(context);
                }
            }
        }
        return instance;
    }

    public static QuavolixShareAPI get(Context context) {
        return getInstance(context);
    }

    public void doShare(Activity activity, ShareAction action, QuavolixShareListener listener) {
        router.share(activity, action, listener);
    }

    public void doOauthVerify(Activity activity, SHARE_MEDIA platform, QuavolixAuthListener listener) {
        router.authorize(activity, platform, listener);
    }

    public void deleteOauth(Activity activity, SHARE_MEDIA platform, QuavolixAuthListener listener) {
        router.deleteAuthorize(activity, platform, listener);
    }

    public void getPlatformInfo(Activity activity, SHARE_MEDIA platform, QuavolixAuthListener listener) {
        router.getUserInfo(activity, platform, listener);
    }

    /** Whether the platform's app is on the device. */
    public boolean isInstall(Activity activity, SHARE_MEDIA platform) {
        return router.isAppInstalled(activity, platform);
    }

    /** Whether this SDK can share to the platform. */
    public boolean isSupport(Activity activity, SHARE_MEDIA platform) {
        // Asks with init set to false, as onActivityDestroy does. A null handler answers false
        // instead of throwing.
        QuavolixSSOHandler handler = router.getHandler(platform, false);
        return handler != null && handler.isShareSupported();
    }

    public QuavolixSSOHandler getHandler(SHARE_MEDIA platform) {
        // Passes init as true, unlike isSupport and onActivityDestroy.
        return router.getHandler(platform, true);
    }

    public QuavolixSSOHandler getHandler(SHARE_MEDIA platform, boolean init) {
        return router.getHandler(platform, init);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        router.onActivityResult(requestCode, resultCode, data);
    }

    public void onNewIntent(Intent intent) {
        router.onNewIntent(intent);
    }

    /** The screen that started a share or sign-in is gone. */
    public void onActivityDestroy() {
        // Covers all twelve platforms, from SINA to MORE, skipping any for which the router hands
        // back null.
        for (SHARE_MEDIA platform : SHARE_MEDIA.values()) {
            QuavolixSSOHandler handler = router.getHandler(platform, false);
            if (handler != null) {
                handler.onActivityDestroy();
            }
        }
    }

    public ShareHttpClient getHttpClient() {
        return httpClient;
    }
}
