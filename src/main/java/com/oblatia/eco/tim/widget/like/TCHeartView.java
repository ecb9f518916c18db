/*
 * An ImageView for one floating heart: it shows a drawable handed to it or builds a tinted heart
 * by drawing a base image and then a centered mask recolored with SRC_ATOP. Decoded base and mask
 * bitmaps are cached statically, keyed by resource id. All three constructors start both ids at
 * the same ic_like_normal resource until setColorAndDrawables changes them.
 */
package com.oblatia.eco.tim.widget.like;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.oblatia.eco.tim.R;

@SuppressLint("AppCompatCustomView")
public class TCHeartView extends ImageView {

    public TCHeartView(Context context) {
        super(context);
        this.maskResId = this.baseResId = R.drawable.ic_like_normal;
    }

    public TCHeartView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.maskResId =this. baseResId = R.drawable.ic_like_normal;
    }

    public TCHeartView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.maskResId = this.baseResId = R.drawable.ic_like_normal;
    }

    /**
     * Paint and Canvas are static and shared by every instance, and createHeart mutates both, so calls must stay on one thread.
     */
    private static final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private static final Canvas canvas = new Canvas();

    /**
     * Decoded once and shared by all instances until setColorAndDrawables clears them or a view
     * with other ids needs them.
     */
    private static Bitmap heartMask;
    private static Bitmap heartBase;
    private static int heartMaskResId;
    private static int heartBaseResId;

    /**
     * Per-view ids that createHeart compares with the cached ids to decide whether to decode
     * again.
     */
    private int baseResId;
    private int maskResId;

    private static Bitmap createEmptyBitmap(int width, int height) {
        try {
            return Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        } catch (OutOfMemoryError error) {
            error.printStackTrace();
            return null;
        }
    }

    /**
     * Returns a new bitmap the size of the base, or null when allocation runs out of memory.
     */
    public Bitmap createHeart(int colorInt) {
        if (heartMask == null || heartMaskResId != this.maskResId) {
            heartMask = BitmapFactory.decodeResource(this.getResources(), this.maskResId);
            heartMaskResId = this.maskResId;
        }

        if (heartBase == null || heartBaseResId != this.baseResId) {
            heartBase = BitmapFactory.decodeResource(this.getResources(), this.baseResId);
            heartBaseResId = this.baseResId;
        }

        Bitmap srcHeartMask = heartMask;
        Bitmap srcHeartBase = heartBase;
        Bitmap bitHeart = createEmptyBitmap(srcHeartBase.getWidth(), srcHeartBase.getHeight());
        if (bitHeart == null) {
            return null;
        }

        canvas.setBitmap(bitHeart);
        canvas.drawBitmap(srcHeartBase, 0.0F, 0.0F, paint);

        // SRC_ATOP keeps the mask's alpha but paints its visible pixels in colorInt; the base was
        // drawn before the filter was set, so only the mask is tinted.
        paint.setColorFilter(new PorterDuffColorFilter(colorInt, PorterDuff.Mode.SRC_ATOP));

        // Centers the mask on the base: a 100×90 base with a 60×50 mask gives left 20 and top 20.
        float left = (srcHeartBase.getWidth() - srcHeartMask.getWidth()) / 2.0F;
        float top = (srcHeartBase.getHeight() - srcHeartMask.getHeight()) / 2.0F;
        canvas.drawBitmap(srcHeartMask, left, top, paint);

        // Clearing the filter and detaching the bitmap leaves the shared Paint untinted and the
        // shared Canvas free of this result for the next call.
        paint.setColorFilter(null);
        canvas.setBitmap(null);
        return bitHeart;
    }

    public void setColor(int colorInt) {
        Bitmap bitHeart = createHeart(colorInt);
        BitmapDrawable ld = new BitmapDrawable(this.getResources(), bitHeart);

        this.setImageDrawable(ld);
    }

    /**
     * Nulling the cache when an id changes forces createHeart to decode; the ids are stored before
     * setColor so that decode uses the new resources.
     */
    public void setColorAndDrawables(int colorInt, int maskId, int baseId) {
        if (maskId != this.maskResId) {
            heartMask = null;
        }

        if (baseId != this.baseResId) {
            heartBase = null;
        }

        this.maskResId = maskId;
        this.baseResId = baseId;
        this.setColor(colorInt);
    }

    /**
     * Shows a ready drawable unchanged; TCHeartLayout uses this for its default and custom images.
     */
    public void setDrawable(BitmapDrawable d){
       this.setImageDrawable(d);
    }
}
