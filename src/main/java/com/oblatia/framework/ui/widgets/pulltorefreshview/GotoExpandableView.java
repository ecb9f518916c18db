/*
 * Reports vertical drags on an ExpandableListView to an onDirectionListener, at most once per
 * touch gesture. onTouchEvent takes the first ACTION_MOVE's raw Y as the start, compares each
 * later move against thresholds derived from scrollHeight, and clears its state on ACTION_UP or
 * ACTION_CANCEL. It then hands the event on to the normal list handling.
 */
package com.oblatia.framework.ui.widgets.pulltorefreshview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ExpandableListView;

public class GotoExpandableView extends ExpandableListView {
    private boolean blockLayoutChildren;//是否阻止重新布局内部view
    public onDirectionListener mListener;
    public String TAG = "GotoListView";
    private int scrollHeight = 80;
    private float touchDownY = 0;
    private float moveStartY = 0;//开始move时的位置信息
    private float currentY = 0;//在Move时实时的位置信息
    private boolean canFireDirection = true;

    public interface onDirectionListener {
        public abstract void onSlideDown();

        public abstract void onSlideUp();
    }

    public GotoExpandableView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }



    public int getScrollHeight() {
        return scrollHeight;
    }

    @Override
    protected void layoutChildren() {
        // While the flag is set the list's layout pass is skipped, so item views keep their
        // positions until it is cleared and another layout runs.
        if (!blockLayoutChildren) {
            super.layoutChildren();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        try {
            switch (ev.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    touchDownY = ev.getRawY();
                    break;
                case MotionEvent.ACTION_MOVE:
                    // Zero means no start point yet: the first move only records it, and offsets
                    // are measured from the next move on. A raw Y of exactly 0 also counts as
                    // unset.
                    if (moveStartY == 0) {
                        moveStartY = ev.getRawY();
                    } else {
                        currentY = ev.getRawY();
                        float offset = currentY - moveStartY;

                        int firstTop = 0;
                        if (getChildCount() > 0) {
                            firstTop = getChildAt(0).getTop();
                        }
                        if (null != mListener) {
                            // With the default of 80, -scrollHeight / 2 is -40 by integer
                            // division, so an upward drag of more than 40 px fires.
                            if (offset < -scrollHeight / 2 && canFireDirection) {//上滑距离超过阈值时通知监听器，每次手势只通知一次
                                mListener.onSlideUp();
                                canFireDirection = false;
                            }

                            // Default 80 gives 20 and the minimum 50 gives 12, so downward drags
                            // fire sooner.
                            if (offset > scrollHeight / 4 && canFireDirection) {//下滑距离超过阈值时通知监听器，每次手势只通知一次
                                mListener.onSlideDown();
                                canFireDirection = false;
                            }
                        }
                    }
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    // Only ACTION_UP or ACTION_CANCEL rearms the callback and clears the start point.
                    canFireDirection = true;
                    touchDownY = 0;
                    currentY = 0;
                    moveStartY = 0;
                    break;
            }
            return super.onTouchEvent(ev);
        } catch (Exception ex) {
            ex.printStackTrace();
            // A thrown exception is printed and the event reported as not consumed.
            return false;
        }
    }

    /**
     * 是否阻止布局子view
     */
    public void setBlockLayoutChildren(boolean blockLayoutChildren) {
        this.blockLayoutChildren = blockLayoutChildren;
    }

    public void setDirectionListener(onDirectionListener listener) {
        this.mListener = listener;
    }


    /**
     * 设置触发方向回调的滚动阈值，最小为50
     */
    public void setScrollHeight(int scrollHeight) {
        // For example, 30 becomes 50, which keeps the upward threshold at 25 px or more.
        this.scrollHeight = scrollHeight < 50 ? 50 : scrollHeight;
    }
}
