/*
 * Caps the ScrollView's height at 135dp. onMeasure measures the first child with the incoming
 * specs, then reports the child's width and the smaller of its height and the cap. It needs a
 * first child to be present.
 */
package com.oblatia.ecomain.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ScrollView;

import com.oblatia.sdk.core.DeviceUtils;

/**
 * 限制最大高度的 ScrollView
 */
public class MaxScrollView extends ScrollView {

    private static final int MAX_HEIGHT_DP = 135;
    private Context context;
    public MaxScrollView(Context context) {
        this(context,null);
    }

    public MaxScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context=context;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        View child = getChildAt(0);
        child.measure(widthMeasureSpec,heightMeasureSpec);
        setMeasuredDimension(child.getMeasuredWidth(), Math.min(child.getMeasuredHeight(), DeviceUtils.dpToPx(context,MAX_HEIGHT_DP)));
    }
}
