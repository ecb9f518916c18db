/*
 * Horizontal progress bar that draws a rounded, skin-colored fill over a faint track of the same
 * hue, with a percentage label at each end: the filled share on the left and the remaining share
 * on the right. initStyle builds the layered drawable and the text size. draw paints the labels on
 * top of the already drawn bar. onSkinChange reruns initStyle so new skin colors take effect.
 */
package com.oblatia.period.base.widget.vote;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Build;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ProgressBar;

import com.oblatia.framework.entry.QuavolixFramework;
import com.oblatia.framework.skin.SkinManager;
import com.oblatia.period.base.R;
import com.oblatia.sdk.core.DeviceUtils;

public class VoteProgressBar extends ProgressBar {


    /**
     * Reused across draws; it is created once and kept when initStyle runs again.
     */
    private TextPaint textPaint;
    /**
     * Label size in pixels, converted from 15sp with the display metrics.
     */
    private int textSize;
    private int horizontalPadding;

    public VoteProgressBar(Context context) {
        this(context, null);
    }

    public VoteProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VoteProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        // The given defStyleAttr is ignored and the horizontal style is always used, so the bar
        // draws as a strip rather than a spinner.
        super(context, attrs, android.R.attr.progressBarStyleHorizontal);
        initStyle(context);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public VoteProgressBar(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, android.R.attr.progressBarStyleHorizontal, defStyleRes);
        initStyle(context);
    }

    private void initStyle(Context context) {
        if (textPaint == null)
            textPaint = new TextPaint();
        if (Build.VERSION.SDK_INT >= 16) {
            setBackground(null);
        } else {
            setBackgroundDrawable(null);
        }
        setupProgressDrawable();
        textSize = (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_SP, 15, context.getResources().getDisplayMetrics());
    }

    private void setupProgressDrawable() {
        int progressColor = SkinManager.getInstance().getColor(R.color.red_bt);
        // The track has the same RGB as the fill at one tenth of its alpha; an opaque fill with
        // alpha 255 gives a track alpha of 25 after truncation.
        int backgroundColor = Color.argb((int) (Color.alpha(progressColor) * 0.1), Color.red(progressColor), Color.green(progressColor), Color.blue(progressColor));
        GradientDrawable backgroundDrawable = new GradientDrawable();
        backgroundDrawable.setCornerRadius(DeviceUtils.dip2px(QuavolixFramework.getContext(), 4));
        backgroundDrawable.setColor(backgroundColor);
        GradientDrawable progressDrawable = new GradientDrawable();
        progressDrawable.setCornerRadius(DeviceUtils.dip2px(QuavolixFramework.getContext(), 4));
        progressDrawable.setColor(progressColor);
        Drawable[] drawables = new Drawable[]{
                backgroundDrawable,
                new ClipDrawable(progressDrawable, Gravity.LEFT, ClipDrawable.HORIZONTAL)
        };
        LayerDrawable layerDrawable = new LayerDrawable(drawables);
        // These ids let ProgressBar find the track and the clipped fill. ProgressBar sets the
        // fill's level from the progress, so the fill grows from the left.
        layerDrawable.setId(0, android.R.id.background);
        layerDrawable.setId(1, android.R.id.progress);
        setProgressDrawable(layerDrawable);
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        int progress = getProgress();
        String leftText = progress + "%";
        // The remainder is clamped at zero; with max 100 and progress 30, the labels read 30% and
        // 70%.
        String rightText = (getMax() - progress > 0 ? getMax() - progress : 0) + "%";
        // side margin scales with the canvas width
        horizontalPadding = (10 * canvas.getWidth()) / 345;
        textPaint.setTextSize(textSize);
        textPaint.setTextAlign(Paint.Align.CENTER);
        // Centers the text vertically, since ascent is negative: with height 40, ascent -14 and
        // descent 4, the baseline is 20 - (-10 / 2) = 25.
        int baseline = (int) (canvas.getHeight() / 2 - (textPaint.descent() + textPaint.ascent()) / 2);
        // With centered alignment these are the label centers, placed half a label width inside
        // each padded edge so each label's outer edge sits exactly at the padding.
        int left = (int) (horizontalPadding + textPaint.measureText(leftText) / 2);
        int right = (int) (canvas.getWidth() - horizontalPadding - textPaint.measureText(rightText) / 2);
        canvas.save();
        // At 0 the left label sits on the faint track, so it takes the fill color; otherwise it
        // sits on the fill and uses white_a. The right label mirrors this and turns white_a only
        // when progress reaches max.
        int leftColor = SkinManager.getInstance().getColor(progress == 0 ? R.color.red_bt : R.color.white_a);
        int rightColor = SkinManager.getInstance().getColor(progress == getMax() ? R.color.white_a : R.color.red_bt);
        textPaint.setColor(leftColor);
        canvas.drawText(leftText, left, baseline, textPaint);
        textPaint.setColor(rightColor);
        canvas.drawText(rightText, right, baseline, textPaint);
        canvas.restore();
    }

    public void onSkinChange() {
        initStyle(getContext());
        invalidate();
    }
}
