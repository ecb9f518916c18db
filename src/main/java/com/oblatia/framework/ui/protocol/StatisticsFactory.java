package com.oblatia.framework.ui.protocol;

import android.app.Activity;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.WebView;

import com.oblatia.framework.summer.ProtocolShadow;
import com.oblatia.framework.ui.webview.protocol.model.AdPageLoadStatistics;

import java.lang.ref.WeakReference;

/**
 * What the web pages' app downloads ask of the ads module (its "StatisticsFactory" protocol): the
 * tracking script of an ad page, the install and open reports, the compliance prompt before an app
 * download and the floating app-info bar; and the ad pages' resource monitoring, which may answer a
 * resource request itself (null lets the page load it).
 */
@ProtocolShadow("StatisticsFactory")
public interface StatisticsFactory {

    interface OnComplianceListener {
        /** confirmDownload: the user agreed; the answer goes back to the page. */
        String onResult(boolean confirmDownload);
    }

    void downLoadJs(String jsEmbedUrl);

    void startInstall(String url, String adKey, String jsInfo);

    void complianceDialog(String adKey, OnComplianceListener listener);

    void floatApkInfo(WeakReference<Activity> activity, String adKey);

    void openApp(Object downloadExtra);

    WebResourceResponse shouldInterceptRequest(String url, AdPageLoadStatistics statistics, int embedJsCode,
                                               String specialJsEmbedUrl);

    void onLoadResource(WebView view, AdPageLoadStatistics statistics, int embedJsCode, String originUrl,
                        String specialJsEmbedUrl);
}
