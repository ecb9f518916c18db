package com.velmefen.seeyou.ui.activity.community.views;

import android.content.Context;

/**
 * Keeps what an IconTextSpan is made of (its badge colour and tag text), so that TextSpanUtil
 * makes a new span for each place it covers.
 */
public class IconTextSpanBuilder {

    private final Context context;
    private final int colorRes;
    private final String text;

    public IconTextSpanBuilder(Context context, int colorRes, String text) {
        this.context = context;
        this.colorRes = colorRes;
        this.text = text;
    }

    public IconTextSpan build() {
        return new IconTextSpan(context, colorRes, text);
    }
}
