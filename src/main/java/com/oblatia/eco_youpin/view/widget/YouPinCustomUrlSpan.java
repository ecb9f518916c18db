/*
 * A ClickableSpan that opens its URL through YpUriHelper when tapped, then calls an optional extra
 * click listener, and draws its text in the app's blue without underline.
 */
package com.oblatia.eco_youpin.view.widget;

import android.content.Context;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.oblatia.eco_youpin.R;
import com.oblatia.eco_youpin_base.interaction.YpUriHelper;
import com.oblatia.framework.entry.QuavolixFramework;

public class YouPinCustomUrlSpan extends ClickableSpan {

    private String url = "";
    private Context context;
    private View.OnClickListener clickListener;

    public YouPinCustomUrlSpan(String url, Context context) {
        super();
        this.url = url;
        this.context = context;
    }

    public View.OnClickListener getClickListener() {
        return clickListener;
    }

    public void setClickListener(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void onClick(View widget) {
        try {
            // Uses the framework context rather than the stored one; if opening throws, the extra
            // listener is skipped and the exception is only printed.
            YpUriHelper.openUri(QuavolixFramework.getContext(), url);
            if (getClickListener() != null) {
                getClickListener().onClick(widget);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        try {
            super.updateDrawState(ds);
            // The stored context is used only to read this color resource.
            ds.setColor(context.getResources().getColor(R.color.yp_blue_text));
            ds.setUnderlineText(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
