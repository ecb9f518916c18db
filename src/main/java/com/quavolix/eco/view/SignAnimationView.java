/*
 * Draws one step of a horizontal strip: a line on the left, an icon after it, a title centred on
 * the icon and an optional mark below the icon. init decodes six bitmaps once and derives every
 * size from them, and onMeasure then forces the view to exactly that size. type selects a normal
 * look, a checked look, or a progress mode where setProgress animates progress and onDraw paints
 * the checked look in full, then clips to the part right of the progress and paints the normal
 * look over it. Each setter stores its value and invalidates; setLineWidth also requests a layout
 * pass.
 */
package com.quavolix.eco.view;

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

import com.quavolix.eco.R;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.oblatia.sdk.core.DeviceUtils;
import com.nineoldandroids.animation.ValueAnimator;

public class SignAnimationView extends View {
    /**
     * Patch hook shared by all instances; while it is null, every method runs its own body.
     */
    public static ChangeQuickRedirect quickRedirect;
    /**
     * Length in milliseconds of each setProgress animation.
     */
    public static final long ANIMATION_DURATION = 3000l;
    /**
     * Draw modes read by onDraw; any other type value paints nothing beyond what super.onDraw
     * paints.
     */
    public static final int TYPE_NORMAL = 0;
    public static final int TYPE_CHECKED = 1;
    public static final int TYPE_PROGRESS = 2;

    /**
     * Public, but assigning it directly skips the invalidate that setTypeDraw performs.
     */
    public int type = TYPE_NORMAL;
    /**
     * Controls the mark under the icon in the normal and checked modes only; progress mode decides
     * the mark from progress instead.
     */
    public boolean drawDay = false;

    private int totalWidth;
    private int totalHeight;

    /**
     * Placeholders until init replaces them with 12dp and 13dp converted to pixels.
     */
    private float smallTextSize = 40;
    private float largeTextSize = 40;

    private Paint pressedPaint;
    private Paint normalPaint;
    private Paint normalTitlePaint;
    private Paint pressedTitlePaint;
    private Paint lightLinePaint;
    private Paint progressLinePaint;

    private Rect bounds;
    private Rect titleBounds;

    /**
     * Parsed by Color.parseColor in init; changing these strings later does not touch paints
     * already built.
     */
    private String primaryColor = "#ff8600";
    private String secondaryColor = "#a09a95";
    private String lightColor = "#efe9e5";

    private Bitmap pressedBgBitmap;
    private Bitmap normalBgBitmap;

    private Bitmap pressedBitmap;
    private Bitmap normalBitmap;
    private Bitmap normalMarkBitmap;
    private Bitmap pressedMarkBitmap;

    /**
     * Length of the connecting line and x offset of the icon; starts as the pressed background
     * bitmap's width.
     */
    private int lineWidth;
    private int pressedBgHeight; //press 背景图高度
    private int pressedWidth; //press图宽度
    private int pressedHeight; //press图高度
    private int pressedMarkWidth; //pressMark图宽度
    private int pressedMarkHeight; //pressMark图高度

    /**
     * Extra height added in onMeasure; half of it is the gap between the icon and the mark.
     */
    private int defaultPadding = 10;

    private int reservedMetric; //预留

    private String subText = "";
    /**
     * Default title, measured in init through setScoreTitle.
     */
    private String scoreTitle = "+1";

    private int subTextX; //预留
    private int titleX;
    private int titleY;
    private int titleWidth;
    private int titleHeight;
    private int markOffset; //预留

    /**
     * Kept so that a new setProgress call can cancel the running animation.
     */
    private ValueAnimator animator;

    /**
     * progress is read as a fraction of maxProgress; setProgress does not clamp its limit to
     * 0..maxProgress.
     */
    private int maxProgress = 100;
    private int progress = 0;

    /**
     * Every constructor ends in init, so all paints, bitmaps and sizes exist before the first
     * measure or draw.
     */
    public SignAnimationView(Context context) {
        super(context);
        init(context);
    }

    public SignAnimationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public SignAnimationView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        // When a patch is installed and PatchProxy supports this method's id, the call is
        // dispatched to it and the body below is skipped; each later method repeats this guard
        // with its own id.
        if (quickRedirect != null && PatchProxy.isSupport(new Object[]{context}, this, quickRedirect, false, 3212)) {
            PatchProxy.accessDispatchVoid(new Object[]{context}, this, quickRedirect, false, 3212);
            return;
        }
        // Decoded bitmaps mean init already ran; returning keeps the existing paints and sizes.
        if (pressedBgBitmap != null) {
            return;
        }
        // Text sizes come from dp, so the title and sub text scale with screen density.
        largeTextSize = DeviceUtils.dpToPx(context, 13.0F);
        smallTextSize = DeviceUtils.dpToPx(context, 12.0F);
        pressedPaint = new Paint();
        pressedPaint.setAntiAlias(true);
        pressedPaint.setTextSize(smallTextSize);
        pressedPaint.setColor(Color.parseColor(primaryColor));

        normalPaint = new Paint();
        normalPaint.setAntiAlias(true);
        normalPaint.setTextSize(smallTextSize);
        normalPaint.setColor(Color.parseColor(secondaryColor));

        // Both line paints get a 3dp stroke; the progress line and the light line differ only in
        // colour.
        progressLinePaint = new Paint();
        progressLinePaint.setAntiAlias(true);
        progressLinePaint.setTextSize(smallTextSize);
        progressLinePaint.setColor(Color.parseColor(primaryColor));
        progressLinePaint.setStrokeWidth(DeviceUtils.dpToPx(context, 3.0F));

        lightLinePaint = new Paint();
        lightLinePaint.setAntiAlias(true);
        lightLinePaint.setTextSize(smallTextSize);
        lightLinePaint.setColor(Color.parseColor(lightColor));
        lightLinePaint.setStrokeWidth(DeviceUtils.dpToPx(context, 3.0F));

        normalTitlePaint = new Paint();
        normalTitlePaint.setAntiAlias(true);
        normalTitlePaint.setTextSize(largeTextSize);
        normalTitlePaint.setColor(Color.parseColor(secondaryColor));

        pressedTitlePaint = new Paint();
        pressedTitlePaint.setAntiAlias(true);
        pressedTitlePaint.setTextSize(largeTextSize);
        pressedTitlePaint.setColor(Color.parseColor(primaryColor));
        //bitmap
        pressedBgBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.apk_check_pressedbg);
        normalBgBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.apk_check_normalbg);
        pressedBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.apk_check_pressed);
        normalBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.apk_check_normal);
        normalMarkBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.apk_check_normalmark);
        pressedMarkBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.apk_check_pressedmark);
        //size
        lineWidth = pressedBgBitmap.getWidth();
        // All sizes below are read from the decoded drawables, so the layout follows the bitmap
        // sizes.
        pressedBgHeight = pressedBgBitmap.getHeight();
        pressedMarkWidth = pressedMarkBitmap.getWidth();
        pressedMarkHeight = pressedMarkBitmap.getHeight();
        pressedWidth = pressedBitmap.getWidth();
        pressedHeight = pressedBitmap.getHeight();
        // Example: a 60x60 icon, a 20-pixel-high mark and a 40-pixel line give totalHeight 80 and
        // totalWidth 100.
        totalHeight = pressedHeight + pressedMarkHeight;
        totalWidth = pressedWidth + lineWidth;


        bounds = new Rect();
        titleBounds = new Rect();
        // Must come last: it measures with normalTitlePaint into titleBounds and reads lineWidth
        // and the pressed sizes, all set above.
        setScoreTitle(scoreTitle);
    }


    /**
     * Layout in every mode: the line runs from x 0 to lineWidth at half the icon height, the icon
     * sits at x lineWidth, the title at titleX and titleY, and the mark is centred under the icon
     * at y pressedHeight plus half of defaultPadding.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        if (quickRedirect != null && PatchProxy.isSupport(new Object[]{canvas}, this, quickRedirect, false, 3218)) {
            PatchProxy.accessDispatchVoid(new Object[]{canvas}, this, quickRedirect, false, 3218);
            return;
        }
        super.onDraw(canvas);
        if (type == TYPE_NORMAL) {
            canvas.drawBitmap(normalBitmap, lineWidth, 0, normalPaint);
            canvas.drawLine(0, pressedHeight / 2, lineWidth, pressedHeight / 2, lightLinePaint);
            canvas.drawText(scoreTitle, titleX, titleY, normalTitlePaint);
            if (drawDay) {
                canvas.drawBitmap(normalMarkBitmap, (pressedWidth - pressedMarkWidth) / 2 + lineWidth, pressedHeight + defaultPadding / 2, normalPaint); //底部按钮
            }
        } else if (type == TYPE_CHECKED) {
            canvas.drawLine(0, pressedHeight / 2, lineWidth, pressedHeight / 2, progressLinePaint);
            canvas.drawBitmap(pressedBitmap, lineWidth, 0, pressedPaint);
            canvas.drawText(scoreTitle, titleX, titleY, pressedTitlePaint);
            if (drawDay) {
                canvas.drawBitmap(pressedMarkBitmap, (pressedWidth - pressedMarkWidth) / 2 + lineWidth, pressedHeight + defaultPadding / 2, pressedPaint); //底部按钮
            }
        } else if (type == TYPE_PROGRESS) {
            // Progress mode first paints the whole strip in the checked look; the normal look is
            // layered over part of it afterwards.
            canvas.drawLine(0, pressedHeight / 2, lineWidth, pressedHeight / 2, progressLinePaint);
            canvas.drawBitmap(pressedBitmap, lineWidth, 2, pressedPaint);
            canvas.drawText(scoreTitle, titleX, titleY, pressedTitlePaint);
            // Share of totalWidth covered by progress; e.g. progress 50 of 100 on a 100-pixel
            // strip gives about 50 pixels.
            int progressWidth = (int) ((totalWidth) * (progress / (maxProgress + 0.000001F)));
            // markOffset stays 0 in this class, so the threshold equals totalWidth and the checked
            // mark shows only once progress reaches the full width.
            if (progressWidth >= pressedWidth - markOffset + lineWidth) {
                canvas.drawBitmap(pressedMarkBitmap, (pressedWidth - pressedMarkWidth) / 2 + lineWidth, pressedHeight + defaultPadding / 2, pressedPaint); //底部按钮
            }
            // the normal (grey) state is drawn only right of the current progress
            canvas.clipRect(progressWidth, 0, (totalWidth), totalHeight + defaultPadding);
            // Left of progressWidth the checked drawing from above stays visible, so the strip
            // reads as filled up to the current progress.
            canvas.drawBitmap(normalBitmap, lineWidth, 0, pressedPaint);
            canvas.drawText(scoreTitle, titleX, titleY, normalTitlePaint);
            canvas.drawLine(0, pressedHeight / 2, lineWidth, pressedHeight / 2, lightLinePaint);
            if (progressWidth >= pressedWidth - markOffset + lineWidth) {
                canvas.drawText(subText, subTextX, totalHeight, normalPaint);
            }

        }
    }

    /**
     * Ignores the parent's specs and forces an exact size of totalWidth by totalHeight plus
     * defaultPadding; with the example sizes from init that is 100 by 90.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (quickRedirect != null && PatchProxy.isSupport(new Object[]{new Integer(widthMeasureSpec), new Integer(heightMeasureSpec)}, this, quickRedirect, false, 3219)) {
            PatchProxy.accessDispatchVoid(new Object[]{new Integer(widthMeasureSpec), new Integer(heightMeasureSpec)}, this, quickRedirect, false, 3219);
            return;
        }
        int measureWidth = MeasureSpec.makeMeasureSpec(totalWidth, MeasureSpec.EXACTLY);
        int measureHeight = MeasureSpec.makeMeasureSpec(totalHeight + defaultPadding, MeasureSpec.EXACTLY);
        super.onMeasure(measureWidth, measureHeight);
    }

    /**
     * Replaces the line length that init took from the pressed background bitmap.
     */
    public void setLineWidth(int lineWidth) {
        if (quickRedirect != null && PatchProxy.isSupport(new Object[]{new Integer(lineWidth)}, this, quickRedirect, false, 3213)) {
            PatchProxy.accessDispatchVoid(new Object[]{new Integer(lineWidth)}, this, quickRedirect, false, 3213);
            return;
        }
        this.lineWidth = lineWidth;
        // totalWidth has to follow lineWidth, or measuring and the progress clip use the old
        // width; the title moves with it and a new layout pass is requested.
        totalWidth = pressedWidth + lineWidth;
        setScoreTitle(scoreTitle);
        requestLayout();
        invalidate();
    }

    /**
     * scoreTitle must not be null, since its length is read. The title's x depends on lineWidth,
     * which setLineWidth recomputes.
     */
    public void setScoreTitle(String scoreTitle) {
        if (quickRedirect != null && PatchProxy.isSupport(new Object[]{scoreTitle}, this, quickRedirect, false, 3214)) {
            PatchProxy.accessDispatchVoid(new Object[]{scoreTitle}, this, quickRedirect, false, 3214);
            return;
        }
        this.scoreTitle = scoreTitle;
        // Only normalTitlePaint measures the text; both title paints use largeTextSize, so the
        // same bounds fit the checked title too.
        normalTitlePaint.getTextBounds(scoreTitle, 0, scoreTitle.length(), titleBounds);
        titleWidth = titleBounds.width(); //标题宽度
        titleHeight = titleBounds.height(); //标题高度
        // Centres the text on the icon, shifted 3 pixels left; e.g. lineWidth 40, pressedWidth 60
        // and titleWidth 20 give 40 + 20 - 3 = 57.
        titleX = lineWidth + (pressedWidth-titleWidth)/2 -3;
        // Baseline that centres the text box vertically on the icon; pressedHeight 60 and
        // titleHeight 14 give 23 + 14 = 37.
        titleY = (pressedHeight-titleHeight)/2 + titleHeight ;
        invalidate();
    }

    /**
     * Animates from the current progress to limit over ANIMATION_DURATION with deceleration. A new
     * call stops the one already running first.
     */
    public void setProgress(int limit) {
        if (quickRedirect != null && PatchProxy.isSupport(new Object[]{new Integer(limit)}, this, quickRedirect, false, 3215)) {
            PatchProxy.accessDispatchVoid(new Object[]{new Integer(limit)}, this, quickRedirect, false, 3215);
            return;
        }
        if (animator != null) {
            animator.cancel();
        }
        // E.g. a call with limit 80 while the bar sits at 40 animates 40 to 80, not 0 to 80.
        int offset = progress;
        animator = ValueAnimator.ofInt(offset, limit);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            public static ChangeQuickRedirect quickRedirect;

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                if (quickRedirect != null && PatchProxy.isSupport(new Object[]{animation}, this, quickRedirect, false, 3211)) {
                    PatchProxy.accessDispatchVoid(new Object[]{animation}, this, quickRedirect, false, 3211);
                    return;
                }
                // Each frame stores the value and redraws; onDraw turns it into the clip width.
                progress = (int) animation.getAnimatedValue();
                invalidate();
                // The listener detaches only when progress equals maxProgress exactly; for a limit
                // below maxProgress it stays attached.
                if (progress == maxProgress) {
                    animation.removeUpdateListener(this);
                }
            }
        });
        animator.setDuration(ANIMATION_DURATION);
        animator.setInterpolator(new DecelerateInterpolator());
        animator.start();
    }


    /**
     * Expects one of the TYPE_ constants; redraws without a layout pass because the mode does not
     * change the view's size.
     */
    public void setTypeDraw(int type) {
        if (quickRedirect != null && PatchProxy.isSupport(new Object[]{new Integer(type)}, this, quickRedirect, false, 3216)) {
            PatchProxy.accessDispatchVoid(new Object[]{new Integer(type)}, this, quickRedirect, false, 3216);
            return;
        }
        this.type = type;
        invalidate();
    }

    /**
     * Redraws without relayout because the mark's space is always reserved in totalHeight.
     */
    public void setIsDrawDay(boolean b) {
        if (quickRedirect != null && PatchProxy.isSupport(new Object[]{new Boolean(b)}, this, quickRedirect, false, 3217)) {
            PatchProxy.accessDispatchVoid(new Object[]{new Boolean(b)}, this, quickRedirect, false, 3217);
            return;
        }
        this.drawDay = b;
        invalidate();
    }

}
