/*
 * Holds the context and the CrViewStyle of one content item, both stored once by the constructor.
 * getStyle returns that style and getPosition reports the stored position.
 */
package com.quavolix.crsdk.view;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.oblatia.sdk.common.image.LoaderImageView;

/**
 * 类描述：存放控件的类
 */

public class CRViewHolder {

    private Context context;
    public int getPosition() {
        return position;
    }

    private int position;
    private LinearLayout contentContainer;
    private TextView titleView;
    private TextView descView;
    private TextView userNameView;
    private LoaderImageView imageView;
    private LoaderImageView smallImageView;
    private LoaderImageView largeImageView;
    private LoaderImageView logoView;
    private CrViewStyle style;

    public CRViewHolder(Context context, View view, CrViewStyle style) {
        this.style = style;
        this.context = context;
    }

    public CrViewStyle getStyle() {
        return this.style;
    }
}
