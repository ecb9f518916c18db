/*
 * A View with no behaviour of its own; its type lets StatusBarUtil recognise placeholder and scrim
 * views it has already added.
 */
package com.oblatia.framework.biz.statusbar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * 状态栏占位View
 */
public class StatusBarView extends View {

    public StatusBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public StatusBarView(Context context) {
        super(context);
    }

}
