/*
 * A LinearLayout with no behaviour of its own. Its shorter constructors chain to the
 * three-argument one with null attributes and style zero, so it can be built in code or from XML.
 */
package com.oblatia.ecomain.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

public class MarketLayout extends LinearLayout{

    public MarketLayout(Context context) {
        this(context, null);
    }

    public MarketLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MarketLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

}
