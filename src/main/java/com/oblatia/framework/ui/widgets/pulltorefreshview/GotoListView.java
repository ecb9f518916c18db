/*
 * Reports upward and downward drags on a ListView to an onDirectionListener, at most once per
 * touch gesture. onTouchEvent logs positions through LogUtils. It takes the first ACTION_MOVE's
 * raw Y as the start, measures later moves against thresholds derived from scrollHeight, and
 * resets on ACTION_UP or ACTION_CANCEL. Upward drags have an extra condition: the first visible
 * child must already sit well above the list's top edge. Each event is then handed to the
 * ListView's own handling. Separately, setBlockLayoutChildren can suspend child layout.
 */
package com.oblatia.framework.ui.widgets.pulltorefreshview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;

import com.oblatia.sdk.core.LogUtils;

public class GotoListView extends ListView {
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

    public GotoListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }



    public int getScrollHeight() {
        return scrollHeight;
    }

    @Override
    protected void layoutChildren() {
        // When blocked, the ListView layout pass is skipped, so existing item views stay where
        // they are until the flag is cleared and a later layout runs.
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
                    LogUtils.log("------->onTouchEvent ACTION_DOWN->mSrcY:" + ev.getRawY());
                    touchDownY = ev.getRawY();
                    break;
                case MotionEvent.ACTION_MOVE:
                    // Zero means no start point yet: the first move of a gesture only records its
                    // raw screen Y, and comparisons begin on the following move. A raw Y of
                    // exactly 0 is also treated as unset.
                    if (moveStartY == 0) {
                        moveStartY = ev.getRawY();
                    } else {
                        currentY = ev.getRawY();
                        float offset = currentY - moveStartY;

                        int firstTop = 0;
                        if (getChildCount() > 0) {
                            firstTop = getChildAt(0).getTop();
                            LogUtils.log("------->getChildAt(0).getTop():" + getChildAt(0).getTop());
                        }
                        LogUtils.log("------->onTouchEvent ACTION_MOVE  滑动偏移:" + offset + "->mDestY:-->" + currentY + "-->mFirstDestY:" + moveStartY + "");
                        if (null != mListener) {
                            // The first child's top is in list coordinates and turns negative once
                            // that row is partly scrolled off above. As a result, an upward drag
                            // fires nothing while the first visible row is still mostly in view.
                            if (offset < -scrollHeight / 2 && firstTop < 0) {//上滑距离超过阈值时检查第一个子view是否已滚出足够距离
                                int children = scrollHeight - 10;
                                // With the default 80 the limit is 70, so the first visible child
                                // must be more than 70 px above the list's top. Since scrollHeight
                                // is at least 50, the limit is at least 40 px and already implies
                                // firstTop < 0.
                                if (firstTop < -children) {
                                    if (canFireDirection) {
                                        LogUtils.log("------->往上滑:" + offset);

                                        mListener.onSlideUp();
                                        canFireDirection = false;
                                    }
                                }
                            }

                            // Default 80 gives 20 by integer division, and the minimum 50 gives
                            // 12, so downward drags need no child position check and fire sooner.
                            if (offset > scrollHeight / 4 && canFireDirection) {//下滑距离超过阈值时通知监听器，每次手势只通知一次
                                LogUtils.log("------->往下滑:" + offset);

                                mListener.onSlideDown();
                                canFireDirection = false;
                            }
                        }
                    }
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    LogUtils.log("------->onTouchEvent ACTION_UP->");
                    // ACTION_UP or ACTION_CANCEL rearms the callback and clears the start point.
                    canFireDirection = true;
                    touchDownY = 0;
                    currentY = 0;
                    moveStartY = 0;
                    break;
            }
            // Events that do not throw continue to the ListView, so it still scrolls and handles
            // taps as usual.
            return super.onTouchEvent(ev);
        } catch (Exception ex) {
            ex.printStackTrace();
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
        // Values under 50 are raised, for example 20 becomes 50, giving an upward offset threshold
        // of 25 and a child limit of 40.
        this.scrollHeight = scrollHeight < 50 ? 50 : scrollHeight;
    }
}
