package com.facebook.drawee.drawable;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

/**
 * Stand-in for the badge drawable of the vendor's Fresco fork (upstream Fresco has no such class):
 * it draws the wrapped drawable at its own size in a corner of the bounds it is given, inside the
 * margins. The position is a mask of LEFT, RIGHT, TOP and BOTTOM (10 = RIGHT | BOTTOM); a side
 * that is not named centres the badge on that axis.
 */
public class RichDrawable extends Drawable {
    public static final int LEFT = 1;
    public static final int RIGHT = 2;
    public static final int TOP = 4;
    public static final int BOTTOM = 8;

    private final Drawable drawable;
    private int position = RIGHT | BOTTOM;
    private final Rect margin = new Rect();

    public RichDrawable(Drawable drawable) {
        this.drawable = drawable;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setMargin(int left, int top, int right, int bottom) {
        margin.set(left, top, right, bottom);
    }

    @Override
    public void draw(Canvas canvas) {
        Rect b = getBounds();
        int w = Math.max(drawable.getIntrinsicWidth(), 0);
        int h = Math.max(drawable.getIntrinsicHeight(), 0);
        int x = (position & LEFT) != 0 ? b.left + margin.left
                : (position & RIGHT) != 0 ? b.right - margin.right - w : b.centerX() - w / 2;
        int y = (position & TOP) != 0 ? b.top + margin.top
                : (position & BOTTOM) != 0 ? b.bottom - margin.bottom - h : b.centerY() - h / 2;
        drawable.setBounds(x, y, x + w, y + h);
        drawable.draw(canvas);
    }

    @Override
    public void setAlpha(int alpha) {
        drawable.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        drawable.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
