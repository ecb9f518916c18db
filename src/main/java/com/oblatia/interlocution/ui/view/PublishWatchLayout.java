package com.oblatia.interlocution.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * The root of a publish screen that PublishImageDelegate.initWithWatch is handed together with the
 * photo grid it holds.
 */
public class PublishWatchLayout extends LinearLayout {

    public PublishWatchLayout(Context context) {
        super(context);
    }

    public PublishWatchLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
