// Stand-in for the NetEase Qiyu/NIM SDK (com.qiyukf): a link in a chat text, drawn in the given
// colour (0: the theme's link colour, underlined); a click opens the address in a browser.
package com.qiyukf.nim.uikit.session.helper;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.URLSpan;
import android.view.View;

public class CustomURLSpan extends URLSpan {
    private final Context context;
    private final int color;

    public CustomURLSpan(Context context, String url, int color) {
        super(url);
        this.context = context;
        this.color = color;
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        super.updateDrawState(ds);
        if (color != 0) {
            ds.setColor(color);
            ds.setUnderlineText(false);
        }
    }

    @Override
    public void onClick(View widget) {
        onURLClick(context, getURL(), "");
    }

    /** Opens url in a browser; an empty url or none to open it with does nothing. */
    public static void onURLClick(Context context, String url, String title) {
        if (context == null || TextUtils.isEmpty(url)) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // no browser on this device
        }
    }
}
