/*
 * Holds the context and AdViewStyle given to its constructor for one ad item view, and exposes
 * that style and a position index.
 */
package com.quavolix.adsdk.view;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.oblatia.sdk.common.image.LoaderImageView;

public class ADViewHolder {
    private int position;
    private AdViewStyle style;
    private Context context;
    private LoaderImageView thumbView;
    private LinearLayout containerLayout;
    private TextView actionView;
    private TextView titleView;
    private TextView descView;
    private LoaderImageView coverView;
    private LoaderImageView imageView;
    private LoaderImageView iconView;

    public int getPosition() {
        return position;
    }

    public ADViewHolder(Context context, View view, AdViewStyle style) {
        this.style = style;
        this.context = context;
    }

    /**
     * Returns the style fixed at construction.
     */
    public AdViewStyle getStyle() {
        return style;
    }
}
