package com.quavolix.crsdk.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * The open-screen ad's countdown: the seconds left as text inside a ring that empties as they
 * run out (the first count set is the whole ring).
 */
public class TimerTextView extends TextView {
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRect = new RectF();
    private int mTotal;
    private int mCount;

    public TimerTextView(Context context) {
        super(context);
        init();
    }

    public TimerTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
        mPaint.setColor(0xFFFF5073);
    }

    /** The seconds left, as text; a count that is not a number leaves the ring as it is. */
    public void setmCount(String count) {
        try {
            mCount = Integer.parseInt(count.trim());
        } catch (NumberFormatException e) {
            return;
        }
        if (mCount > mTotal) {
            mTotal = mCount;
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mTotal <= 0) {
            return;
        }
        float inset = mPaint.getStrokeWidth();
        mRect.set(inset, inset, getWidth() - inset, getHeight() - inset);
        canvas.drawArc(mRect, -90, 360f * mCount / mTotal, false, mPaint);
    }
}
