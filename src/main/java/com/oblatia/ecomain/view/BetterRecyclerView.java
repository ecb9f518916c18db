/*
 * A RecyclerView that, while nested inside another scrolling ViewGroup, tells that parent whether
 * it may take the current gesture. On a down event it blocks the parent from intercepting. On each
 * move it compares the horizontal and vertical distance from the down point, keeps blocking for
 * mostly horizontal drags and releases the parent for the rest, and a cancel also releases it. The
 * parent must be registered with setNestParent first, otherwise down only records coordinates and
 * the other branches do nothing. The normal RecyclerView interception result is returned in every
 * case.
 */
package com.oblatia.ecomain.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

public class BetterRecyclerView extends RecyclerView {
    public static ChangeQuickRedirect patchRedirect;
    private float lastTouchX;
    private float lastTouchY;
    /**
     * Optional; it stays null until setNestParent is called, and while null no disallow requests
     * are sent.
     */
    private ViewGroup nestParent;

    public BetterRecyclerView(Context context) {
        this(context, null);
    }

    public BetterRecyclerView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BetterRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setNestParent(ViewGroup parent) {
        nestParent = parent;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // When PatchProxy reports the call as supported, its result replaces this method's logic
        // entirely.
        PatchProxyResult result = PatchProxy.proxy(new Object[]{ev}, this, patchRedirect, false, 4597, new Class[]{MotionEvent.class}, Boolean.TYPE);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // The down position is the fixed reference for every move comparison in the same
                // gesture.
                lastTouchY = ev.getY();
                lastTouchX = ev.getX();
                //当手指按下的时候
                if (nestParent != null) {
                    nestParent.requestDisallowInterceptTouchEvent(true);
                }
                break;

            case MotionEvent.ACTION_CANCEL:
                if (nestParent != null) {
                    nestParent.requestDisallowInterceptTouchEvent(false);
                }
                break;

            case MotionEvent.ACTION_MOVE:
                //处理中间移动的时候
                float y = ev.getY();
                float x = ev.getX();
                //x轴移动的距离大于Y轴移动的距离，说明用户横向滑动，否则是纵向移动
                if ((Math.abs(x - lastTouchX) > Math.abs(y - lastTouchY))) {
                    if (null != nestParent) {
                        nestParent.requestDisallowInterceptTouchEvent(true);
                    }
                } else {
                    if (null != nestParent) {
                        nestParent.requestDisallowInterceptTouchEvent(false);
                    }
                }
                break;
        }


        return super.onInterceptTouchEvent(ev);
    }
}
