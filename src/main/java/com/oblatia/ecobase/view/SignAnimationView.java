/*
 * Draws one step of a sign-in track: a horizontal line bgWidth pixels long, then a circle
 * checkedWidth wide holding the score text, with an optional mark bitmap under the circle and an
 * optional gift icon over it. drawType chooses one of three renderings. In TYPE_ANIMATING the
 * checked look is drawn first and the grey unchecked look is drawn over it, clipped to the part
 * right of a width proportional to progress, which setProgress animates. Setters recompute cached
 * positions (scoreX, scoreY, dayTitleX, totalWidth, totalHeight) that onDraw and onMeasure read,
 * so init must run first, as every constructor does.
 */
package com.oblatia.ecobase.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import com.oblatia.ecobase.R;
import com.oblatia.sdk.core.DeviceUtils;
import com.nineoldandroids.animation.ValueAnimator;

/**
 * 签到动画层
 */
public class SignAnimationView extends View {
    public final static int TYPE_STATIC = 0;//静止状态
    public final static int TYPE_CHECKED = 1;//已签到
    public final static int TYPE_ANIMATING = 2;//动画中状态
    public final static long ANIMATION_DURATION = 3000L;
    /**
     * Read on every onDraw; a value other than the three TYPE_ constants draws nothing but the
     * optional gift icon.
     */
    public int drawType = TYPE_STATIC;// 设置绘制类型
    public boolean isDrawDay = false;// 是否绘制day图标
    private boolean drawSignGift = false;// 是否绘制礼物图标
    private Bitmap backgroundBitmap;
    private Bitmap checkedBitmap;
    private Paint titlePaint;
    private Paint greyTextPaint;
    private Paint scorePaint;
    private Paint whitePaint;
    private ValueAnimator progressAnimator;
    /**
     * Both sizes are overwritten in init with 10dp converted to pixels, so these initial values
     * are never used for drawing.
     */
    private float textSize = 40.0f;
    private float titleSize = 40.0f;
    private String progressColor = "#FFE9A6";
    private String titleColor = "#FEC828";
    private String greyColor = "#888888";
    private String circleColor = "#EEEEEE";
    private String lineColor = "#D8D8D8";
    /**
     * Pixels added to totalHeight by setDayTitle between the mark area and the day label.
     */
    private int spacing = 10;
    private String dayTitle = "";
    private String scoreTitle = "+1";
    /**
     * Length of the line left of the circle and the x offset of the circle; starts as the
     * background bitmap's width and can be replaced by setLineWidth.
     */
    private int bgWidth;
    private int bgHeight;
    private int checkedWidth;
    private int checkedHeight;
    /**
     * Progress at which the grey layer is fully clipped away and the update listener detaches
     * itself.
     */
    private int maxProgress = 100;
    private int progress = 0;
    private Bitmap pressedMarkBitmap;
    private Bitmap normalMarkBitmap;
    private Rect dayTitleBounds;
    private Rect scoreTitleBounds;
    private int dayTitleWidth;
    private int dayTitleHeight;
    private int scoreWidth;
    private int scoreHeight;
    private int markWidth;
    private int markHeight;
    private int dayTitleX;
    private int scoreX;
    private int scoreY;
    /**
     * Measured width and, with 10 added, height; onDraw also uses them as the full clip area.
     */
    private int totalWidth;
    private int totalHeight;
    private Paint circlePaint;
    private Paint linePaint;
    private Paint progressPaint;
    private Bitmap giftBitmap;// 签到礼物

    public SignAnimationView(Context context) {
        super(context);
        init(context);
    }

    public SignAnimationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public SignAnimationView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    /**
     * Runs only while backgroundBitmap is null, so it loads bitmaps and builds paints once. Sizes
     * come from the bitmaps, and the closing setScoreTitle call positions the default "+1" score.
     */
    private void init(Context context) {
        if (backgroundBitmap == null) {
            titleSize = DeviceUtils.dp2px(context, 10.0f);
            textSize = DeviceUtils.dp2px(context, 10.0f);

            titlePaint = new Paint();
            titlePaint.setAntiAlias(true);
            titlePaint.setTextSize(textSize);
            titlePaint.setColor(Color.parseColor(titleColor));

            greyTextPaint = new Paint();
            greyTextPaint.setAntiAlias(true);
            greyTextPaint.setTextSize(textSize);
            greyTextPaint.setColor(Color.parseColor(greyColor));

            progressPaint = new Paint();
            progressPaint.setAntiAlias(true);
            progressPaint.setTextSize(textSize);
            progressPaint.setColor(Color.parseColor(progressColor));
            progressPaint.setStrokeWidth(DeviceUtils.dp2px(context, 1.0f));

            linePaint = new Paint();
            linePaint.setAntiAlias(true);
            linePaint.setTextSize(textSize);
            linePaint.setColor(Color.parseColor(lineColor));
            linePaint.setStrokeWidth(DeviceUtils.dp2px(context, 1.0f));

            circlePaint = new Paint();
            circlePaint.setAntiAlias(true);
            circlePaint.setTextSize(titleSize);
            circlePaint.setColor(Color.parseColor(circleColor));
            circlePaint.setStrokeWidth(DeviceUtils.dp2px(context, 1.0f));

            scorePaint = new Paint();
            scorePaint.setAntiAlias(true);
            scorePaint.setTextSize(titleSize);
            scorePaint.setColor(Color.parseColor(greyColor));

            whitePaint = new Paint();
            whitePaint.setAntiAlias(true);
            whitePaint.setTextSize(titleSize);
            whitePaint.setColor(Color.WHITE);


            backgroundBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.apk_check_pressedbg);
            giftBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_sign_gift);
            checkedBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.apk_check_yellow);
            normalMarkBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.apk_check_normalmark);
            pressedMarkBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.apk_check_pressedmark);

            bgWidth = backgroundBitmap.getWidth();
            bgHeight = backgroundBitmap.getHeight();
            markWidth = pressedMarkBitmap.getWidth();
            markHeight = pressedMarkBitmap.getHeight();
            checkedWidth = checkedBitmap.getWidth();
            checkedHeight = checkedBitmap.getHeight();

            // The day label is not counted yet; setDayTitle adds spacing and its text height.
            totalHeight = checkedHeight + markHeight;
            totalWidth = bgWidth + checkedWidth;

            dayTitleBounds = new Rect();
            scoreTitleBounds = new Rect();

            setScoreTitle(scoreTitle);
        }
    }

    /**
     * Replaces the connector line width taken from the background bitmap. It moves the circle
     * right, recomputes scoreX and dayTitleX for it and requests a new layout.
     */
    public void setLineWidth(int width) {
        bgWidth = width;

        totalWidth = bgWidth + checkedWidth;
        dayTitleX = (checkedWidth - dayTitleWidth) / 2 + bgWidth;
        setScoreTitle(scoreTitle);
        // onMeasure reads totalWidth, so a layout pass is needed for the new width to take effect;
        // invalidate alone would only redraw at the old size.
        requestLayout();
        invalidate();
    }

    /**
     * Measures with titlePaint; greyTextPaint, used to draw the label, has the same text size, so
     * the bounds match.
     */
    public void setDayTitle(int day) {
        dayTitle = "已签到";
        titlePaint.getTextBounds(dayTitle, 0, dayTitle.length(), dayTitleBounds);
        dayTitleWidth = dayTitleBounds.width();
        dayTitleHeight = dayTitleBounds.height();

        // Centers the label under the circle, e.g. checkedWidth 60, label width 30 and bgWidth 100
        // give x = 15 + 100 = 115.
        dayTitleX = (checkedWidth - dayTitleWidth) / 2 + bgWidth;

        totalHeight = checkedHeight + markHeight + spacing + dayTitleHeight;
        invalidate();
    }

    /**
     * The score is measured with scorePaint, and whitePaint has the same size, so one position
     * serves both the grey and the white rendering.
     */
    public void setScoreTitle(String score) {
        scoreTitle = score;
        scorePaint.getTextBounds(scoreTitle, 0, scoreTitle.length(), scoreTitleBounds);
        scoreWidth = scoreTitleBounds.width();
        scoreHeight = scoreTitleBounds.height();

        // Centered in the circle's horizontal span, then moved 3 pixels left.
        scoreX = (checkedWidth - scoreWidth) / 2 + bgWidth - 3;
        // 在圆形中垂直居中
        scoreY = (checkedHeight - scoreHeight) / 2 + scoreHeight;
        invalidate();
    }

    public void setProgress(int p) {
        // Cancelling first stops an older animator from writing progress at the same time as the
        // new one.
        if (progressAnimator != null) {
            progressAnimator.cancel();
        }
        // Starts from the current progress, so a second call continues from wherever the last
        // animation stopped.
        progressAnimator = ValueAnimator.ofInt(new int[]{progress, p});
        progressAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                progress = (Integer) animation.getAnimatedValue();
                SignAnimationView.this.invalidate();

                // Once maxProgress is reached the listener removes itself, so that animator makes
                // no further redraws.
                if (progress == maxProgress) {
                    animation.removeUpdateListener(this);
                }
            }
        });
        progressAnimator.setDuration(ANIMATION_DURATION);
        progressAnimator.setInterpolator(new DecelerateInterpolator());
        progressAnimator.start();
    }

    /**
     * 设置绘制类型
     */
    public void setTypeDraw(int type) {
        this.drawType = type;
        invalidate();
    }

    /**
     * 设置是否绘制day图标
     */
    public void setIsDrawDay(boolean isDrawDay) {
        this.isDrawDay = isDrawDay;
        invalidate();
    }

    /**
     * 设置是否绘制礼物图标
     */
    public void setDrawSignGift(boolean drawSignGift) {
        this.drawSignGift = drawSignGift;
        invalidate();
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (drawType == TYPE_STATIC) {
            // Unchecked look: grey circle, grey line, grey score.
            canvas.drawCircle(bgWidth + checkedWidth / 2, checkedHeight / 2, checkedWidth / 2, circlePaint);
            canvas.drawLine(0, checkedHeight / 2, bgWidth, checkedHeight / 2, linePaint);
            canvas.drawText(scoreTitle, scoreX, scoreY, scorePaint);
            if (isDrawDay) {
                canvas.drawBitmap(normalMarkBitmap, (checkedWidth - markWidth) / 2 + bgWidth, checkedHeight + 5, greyTextPaint);
            }
        } else if (drawType == TYPE_CHECKED) {
            // Checked look: yellow line, the checked bitmap in place of the circle, and the score
            // in white.
            canvas.drawLine(0, checkedHeight / 2, bgWidth, checkedHeight / 2, progressPaint);
            canvas.drawBitmap(checkedBitmap, bgWidth, 0, titlePaint);
            canvas.drawText(scoreTitle, scoreX, scoreY, whitePaint);
            if (isDrawDay) {
                canvas.drawBitmap(pressedMarkBitmap, (checkedWidth - markWidth) / 2 + bgWidth, checkedHeight + 5, titlePaint);
            }
        } else if (drawType == TYPE_ANIMATING) {
            // The fully checked layer is drawn first, and the grey layer below covers whatever has
            // not been reached yet.
            canvas.drawLine(0, checkedHeight / 2, bgWidth, checkedHeight / 2, progressPaint);
            canvas.drawBitmap(checkedBitmap, bgWidth, 2, titlePaint);
            canvas.drawText(scoreTitle, scoreX, scoreY, whitePaint);

            // The tiny epsilon keeps the division defined if maxProgress is 0. For example,
            // totalWidth 160 and progress 50 give 160 × 0.49999… = 79.99, truncated to 79.
            int clipWidth = (int) (totalWidth * (progress / (maxProgress + 1e-06f)));

            // Everything drawn after this, the gift icon included, shows only right of clipWidth,
            // so the checked layer is revealed from left to right as progress grows.
            canvas.clipRect(clipWidth, 0, totalWidth, totalHeight + 10);
            canvas.drawCircle(bgWidth + checkedWidth / 2, checkedHeight / 2, checkedWidth / 2, circlePaint);
            canvas.drawText(scoreTitle, scoreX, scoreY, scorePaint);

            canvas.drawLine(0, checkedHeight / 2, bgWidth, checkedHeight / 2, linePaint);

            // The threshold equals dayTitleX plus half the gap between circle and label. With
            // checkedWidth 60, label width 30 and bgWidth 100, the threshold is 130 while the
            // label starts at 115, and only the part of the label right of clipWidth is visible.
            if (clipWidth >= checkedWidth - dayTitleWidth + bgWidth) {
                canvas.drawText(dayTitle, dayTitleX, totalHeight, greyTextPaint);
            }
        }
        // Drawn after every branch and centered on the circle; in TYPE_ANIMATING the clip still
        // applies.
        if (drawSignGift) {// 加绘签到图片
            canvas.drawBitmap(giftBitmap, (checkedWidth - giftBitmap.getWidth()) / 2 + bgWidth, (checkedHeight - giftBitmap.getHeight()) / 2, titlePaint);
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The parent's specs are ignored; the size is always exactly totalWidth by totalHeight
        // plus 10, the same extra 10 used in the animating clip.
        super.onMeasure(MeasureSpec.makeMeasureSpec(totalWidth, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(totalHeight + 10, MeasureSpec.EXACTLY));
    }
}
