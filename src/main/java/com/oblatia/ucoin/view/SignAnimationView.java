/*
 * Draws one sign-in step: a horizontal connector line of width lineWidth on the left, a check
 * bitmap to its right with the coin score centred on it, and optionally a mark bitmap and day
 * label below. drawType picks a gray normal look, an orange pressed look, or a progress look that
 * turns the step orange from left to right as progress grows. initPaints loads the bitmaps and
 * derives all sizes, and the title setters recompute text positions. setProgress animates the
 * progress field that onDraw reads, and onMeasure reports the derived size.
 */
package com.oblatia.ucoin.view;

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

import com.oblatia.sdk.core.DeviceUtils;
import com.oblatia.ucoin.R;
import com.nineoldandroids.animation.ValueAnimator;

public class SignAnimationView extends View {

    /**
     * Values for drawType; onDraw draws nothing of its own for any other value.
     */
    public static final int MODE_NORMAL = 0;
    public static final int MODE_PRESSED = 1;
    public static final int MODE_PROGRESS = 2;
    /**
     * Duration of each setProgress animation in milliseconds.
     */
    public static final long ANIMATION_DURATION = 3000L;

    /** 1:pressed 0:normal 2: for animation (progress)*/
    public int drawType = MODE_NORMAL;
    public boolean isDrawDay = false;
    /**
     * These defaults are replaced in initPaints by 12dp for the day text and 13dp for the score,
     * converted to pixels.
     */
    private float dayTextSize = 40.0f;
    private float scoreTextSize = 40.0f;
    private String orangeColor = "#ff8600";
    private String grayColor = "#a09a95";
    private String lightColor = "#efe9e5";

    /**
     * 签到天数
     */
    private int dayCount = 10;
    private Bitmap normalBitmap;
    private Bitmap pressedBitmap;
    private Bitmap pressedBgBitmap;
    private  Bitmap normalBgBitmap;
    private Bitmap pressedMarkBitmap;
    private Bitmap normalMarkBitmap;

    /**
     * 金币数
     */
    private String scoreTitle = "+1";
    private String dayTitleText = "";
    
    
    /**
     * These sizes come from the loaded bitmaps; lineWidth starts as the width of the pressed
     * background bitmap until setLineWidth replaces it.
     */
    private int lineWidth;
    private int bgHeight;
    private int pressedWidth;
    private int pressedHeight;
    private int pressedMarkWidth;
    private int pressedMarkHeight;

    public SignAnimationView(Context context) {
        super(context);
        initPaints(context);
    }

    public SignAnimationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaints(context);
    }

    public SignAnimationView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaints(context);
    }

    private Paint dayPaint,grayDayPaint,scorePaint,scorePressedPaint,lightLinePaint,orangeLinePaint;


    /**
     * Text origins and overall size, recomputed by the setters; dayTextX and scoreTextX include
     * lineWidth because the check bitmap starts to the right of the line.
     */
    private int dayTextX,dayTextWidth,dayTextHeight,totalWidth,totalHeight;
    private int scoreTextWidth,scoreTextHeight,scoreTextX,scoreTextY;
    private Rect dayTextBounds,scoreTextBounds;

    private void initPaints(Context context) {
        // pressedBgBitmap is null on the first call, so the whole setup runs once when the view is
        // constructed.
        if(pressedBgBitmap == null){
            scoreTextSize = DeviceUtils.dpToPx(context,13.0f);
            dayTextSize = DeviceUtils.dpToPx(context,12.0f);
            dayPaint  = new Paint();
            dayPaint.setAntiAlias(true);
            dayPaint.setTextSize(dayTextSize);
            dayPaint.setColor(Color.parseColor(orangeColor));

            grayDayPaint  = new Paint();
            grayDayPaint.setAntiAlias(true);
            grayDayPaint.setTextSize(dayTextSize);
            grayDayPaint.setColor(Color.parseColor(grayColor));

            orangeLinePaint =  new Paint();
            orangeLinePaint.setAntiAlias(true);
            orangeLinePaint.setTextSize(dayTextSize);
            orangeLinePaint.setColor(Color.parseColor(orangeColor));
            orangeLinePaint.setStrokeWidth(DeviceUtils.dpToPx(context,3.0f));

            lightLinePaint =  new Paint();
            lightLinePaint.setAntiAlias(true);
            lightLinePaint.setTextSize(dayTextSize);
            lightLinePaint.setColor(Color.parseColor(lightColor));
            lightLinePaint.setStrokeWidth(DeviceUtils.dpToPx(context,3.0f));

            scorePaint  = new Paint();
            scorePaint.setAntiAlias(true);
            scorePaint.setTextSize(scoreTextSize);
            scorePaint.setColor(Color.parseColor(grayColor));

            scorePressedPaint  = new Paint();
            scorePressedPaint.setAntiAlias(true);
            scorePressedPaint.setTextSize(scoreTextSize);
            scorePressedPaint.setColor(Color.parseColor(orangeColor));

            pressedBgBitmap = BitmapFactory.decodeResource(getResources(),R.drawable.apk_check_pressedbg);
            normalBgBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.apk_check_normalbg);

            pressedBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.apk_check_pressed);
            normalBitmap = BitmapFactory.decodeResource(getResources(),R.drawable.apk_check_normal);

            normalMarkBitmap = BitmapFactory.decodeResource(getResources(),R.drawable.apk_check_normalmark);
            pressedMarkBitmap = BitmapFactory.decodeResource(getResources(),R.drawable.apk_check_pressedmark);

            lineWidth = pressedBgBitmap.getWidth();
            bgHeight = pressedBgBitmap.getHeight();
            pressedMarkWidth = pressedMarkBitmap.getWidth();
            pressedMarkHeight = pressedMarkBitmap.getHeight();
            pressedWidth = pressedBitmap.getWidth();
            pressedHeight = pressedBitmap.getHeight();

            // This height is replaced by setDayTitle just below, which adds the day text height.
            totalHeight = pressedHeight + pressedMarkHeight + 10;
            totalWidth = lineWidth + pressedWidth;

            dayTextBounds = new Rect();
            scoreTextBounds = new Rect();

            // Both setters read the paints and bitmap sizes set above, so they have to run last.
            setDayTitle(dayCount);
            setScoreTitle(scoreTitle);

        }
    }

    /**
     * Text positions are recomputed for the new line width and a new layout pass is requested.
     */
    public void setLineWidth(int lineWidth) {
        this.lineWidth = lineWidth;
        totalWidth = this.lineWidth + pressedWidth;
        dayTextX = (pressedWidth -  dayTextWidth) / 2 + this.lineWidth;
        // scoreTextX also depends on lineWidth, so the score position is recomputed from the
        // current title.
        setScoreTitle(scoreTitle);
        requestLayout();
        invalidate();
    }

    /**
     * With day 3 the label is 3天. With pressedWidth 60, a text width of 20 and lineWidth 100, it
     * is centred under the check bitmap at dayTextX 120. totalHeight grows by the text height, but
     * no layout is requested here, so the measured size changes only on a later layout pass.
     */
    public void setDayTitle(int day) {
        dayTitleText = day +  "天";
        dayPaint.getTextBounds(dayTitleText, 0, dayTitleText.length(), dayTextBounds);
        dayTextWidth = dayTextBounds.width();
        dayTextHeight = dayTextBounds.height();
        dayTextX = (pressedWidth -  dayTextWidth) / 2 + lineWidth;

        totalHeight = pressedHeight + pressedMarkHeight + 10 + dayTextHeight;
        invalidate();
    }

    /**
     * Centres the score on the check bitmap and shifts it 3 pixels left. scoreTextY is a baseline,
     * so pressedHeight 60 and a text height of 20 give 20 + 20 = 40. The title must not be null,
     * since its length is read.
     */
    public void setScoreTitle(String scoreTitle) {
        this.scoreTitle = scoreTitle;
        scorePaint.getTextBounds(this.scoreTitle, 0, this.scoreTitle.length(), scoreTextBounds);
        scoreTextWidth = scoreTextBounds.width();
        scoreTextHeight = scoreTextBounds.height();
        scoreTextX = (pressedWidth -  scoreTextWidth) / 2 + lineWidth - 3;
        scoreTextY = (pressedHeight - scoreTextHeight) / 2 + scoreTextHeight;
        invalidate();
    }


    /** max progress */
    private int maxProgress = 100;
    /**
     * Current animated value read by onDraw; it starts at 0.
     */
    private int progress = 0;
    private ValueAnimator progressAnimator;
    /**
     * 设置进度
     *
     * @param progress 进度
     */
    public void setProgress(int progress) {
        // Cancelling the running animator keeps two animators from writing progress, and the new
        // one starts from wherever the old one stopped.
        if (progressAnimator != null) {
            progressAnimator.cancel();
        }
        progressAnimator = ValueAnimator.ofInt(new int[]{this.progress,progress});
        progressAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener(){
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                SignAnimationView.this.progress = (Integer)animation.getAnimatedValue();
                invalidate();
                // Reaching 100 removes this listener, so later frames of the same animator no
                // longer redraw.
                if(SignAnimationView.this.progress == 100){
                    animation.removeUpdateListener(this);
                }
            }
        });
        progressAnimator.setDuration(ANIMATION_DURATION);
        progressAnimator.setInterpolator(new DecelerateInterpolator());
        progressAnimator.start();
    }

    public void setTypeDraw(int drawType){
        this.drawType = drawType;
        invalidate();
    }

    public void setIsDrawDay(boolean isDrawDay){
        this.isDrawDay = isDrawDay;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // The line runs from x 0 to lineWidth at half the check height, and the check bitmap
        // starts at x lineWidth.
        if(drawType == MODE_NORMAL){
            canvas.drawBitmap(normalBitmap,lineWidth,0,grayDayPaint);
            canvas.drawLine(0,pressedHeight/2,lineWidth,pressedHeight/2,lightLinePaint);
            canvas.drawText(scoreTitle,scoreTextX,scoreTextY,scorePaint);
            if(isDrawDay){
                canvas.drawText(dayTitleText,dayTextX,totalHeight,grayDayPaint);
                canvas.drawBitmap(normalMarkBitmap,(pressedWidth - pressedMarkWidth)/ 2 + lineWidth,pressedHeight + 5,grayDayPaint);
            }
        }else if(drawType == MODE_PRESSED){
            canvas.drawLine(0,pressedHeight/2,lineWidth,pressedHeight/2,orangeLinePaint);
            canvas.drawBitmap(pressedBitmap,lineWidth,0,dayPaint);
            canvas.drawText(scoreTitle,scoreTextX,scoreTextY,scorePressedPaint);
            if(isDrawDay){
                canvas.drawText(dayTitleText,dayTextX,totalHeight,dayPaint);
                canvas.drawBitmap(pressedMarkBitmap,(pressedWidth - pressedMarkWidth)/ 2 + lineWidth,pressedHeight + 5,dayPaint);
            }
        }else if(drawType == MODE_PROGRESS){
            canvas.drawLine(0,pressedHeight/2,lineWidth,pressedHeight/2,orangeLinePaint);
            canvas.drawBitmap(pressedBitmap,lineWidth,2,dayPaint);
            canvas.drawText(scoreTitle,scoreTextX,scoreTextY,scorePressedPaint);

            // Progress maps to an x position across the full width; with totalWidth 200 and
            // progress 25, line is about 50.
            int line = (int)(totalWidth * (progress / (maxProgress + 0.000001f)));
            // The day label and mark appear only once line reaches pressedWidth - dayTextWidth +
            // lineWidth; lineWidth 100, pressedWidth 60 and dayTextWidth 20 give x 140. isDrawDay
            // is not consulted in this mode.
            if(line >= pressedWidth - dayTextWidth + lineWidth ){
                canvas.drawText(dayTitleText,dayTextX,totalHeight,dayPaint);
                canvas.drawBitmap(pressedMarkBitmap,(pressedWidth - pressedMarkWidth)/ 2 + lineWidth,pressedHeight + 5,dayPaint);
            }
            // Everything drawn after this clip covers only the area right of line, so the gray
            // normal look repaints that side while the pressed look stays on the left.
            canvas.clipRect(line,0,totalWidth,totalHeight + 10);
            canvas.drawBitmap(normalBitmap,lineWidth,0,dayPaint);
            canvas.drawText(scoreTitle,scoreTextX,scoreTextY,scorePaint);
            canvas.drawLine(0,pressedHeight/2,lineWidth,pressedHeight/2,lightLinePaint);
            if(line >= pressedWidth - dayTextWidth + lineWidth ){
                canvas.drawBitmap(normalMarkBitmap,(pressedWidth - pressedMarkWidth)/ 2 + lineWidth,pressedHeight + 5,dayPaint);
                canvas.drawText(dayTitleText,dayTextX,totalHeight,grayDayPaint);

            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The parent's measure specs are ignored: the view always takes totalWidth by totalHeight
        // + 10 pixels, and the extra 10 leaves room below the day text baseline drawn at
        // totalHeight.
        super.onMeasure(MeasureSpec.makeMeasureSpec(totalWidth, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(totalHeight + 10, MeasureSpec.EXACTLY));
    }

}
