/*
 * An image view, cropped to fill with CENTER_CROP, that measures itself as a square sized by its
 * width.
 */
package com.oblatia.framework.ui.widgets;

import android.content.Context;
import android.util.AttributeSet;

import com.oblatia.sdk.common.image.LoaderImageView;

/**
 * 正方形的ImageView
 */
public class SquareWidthImageView extends LoaderImageView {

    public SquareWidthImageView(Context context) {
        // Reaches init through the two-argument constructor.
        this(context, null);
    }

    public SquareWidthImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SquareWidthImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setScaleType(ScaleType.CENTER_CROP);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Settles the width from its spec alone, with 0 when unspecified, then passes it as an
        // exact spec for both sides; a width of at most 240 px gives a 240x240 view.
        setMeasuredDimension(getDefaultSize(0, widthMeasureSpec),
                getDefaultSize(0, heightMeasureSpec));

        int childWidthSize = getMeasuredWidth();
        widthMeasureSpec = MeasureSpec.makeMeasureSpec(childWidthSize, MeasureSpec.EXACTLY);
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);
    }
}
