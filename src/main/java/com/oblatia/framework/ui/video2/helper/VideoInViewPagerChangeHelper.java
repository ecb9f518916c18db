/*
 * Pauses a video that a ViewPager swipe has carried off screen. attach walks up the video view's
 * parents to the nearest ViewPager and registers this listener there, and detach removes it.
 * onPageScrollStateChanged checks the view's visibility once the pager settles. Both attach and
 * detach are skipped while the view is switching screen mode.
 */
package com.oblatia.framework.ui.video2.helper;

import android.graphics.Rect;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.oblatia.framework.ui.video2.BaseVideoView;

/**
 * Pauses the video when the ViewPager page holding it is swiped away: once a page change has
 * settled, a playing video that is no longer on screen is paused and shown in its first state.
 */
public class VideoInViewPagerChangeHelper extends ViewPager.SimpleOnPageChangeListener {

    private final BaseVideoView videoView;
    private ViewPager viewPager;

    public VideoInViewPagerChangeHelper(BaseVideoView videoView) {
        this.videoView = videoView;
    }

    public void attach() {
        // Skipped when the helper is turned off or the video is in full screen, where its parent
        // is the activity's content rather than the pager.
        if (!videoView.isUseVideoInViewPagerChangeHelper() || videoView.getOperateLayout().isFullScreen()
                || videoView.getOperateLayout().isFullScreenSwitching()) {
            return;
        }
        // Detaching first keeps this listener registered at most once across repeated attach
        // calls.
        detach();
        ViewParent parent = videoView.getParent();
        while (parent instanceof ViewGroup) {
            if (parent instanceof ViewPager) {
                viewPager = (ViewPager) parent;
                viewPager.addOnPageChangeListener(this);
                return;
            }
            parent = parent.getParent();
        }
    }

    public void detach() {
        if (viewPager != null && !videoView.getOperateLayout().isFullScreenSwitching()) {
            viewPager.removeOnPageChangeListener(this);
            viewPager = null;
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (state != ViewPager.SCROLL_STATE_IDLE || !videoView.isCurrentBridge() || !videoView.isPlaying()) {
            return;
        }
        Rect visible = new Rect();
        // getGlobalVisibleRect returns false when no part of the view is on screen, so only a page
        // swiped fully away is paused; the pause is marked as not the user's.
        if (!videoView.getGlobalVisibleRect(visible)) {
            videoView.pausePlay();
            videoView.pausePlayByUser(false);
            videoView.initView();
        }
    }
}
