/*
 * Paints a rounded rectangle of one colour into its bounds and reports the same rounded rectangle
 * as its outline. The bounds are copied into a float rectangle on each bounds change, so draw
 * reuses that object instead of building one per frame, while getOutline reads getBounds directly.
 */
package com.oblatia.ecobase.widget;

import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Outline;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

/**
 * A rounded rectangle of one colour (transparent when none is given). Its outline is the same
 * rounded rectangle, so a view with clipToOutline gets round corners.
 */
public class RoundRectDrawable extends Drawable {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF boundsF = new RectF();
    private final float radius;

    public RoundRectDrawable(ColorStateList backgroundColor, int radius) {
        this.radius = radius;
        // Only the list's default colour is taken, so state changes such as pressed or disabled
        // never change the fill.
        paint.setColor(backgroundColor == null ? Color.TRANSPARENT : backgroundColor.getDefaultColor());
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        super.onBoundsChange(bounds);
        boundsF.set(bounds);
    }

    @Override
    public void draw(Canvas canvas) {
        canvas.drawRoundRect(boundsF, radius, radius, paint);
    }

    @Override
    public void getOutline(Outline outline) {
        outline.setRoundRect(getBounds(), radius);
    }

    @Override
    public void setAlpha(int alpha) {
        // Paint.setAlpha replaces the alpha of the paint's colour, so this overrides the colour's
        // own alpha rather than scaling it.
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        // Reported as translucent whatever the colour, since the corners and a transparent colour
        // can leave see-through pixels.
        return PixelFormat.TRANSLUCENT;
    }
}
