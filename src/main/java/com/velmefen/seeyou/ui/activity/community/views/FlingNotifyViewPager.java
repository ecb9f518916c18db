package com.velmefen.seeyou.ui.activity.community.views;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The tab pages' ViewPager: CustomFlingViewPager, whose scroll starts reach an OnFlingListener.
 * Its listener is told in either of two forms, as the screens of two versions take it: onFling
 * with the scroll's start, distance and duration, or onStartFling with the velocity, the distance
 * and where the scroll ends.
 */
public class FlingNotifyViewPager extends CustomFlingViewPager {

    public interface OnFlingListener extends CustomFlingViewPager.OnFlingListener {
        @Override
        default void onFling(int startX, int startY, int dx, int dy, int duration) {
            int velocityX = duration > 0 ? dx * 1000 / duration : 0;
            int velocityY = duration > 0 ? dy * 1000 / duration : 0;
            onStartFling(velocityX, velocityY, dx, dy, startX + dx);
        }

        /** Velocities in px/s, the scroll's distance, and its final x. */
        default void onStartFling(int flingVelocityX, int flingVelocityY, int startScrollX, int startScrollY, int finalX) {
        }
    }

    public FlingNotifyViewPager(Context context) {
        super(context);
    }

    public FlingNotifyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
