/*
 * Styles a TextView as a small badge with white, centered 10sp text on a filled rounded
 * background; setRank shows the number as its text.
 */
package com.oblatia.framework.ui.views;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

/**
 * The user's level badge on the profile screens: setRank shows the level number on a round
 * badge.
 */
public class RankView extends TextView {
    public RankView(Context context) {
        this(context, null);
    }

    public RankView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        setTextColor(Color.WHITE);
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
        int padding = (int) (4 * getResources().getDisplayMetrics().density);
        setPadding(padding * 2, 0, padding * 2, 0);
        GradientDrawable badge = new GradientDrawable();
        badge.setColor(0xFFFF7F9F);
        // The radius is three times the 4dp padding, 12dp at any density.
        badge.setCornerRadius(padding * 3);
        setBackground(badge);
    }

    public void setRank(int rank) {
        setText(String.valueOf(rank));
    }
}
