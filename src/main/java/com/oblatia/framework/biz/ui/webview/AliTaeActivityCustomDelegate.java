/*
 * Callbacks the host app implements so an SDK-hosted Activity can be customised: its title text
 * and visibility, share button state, web view client, and upload of item-ID error logs.
 */
package com.oblatia.framework.biz.ui.webview;

import android.app.Activity;
import android.content.Context;

/**
 *
 * 淘宝SDK委托
 */
public interface AliTaeActivityCustomDelegate {
    void setCustomTitle(Activity activity,String title);
    void setTaeTitleVisibility(Activity activity,int visibility);
    void setRightShareButton(Activity activity,boolean visibile);
    void setQuavolixWebViewClient(Activity activity);
    void setVisibilityShareButton(Activity activity,boolean isShow);

    void uploadItemIDErrorLog(Context context ,String message,int fail);
}
