/*
 * Scrolls its text sideways by moving the view's scroll origin in a Runnable that posts itself
 * again. startScroll and restartScroll start the loop, and stopScroll lets it end after its next
 * step. The first onDraw measures the text width that the loop uses when it wraps around.
 */
package com.quavolix.eco.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.TextView;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public class MarqueeTextView extends TextView implements Runnable {
    public static ChangeQuickRedirect changeQuickRedirect;

    private boolean stopped = false;
    private boolean textMeasured = false;
    private int scrollPosition = 0;
    /**
     * Pixel width of the text, measured once on the first draw; it stays 0 until then.
     */
    private int textWidth;

    public MarqueeTextView(Context context) {
        super(context);
    }

    public MarqueeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MarqueeTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void run() {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 3107)) {
            PatchProxy.accessDispatchVoid(new Object[0], this, changeQuickRedirect, false, 3107);
        } else {
            // Each step moves the origin 2 px further negative, which shifts the content right.
            // With a 5 ms repost delay, that is at most about 400 px per second.
            scrollPosition -= 2;
            scrollTo(scrollPosition, 0);
            // A stop takes effect here: the step above is still applied, but no further run is
            // posted.
            if (!stopped) {
                // Once the text has moved a full view width to the right, the origin jumps to
                // textWidth so the text starts again just past the left edge. Example: for a width
                // of 300 and text 500 wide, the origin goes 0, -2, …, -300, then 500, 498 and on.
                if (getScrollX() <= -getWidth()) {
                    scrollTo(textWidth, 0);
                    scrollPosition = textWidth;
                }
                postDelayed(this, 5);
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{canvas}, this, changeQuickRedirect, false, 3108)) {
            PatchProxy.accessDispatchVoid(new Object[]{canvas}, this, changeQuickRedirect, false, 3108);
        } else {
            super.onDraw(canvas);
            if (!textMeasured) {
                getTextWidth();
                textMeasured = true;
            }
        }
    }

    private void getTextWidth() {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 3109)) {
            PatchProxy.accessDispatchVoid(new Object[0], this, changeQuickRedirect, false, 3109);
        } else {
            Paint paint = this.getPaint();
            String str = this.getText().toString();
            textWidth = (int) paint.measureText(str);
        }
    }

    public void startScroll() {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 3110)) {
            PatchProxy.accessDispatchVoid(new Object[0], this, changeQuickRedirect, false, 3110);
        } else {
            stopped = false;
            // Removing pending callbacks first stops repeated calls from running two loops at
            // once.
            this.removeCallbacks(this);
            post(this);
        }
    }

    public void stopScroll() {
        stopped = true;
    }

    public void restartScroll() {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 3111)) {
            PatchProxy.accessDispatchVoid(new Object[0], this, changeQuickRedirect, false, 3111);
        } else {
            // This resets only the stored position; the next run then scrolls to -2.
            scrollPosition = 0;
            startScroll();
        }
    }
}
