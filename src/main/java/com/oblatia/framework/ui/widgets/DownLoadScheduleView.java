/*
 * Draws a horizontal download progress bar on a text view: a rounded outline or fill, a filled
 * part whose width follows a 0–100 progress value, and centered text that turns white where the
 * fill covers it. XML attributes set colors, stroke width, text and corner radii in the
 * two-argument constructor, and setters change them later. When the view has a size, each onDraw
 * paints the full filled shape into an offscreen bitmap, draws only its left progress fraction,
 * then discards the bitmap. When the parent gives an upper bound, measurement sizes the view to
 * its text plus padding and stroke.
 */
package com.oblatia.framework.ui.widgets;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.support.v7.widget.AppCompatTextView;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.oblatia.framework.ui.R;

/**
 * 下载进度条
 *
 */
public class DownLoadScheduleView extends AppCompatTextView {

    private Paint paint = new Paint();
    private RectF rect = new RectF();
    private Path path = new Path();
    /**
     * Corner radii as four x/y pairs in Path.addRoundRect order: top-left, top-right,
     * bottom-right, bottom-left.
     */
    private float[] radii = new float[8];
    private float strokeWidth = 0.0f; // 圆角矩形边框宽度
    private int strokeColor = Color.TRANSPARENT; // 圆角矩形边框颜色
    private int progress = 0; // 进度值
    private int solidColor = Color.TRANSPARENT; // 填充颜色
    private String text = " ";// 文字
    private float textSize = 0.0f;// 文字大小
    private int textColor = Color.TRANSPARENT;// 文字颜色
    /**
     * When true, the base shape is filled with fillColor instead of outlined with strokeColor.
     */
    private boolean fillBackground = false;
    private int fillColor = Color.TRANSPARENT;
    private static final int reservedA = 0;
    private static final int reservedB = 0;
    /**
     * Offscreen copy of the filled shape; it is null between draws because drawProgressBitmap
     * recycles and clears it.
     */
    Bitmap dstBmp;

    public DownLoadScheduleView(Context context) {
        super(context);
    }

    public DownLoadScheduleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs);
    }

    /**
     * Shows the cached shape only up to the progress width, e.g. progress 40 on a 200 px view
     * clips to 0..80.
     */
    private void drawProgressBitmap(Canvas canvas) {
        paint.reset();
        int defaultWith = getDefaultWith();
        int defaultHeight = getDefaultHeight();
        rect.set(reservedA, reservedA, defaultWith, defaultHeight);
        int progressWidth = (int) ((progress / 100f) * defaultWith);
        canvas.save();
        rect.set(reservedA, reservedA, progressWidth, defaultHeight);
        canvas.clipRect(rect);
        // The bitmap is missing when renderCacheBitmap found a zero size, so nothing is drawn.
        if (dstBmp != null)
            canvas.drawBitmap(dstBmp, reservedA, reservedA, paint);
        canvas.restore();

        // Recycling here means renderCacheBitmap allocates a new bitmap on the next draw.
        if (dstBmp != null && !dstBmp.isRecycled()) {
            dstBmp.recycle();
            dstBmp = null;
        }
    }

    @SuppressLint("WrongConstant")
    private void drawProgressText(Canvas canvas) {
        paint.reset();
        paint.setFlags(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.WHITE);
        paint.setTextSize(textSize);
        Rect bounds = new Rect();
        paint.getTextBounds(text, 0, text.length(), bounds);
        int textWidth = bounds.width();
        int XPos = (getMeasuredWidth() - textWidth) / 2;
        Paint.FontMetricsInt fontMetrics = paint.getFontMetricsInt();
        int YPos = ((getMeasuredHeight() - fontMetrics.bottom) + fontMetrics.top) / 2 - fontMetrics.top;
        float progressWidth = (progress / 100f) * getMeasuredWidth();
        // Example: width 200, text width 60 gives XPos 70; at progress 50 the fill ends at 100, so
        // the clip spans 70..100 and the first 30 px of text turn white. Below XPos nothing is
        // drawn.
        if (progressWidth > XPos) {
            canvas.save();
            // The right edge stops at 1.1 times the text width past XPos, so the clip never
            // extends far beyond the label.
            canvas.clipRect(XPos, reservedA, Math.min(progressWidth, (textWidth * 1.1f) + XPos), getMeasuredHeight());
            canvas.drawText(text, XPos, YPos, paint);
            canvas.restore();
        }
    }

    /**
     * 画边框圆角矩形
     *
     * @param canvas {@link Canvas}
     */
    private void drawStrokeRoundRect(Canvas canvas) {
        paint.reset();
        path.reset();
        paint.setStrokeWidth(strokeWidth);
        paint.setAntiAlias(true);
        paint.setFilterBitmap(true);
        if (fillBackground) {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(fillColor);
        } else {
            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(strokeColor);
        }
        paint.setFlags(Paint.ANTI_ALIAS_FLAG);
        canvas.save();
        int defaultWith = getDefaultWith();
        int defaultHeight = getDefaultHeight();
        // Inset by half the stroke so the outline stays inside the view: width 200 with stroke 4
        // gives 2..198.
        rect.set(strokeWidth / 2, strokeWidth / 2, defaultWith - strokeWidth / 2,
                defaultHeight - strokeWidth / 2);
        path.addRoundRect(rect, radii, Path.Direction.CW);
        canvas.drawPath(path, paint);
        canvas.restore();
    }

    /**
     * Paints the rounded shape, filled in strokeColor, into dstBmp; drawProgressBitmap must follow
     * it in the same draw.
     */
    private void renderCacheBitmap() {
        if (dstBmp == null) {

            int defaultWith = getDefaultWith();
            int defaultHeight = getDefaultHeight();
            // Before layout the width or height is 0, and a bitmap of that size cannot be created.
            if (defaultWith <= 0 || defaultHeight <= 0) {
                return;
            }
            dstBmp = Bitmap.createBitmap(defaultWith, defaultHeight, Config.ARGB_4444);
        }
        Canvas canvas = new Canvas(dstBmp);
        paint.reset();
        path.reset();
        paint.setStrokeWidth(strokeWidth);
        paint.setColor(strokeColor);
        paint.setAntiAlias(true);
        paint.setFilterBitmap(true);
        paint.setStyle(Paint.Style.FILL);
        paint.setFlags(Paint.ANTI_ALIAS_FLAG);
        canvas.save();
        // Same inset rectangle as drawStrokeRoundRect, so the fill lines up with the outline.
        int defaultWith = getDefaultWith();
        int defaultHeight = getDefaultHeight();
        rect.set(strokeWidth / 2, strokeWidth / 2, defaultWith - strokeWidth / 2,
                defaultHeight - strokeWidth / 2);
        path.addRoundRect(rect, radii, Path.Direction.CW);
        canvas.clipPath(path);
        canvas.drawPath(path, paint);
        canvas.restore();
    }

    /**
     * 绘制文本
     *
     * @param canvas
     */
    private void drawViewText(Canvas canvas) {
        paint.reset();
        paint.setFlags(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(textColor);
        paint.setTextSize(textSize);
        paint.setTextAlign(Align.LEFT);
        // Replaces null text with an empty string; because onDraw calls this before
        // drawProgressText, that method never gets null text.
        if (TextUtils.isEmpty(text)) {
            text = "";
        }
        Rect bounds = new Rect();
        paint.getTextBounds(text, 0, text.length(), bounds);
        int textWidth = bounds.width();
        int XPos = (getMeasuredWidth() - textWidth) / 2;
        Paint.FontMetricsInt fontMetrics = paint.getFontMetricsInt();
        //基线中间点的y轴计算公式
        int YPos = ((getMeasuredHeight() - fontMetrics.bottom) + fontMetrics.top) / 2 - fontMetrics.top;
        canvas.drawText(text, XPos, YPos, paint);
    }

    /**
     * init attributes
     *
     * @param context
     * @param attrs
     */
    private void initAttributes(Context context, AttributeSet attrs) {
        // reservedA and reservedB are passed as the default style attribute and style resource.
        TypedArray typedArray = context.getTheme().obtainStyledAttributes(attrs, R.styleable.DownLoadView, reservedA, reservedB);
        strokeColor = typedArray.getInteger(R.styleable.DownLoadView_dlv_strokeColor,
                Color.TRANSPARENT);
        strokeWidth = typedArray.getDimension(R.styleable.DownLoadView_dlv_strokeWidth, reservedA);
        solidColor = typedArray.getInteger(R.styleable.DownLoadView_dlv_solidColor,
                Color.TRANSPARENT);
        text = typedArray.getString(R.styleable.DownLoadView_dlv_viewText);
        textSize = typedArray.getDimension(R.styleable.DownLoadView_dlv_viewTextSize, reservedA);
        textColor = typedArray.getColor(R.styleable.DownLoadView_dlv_viewTextColor, Color.TRANSPARENT);
        // A single radius fills all eight entries first; a positive per-corner value then
        // overrides its pair, e.g. radius 8 and top-left 16 give {16,16,8,8,8,8,8,8}.
        float radius = typedArray.getDimension(R.styleable.DownLoadView_dlv_radius, reservedA);
        for (int i = 0; i < radii.length; i++) {
            radii[i] = radius;
        }
        float topLeftRadius = typedArray.getDimension(R.styleable.DownLoadView_dlv_topLeftRadius, reservedA);
        float topRightRadius = typedArray.getDimension(R.styleable.DownLoadView_dlv_topRightRadius, reservedA);
        float bottomLeftRadius = typedArray.getDimension(R.styleable.DownLoadView_dlv_bottomLeftRadius, reservedA);
        float bottomRightRadius = typedArray.getDimension(R.styleable.DownLoadView_dlv_bottomRightRadius, reservedA);
        if (topLeftRadius > 0) {
            radii[0] = topLeftRadius;
            radii[1] = topLeftRadius;
        }
        if (topRightRadius > 0) {
            radii[2] = topRightRadius;
            radii[3] = topRightRadius;
        }
        if (bottomRightRadius > 0) {
            radii[4] = bottomRightRadius;
            radii[5] = bottomRightRadius;
        }
        if (bottomLeftRadius > 0) {
            radii[6] = bottomLeftRadius;
            radii[7] = bottomLeftRadius;
        }
        // The TypedArray must be recycled once all values are read.
        typedArray.recycle();
    }

    /**
     * 测量view的高度
     *
     * @param measureSpec
     * @return
     */
    private int measureHeight(int defaultSize, int measureSpec) {
        int result = defaultSize;

        int specModel = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);
        switch (specModel) {
            case MeasureSpec.UNSPECIFIED:
                // With no constraint, the larger of the suggested minimum and the spec size is
                // used.
                result = Math.max(defaultSize, specSize);
                break;
            case MeasureSpec.AT_MOST:
                if (TextUtils.isEmpty(text)) {
                    text = " ";
                }
                paint.setTextSize(textSize);
                // The ascent is negative, so -ascent + descent is the line height; the stroke
                // counts twice, once per side.
                result = (int) (-paint.ascent() + paint.descent() + getPaddingTop()
                        + getPaddingBottom() + strokeWidth * 2);
                break;
            case MeasureSpec.EXACTLY:
                result = specSize;
                break;
        }
        return result;
    }


    /**
     * Uses the laid-out size, which is 0 until layout has run.
     */
    private int getDefaultHeight() {
        return getHeight();
    }

    private int getDefaultWith() {
        return getWidth();
    }

    /**
     * 测量view的宽度
     *
     * @return
     */
    private int measureWidth(int defaultSize, int measureSpec) {
        int result = defaultSize;

        int specModel = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);
        switch (specModel) {
            case MeasureSpec.UNSPECIFIED:
                result = Math.max(defaultSize, specSize);
                break;
            case MeasureSpec.AT_MOST:
                // measureText needs non-null text; a single space keeps the width above the
                // padding and stroke alone.
                if (TextUtils.isEmpty(text)) {
                    text = " ";
                }
                paint.setTextSize(textSize);
                result = (int) (paint.measureText(text) + getPaddingLeft()
                        + getPaddingRight() + strokeWidth * 2);
                break;
            case MeasureSpec.EXACTLY:
                result = specSize;
                break;
        }
        return result;
    }

    /**
     * 获取下载进度
     * @return
     */
    public int getDownloadProgress() {
        return progress;
    }

    /**
     * release res
     */
    public void onDestory() {
        // After a completed draw dstBmp is already null, so this only acts when a bitmap remains.
        if (dstBmp != null && !dstBmp.isRecycled()) {
            dstBmp.recycle();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        try {
            // Draw order matters: outline or fill, progress fill, base text, then the white text
            // on top. Drawing errors are printed and the frame is left partly drawn.
            setBackgroundColor(Color.TRANSPARENT);
            drawStrokeRoundRect(canvas);
            renderCacheBitmap();
            drawProgressBitmap(canvas);
            drawViewText(canvas);
            drawProgressText(canvas);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // super runs first, and its measured size is then replaced by this view's own width and
        // height.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int defaultWith = getSuggestedMinimumWidth();
        int defaultHeight = getSuggestedMinimumHeight();
        setMeasuredDimension(measureWidth(defaultWith, widthMeasureSpec),
                measureHeight(defaultHeight, heightMeasureSpec));
    }

    /**
     * {设置填充颜色}
     *
     * @param color
     */
    public void setFillBackgroud(boolean fill, int color) {
        fillBackground = fill;
        fillColor = color;
        // postInvalidate lets this be called from a non-UI thread.
        postInvalidate();
    }

    /**
     * 设置进度
     *
     * @param progress {@link float} 取值范围 0 <= progress <= 100
     */
    public void setProgress(float progress) {
        // Values outside 0–100 are ignored, and fractions are truncated: 45.9 becomes 45.
        if (progress < 0 || progress > 100) {
            return;
        }
        this.progress = (int) progress;
        postInvalidate();
    }

    /**
     * {设置矩形圆角半径}
     *
     * @param reserved
     */
    public void setRadius(int reserved) {
        // Non-positive radii are ignored; a valid one replaces every corner, including per-corner
        // values set in XML.
        if (reserved <= 0) {
            return;
        }
        for (int i = 0; i < radii.length; i++) {
            radii[i] = reserved;
        }
        postInvalidate();
    }

    /**
     * {设置边框宽度}
     *
     * @param reserved
     */
    public void setStrokeWith(float reserved) {
        // No redraw is requested; the new width appears at the next draw or measure.
        strokeWidth = reserved;
    }


    /**
     * {设置文本}
     *
     * @param value
     */
    public void setText(String value) {
        // Null or empty text is later replaced by a space when measured and by an empty string
        // when drawn.
        text = value;
        postInvalidate();
    }


    /**
     * {设置字体颜色}
     *
     * @param color
     */
    public void textDColor(int color) {
        // Any ARGB color is accepted. No redraw is requested.
        textColor = color;
    }

    /**
     * {设置字体大小}
     *
     * @param size
     */
    public void textDSize(int size) {
        // Non-positive sizes are ignored, and no redraw is requested.
        if (size <= 0) {
            return;
        }
        textSize = size;
    }

}
