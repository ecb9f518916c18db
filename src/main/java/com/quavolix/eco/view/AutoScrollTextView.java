/*
 * Draws its own text with the view's paint and scrolls it leftward in an endless loop once a
 * three-second delay has passed. setText stores the string and marks it for re-measuring. The next
 * onDraw computes the start and wrap positions and posts the message that ends the pause. After
 * that, each frame shifts the text by speed pixels and calls invalidate to schedule the next
 * frame.
 */
package com.quavolix.eco.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.widget.TextView;

import com.quavolix.eco.R;

public class AutoScrollTextView extends TextView {
    public final static String TAG = AutoScrollTextView.class.getSimpleName();

    /**
     * Pixels moved per frame; setSpeed accepts only these exact values.
     */
    public final static float SPEED_FAST = 5f;
    public final static float SPEED_MEDIUM = 2.5f;
    public final static float SPEED_SLOW = 1f;

    private float textWidth = 0; // 文字宽度
    private float viewWidth = 0; // view宽度
    private float scrollX = 0; // 次数增加，贴向X轴
    private float baselineY = 0; // 基线Y
    private float paddingLeft = 0;// 左内边距
    private float startX = 0; // 开始滚动的起始位置
    private float endX = 0; // 滚动结束的最终位置

    public boolean scrolling = false;
    private Paint paint = null;
    private String text = "";
    private boolean needInit = true;

    /**
     * Field initializers run after the superclass constructor, so getResources works here;
     * initPaint then applies the color.
     */
    private int textColor = getResources().getColor(R.color.white_a);
    private float speed = SPEED_MEDIUM;

    public AutoScrollTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.setFocusable(true);
        initPaint();
    }

    public AutoScrollTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.setFocusable(true);
        initPaint();
    }

    public AutoScrollTextView(Context context) {
        super(context);
        this.setFocusable(true);
        initPaint();
    }

    public void setSpeed(float speed) {
        // Floats are compared exactly, so any other value, for example 3f, falls back to
        // SPEED_MEDIUM.
        if (speed == SPEED_FAST || speed == SPEED_MEDIUM || speed == SPEED_SLOW) {
            this.speed = speed;
        } else {
            this.speed = SPEED_MEDIUM;
        }
    }

    private void initPaint() {
        paint = this.getPaint();
        paint.setColor(textColor);
    }

    @Override
    public void setTextColor(int color) {
        textColor = color;
        // paint is null until initPaint runs at the end of each constructor. A call before that
        // only records the color, which initPaint then applies.
        if (paint != null) {
            paint.setColor(textColor);
        }

    }

    public void startScroll() {
        scrolling = true;
        invalidate();
    }

    public void stopScroll() {
        scrolling = false;
        invalidate();
    }
    /**
     * 负责处理消息发送和接收
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case scrollMessageId:
                    paused = false;
                    break;
            }
            super.handleMessage(msg);
        }
    };
    private final int scrollMessageId = 1008;
    boolean paused = true;

    @Override
    public void onDraw(Canvas canvas) {
        if (needInit) {
            viewWidth = getWidth();
            textWidth = paint.measureText(text);

            // Both branches enable scrolling, so text narrower than the view scrolls as well.
            if (textWidth > viewWidth) {
                scrolling = true;
            } else {
                scrolling = true;
            }
            // Example with viewWidth 300 and textWidth 100: startX is 400 and endX is 500. scrollX
            // starts at 390, so the text is first drawn at x 10.
            scrollX = textWidth;
            startX = viewWidth + textWidth;
            endX = viewWidth + textWidth * 2;

            baselineY = getTextSize() + getPaddingTop() + 2;
            paddingLeft = getPaddingLeft();
            needInit = false;
            scrollX = startX - 10;
            handler.sendEmptyMessageDelayed(scrollMessageId, 3000);
        }

        if (!scrolling) {
            canvas.drawText(text, paddingLeft, baselineY, paint);
        } else {
            // The x position startX minus scrollX shrinks as scrollX grows. Past endX the text is
            // fully left of the view. Resetting scrollX to textWidth puts it at x = viewWidth, the
            // right edge (300 in the example).
            canvas.drawText(text, startX - scrollX, baselineY, paint);

            if (!paused) {
                scrollX += speed;
                if (scrollX > endX) {
                    // 重置 scrollX
                    scrollX = textWidth;
                }
            }
            // Invalidating from onDraw redraws every frame while scrolling, including during the
            // initial pause.
            invalidate();
        }

    }

    /**
     * A String argument resolves to this overload rather than TextView's setText(CharSequence).
     * The text is therefore kept only for onDraw, and the next draw re-measures it.
     */
    public void setText(String v) {
        text = v;
        needInit = true;
    }
}
