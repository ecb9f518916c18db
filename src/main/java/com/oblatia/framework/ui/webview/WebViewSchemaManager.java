/*
 * Decides whether a URL requested inside a WebView should be kept from loading and, for app
 * schemes, launched as an ACTION_VIEW intent. ifHitSchemaRule blocks black-listed URLs. It hands
 * URLs that match a configured scheme prefix, or that don't start with http or file, to
 * handleHitSchemaRule. That method applies scheme black and white lists and a jump limit, logs an
 * "/open_url" event, then starts the intent. mCount and mTempUrl keep state between calls on the
 * same instance.
 */
package com.oblatia.framework.ui.webview;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.oblatia.dilutions.QuavolixDilutions;
import com.oblatia.framework.entry.QuavolixFramework;
import com.oblatia.framework.statistics.GaController;
import com.oblatia.framework.ui.configlist.ConfigHelper;
import com.oblatia.framework.ui.utils.ToastUtils;

import java.util.HashMap;
import java.util.List;

public class WebViewSchemaManager {
    private final static String TAG = "WebViewSchemaManager";
    /**
     * Counts app launches from non-https pages while the white list is enabled; this class never
     * resets it.
     */
    private int mCount = 0;
    /**
     * Holds a tbopen URI while it is being launched, so the catch block can show a toast if the
     * launch throws.
     */
    private String mTempUrl = null;

    private void handleHitSchemaRule(Activity activity, String uri, String websiteUrl) {
        try {

            // Cleared on every call so a value from an earlier launch cannot trigger the toast.
            mTempUrl = null;
            // Set when the URI starts with a scheme from the QuavolixDilutions list; such URIs
            // skip the black- and white-list checks below.
            boolean onlyWhiteList = false;
            List<String> whiteStringList = QuavolixDilutions.getInstance().getSchemes();
            if (whiteStringList != null) {
                for (String string : whiteStringList) {
                    if (uri.startsWith(string)) {
                        onlyWhiteList = true;
                        break;
                    }

                }
            }
            try {
                // 检查 scheme 越过黑名单
                WebViewManager webViewManager = WebViewController.getInstance().getWebViewManager();
                if (webViewManager != null) {
                    // The page URL is checked first and the URI only if the page is not listed.
                    // Either hit blocks a non-http, non-file URI unless onlyWhiteList is set.
                    boolean ifInSchemeBlackList = webViewManager.isInOpenAppBlackList(websiteUrl);
                    if(!ifInSchemeBlackList)
                        ifInSchemeBlackList = webViewManager.isInOpenAppBlackList(uri);
                    if (!onlyWhiteList &&  !uri.startsWith("http")
                            && !uri.startsWith("file") && ifInSchemeBlackList)
                        return;
                }
                // 判断是否白名单
                boolean ifInSchemeWhiteList = WebViewController.getInstance().getWebViewManager().isInOpenAppWhiteList(websiteUrl);
                boolean isOpenAppWhiteList = WebViewController.getInstance().getWebViewManager().isEnableOpenAppWhiteList();
                // When the white-list feature is on, a non-https page may only open a non-http,
                // non-file URI if the page itself is white-listed; a null websiteUrl skips this
                // check.
                if (websiteUrl != null && !onlyWhiteList &&  !websiteUrl.startsWith("https") &&
                        !uri.startsWith("http") && !uri.startsWith("file") &&
                        !ifInSchemeWhiteList && isOpenAppWhiteList)
                    return;
                // 若开启白名单，非 https 页面限制5次跳转
                if (isOpenAppWhiteList && websiteUrl != null && !websiteUrl.startsWith("https")
                        && ++mCount > 5) {
                    // ++mCount only runs after the earlier conditions hold, so only non-https
                    // pages under the white list are counted; the first five go through and the
                    // sixth and later return.
                    return;
                }
            } catch (Exception e) {
                e.printStackTrace();
                // Any error during the list checks cancels the launch.
                return;
            }
            try {
                HashMap<String, Object> stringMap = new HashMap<>();
                stringMap.put("url", websiteUrl == null ? "" : websiteUrl);
                stringMap.put("schema_url", uri == null ? "" : uri);
                GaController.getInstance(QuavolixFramework.getContext()).onEvent("/open_url", stringMap);
            } catch (Exception e) {
                // A failed analytics event does not stop the launch.
                e.printStackTrace();
            }

            // 记录淘宝跳转地址，用于未安装时提示
            if(uri.startsWith("tbopen://m.taobao.com/tbopen/index.html"))
            {
                mTempUrl = uri;
            }
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(uri));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // Throws when no app handles the URI, which lands in the outer catch.
            activity.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            try {
                // The toast needs the "disableTaobaoToastOpt" config flag to be off and the
                // remembered tbopen URI.
                if (!ConfigHelper.Companion.getBoolean(QuavolixFramework.getContext(), "disableTaobaoToastOpt")) {
                    if (mTempUrl != null && mTempUrl.startsWith("tbopen://m.taobao.com/tbopen/index.html")) {
                        ToastUtils.showToast(QuavolixFramework.getContext(), "未安装淘宝");
                        mTempUrl = null;
                    }
                }
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }
    }

    /**
     * 判断是否命中了 scheme 规则,如果命中则拦截不让加载 url 了
     *
     * @param activity
     * @param uri
     * @param websiteUrl
     * @return true:不让 webview 加载该 url
     * false: webview 继续加载该 url
     */
    public boolean ifHitSchemaRule(Activity activity, String uri, String websiteUrl) {
        // Returns true both when a URL is blocked and when it is handed to handleHitSchemaRule,
        // whether or not the launch succeeds.
        try {
            // 检查黑名单
            WebViewManager webViewManager = WebViewController.getInstance().getWebViewManager();

            if (webViewManager != null && webViewManager.isInBlackList(uri)) {
                return true;
            }
            // 检查 scheme
            if (webViewManager.getListSchema() != null && webViewManager.getListSchema().size() > 0) {
                // A configured prefix match sends the URI to the launcher even if it starts with
                // http.
                for (String strSchema : webViewManager.getListSchema()) {
                    if (strSchema != null && uri.startsWith(strSchema)) {
                        handleHitSchemaRule(activity, uri, websiteUrl);
                        return true;
                    }
                }
            }
            // 不是 http file 开头，即认为是 scheme
            if(!uri.startsWith("http") && !uri.startsWith("file"))
            {
                handleHitSchemaRule(activity, uri, websiteUrl);
                return true;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        // Any exception also ends here, so the WebView goes on to load the URL.
        return false;
    }
}
