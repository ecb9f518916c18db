/*
 * Paints a bitmap through a BitmapShader, and the shape drawn with that paint, an oval or a
 * rounded rectangle, does the clipping. updateShader runs whenever the bounds, border width or
 * scale type change. It sets two rectangles inside the bounds and a shader matrix that scales and
 * centres the bitmap in the inner one. draw then fills that rectangle and strokes the border on
 * the outer one. The factory methods turn a bitmap or any drawable into this type.
 */
package com.oblatia.framework.ui.views;

import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

/**
 * Draws a bitmap clipped to rounded corners or an oval, with an optional border, placed in its
 * bounds by the given scale type.
 */
public class RoundedDrawable extends Drawable {

    private final Bitmap bitmap;
    private final Paint bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Matrix shaderMatrix = new Matrix();
    private final RectF drawRect = new RectF();
    private final RectF borderRect = new RectF();
    private float cornerRadius;
    private boolean oval;
    private float borderWidth;
    private ColorStateList borderColor = ColorStateList.valueOf(Color.BLACK);
    private ImageView.ScaleType scaleType = ImageView.ScaleType.FIT_CENTER;

    public RoundedDrawable(Bitmap bitmap) {
        this.bitmap = bitmap;
        // CLAMP repeats the edge pixels wherever the scaled bitmap does not cover the shape, as in
        // the margins FIT_CENTER leaves.
        bitmapPaint.setShader(new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        borderPaint.setStyle(Paint.Style.STROKE);
    }

    public static RoundedDrawable fromBitmap(Bitmap bitmap) {
        return bitmap == null ? null : new RoundedDrawable(bitmap);
    }

    /**
     * Wraps a drawable: a bitmap drawable keeps its bitmap, anything else is drawn into one first.
     */
    public static Drawable fromDrawable(Drawable drawable) {
        // A drawable of this type comes back as it is, not wrapped again.
        if (drawable == null || drawable instanceof RoundedDrawable) {
            return drawable;
        }
        if (drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null) {
            return new RoundedDrawable(((BitmapDrawable) drawable).getBitmap());
        }
        // Drawables with no intrinsic size report -1, so each side is at least 2 pixels.
        int w = Math.max(drawable.getIntrinsicWidth(), 2);
        int h = Math.max(drawable.getIntrinsicHeight(), 2);
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, w, h);
        drawable.draw(canvas);
        return new RoundedDrawable(bitmap);
    }

    public RoundedDrawable setCornerRadius(float radius) {
        this.cornerRadius = radius;
        invalidateSelf();
        return this;
    }

    public RoundedDrawable setOval(boolean oval) {
        this.oval = oval;
        invalidateSelf();
        return this;
    }

    public RoundedDrawable setBorderWidth(float width) {
        this.borderWidth = width;
        borderPaint.setStrokeWidth(width);
        // The border width moves both rectangles, so the shader is rebuilt, not just redrawn.
        updateShader();
        return this;
    }

    public RoundedDrawable setBorderColor(int color) {
        return setBorderColor(ColorStateList.valueOf(color));
    }

    public RoundedDrawable setBorderColor(ColorStateList colors) {
        // A null list becomes color 0, which is fully transparent.
        this.borderColor = colors != null ? colors : ColorStateList.valueOf(0);
        // Resolved once for the current state; draw uses this single color.
        borderPaint.setColor(borderColor.getColorForState(getState(), borderColor.getDefaultColor()));
        invalidateSelf();
        return this;
    }

    public RoundedDrawable setScaleType(ImageView.ScaleType scaleType) {
        if (scaleType != null && scaleType != this.scaleType) {
            this.scaleType = scaleType;
            updateShader();
        }
        return this;
    }

    public Bitmap getSourceBitmap() {
        return bitmap;
    }

    /** Renders this drawable at the bitmap's size into a new bitmap. */
    public Bitmap toBitmap() {
        int w = Math.max(1, bitmap.getWidth());
        int h = Math.max(1, bitmap.getHeight());
        Bitmap out = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(out);
        // Bounds are saved and put back, so on-screen drawing is as before; each setBounds that
        // changes the bounds reruns updateShader.
        Rect old = new Rect(getBounds());
        setBounds(0, 0, w, h);
        draw(canvas);
        setBounds(old);
        return out;
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        super.onBoundsChange(bounds);
        updateShader();
    }

    private void updateShader() {
        Rect b = getBounds();
        // The stroke is centred on its path, so the border rectangle sits half a width in and the
        // bitmap a full width in. Example: bounds 0–100 with border 4 give border 2–98 and bitmap
        // area 4–96, 92 wide.
        float inset = borderWidth / 2f;
        borderRect.set(b.left + inset, b.top + inset, b.right - inset, b.bottom - inset);
        drawRect.set(b.left + borderWidth, b.top + borderWidth, b.right - borderWidth, b.bottom - borderWidth);
        float bw = bitmap.getWidth();
        float bh = bitmap.getHeight();
        float vw = drawRect.width();
        float vh = drawRect.height();
        shaderMatrix.reset();
        // With an empty bitmap or no room left, the matrix stays identity.
        if (bw > 0 && bh > 0 && vw > 0 && vh > 0) {
            float sx = vw / bw;
            float sy = vh / bh;
            float scale;
            switch (scaleType) {
                case FIT_XY:
                    shaderMatrix.setScale(sx, sy);
                    break;
                case CENTER_CROP:
                    // The larger factor fills the area and crops the overflow. Example: a 200×100
                    // bitmap into 92×92 gives sx 0.46, sy 0.92 and scale 0.92, so the bitmap is
                    // 184 wide.
                    scale = Math.max(sx, sy);
                    shaderMatrix.setScale(scale, scale);
                    break;
                case CENTER:
                    scale = 1f;
                    shaderMatrix.setScale(scale, scale);
                    break;
                case CENTER_INSIDE:
                    // Shrinks like FIT_CENTER but never enlarges past the bitmap's own size.
                    scale = Math.min(1f, Math.min(sx, sy));
                    shaderMatrix.setScale(scale, scale);
                    break;
                default:
                    scale = Math.min(sx, sy);
                    shaderMatrix.setScale(scale, scale);
                    break;
            }
            float[] v = new float[9];
            // Reading the scales back lets one centring formula serve every case, FIT_XY's unequal
            // ones too. Example: the 184-wide crop gets dx 4 + (92 − 184)/2 = −42.
            shaderMatrix.getValues(v);
            float dx = drawRect.left + (vw - bw * v[Matrix.MSCALE_X]) / 2f;
            float dy = drawRect.top + (vh - bh * v[Matrix.MSCALE_Y]) / 2f;
            shaderMatrix.postTranslate(dx, dy);
        }
        bitmapPaint.getShader().setLocalMatrix(shaderMatrix);
        invalidateSelf();
    }

    @Override
    public void draw(Canvas canvas) {
        if (oval) {
            canvas.drawOval(drawRect, bitmapPaint);
            if (borderWidth > 0) {
                canvas.drawOval(borderRect, borderPaint);
            }
        } else {
            canvas.drawRoundRect(drawRect, cornerRadius, cornerRadius, bitmapPaint);
            if (borderWidth > 0) {
                canvas.drawRoundRect(borderRect, cornerRadius, cornerRadius, borderPaint);
            }
        }
    }

    @Override
    public int getIntrinsicWidth() {
        return bitmap.getWidth();
    }

    @Override
    public int getIntrinsicHeight() {
        return bitmap.getHeight();
    }

    @Override
    public void setAlpha(int alpha) {
        // Alpha and color filter reach only the bitmap paint; the border keeps its color.
        bitmapPaint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        bitmapPaint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        // Translucent, since the areas outside the rounded shape stay transparent.
        return PixelFormat.TRANSLUCENT;
    }
}
