package com.velmefen.seeyou.ui.activity.community.views;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.oblatia.ecobase.adapter.HomeChannel.UikitCenterImageSpan;

/**
 * A drawable resource in a line of text (the "has pictures" mark before a topic title), centred
 * on the text's height at the drawable's own size.
 */
public class CenterImageSpan extends UikitCenterImageSpan {

    public CenterImageSpan(Context context, int drawableRes) {
        super(bounded(context.getResources().getDrawable(drawableRes)));
    }

    private static Drawable bounded(Drawable drawable) {
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        return drawable;
    }
}
