/*
 * Count badge built from a TextView. The constructor styles it as a rounded red label and starts
 * it hidden through setUnread(0). Each later setUnread clamps the count, sets the text and
 * switches visibility.
 */
package com.oblatia.eco_youpin_base.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

/**
 * Red count bubble over a cart or shop icon: setUnread shows the count (99+ past 99) and hides
 * the bubble at zero.
 */
public class EcoTipBubble extends TextView {

    private static final int MAX_SHOWN = 99;

    private int unread;

    public EcoTipBubble(Context context) {
        this(context, null);
    }

    public EcoTipBubble(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        setTextColor(Color.WHITE);
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
        int padding = dp(4);
        setPadding(padding, 0, padding, 0);
        setMinWidth(dp(16));
        setMinHeight(dp(16));
        GradientDrawable background = new GradientDrawable();
        // A corner radius of 8dp is half the 16dp minimum height, so a one-digit count shows as a
        // circle and longer text as a pill.
        background.setColor(Color.parseColor("#FF4D4D"));
        background.setCornerRadius(dp(8));
        setBackgroundDrawable(background);
        setUnread(0);
    }

    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    public void setUnread(int count) {
        // A negative count is treated as 0 and hides the bubble.
        unread = Math.max(count, 0);
        // Any count above 99 shows "99+", for example 150.
        setText(unread > MAX_SHOWN ? MAX_SHOWN + "+" : String.valueOf(unread));
        setVisibility(unread > 0 ? View.VISIBLE : View.GONE);
    }

    public int getUnread() {
        return unread;
    }
}
