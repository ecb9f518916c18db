/*
 * Shows images, and optionally the background, through wrappers built by round, which applies the
 * current corner radius, oval flag, border and scale type. The caller's unwrapped drawables are
 * kept in source and backgroundSource. Every setter stores its value and calls refresh, which
 * wraps those originals again, so settings may be changed before or after the image is set, in any
 * order. The background is wrapped only while mutateBackground is on; otherwise it passes through
 * as given.
 */
package com.oblatia.framework.ui.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An ImageView that shows its image (and, when asked, its background) with rounded corners or as
 * an oval, with an optional border.
 */
public class RoundedImageView extends ImageView {

    private float cornerRadius;
    private boolean oval;
    private float borderWidth;
    /**
     * Opaque black (ARGB with alpha FF) until setBorderColor is called.
     */
    private int borderColor = 0xFF000000;
    private boolean mutateBackground;
    /**
     * The unwrapped image, kept so refresh can rebuild from the original instead of wrapping an
     * already wrapped drawable.
     */
    private Drawable source;
    private Drawable backgroundSource;

    public RoundedImageView(Context context) {
        super(context);
    }

    public RoundedImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RoundedImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        // Stored before wrapping so later setting changes can wrap it again.
        source = drawable;
        super.setImageDrawable(round(drawable));
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        // Bitmaps go through setImageDrawable so they are remembered and rounded the same way; a
        // null bitmap clears the image.
        setImageDrawable(bm == null ? null : new android.graphics.drawable.BitmapDrawable(getResources(), bm));
    }

    @Override
    public void setImageResource(int resId) {
        // Resource id 0 clears the image instead of being looked up.
        setImageDrawable(resId == 0 ? null : getContext().getDrawable(resId));
    }

    @Override
    public void setBackground(Drawable background) {
        backgroundSource = background;
        // The original is kept even when it is not rounded, so turning mutateBackground on later
        // can still round it.
        super.setBackground(mutateBackground ? round(background) : background);
    }

    @Override
    public void setScaleType(ScaleType scaleType) {
        super.setScaleType(scaleType);
        // The scale type is copied into each wrapper when it is built, so a change needs new
        // wrappers.
        refresh();
    }

    public void setCornerRadius(float radius) {
        this.cornerRadius = radius;
        refresh();
    }

    public float getCornerRadius() {
        return cornerRadius;
    }

    public void setOval(boolean oval) {
        this.oval = oval;
        refresh();
    }

    public boolean isOval() {
        return oval;
    }

    public void setBorderWidth(float width) {
        this.borderWidth = width;
        refresh();
    }

    public void setBorderColor(int color) {
        this.borderColor = color;
        refresh();
    }

    /** Rounds the background as well as the image. */
    public void mutateBackground(boolean mutate) {
        this.mutateBackground = mutate;
        refresh();
    }

    private void refresh() {
        // With no image or background set yet, a setting change is only stored and is used at the
        // next set call.
        if (source != null) {
            // Goes straight to super so source keeps the original and is not replaced by the
            // wrapper.
            super.setImageDrawable(round(source));
        }
        if (backgroundSource != null) {
            super.setBackground(mutateBackground ? round(backgroundSource) : backgroundSource);
        }
    }

    private Drawable round(Drawable drawable) {
        Drawable d = RoundedDrawable.fromDrawable(drawable);
        // Settings are applied only when fromDrawable yields a RoundedDrawable; any other result
        // is returned unchanged.
        if (d instanceof RoundedDrawable) {
            ScaleType type = getScaleType();
            ((RoundedDrawable) d).setScaleType(type)
                    .setCornerRadius(cornerRadius)
                    .setOval(oval)
                    .setBorderWidth(borderWidth)
                    .setBorderColor(borderColor);
        }
        return d;
    }
}
