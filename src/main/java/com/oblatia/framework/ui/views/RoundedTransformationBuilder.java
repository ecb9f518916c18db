package com.oblatia.framework.ui.views;

import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.widget.ImageView;

import com.squareup.picasso.Transformation;

/**
 * Builder for a {@link Transformation} that produces rounded bitmaps.
 */
public final class RoundedTransformationBuilder {
    /**
     * Defaults: no border, square corners, black border color and FIT_CENTER.
     */
    private float borderWidth = 0f;
    private boolean oval = false;
    private float cornerRadius = 0;
    private ColorStateList borderColor = ColorStateList.valueOf(Color.BLACK);
    private ImageView.ScaleType scaleType = ImageView.ScaleType.FIT_CENTER;

    /**
     * The system display metrics are used, so dp values convert with the device density rather
     * than any context's configuration.
     */
    private final DisplayMetrics displayMetrics;

    public RoundedTransformationBuilder() {
        this.displayMetrics = Resources.getSystem().getDisplayMetrics();
    }

    /**
     * Set border color to use, default color is BLACK.
     *
     * @param color single color to use for border. Can only accept argb colors.
     * @return Current builder.
     */
    public RoundedTransformationBuilder setBorderColor(int color) {
        return setBorderColorList(ColorStateList.valueOf(color));
    }

    /**
     * Set border colors a {@link android.content.res.ColorStateList} to border.
     *
     * @param colorStateList list of colors.
     * @return Current builder.
     */
    public RoundedTransformationBuilder setBorderColorList(ColorStateList colorStateList) {
        borderColor = colorStateList;
        return this;
    }

    /**
     * Set corner radius to all corners.
     *
     * @param cornerRadius corner radius to use.
     * @return Current builder.
     */
    public RoundedTransformationBuilder setCornerRadius(float cornerRadius) {
        this.cornerRadius = cornerRadius;
        return this;
    }

    /**
     * A dp-aware version of {@link #setCornerRadius(float)}.
     *
     * @param dp dp value for radius.
     * @return Current builder.
     */
    public RoundedTransformationBuilder setCornerRadiusDp(float dp) {
        // At density 2.0, 8 dp becomes a 16 px radius.
        return setCornerRadius(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, displayMetrics));
    }

    /**
     * Create a {@link Transformation} with current params.
     *
     * @return Transformation to be used.
     */
    public Transformation build() {
        // The returned object reads the builder's fields each time it runs. Setters called after
        // build still change its output.
        return new Transformation() {
            // Key made from border width, corner radius, border color and the oval flag. Scale
            // type is not part of it, so builders that differ only in scale type give equal keys.
            public String key() {
                return "r:" + borderWidth + "b:" + cornerRadius + "c:" + borderColor + "o:" + oval;
            }

            public Bitmap transform(Bitmap source) {
                Bitmap result = RoundedDrawable.fromBitmap(source)
                        .setScaleType(scaleType)
                        .setBorderWidth(borderWidth)
                        .setCornerRadius(cornerRadius)
                        .setBorderColor(borderColor)
                        .setOval(oval)
                        .toBitmap();
                // The source is recycled only when a new bitmap was produced. After this call the
                // caller must not use the source unless it was returned.
                if (!source.equals(result)) {
                    source.recycle();
                }
                return result;
            }
        };
    }

    /**
     * Set the {@link android.widget.ImageView.ScaleType} for the image. Default type is {@link android.widget.ImageView.ScaleType#FIT_CENTER} .
     *
     * @param scaleType scale type of parent {@link android.widget.ImageView}
     * @return Current builder.
     */
    public RoundedTransformationBuilder setScaleType(ImageView.ScaleType scaleType) {
        this.scaleType = scaleType;
        return this;
    }

    /**
     * Set border width, default border is set to Zero.
     *
     * @param width border width to use.
     * @return Current builder.
     */
    public RoundedTransformationBuilder setBorderWidth(float width) {
        this.borderWidth = width;
        return this;
    }

    /**
     * A dp-aware version of {@link #setBorderWidth(float)}.
     *
     * @param dp dp value for border width.
     * @return Current builder.
     */
    public RoundedTransformationBuilder setBorderWidthDp(float dp) {
        // At density 3.0, a 1 dp border becomes 3 px.
        return setBorderWidth(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, displayMetrics));
    }

    /**
     * Set whether the image is made oval.
     * <p/>
     * Default Oval value is set to FALSE
     *
     * @param oval Create an oval image.
     * @return Current builder.
     */
    public RoundedTransformationBuilder setOval(boolean oval) {
        this.oval = oval;
        return this;
    }
}
