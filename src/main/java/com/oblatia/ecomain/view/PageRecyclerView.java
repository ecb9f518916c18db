/*
 * Shares touch gestures between a scrolling list and its nearest ViewPager ancestor. On each event
 * it looks up the pager and, if there is none, simply dispatches. ACTION_DOWN records the raw
 * start point and stops the pager from intercepting. ACTION_MOVE compares horizontal and vertical
 * travel from that point: horizontal travel hands the gesture to the pager, while vertical travel
 * keeps it only while the list can scroll that way or the first fully visible item is not position
 * 0. ACTION_UP and ACTION_CANCEL release the pager again.
 */
package com.oblatia.ecomain.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.ViewParent;

import com.oblatia.sdk.core.LogUtils;

public class PageRecyclerView extends RecyclerView {

    private static final String TAG = PageRecyclerView.class.getSimpleName();
    private int touchSlop;
    private int startX;
    private int startY;
    private float offsetX;
    private float offsetY;

    public PageRecyclerView(Context context) {
        this(context, null);
    }

    public PageRecyclerView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PageRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        ViewConfiguration configuration = ViewConfiguration.get(context);
        touchSlop = configuration.getScaledTouchSlop();
    }

    private void resetOffsets() {
        offsetX = 0;
        offsetY = 0;
    }

    /**
     * Walks up the parents recursively and returns null at the root when no ViewPager is found.
     */
    private ViewParent findViewPagerParent(ViewParent view) {
        ViewParent parent = view.getParent();
        if (parent instanceof ViewPager) {
            return parent;
        } else {
            if (parent != null) {
                return findViewPagerParent(parent);
            } else {
                return null;
            }
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // The lookup runs on every event, so the view works even after being moved under a
        // different parent.
        ViewParent viewPager = findViewPagerParent(this);
        if (viewPager == null) {
            return super.dispatchTouchEvent(event);
        }
        int action = event.getAction();
        switch (action) {
            case MotionEvent.ACTION_UP:
                viewPager.requestDisallowInterceptTouchEvent(false);
                break;
            case MotionEvent.ACTION_DOWN:
                startX = (int) event.getRawX();
                startY = (int) event.getRawY();
                LogUtils.debug(TAG, "通知父控件不要拦截: " + event.getAction());
                LogUtils.debug(TAG, "startX : " + startX);
                LogUtils.debug(TAG, "startY : " + startY);
                viewPager.requestDisallowInterceptTouchEvent(true);//父控件不要拦截
                break;
            case MotionEvent.ACTION_MOVE:
                int endx = (int) event.getRawX();
                int endy = (int) event.getRawY();
                int disX = Math.abs(endx - startX);//获取X轴的偏移量
                int disY = Math.abs(endy - startY);//获取Y轴的偏移量
                LogUtils.debug(TAG, "endx : " + endx);
                LogUtils.debug(TAG, "endY : " + endy);
                // Distances are measured from the ACTION_DOWN point, not from the previous move.
                if (disX > disY) {
                    //视为横向父亲移动,父控件拦截
                    LogUtils.debug(TAG, "视为横向滑动，不处理");
                    viewPager.requestDisallowInterceptTouchEvent(false);
                } else if (disX < disY) {
                    //视为竖向移动，由列表控件处理
                    LogUtils.debug(TAG, "视为竖向滑动，由列表控件处理");
                    RecyclerView.LayoutManager layoutManager = getLayoutManager();
                    if (layoutManager instanceof LinearLayoutManager) {
                        LinearLayoutManager linearLayoutManager = (LinearLayoutManager) layoutManager;
                        // 获取第一个完全展示的view
                        int firstVisibleItem = linearLayoutManager.findFirstCompletelyVisibleItemPosition();

                        LogUtils.debug(TAG, "firstVisibleItem : " + firstVisibleItem);
                        // When item 0 is fully visible, the pager may intercept whatever the
                        // vertical direction.
                        if (firstVisibleItem == 0) {
                            viewPager.requestDisallowInterceptTouchEvent(false);//父控件拦截
                        } else {
                            // startY - endy is positive when the finger moves up. For example, 800
                            // - 700 = 100 asks whether the list can scroll further down its
                            // content; if so, the pager is kept out.
                            boolean b = canScrollVertically(startY - endy);
                            viewPager.requestDisallowInterceptTouchEvent(b);//如果可以滑动则让父控件不拦截，否则父控件可以拦截
                        }
                    } else {
                        boolean b = canScrollVertically(startY - endy);
                        viewPager.requestDisallowInterceptTouchEvent(b);//如果可以滑动则让父控件不拦截，否则父控件可以拦截
                    }
                } else {
                    // When both distances are equal, including zero, the pager is only kept out if
                    // the list can scroll; interception is never re-allowed here.
                    boolean b = canScrollVertically(startY - endy);
                    if (b) {
                        // 如果可以滑动则让父控件不拦截
                        viewPager.requestDisallowInterceptTouchEvent(b);
                    }
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                viewPager.requestDisallowInterceptTouchEvent(false);
                break;
        }
        // Every event still reaches the normal RecyclerView dispatch after the pager flag is set.
        return super.dispatchTouchEvent(event);
    }

}
