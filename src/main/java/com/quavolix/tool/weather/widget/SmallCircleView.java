/*
 * Draws one filled, anti-aliased circle centred in the view's measured bounds, using a colour read
 * from a styled attribute when the view is built. The colour can be replaced later in two ways: as
 * a raw ARGB value, or as an AQI-style number that getCircleColor maps to a hex colour string.
 * Both setters call invalidate, so onDraw repaints with the new paint colour.
 */
package com.quavolix.tool.weather.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.oblatia.period.base.R;

public class SmallCircleView extends View {

    /**
     * initAttributes reads this array by position, so indices 0, 1 and 2 must keep matching width,
     * height and bg_color in this order.
     */
    private static final int[] ATTRS = new int[]{
            android.R.attr.layout_width,
            android.R.attr.layout_height,
            R.attr.bg_color
    };

    private Paint paint;
    private float width;
    private float height;
    private int bgColor;

    public SmallCircleView(Context context) {
        super(context);
        initAttributes(null);
    }

    @SuppressLint("ResourceType")
    private void initAttributes(AttributeSet attrs) {
        final TypedArray a = getContext().obtainStyledAttributes(attrs, ATTRS);
        // Each default applies when its attribute is absent: 4.0 for each size and colour 0 (fully
        // transparent) for the fill.
        width = a.getDimension(0/* index */, 4.0f /* default */);
        height = a.getDimension(1/* index */, 4.0f /* default */);
        bgColor = a.getColor(2, 0);
        // Recycling returns the TypedArray to its pool, so `a` must not be read after this line.
        a.recycle();

        paint = new Paint();
        paint.setColor(bgColor);
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The radius uses only the width, and integer division truncates: a 41x41 view gets centre
        // (20,20) and radius 20.
        canvas.drawCircle(getMeasuredWidth() / 2, getMeasuredHeight() / 2,
                getMeasuredWidth() / 2, paint);
    }

    @Override
    public void setBackgroundColor(int color) {
        // Here color is an index value, not a colour: 120 maps to "#FFAA66".
        paint.setColor(Color.parseColor(getCircleColor(color)));
        invalidate();
    }

    public void setBackgroundResColor(int color) {
        // The argument is used directly as an ARGB colour, with no mapping and no resource lookup.
        paint.setColor(color);
        invalidate();
    }

    public SmallCircleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(attrs);
    }

    /**
     * 获取AQI值颜色
     */
    public String getCircleColor(int color) {
        String val = "#57D694";
        // Any negative value, or any value above 300, falls through to the final else and gets
        // "#8C2622".
        if (color >= 0 && color <= 50) {
            val = "#57D694";
        } else if (color >= 51 && color <= 100) {
            val = "#FFDC52";
        } else if (color >= 101 && color <= 150) {
            val = "#FFAA66";
        } else if (color >= 151 && color <= 200) {
            val = "#FF453D";
        } else if (color >= 201 && color <= 300) {
            val = "#C73630";
        } else {
            val = "#8C2622";
        }
        return val;
    }
}
