/*
 * Lets the hosting screen switch off swiping. While scrollable is false, both touch methods return
 * false, so the pager neither intercepts touches from its pages nor follows drags. setCurrentItem
 * still changes pages.
 */
package com.velmefen.seeyou.ui.activity.community.hottopic.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/** The hot topic's pages; swiping between them can be turned off (setScrollble(false)), tabs still switch them. */
public class HottopicViewPager extends ViewPager {

    /**
     * Starts as true, so the pager swipes like a plain ViewPager until setScrollble(false) is
     * called.
     */
    private boolean scrollable = true;

    public HottopicViewPager(Context context) {
        super(context);
    }

    public HottopicViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScrollble(boolean scrollable) {
        this.scrollable = scrollable;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return scrollable && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return scrollable && super.onTouchEvent(ev);
    }
}
