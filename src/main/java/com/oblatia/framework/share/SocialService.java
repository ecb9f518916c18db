/*
 * Holds one shared service that keeps the application context and a weak reference to the latest
 * screen passed to prepare, and routes shares, sign-ins and profile reads to the share SDK. Direct
 * shares, sign-ins and profile reads call prepare first, so the newest caller's screen replaces
 * any earlier one. Sign-in and profile reads wrap the caller's listener in an SDK listener and
 * translate its results; activity results, new intents and destroy events reach the SDK only once
 * the context is set.
 */
package com.oblatia.framework.share;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.oblatia.framework.share.controller.ShareItemController;
import com.oblatia.framework.share.controller.ShareListController;
import com.oblatia.framework.share.data.BaseShareInfo;
import com.oblatia.framework.share.sdk.QuavolixAuthListener;
import com.oblatia.framework.share.sdk.QuavolixShareAPI;
import com.oblatia.framework.share.sdk.SHARE_MEDIA;
import com.oblatia.framework.share.sdk.util.SocializeUtils;

import java.lang.ref.WeakReference;
import java.util.Map;

/**
 * The app's door to sharing and to signing in with WeChat, QQ and Weibo. Screens prepare it with
 * their activity, share directly or through the share dialog, and hand it their activity results
 * so that the platforms' answers reach the share SDK.
 */
public class SocialService {

    /**
     * Created eagerly when the class loads; every caller of getInstance shares this one object and
     * its fields.
     */
    private static final SocialService INSTANCE = new SocialService();

    /**
     * Null until init or prepare runs; the SDK forwarding methods below check it and do nothing
     * while it is null.
     */
    private Context appContext;
    /**
     * Held weakly so a finished screen can still be collected; onActivityDestroy clears it only
     * for the same screen.
     */
    private WeakReference<Activity> activity;
    private final Config config = new Config();

    public static SocialService getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        // Keeps the application context rather than the given one, so passing an activity here
        // does not keep that activity alive.
        this.appContext = context.getApplicationContext();
    }

    /** Sets the screen up as the one that shares or signs in next. */
    public SocialService prepare(Activity activity) {
        init(activity);
        setActivity(activity);
        return this;
    }

    public void setActivity(Activity activity) {
        this.activity = new WeakReference<>(activity);
    }

    public Config getConfig() {
        return config;
    }

    /** The share SDK's entry that this service works through (after prepare, for its screen). */
    public QuavolixShareAPI getUMSocialService() {
        // Passing null makes api fall back to appContext, which is null before init or prepare has
        // run.
        return api(null);
    }

    private QuavolixShareAPI api(Context context) {
        return QuavolixShareAPI.getInstance(context != null ? context : appContext);
    }

    /** Shares to the platform without the dialog. */
    public ShareItemController directShare(Activity activity, ShareType type, BaseShareInfo info) {
        prepare(activity);
        // No result callback is passed, so only callbacks registered for the screen hear how this
        // share ends.
        return ShareListController.share(activity, type, info, null);
    }

    public void showShareDialog(Dialog dialog) {
        if (dialog != null) {
            dialog.show();
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (appContext != null) {
            api(appContext).onActivityResult(requestCode, resultCode, data);
        }
    }

    public void onNewIntent(Intent intent) {
        if (appContext != null) {
            api(appContext).onNewIntent(intent);
        }
    }

    /** The screen is gone: the share SDK drops its listeners. */
    public void onActivityDestroy(Activity activity) {
        // Identity check: destroying an older screen after a newer one called prepare leaves the
        // newer reference in place.
        if (this.activity != null && this.activity.get() == activity) {
            this.activity = null;
        }
        if (appContext != null) {
            api(appContext).onActivityDestroy();
        }
    }

    public boolean getWechatInstalled(Context context) {
        return isPackageInstalled(context, "com.tencent.mm");
    }

    public boolean isWechatInstalled(Context context) {
        return getWechatInstalled(context);
    }

    public boolean isWeChatInstalled(Context context) {
        return getWechatInstalled(context);
    }

    public boolean getQQInstalled(Context context) {
        return isPackageInstalled(context, "com.tencent.mobileqq");
    }

    public boolean isQQInstalled(Context context) {
        return getQQInstalled(context);
    }

    /** The national network identity app that the COUNTRY sign-in goes through. */
    public boolean getCountryInstalled(Context context) {
        return isPackageInstalled(context, "cn.cyberIdentity.certification");
    }

    private static boolean isPackageInstalled(Context context, String packageName) {
        try {
            // getPackageInfo throws NameNotFoundException when the package is absent, and that is
            // the only way this reports false.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** Signs in with the platform; the listener gets what the platform hands back. */
    public void authorize(Activity activity, final ShareType type, final AuthListener listener) {
        prepare(activity);
        if (listener != null) {
            // onStart fires synchronously before the SDK is asked, so a listener sees it even if
            // the SDK later reports an error.
            listener.onStart(type);
        }
        // toMedia yields null for the dialog's extra actions such as COPY_URL, so those types
        // reach the SDK with no platform.
        api(activity).doOauthVerify(activity, ShareItemController.toMedia(type), new QuavolixAuthListener() {
            @Override
            public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
                if (listener != null) {
                    // The SDK's string map is converted to a Bundle, the form
                    // AuthListener.onComplete expects.
                    Bundle bundle = SocializeUtils.mapToBundle(data);
                    listener.onComplete(bundle, type);
                }
            }

            @Override
            public void onError(SHARE_MEDIA platform, int action, Throwable t) {
                if (listener != null) {
                    // A null throwable gives an empty message; a throwable with no message gives
                    // the text null, via String.valueOf, with the throwable kept as the cause.
                    listener.onError(new AuthException(t == null ? "" : String.valueOf(t.getMessage()), t), type);
                }
            }

            @Override
            public void onCancel(SHARE_MEDIA platform, int action) {
                if (listener != null) {
                    listener.onCancel(type);
                }
            }
        });
    }

    public void auth(Activity activity, ShareType type, AuthListener listener) {
        authorize(activity, type, listener);
    }

    public void doAuthVerify(Activity activity, ShareType type, AuthListener listener) {
        authorize(activity, type, listener);
    }

    /** Reads the signed-in user's profile (nickname, avatar, ...) from the platform. */
    public void getPlatformInfo(Activity activity, ShareType type, final GetDataListener listener) {
        prepare(activity);
        if (listener != null) {
            listener.onStart();
        }
        api(activity).getPlatformInfo(activity, ShareItemController.toMedia(type), new QuavolixAuthListener() {
            @Override
            public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
                if (listener != null) {
                    // Success always reports status 200 and passes the SDK's map through
                    // unchanged.
                    listener.onComplete(200, data);
                }
            }

            @Override
            public void onError(SHARE_MEDIA platform, int action, Throwable t) {
                if (listener != null) {
                    String message = t == null ? "" : String.valueOf(t.getMessage());
                    // Each failure reaches the listener twice, first as onError and then as
                    // onException, both with code -1 and the same message.
                    listener.onError(-1, message);
                    listener.onException(-1, message);
                }
            }

            @Override
            public void onCancel(SHARE_MEDIA platform, int action) {
                if (listener != null) {
                    listener.onCancel();
                }
            }
        });
    }
}
