package com.oblatia.framework.ui.protocol;

import android.app.Activity;

import com.oblatia.framework.summer.ProtocolShadow;

import java.lang.ref.WeakReference;

/**
 * What the web pages' app downloads ask of the ads module (its "StatisticsFactory" protocol): the
 * tracking script of an ad page, the install and open reports, the compliance prompt before an app
 * download and the floating app-info bar.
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
}
