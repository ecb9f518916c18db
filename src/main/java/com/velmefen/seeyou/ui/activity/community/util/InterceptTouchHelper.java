/*
 * Wraps an activity's content in a FrameLayout that sees touches before its children, so touches
 * outside a set of protected views can be caught, for instance to close the keyboard. attach moves
 * the decor view's first child into an InterceptViewGroup. That group's onInterceptTouchEvent
 * calls shouldIntercept, which checks the callback's isInterceptEnabled and then hit-tests the
 * event's raw screen position against each protected view. A touch outside all of them fires
 * onIntercepted and is taken from the children. Interception is asked per event, not only on
 * ACTION_DOWN, so a gesture that starts inside a protected view and moves out can still be
 * intercepted. attach must run before any touch, since the lookups use the stored activity.
 */
package com.velmefen.seeyou.ui.activity.community.util;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class InterceptTouchHelper {
    /**
     * 需要保护的view的id，即此处触点落在这些view上，不触发拦截回调
     */
    private final int[] viewIds;
    private Activity activity;
    /**
     * Holds each protected view once found, so findViewById runs once per id; ids not yet found
     * are looked up again on every event.
     */
    private SparseArray<View> viewCache = new SparseArray<>();
    /**
     * Reused buffer for getLocationOnScreen, shared by every hit test, so it is only valid on the
     * thread delivering touches.
     */
    private int[] location = new int[2];
    /**
     * 触点拦截时触发的回调
     */
    @Nullable
    private InterceptCallback callback;

    /**
     * 构造方法
     *
     * @param viewIds  需要保护的view的id，即此处触点落在这些view上，不触发拦截回调
     * @param callback 触点拦截时触发的回调
     */
    public InterceptTouchHelper(@NonNull int[] viewIds, @Nullable InterceptCallback callback) {
        // Cloned so that later changes to the caller's array do not change which views are
        // protected.
        this.viewIds = viewIds.clone();
        this.callback = callback;
    }

    private boolean isTouchInViews(MotionEvent event) {
        boolean inViews = false;
        for (int viewId : viewIds) {
            View view = viewCache.get(viewId);
            if (view != null || (view = activity.findViewById(viewId)) != null) {
                viewCache.put(viewId, view);
                if (isTouchInView(event, view)) {
                    inViews = true;
                    break;
                }
            }
        }
        return inViews;
    }

    private boolean isTouchInView(MotionEvent event, View view) {
        view.getLocationOnScreen(location);
        // Both edges are inclusive: a view at (100, 200) sized 50 by 40 covers raw x 100 to 150
        // and raw y 200 to 240.
        return location[0] <= event.getRawX() && location[0] + view.getWidth() >= event.getRawX()
                && location[1] <= event.getRawY() && location[1] + view.getHeight() >= event.getRawY();
    }

    private boolean canIntercept() {
        return callback != null && callback.isInterceptEnabled();
    }

    private boolean shouldIntercept(MotionEvent event) {
        if (!canIntercept()) {
            return false;
        }
        if (isTouchInViews(event)) {
            return false;
        }
        if (callback != null) {
            callback.onIntercepted();
        }
        return true;
    }

    /**
     * 在传进来的activity中attach拦截的view，只需要attach一次，无需卸载
     *
     * @param activity 传进来的activity
     */
    public void attach(Activity activity) {
        // Any later call returns here, even with a different activity, so the helper stays bound
        // to the first one.
        if (this.activity != null) {//保证只被attach一次
            return;
        }
        this.activity = activity;
        // The content root is taken out and wrapped, and the frame is put back at index 0 so the
        // content keeps its place as the decor view's first child.
        ViewGroup decorView = (ViewGroup) activity.getWindow().getDecorView();
        View root = decorView.getChildAt(0);
        decorView.removeView(root);
        FrameLayout frame = new InterceptViewGroup(this.activity);

        frame.addView(root);
        decorView.addView(frame, 0);
    }

    /**
     * 触摸事件拦截时触发的回调，当回调被调用时已经拦截成功，适合做拦截成功后的UI处理，比如关闭键盘
     */
    public interface InterceptCallback {
        /**
         * 是否允许拦截触摸事件，只有返回true才触发拦截，比如可以将其关联到软键盘是否弹出的状态
         *
         * @return true:触摸事件拦截有效，false：触摸事件拦截无效（此时所有触摸事件均被触发）
         */
        boolean isInterceptEnabled();

        /**
         * 触摸事件拦截成功时触发的回调，此时拦截动作已经成功
         */
        void onIntercepted();
    }

    private class InterceptViewGroup extends FrameLayout {
        public InterceptViewGroup(@NonNull Context context) {
            super(context);
        }

        public InterceptViewGroup(@NonNull Context context, @Nullable AttributeSet attrs) {
            super(context, attrs);
        }

        public InterceptViewGroup(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
            super(context, attrs, defStyleAttr);
        }

        @Override
        public boolean onInterceptTouchEvent(MotionEvent ev) {
            return shouldIntercept(ev);
        }
    }
}
