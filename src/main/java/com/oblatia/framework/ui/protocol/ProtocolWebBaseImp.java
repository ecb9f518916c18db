package com.oblatia.framework.ui.protocol;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.widget.RelativeLayout;

import com.oblatia.framework.common.AppId;
import com.oblatia.framework.entry.QuavolixFramework;
import com.oblatia.framework.meetyouwatcher.QuavolixWatcher;
import com.oblatia.framework.ui.widgets.pulltorefreshview.CustomWebView;
import com.oblatia.framework.util.ChannelUtil;
import com.oblatia.framework.util.MyAppInfoUtils;
import com.oblatia.framework.util.PackageUtil;
import com.oblatia.sdk.core.StringUtils;

/**
 * Base of the classes whose methods serve the web pages' protocol calls (oblatia:/// routes):
 * it finds the page that called, its screen and its title bar.
 */
public class ProtocolWebBaseImp {

    /** The web view whose page sent the call, else the one on top. */
    protected CustomWebView getWebView() {
        CustomWebView webView = ProtocolUIManager.getInstance().getSendProtocolWebView();
        return webView != null ? webView : ProtocolUIManager.getInstance().getTopWebView();
    }

    /** The screen of the calling page, else the screen in front. */
    protected Activity getActivity() {
        CustomWebView webView = getWebView();
        if (webView != null) {
            Context context = webView.getContext();
            while (context instanceof ContextWrapper) {
                if (context instanceof Activity) {
                    return (Activity) context;
                }
                context = ((ContextWrapper) context).getBaseContext();
            }
        }
        return getCurrentActivity();
    }

    protected Activity getCurrentActivity() {
        return QuavolixWatcher.getInstance().getActivityWatcher().getCurrentActivity();
    }

    /** The title bar of the web page on top. */
    protected RelativeLayout getTitleBar() {
        return ProtocolUIManager.getInstance().getTopTitleBar();
    }

    /**
     * The url a web route opens, with the app's parameters added as the native web screen adds
     * them: v (and v1 where the version needs it), platform, app_id, myclient and myappinfo, each
     * only when the url does not hold it yet.
     */
    protected String fixUrl(String url) {
        try {
            if (StringUtils.isEmpty(url)) {
                return url;
            }
            String versionName = PackageUtil.getVersionName(QuavolixFramework.getContext());
            StringBuilder fixed = new StringBuilder(url);
            if (!url.contains("?v=") && !url.contains("&v=")) {
                fixed.append(fixed.indexOf("?") < 0 ? "?v=" : "&v=").append(MyAppInfoUtils.getFormattedVersion(versionName));
            }
            if (MyAppInfoUtils.shouldAppendV1(versionName) && !url.contains("v1=")) {
                fixed.append(fixed.indexOf("?") < 0 ? "?v1=" : "&v1=").append(versionName);
            }
            if (fixed.indexOf("?") < 0) {
                fixed.append('?');
            }
            if (!url.contains("platform=")) {
                fixed.append("&platform=android");
            }
            if (!url.contains("app_id=")) {
                fixed.append("&app_id=").append(AppId.getId());
            }
            if (!url.contains("myclient=")) {
                fixed.append("&myclient=").append(ChannelUtil.getChannel(QuavolixFramework.getContext()));
            }
            String appInfo = MyAppInfoUtils.getAppInfo();
            if (!StringUtils.isEmpty(appInfo) && !url.contains("myappinfo=")) {
                fixed.append("&myappinfo=").append(appInfo);
            }
            return fixed.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return url;
        }
    }

    /** The result of deleting a topic from its web page; modules that care override it. */
    public void handleWebSpecial(int subtopic_id, int code, int is_deleted, String result) {
    }
}
