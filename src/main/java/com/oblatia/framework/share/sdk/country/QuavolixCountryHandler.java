/*
 * Implements the COUNTRY platform as an authorization-only handler. authorize launches
 * CountryCallbackActivity, which later pushes its result into eventCallback. notifyResult then
 * turns that result into onComplete, onCancel or onError on the stored authListener, on the main
 * thread. The last response is kept so getUserInfo can return it, and share always returns false.
 */
package com.oblatia.framework.share.sdk.country;

import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.oblatia.framework.base.FrameworkApplication;
import com.oblatia.framework.entry.QuavolixFramework;
import com.oblatia.framework.share.R;
import com.oblatia.framework.share.SocialService;
import com.oblatia.framework.share.sdk.Config;
import com.oblatia.framework.share.sdk.QuavolixAuthListener;
import com.oblatia.framework.share.sdk.QuavolixSSOHandler;
import com.oblatia.framework.share.sdk.QuavolixShareListener;
import com.oblatia.framework.share.sdk.PlatformConfig;
import com.oblatia.framework.share.sdk.QueuedWork;
import com.oblatia.framework.share.sdk.SHARE_MEDIA;
import com.oblatia.framework.share.sdk.ShareContent;
import com.oblatia.framework.share.sdk.SocializeException;
import com.oblatia.sdk.core.LogUtils;

public class QuavolixCountryHandler extends QuavolixSSOHandler {
    private static final String TAG = "QuavolixCountryHandler";
    private CountryResp countryResp;
    private QuavolixAuthListener authListener;
    private QuavolixAuthListener secondaryAuthListener;
    private QuavolixShareListener shareListener;
    private SHARE_MEDIA media;

    public QuavolixCountryHandler() {
        this.media = SHARE_MEDIA.COUNTRY;
    }

    /**
     * Stores the response before notifying, so getUserInfo can return it later.
     */
    private ICountryAPIEventHandler eventCallback = new ICountryAPIEventHandler() {
        @Override
        public void onCountryResult(CountryResp resp) {
            countryResp = resp;
            notifyResult(resp);
        }
    };

    public ICountryAPIEventHandler getEventCallback() {
        return eventCallback;
    }

    /**
     * A null result becomes an error, a success becomes onComplete with the response map, and the
     * code C0412003 becomes onCancel. Any other code becomes an error carrying resultDesc. Every
     * branch skips the callback when no authListener is set.
     */
    protected void notifyResult(final CountryResp result) {
        QueuedWork.postToMainThread(new Runnable() {
            @Override
            public void run() {
                if (result == null) {
                    SocializeException error = new SocializeException("授权失败，请重试");
                    if (authListener != null) {
                        authListener.onError(SHARE_MEDIA.COUNTRY, 0, error);
                    }

                } else {
                    if (result.isSuccess()) {
                        if (authListener != null) {
                            authListener.onComplete(SHARE_MEDIA.COUNTRY, 0, result.getMap());
                        }
                    } else if ("C0412003".equals(result.resultCode)) {
                        if (authListener != null) {
                            authListener.onCancel(SHARE_MEDIA.COUNTRY, 0);
                        }
                    } else {
                        SocializeException error = new SocializeException(result.resultDesc);
                        if (authListener != null) {
                            authListener.onError(SHARE_MEDIA.COUNTRY, 0, error);
                        }
                    }

                }
            }
        });
    }

    @Override
    public boolean share(ShareContent content, QuavolixShareListener listener) {
        return false;
    }

    @Override
    public void authorize(QuavolixAuthListener listener) {
        // The listener is stored before the install check so that notifyResult can reach it once
        // the activity reports back.
        authListener = listener;
        LogUtils.debug(TAG, "authorize: " + this.isAppInstalled());
        if (!this.isAppInstalled()) {
            if (authListener != null) {
                authListener.onError(SHARE_MEDIA.COUNTRY, 0, new SocializeException("您的国家网络身份认证app版本过低或没安装"));
            }
        } else {
            Intent intent = new Intent();
            intent.setClass(super.context, CountryCallbackActivity.class);
            intent.putExtra("is_from_authorize", true);
            // The stored context may not be an Activity, and starting an activity from a
            // non-Activity context requires FLAG_ACTIVITY_NEW_TASK.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            super.context.startActivity(intent);
        }

    }

    @Override
    public void deleteAuthorize(QuavolixAuthListener listener) {
        // Completes only when the app is installed; otherwise the listener is never called.
        if (this.isAppInstalled()) {
            listener.onComplete(SHARE_MEDIA.COUNTRY, 1, null);
        }

    }

    @Override
    public void getUserInfo(QuavolixAuthListener listener) {
        // Answers only after an authorize call has set a listener and a response has been stored;
        // otherwise the listener is not called.
        if (authListener != null && countryResp != null) {
            listener.onComplete(SHARE_MEDIA.COUNTRY, 2, countryResp.getMap());
        }

    }

    @Override
    public boolean isAppInstalled() {
        return SocialService.getInstance().getCountryInstalled(QuavolixFramework.getContext());
    }

    @Override
    protected void onActivityDestroy() {
        if (this.shareListener != null) {
            this.shareListener = null;
        }
    }

    @Override
    public void init(Context context, PlatformConfig.Platform p) {
        // When the app is missing, builds a message from two string resources around the media
        // name. The toast appears only in debug builds.
        super.init(context, p);
        if (!this.isAppInstalled()) {
            StringBuilder sb = new StringBuilder();
            sb.append(FrameworkApplication.getApplication().getString(R.string.share_QuavolixWXHandler_string_1)).append(this.media).append(FrameworkApplication.getApplication().getString(R.string.share_QuavolixWXHandler_string_2));
            if (Config.DEBUG) {
                Toast.makeText(context.getApplicationContext(), sb.toString(), Toast.LENGTH_SHORT).show();
            }
        }

        LogUtils.debug(TAG, "handleid=" + this);
    }

    @Override
    public void setSecondaryAuthListener(QuavolixAuthListener listener) {
        this.secondaryAuthListener = listener;
    }

    @Override
    public int getAppId() {
        // SocialRouter.findHandlerById compares incoming request codes against this value to route
        // activity results here.
        return 10090;
    }

    @Override
    public String getSdkVersion() {
        return "1.5.1";
    }

    @Override
    public boolean isSupportAuth() {
        return true;
    }
}
