/*
 * Wraps a link URL as a clickable text span. When tapped, it appends platform, app id and app
 * version query parameters and opens the result in the framework's in-app web view activity. It
 * draws the link in a fixed color with no underline.
 */
package com.oblatia.youzijie.ui.privacy;

import android.content.Context;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.oblatia.framework.entry.QuavolixFramework;
import com.oblatia.framework.ui.webview.WebViewNativeActivity;
import com.oblatia.framework.util.PackageUtil;

public class CustomUrlSpan extends ClickableSpan {
    private String url = "";

    public CustomUrlSpan(String url) {
        this.url = url;
    }

    private void openUrl(Context context, String url) {
        try {
            WebViewNativeActivity.enterActivity(context, url);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View widget) {
        String tempUrl = "";
        // The separator depends on whether a query already exists: "a.html" becomes
        // "a.html?platform=android&app_id=7&v=<version>", while "a.html?x=1" gets
        // "&platform=android&app_id=7&v=<version>" appended instead.
        if (url.contains("?")) {
            tempUrl = url + "&platform=android&app_id=7&v=" + PackageUtil.getVersionName(QuavolixFramework.getContext());
        } else {
            tempUrl = url + "?" + "platform=android&app_id=7&v=" + PackageUtil.getVersionName(QuavolixFramework.getContext());
        }
        openUrl(QuavolixFramework.getContext(), tempUrl);
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        try {
            super.updateDrawState(ds);
            ds.setColor(0xff48a2fa);//设置颜色
            ds.setUnderlineText(false);//去除下划线
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
