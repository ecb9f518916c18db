/*
 * Draws a pill-shaped level tag: a horizontal gradient fill from the model's start color to its
 * end color, a semi-transparent border in the text paint, an icon bitmap at the left edge, and the
 * model's text after it. setTagModel stores the model, either fetches the icon by URL in the
 * background or decodes a bundled drawable, and then requests layout. onMeasure sizes the view
 * from the icon size fields and the text bounds, with a minimum width. onDraw reads the same
 * fields, so measuring and drawing share that state. getRealWidth computes the width for a model
 * without waiting for a layout pass.
 */
package com.oblatia.eco.tim.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Shader;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import android.graphics.BitmapFactory;
import com.oblatia.eco.tim.R;
import com.oblatia.eco.tim.entity.LiveLevelTagModel;
import com.oblatia.sdk.common.image.ImageLoadParams;
import com.oblatia.sdk.common.image.ImageLoader;
import com.oblatia.sdk.common.image.loaders.AbstractImageLoader;
import com.oblatia.sdk.core.DeviceUtils;

/**
 * 直播等级标签
 */

public class LiveLevelTagView extends View {
    /**
     * Shared by the border stroke, the icon bitmap and the text, so onDraw resets its style, alpha
     * and stroke width before each of those steps.
     */
    private Paint paint;
    /**
     * Its shader is rebuilt in every onDraw from the current width.
     */
    private Paint fillPaint;
    private LiveLevelTagModel tagModel;
    private Bitmap iconBitmap;
    /**
     * Default icon size until a bitmap arrives. Loading replaces it with the bitmap's pixel size,
     * and onDraw may shrink it. measureWidth and measureHeight use these values even when there is
     * no bitmap.
     */
    private int iconWidth = getResources().getDimensionPixelSize(R.dimen.dp_value_19);
    private int iconHeight = getResources().getDimensionPixelSize(R.dimen.dp_value_18);
    /**
     * Zero means use the sp_11 dimension. Any other value is a pixel size.
     */
    private int textSize;
    /**
     * Floor for the width, applied both in onMeasure and in getRealWidth.
     */
    private int minWidth = DeviceUtils.dpToPx(getContext(), 32.f);

    public LiveLevelTagView(Context context) {
        this(context, null);
    }

    public LiveLevelTagView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LiveLevelTagView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaints();
    }

    private void initPaints() {
        paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        paint.setColor(Color.WHITE);
        paint.setAntiAlias(true);
        fillPaint = new Paint();
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
        fillPaint.setAntiAlias(true);
    }

    /**
     * Does nothing without a model or icon URL. A callback that arrives after the model's icon URL
     * has changed is ignored.
     */
    private void loadIcon() {
        if (tagModel == null || TextUtils.isEmpty(tagModel.iconUrl))
            return;
        ImageLoadParams imageLoadParams = new ImageLoadParams();
        // Transparent color resources are used as the loading and failure images, so nothing
        // visible stands in while the icon is fetched.
        imageLoadParams.placeholder = imageLoadParams.failholder = R.color.transparent;
        imageLoadParams.bgholder = R.color.bg_transparent;
        final String requestUrl = tagModel.iconUrl;
        ImageLoader.getInstance().prefetchImage(getContext(), tagModel.iconUrl, imageLoadParams, new AbstractImageLoader.onCallBack() {
            @Override
            public void onProgress(int soFarBytes, int totalBytes) {

            }

            @Override
            public void onSuccess(ImageView imageView, Bitmap bitmap, String url, Object... objects) {
                if (tagModel == null || !TextUtils.equals(requestUrl, tagModel.iconUrl)) {
                    return;
                }
                if (bitmap != null) {
                    // The bitmap's own pixel size replaces the default icon size, so the next
                    // measure pass fits the real icon.
                    iconWidth = bitmap.getWidth();
                    iconHeight = bitmap.getHeight();
                    iconBitmap = bitmap;
                }
                requestLayout();
            }

            @Override
            public void onFail(String str, Object... objects) {
                // A failed load still re-measures, using whatever icon fields and bitmap are
                // already set.
                requestLayout();
            }

            @Override
            public void onExtend(Object... objects) {

            }
        });
    }

    private int measureHeight() {
        if (tagModel == null)
            return 0;
        // Null or empty text is measured as an empty string, whose bounds have zero height, so the
        // icon height decides the result.
        String text2Show = TextUtils.isEmpty(tagModel.text) ? "" : tagModel.text;
        paint.measureText(text2Show);
        Rect bounds = new Rect();
        // Uses the paint's current text size. In onMeasure, measureWidth sets that size before
        // this runs, unless the width spec is EXACTLY.
        paint.getTextBounds(text2Show, 0, text2Show.length(), bounds);
        // For example, an 18px icon and 14px-tall text bounds give 18.
        return Math.max(iconHeight, bounds.height());
    }

    private int measureWidth() {
        if (tagModel == null)
            return 0;
        String text2Show = TextUtils.isEmpty(tagModel.text) ? "" : tagModel.text;
        // Must match the size used in onDraw, or the measured width and the drawn text disagree.
        paint.setTextSize(textSize == 0 ? getContext().getResources().getDimensionPixelSize(R.dimen.sp_11) : textSize);
        paint.measureText(text2Show);
        Rect bounds = new Rect();
        paint.getTextBounds(text2Show, 0, text2Show.length(), bounds);
        // Width is text bounds plus icon width plus an 8dp gap. For example, 40px of text, a 19px
        // icon and a dp_value_8 of 16px give 75.
        return bounds.width() + iconWidth + getResources().getDimensionPixelSize(R.dimen.dp_value_8);
    }

    private void updateShader() {
        if (fillPaint == null || tagModel == null)
            return;
        // The gradient spans the full current width. CLAMP holds the end colors beyond the
        // gradient's ends.
        LinearGradient shader = new LinearGradient(0f, 0f, getWidth(), 0f, tagModel.startColor, tagModel.endColor, Shader.TileMode.CLAMP);
        fillPaint.setShader(shader);
    }

    /**
     * Stores the model as a side effect but neither loads the icon nor requests layout. The result
     * uses the current icon size fields and never falls below minWidth.
     */
    public int getRealWidth(LiveLevelTagModel tagModel) {
        this.tagModel = tagModel;
        return Math.max(measureWidth(),minWidth);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (tagModel == null) {
            return;
        }
        float width = getWidth(), height = getHeight();
        // A radius of half the height gives semicircular ends.
        float radius = height * 1f / 2;
        updateShader();
        canvas.drawRoundRect(0, 0, width, height, radius, radius, fillPaint);
        float borderWidth = getContext().getResources().getDimensionPixelSize(R.dimen.dp_value_1);
        // A stroke is centered on its path. Insetting by half the border width keeps the border
        // inside the view; a 3px border is inset 1.5px.
        float rectOffset = borderWidth * 1f / 2;
        paint.setStrokeWidth(borderWidth);
        // The border is drawn at alpha 102 (0.4 × 255) in the text color.
        paint.setAlpha((int) (0.4 * 255));
        paint.setStyle(Paint.Style.STROKE);
        canvas.drawRoundRect(rectOffset, rectOffset, width - rectOffset, height - rectOffset, radius, radius, paint);
        // save and restore keep the bitmap scale from affecting the text drawn afterwards.
        canvas.save();
        if (iconBitmap != null) {
            paint.setAlpha(255);
            // For example, a 40×36 icon in a 24px-tall view becomes 26×24, since 40 × 24 / 36 ≈
            // 26.7 is truncated to 26. The shrunk size stays in the fields and feeds later measure
            // passes.
            if (iconHeight > height) {
                // 按比例缩小图标，使其高度不超过视图高度
                iconWidth = (int) (iconWidth * height / iconHeight);
                iconHeight = (int) height;
            }
            // Maps the bitmap's pixels to the target icon size. Because the bitmap is drawn at the
            // origin, the icon sits in the top-left corner.
            canvas.scale(1f * iconWidth / iconBitmap.getWidth(), 1f * iconHeight / iconBitmap.getHeight());
            canvas.drawBitmap(iconBitmap, 0, 0, paint);
        }
        canvas.restore();
        if (!TextUtils.isEmpty(tagModel.text)) {
            paint.setStyle(Paint.Style.FILL);
            paint.setAlpha(255);
            paint.setTextSize(textSize == 0 ? getContext().getResources().getDimensionPixelSize(R.dimen.sp_11) : textSize);
            float textWidth = paint.measureText(tagModel.text);
            Paint.FontMetrics fontMetrics = paint.getFontMetrics();
            float startX, startY;
            // With no icon width the text is centered. Otherwise it starts 1px right of the icon.
            if (iconWidth == 0) {
                startX = (width - textWidth) * 1f / 2;
            } else {
                startX = iconWidth + 1;
            }
            // Centers the font's top-to-bottom extent on the vertical middle. For example, top
            // -12, bottom 3 and radius 10 give a baseline of 10 + 7.5 - 3 = 14.5.
            startY = radius + (fontMetrics.bottom - fontMetrics.top) / 2 - fontMetrics.bottom;
            canvas.drawText(tagModel.text, startX, startY, paint);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthVal = MeasureSpec.getSize(widthMeasureSpec);
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightVal = MeasureSpec.getSize(heightMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int measureWidth, measuredHeight;
        // EXACTLY takes the given size. AT_MOST and UNSPECIFIED take the content size without
        // clamping it to the spec.
        if (widthMode == MeasureSpec.EXACTLY) {
            measureWidth = widthVal;
        } else {
            measureWidth = measureWidth();
        }
        if (heightMode == MeasureSpec.EXACTLY) {
            measuredHeight = heightVal;
        } else {
            measuredHeight = measureHeight();
        }
        // The minimum width applies even to an EXACTLY width. The height has no minimum.
        measureWidth = Math.max(measureWidth, minWidth);
        setMeasuredDimension(measureWidth, measuredHeight);
    }

    public void setTagModel(LiveLevelTagModel tagModel) {
        // A null model hides the view and keeps the previous model.
        if(tagModel == null) {
            setVisibility(GONE);
            return;
        }
        if(getVisibility() != VISIBLE) {
            setVisibility(VISIBLE);
        }
        this.tagModel = tagModel;
        // With a URL the icon loads in the background. Otherwise the bundled drawable is decoded
        // synchronously, and its size replaces the icon fields.
        if (!TextUtils.isEmpty(tagModel.iconUrl)) {
            loadIcon();
        } else {
            iconBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.new_fans_icon);
            if (iconBitmap != null) {
                iconWidth = iconBitmap.getWidth();
                iconHeight = iconBitmap.getHeight();
            }
            requestLayout();
        }
    }

    public void setTextColor(int color) {
        if (paint != null) {
            // The same paint draws the border, so this color also tints the border.
            paint.setColor(color);
            requestLayout();
        }
    }

    public void setTextSize(int textSize) {
        // Only stores the value. It takes effect on the next measure or draw.
        this.textSize = textSize;
    }
}
