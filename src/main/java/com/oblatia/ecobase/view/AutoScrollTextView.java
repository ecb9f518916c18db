/*
 * Draws one line of text that, after a three-second pause, slides left across the view and wraps
 * around, redrawing on every frame. onDraw paints only the string given to setText(String) with
 * TextView's Paint and never calls the superclass drawing. On the first draw, and again after each
 * setText, it measures the view and text and sends a delayed Handler message that clears
 * pauseDelay. It then draws at startOffset minus scrollOffset and advances scrollOffset by
 * scrollSpeed. startScroll and stopScroll switch the frame loop on and off.
 */
package com.oblatia.ecobase.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.widget.TextView;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.oblatia.ecobase.R;

/**
 * 自定义控件 带 滚动文字 效果
 */
public class AutoScrollTextView extends TextView {
    public static ChangeQuickRedirect patchRedirect;
    public static final String TAG = "AutoScrollTextView";

    /**
     * Pixels added to scrollOffset per frame; setSpeed accepts only these three values.
     */
    public static final float SPEED_SLOW = 1f;
    public static final float SPEED_MEDIUM = 2.5f;
    public static final float SPEED_FAST = 5f;

    /**
     * 文本长度
     */
    private float textWidth = 0;
    /**
     * 控件的宽度
     */
    private float viewWidth = 0;
    /**
     * 移动距离 （x轴大小 每次偏移这个值就是移）
     */
    private float scrollOffset = 0;
    /**
     * 文字相对于y轴的坐标
     */
    private float textY = 0;
    /**
     * drawText 第一次绘制的起始坐标
     */
    private float startX = 0;
    /**
     * 移动的起始坐标
     */
    private float startOffset = 0;
    /**
     * 重置的坐标
     */
    private float resetOffset = 0;

    /**
     * 是否已开始滚动文字
     */
    public boolean scrolling = false;
    /**
     * 画笔
     */
    private Paint paint = null;
    private String text = "";
    /**
     * True until the next draw has measured widths and positions; setText sets it again.
     */
    private boolean needInit = true;
    /**
     * 默认字体颜色
     */
    private int textColor = this.getResources().getColor(R.color.white_a);
    /**
     * 滚动速度(滚动粒度 动画的实质是 每次移动一个偏移量 相当于 scrollOffset = scrollOffset + scrollSpeed)
     */
    private float scrollSpeed = SPEED_MEDIUM;//默认中速

    public AutoScrollTextView(Context context) {
        super(context);
        this.setFocusable(true);
        initPaint();
    }

    public AutoScrollTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.setFocusable(true);
        initPaint();
    }

    public AutoScrollTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.setFocusable(true);
        initPaint();
    }

    /**
     * 设置滚动速度
     *
     * @param speed 速度 1慢 2.5中 5快
     */
    public void setSpeed(float speed) {
        // Example: setSpeed(3f) matches none of the three constants and falls back to 2.5.
        if (speed != SPEED_FAST
                && speed != SPEED_MEDIUM
                && speed != SPEED_SLOW) {
            speed = SPEED_MEDIUM;
        }
        this.scrollSpeed = speed;
    }

    private void initPaint() {
        if (PatchProxy.proxy(new Object[0], this, patchRedirect, false, 1737, new Class[0], Void.TYPE).isSupported) {
            return;
        } else {
            // Shares TextView's own Paint, so measureText uses the same text size that getTextSize
            // reports for placing the baseline.
            paint = this.getPaint();
            paint.setColor(textColor);
        }
    }

    @Override
    public void setTextColor(int color) {
        if (PatchProxy.proxy(new Object[]{new Integer(color)}, this, patchRedirect, false, 1738, new Class[]{int.class}, Void.TYPE).isSupported) {
            return;
        }
        // Only the Paint colour changes, and onDraw paints with that Paint.
        textColor = color;
        if (paint != null) {
            paint.setColor(color);
        }
    }

    public void startScroll() {
        if (PatchProxy.proxy(new Object[0], this, patchRedirect, false, 1739, new Class[0], Void.TYPE).isSupported) {
            return;
        } else {
            scrolling = true;
            invalidate();
        }
    }

    public void stopScroll() {
        if (PatchProxy.proxy(new Object[0], this, patchRedirect, false, 1740, new Class[0], Void.TYPE).isSupported) {
            return;
        } else {
            // With scrolling false, onDraw draws once at the left padding and stops calling
            // invalidate, which ends the frame loop.
            scrolling = false;
            invalidate();
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        if (PatchProxy.proxy(new Object[]{canvas}, this, patchRedirect, false, 1741, new Class[]{Canvas.class}, Void.TYPE).isSupported) {
            return;
        }
        // Sizes are read on the first draw, when getWidth is known, and again after setText;
        // later width changes alone are not measured again.
        if (needInit) {//第一次进来
            viewWidth = getWidth();
            textWidth = paint.measureText(text);

            //文字是否过长都开始滚动
            if (textWidth > viewWidth) {
                scrolling = true;
            } else {
                scrolling = true;
            }
            // Example: width 300 and text width 200 give startOffset 500 and resetOffset 700.
            scrollOffset = textWidth;
            startOffset = viewWidth + textWidth;
            resetOffset = viewWidth + textWidth * 2;

            //文字相对于y轴的坐标
            textY = getTextSize() + getPaddingTop() + 2;
            startX = getPaddingLeft();
            needInit = false;
            // The first x is startOffset minus scrollOffset, which is 10 whatever the widths, so
            // the text starts near the left edge.
            scrollOffset = startOffset - 10;


            // The message is sent on every re-measure, but nothing sets pauseDelay back to true,
            // so only the first one holds the text still.
            handler.sendEmptyMessageDelayed(delayWhat, 3000);

        }


        if (!scrolling) {//不滚动时文字从左内边距处绘制
            canvas.drawText(text, startX, textY, paint);
        } else {
            canvas.drawText(text, startOffset - scrollOffset, textY, paint);//滚动效果
            if (!pauseDelay) {
                scrollOffset = scrollOffset + scrollSpeed;
                // With the numbers above, x is 500 minus scrollOffset; past 700 the text ends left
                // of zero, fully off screen, and resetting to 200 puts x at 300, so it re-enters
                // from the right edge.
                if (scrollOffset > resetOffset) {//超过重置坐标后重置为 textWidth
                    scrollOffset = textWidth;
                }
            }
            // Asks for the next frame, so each draw schedules another while scrolling.
            invalidate();
        }
    }

    /**
     * Sets the drawn string and does not redraw; the widths used for scrolling are measured
     * again on the next draw.
     */
    public void setText(String text) {
        this.text = text;
        needInit = true;
    }

    /**
     * 首次绘制3秒后才开始移动文字
     */
    boolean pauseDelay = true;
    private final int delayWhat = 1008;
    /**
     * Built with the no-argument constructor, so messages run on the looper of the thread that
     * creates the view.
     */
    Handler handler = new Handler() {
        public static ChangeQuickRedirect patchRedirect;

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == delayWhat) {
                pauseDelay = false;
            }
        }
    };

}
