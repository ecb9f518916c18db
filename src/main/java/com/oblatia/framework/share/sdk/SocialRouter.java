/*
 * Routes social-platform operations (authorize, delete authorization, user info, status queries
 * and sharing) to one SSO handler per SHARE_MEDIA. It also routes activity results and new intents
 * back to the handler that owns them. The constructor fills the handler map once. Every public
 * operation then passes ParamsGuard, which reads that same map, re-inits the handler with the
 * caller's activity and PlatformConfig, and delegates to it. Results reach callers only through
 * the listener passed in; deleteAuthorize, getUserInfo and share replace a null listener with a
 * no-op one.
 */
package com.oblatia.framework.share.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.oblatia.framework.share.sdk.country.QuavolixCountryHandler;
import com.oblatia.framework.share.sdk.douyin.QuavolixDouyinHandler;
import com.oblatia.framework.share.sdk.qq.QuavolixQQSsoHandler;
import com.oblatia.framework.share.sdk.qq.QZoneSsoHandler;
import com.oblatia.framework.share.sdk.sina.QuavolixSinaHandler;
import com.oblatia.framework.share.sdk.sms.SmsHandler;
import com.oblatia.framework.share.sdk.taobao.QuavolixTaobaoHandler;
import com.oblatia.framework.share.sdk.util.Log;
import com.oblatia.framework.share.sdk.weixin.QuavolixWXHandler;
import com.oblatia.framework.share.sdk.xhs.QuavolixXhsHandler;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public final class SocialRouter {
    /**
     * Filled only by registerHandlers in the constructor. WEIXIN and WEIXIN_CIRCLE map to the same
     * handler object, so any state kept by that handler is shared between the two platforms.
     */
    private final Map<SHARE_MEDIA, QuavolixSSOHandler> handlers = new HashMap();
    /**
     * The guard holds a reference to this same map rather than a copy. Handlers put into it
     * afterwards by registerHandlers are therefore visible to every check.
     */
    private ParamsGuard guard = new ParamsGuard(this.handlers);
    /**
     * Used only by getHandler; the other operations init handlers with the Activity passed to
     * them.
     */
    private Context context;

    public SocialRouter(Context context) {
        this.context = context;
        this.registerHandlers();
    }

    /**
     * Scans the handlers linearly and returns the first whose getAppId equals the request code, or
     * null when none matches. For example, 10090 matches QuavolixCountryHandler. The shared WeChat
     * object appears twice in values(), which is harmless because both entries are the same
     * handler.
     */
    private QuavolixSSOHandler findHandlerById(int requestCode) {
        // Rewrites this one code to another value before matching, so results arriving under it
        // reach the handler that reports the rewritten id.
        if (requestCode == 11101) {
            requestCode = '\u2778';
        }

        // Collapses four distinct codes into one value, so all of them reach the same handler.
        if (requestCode == 5659 || requestCode == 765 || requestCode == 5650 || requestCode == '\u2711') {
            requestCode = '\u80cd';
        }

        Iterator iterator = this.handlers.values().iterator();

        QuavolixSSOHandler handler;
        do {
            if (!iterator.hasNext()) {
                return null;
            }

            handler = (QuavolixSSOHandler)iterator.next();
        } while(handler == null || requestCode != handler.getAppId());

        return handler;
    }

    /**
     * Returns the first handler whose isAuthResponse accepts the intent. HashMap gives no
     * iteration order, so which handler wins is unspecified if more than one accepts.
     */
    private QuavolixSSOHandler findHandlerForIntent(Intent intent) {
        Iterator iterator = this.handlers.values().iterator();

        QuavolixSSOHandler handler;
        do {
            if (!iterator.hasNext()) {
                return null;
            }

            handler = (QuavolixSSOHandler)iterator.next();
        } while(handler == null || !handler.isAuthResponse(intent));

        return handler;
    }

    private void registerHandlers() {
        this.handlers.put(SHARE_MEDIA.SINA, new QuavolixSinaHandler());
        this.handlers.put(SHARE_MEDIA.QZONE, new QZoneSsoHandler());
        this.handlers.put(SHARE_MEDIA.QQ, new QuavolixQQSsoHandler());
        // One instance is registered under both WeChat keys so that both platforms work with the
        // same handler.
        QuavolixWXHandler wxHandler = new QuavolixWXHandler();
        this.handlers.put(SHARE_MEDIA.WEIXIN, wxHandler);
        this.handlers.put(SHARE_MEDIA.WEIXIN_CIRCLE, wxHandler);
        this.handlers.put(SHARE_MEDIA.SMS, new SmsHandler());
        this.handlers.put(SHARE_MEDIA.TAOBAO, new QuavolixTaobaoHandler());
        this.handlers.put(SHARE_MEDIA.COUNTRY, new QuavolixCountryHandler());
        this.handlers.put(SHARE_MEDIA.XHS, new QuavolixXhsHandler());
        this.handlers.put(SHARE_MEDIA.DOUYIN, new QuavolixDouyinHandler());
    }

    /**
     * Does nothing when the guard fails. A null listener becomes a no-op so the handler can call
     * it without checks.
     */
    public void deleteAuthorize(Activity activity, SHARE_MEDIA platform, QuavolixAuthListener listener) {
        if (this.guard.checkPermission(activity, platform)) {
            if (listener == null) {
                listener = new QuavolixAuthListener() {
                    @Override
                    public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
                    }

                    @Override
                    public void onCancel(SHARE_MEDIA platform, int action) {
                    }

                    @Override
                    public void onError(SHARE_MEDIA platform, int action, Throwable t) {
                    }
                };
            }

            // Re-inits on every call because the handler instances are long-lived; this gives each
            // operation the current activity and config.
            this.handlers.get(platform).init(activity, PlatformConfig.getPlatform(platform));
            this.handlers.get(platform).deleteAuthorize(listener);
        }
    }

    /**
     * Unlike deleteAuthorize and getUserInfo, passes the listener on as given. The Sina handler
     * takes the activity through authorizeWhenReady, while every other handler uses plain
     * authorize.
     */
    public void authorize(Activity activity, SHARE_MEDIA platform, QuavolixAuthListener listener) {
        if (this.guard.checkPermission(activity, platform)) {
            QuavolixSSOHandler handler = this.handlers.get(platform);
            handler.init(activity, PlatformConfig.getPlatform(platform));
            if (handler instanceof QuavolixSinaHandler) {
                ((QuavolixSinaHandler)handler).authorizeWhenReady(activity, listener);
            } else {
                handler.authorize(listener);
            }
        }

    }

    /**
     * Skips the guard. It returns null for an unregistered platform and inits with the
     * constructor's context only when dologin is true.
     */
    public QuavolixSSOHandler getHandler(SHARE_MEDIA platform, boolean dologin) {
        QuavolixSSOHandler tmps = this.handlers.get(platform);
        if (tmps != null && dologin) {
            PlatformConfig.Platform config = PlatformConfig.getPlatform(platform);
            tmps.init(this.context, config);
        }

        return tmps;
    }

    public void getUserInfo(Activity activity, SHARE_MEDIA platform, QuavolixAuthListener listener) {
        if (this.guard.checkPermission(activity, platform)) {
            if (listener == null) {
                listener = new QuavolixAuthListener() {
                    @Override
                    public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
                    }

                    @Override
                    public void onCancel(SHARE_MEDIA platform, int action) {
                    }

                    @Override
                    public void onError(SHARE_MEDIA platform, int action, Throwable t) {
                    }
                };
            }

            this.handlers.get(platform).init(activity, PlatformConfig.getPlatform(platform));
            this.handlers.get(platform).getUserInfo(listener);
        }
    }

    /**
     * Returns an empty string when the guard rejects the activity or platform.
     */
    public String getPlatformVersion(Activity activity, SHARE_MEDIA platform) {
        if (this.guard.checkPermission(activity, platform)) {
            this.handlers.get(platform).init(activity, PlatformConfig.getPlatform(platform));
            return this.handlers.get(platform).getSdkVersion();
        } else {
            return "";
        }
    }

    /**
     * This method and the two below return false when the guard fails, which callers cannot tell
     * apart from a real false answer.
     */
    public boolean isAuthorized(Activity activity, SHARE_MEDIA platform) {
        if (this.guard.checkPermission(activity, platform)) {
            this.handlers.get(platform).init(activity, PlatformConfig.getPlatform(platform));
            return this.handlers.get(platform).isAuthorized();
        } else {
            return false;
        }
    }

    public boolean isAppInstalled(Activity activity, SHARE_MEDIA platform) {
        if (this.guard.checkPermission(activity, platform)) {
            this.handlers.get(platform).init(activity, PlatformConfig.getPlatform(platform));
            return this.handlers.get(platform).isAppInstalled();
        } else {
            return false;
        }
    }

    public boolean isTokenValid(Activity activity, SHARE_MEDIA platform) {
        if (this.guard.checkPermission(activity, platform)) {
            this.handlers.get(platform).init(activity, PlatformConfig.getPlatform(platform));
            return this.handlers.get(platform).isTokenValid();
        } else {
            return false;
        }
    }

    /**
     * Codes that match no handler after remapping are silently ignored.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        QuavolixSSOHandler handler = this.findHandlerById(requestCode);
        if (handler != null) {
            handler.onActivityResult(requestCode, resultCode, data);
        }

    }

    public void onNewIntent(Intent intent) {
        QuavolixSSOHandler handler = this.findHandlerForIntent(intent);
        if (handler != null) {
            handler.onNewIntent(intent);
        }

    }

    /**
     * checkShareAction checks only the platform's config and handler presence, not isSupportAuth,
     * so platforms that cannot authorize may still share.
     */
    public void share(Activity activity, ShareAction action, QuavolixShareListener listener) {
        WeakReference<Activity> activityWeakReference = new WeakReference(activity);
        if (this.guard.checkShareAction(action)) {
            if (listener == null) {
                listener = new QuavolixShareListener() {
                    @Override
                    public void onError(SHARE_MEDIA platform, Throwable t) {
                    }

                    @Override
                    public void onResult(SHARE_MEDIA platform) {
                    }

                    @Override
                    public void onCancel(SHARE_MEDIA platform) {
                    }
                };
            }

            SHARE_MEDIA shareMedia = action.getPlatform();
            QuavolixSSOHandler shareHandler = this.handlers.get(shareMedia);
            // The text is set before init, so it is already in place when the handler initializes.
            shareHandler.setText(action.getText());
            shareHandler.init((Context)activityWeakReference.get(), PlatformConfig.getPlatform(shareMedia));
            // The Sina handler receives the activity directly; the others rely on the context
            // given to init.
            if (shareHandler instanceof QuavolixSinaHandler) {
                ((QuavolixSinaHandler)shareHandler).shareContent(activity, action.getContent(), listener);
            } else {
                shareHandler.share(action.getContent(), listener);
            }
        }

    }

    /**
     * Validates inputs against the router's handler map and logs the reason for each rejection.
     */
    static class ParamsGuard {
        private Map<SHARE_MEDIA, QuavolixSSOHandler> handlers;

        public ParamsGuard(Map<SHARE_MEDIA, QuavolixSSOHandler> handlers) {
            this.handlers = handlers;
        }

        private boolean checkContext(Context context) {
            if (context == null) {
                Log.error("Context is null");
                return false;
            } else {
                return true;
            }
        }

        /**
         * A platform with no config entry passes the first check; only an entry that exists but
         * reports not configured fails it. The platform must also have a registered handler.
         */
        private boolean checkConfig(SHARE_MEDIA platform) {
            PlatformConfig.Platform config = PlatformConfig.platforms.get(platform);
            if (config != null && !config.isConfigured()) {
                Log.error(platform + ": 没有配置相关的Appkey");
                return false;
            } else if (this.handlers.get(platform) == null) {
                Log.error("没有配置 " + platform + " 的jar包");
                return false;
            } else {
                return true;
            }
        }

        /**
         * Order matters: checkConfig confirms a handler exists before isSupportAuth is called on
         * it.
         */
        public boolean checkPermission(Context context, SHARE_MEDIA platform) {
            if (!this.checkContext(context)) {
                return false;
            } else if (!this.checkConfig(platform)) {
                return false;
            } else if (!this.handlers.get(platform).isSupportAuth()) {
                Log.verbose(platform.toString() + "平台不支持授权,无法完成操作");
                return false;
            } else {
                return true;
            }
        }

        public boolean checkShareAction(ShareAction action) {
            SHARE_MEDIA media = action.getPlatform();
            // A null platform is rejected before the map lookup.
            return media == null ? false : this.checkConfig(media);
        }
    }
}
