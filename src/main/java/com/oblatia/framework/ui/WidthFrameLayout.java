/*
 * Lays out its children at a fixed aspect ratio taken from the srcWidth and srcHeight XML
 * attributes. When both are nonzero, the height follows from the measured width; otherwise it
 * measures like a plain FrameLayout. The attributes are read once, by each constructor that
 * receives an AttributeSet. The one-argument constructor leaves both at zero.
 */
package com.oblatia.framework.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class WidthFrameLayout extends FrameLayout {
    public WidthFrameLayout(@NonNull Context context) {
        super(context);
    }

    /**
     * Null attrs leave both fields at 0, which turns the ratio off.
     */
    private void readStyledAttributes(AttributeSet attrs) {
        if (attrs == null)
            return;
        TypedArray ta = getContext().obtainStyledAttributes(attrs, R.styleable.WidthFrameLayout);
        srcWidth = ta.getInteger(R.styleable.WidthFrameLayout_srcWidth, 0);
        srcHeight = ta.getInteger(R.styleable.WidthFrameLayout_srcHeight, 0);
        ta.recycle();

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (srcWidth != 0 && srcHeight != 0) {
            // With a default of 0, getDefaultSize returns the spec size for AT_MOST and EXACTLY,
            // and 0 for UNSPECIFIED.
            int width = getDefaultSize(0, widthMeasureSpec);
            int height = getDefaultSize(0, heightMeasureSpec);
            setMeasuredDimension(width, height);
            width = getMeasuredWidth();
            widthMeasureSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
            // Integer math truncates: width 1080 with srcWidth 16 and srcHeight 9 gives 1080*9/16
            // = 9720/16 = 607.
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(width * srcHeight / srcWidth, MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    private int srcWidth;
    private int srcHeight;

    public WidthFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        readStyledAttributes(attrs);
    }

    public WidthFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readStyledAttributes(attrs);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public WidthFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        readStyledAttributes(attrs);
    }
}
