/*
 * A clickable text span that holds one URL, routes a tap on it by the URL's prefix, and can be
 * written to a Parcel and rebuilt from one as that single string. It keeps the last TextPaint
 * passed to updateDrawState so that setLinkColor can recolor it later.
 */
package com.oblatia.ecobase.html;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Parcel;
import android.provider.Browser;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.oblatia.ecobase.global.EcoUriHelper;
import com.oblatia.ecobase.proxy.model.TaeWebProxyDo;
import com.oblatia.ecobase.utils.EcoActivityCtrl;
import com.oblatia.sdk.core.LogUtils;

/**
 * 可点跳转 span
 */
public class EcoTextLinkSpan extends ClickableSpan {

    public static final int SPAN_TYPE = 11;

    private final String url;

    /**
     * Set only by updateDrawState, so until the span has been drawn once it stays null and
     * setLinkColor does nothing.
     */
    private TextPaint paint;

    public int getTypeId() {
        return getSpanType();
    }

    public String getUrl() {
        return url;
    }

    public void setLinkColor(int linkColor) {
        if (paint != null) {
            paint.linkColor = linkColor;
            paint.setColor(linkColor);
        }
    }


    public EcoTextLinkSpan(String url) {
        this.url = url;
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
        writeUrlToParcel(dest, flags);
    }

    public void writeUrlToParcel(Parcel dest, int flags) {
        dest.writeString(this.url);
    }

    @Override
    public void onClick(View widget) {
        Uri uri = Uri.parse(getUrl());
        Context context = widget.getContext();
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // The prefix checks are case-sensitive and run in order: a URL starting with "http" (https
        // included) opens the in-app web proxy page, the second prefix goes to EcoUriHelper, and
        // anything else falls through to a generic ACTION_VIEW intent.
        if (getUrl().startsWith("http")) {
            EcoActivityCtrl.getInstance().openProxy(context, "/tae/web", new TaeWebProxyDo(getUrl()));
            return;
        } else if (getUrl().startsWith("oblatia")) {
            EcoUriHelper.handleUri(context, getUrl());
            return;
        }
        intent.setData(uri);
        // Passing the package name as the browser application id lets a browser reuse one window
        // for this app's links.
        intent.putExtra(Browser.EXTRA_APPLICATION_ID, context.getPackageName());
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException ex) {
            // When no activity can handle the URI, the tap is only logged and nothing opens.
            LogUtils.log("URLSpan", "Actvity was not found for intent, " + intent.toString());
        }

    }

    public int getSpanType() {
        return SPAN_TYPE;
    }

    public EcoTextLinkSpan(Parcel src) {
        // Reads the one string that writeUrlToParcel wrote, so the two must stay in step.
        this.url = src.readString();
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        super.updateDrawState(ds);
        this.paint = ds;
    }
}
