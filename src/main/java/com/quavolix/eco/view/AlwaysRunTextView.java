/*
 * Makes a TextView report focus at all times, so that TextView behaviour gated on focus, such as
 * marquee scrolling, keeps running.
 */
package com.quavolix.eco.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.meituan.robust.ChangeQuickRedirect;

public class AlwaysRunTextView extends TextView {
    public static ChangeQuickRedirect changeQuickRedirect;

    public AlwaysRunTextView(Context context) {
        super(context);
    }

    public AlwaysRunTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AlwaysRunTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Only this query is overridden; actual focus handling is left as it is.
     */
    @Override
    public boolean isFocused() {
        return true;
    }

}
