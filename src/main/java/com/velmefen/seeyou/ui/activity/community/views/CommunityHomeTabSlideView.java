package com.velmefen.seeyou.ui.activity.community.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;
import android.widget.Scroller;

/**
 * The indicator under a row of equally wide tabs (its child tab_slide_view_content): tab i sits
 * i slide distances to the right. It follows the pager's drag (slideToRight / slideToLeft, by the
 * fraction of one tab), and settles on a tab with an animation (slideToTab, flingToRight,
 * flingToLeft) unless a new drag stops the settling.
 */
public class CommunityHomeTabSlideView extends RelativeLayout {

    private final Scroller scroller;
    private int slideDistance;
    private boolean stopSettling;

    public CommunityHomeTabSlideView(Context context) {
        this(context, null);
    }

    public CommunityHomeTabSlideView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scroller = new Scroller(context);
    }

    public void setSlideDistance(int slideDistance) {
        this.slideDistance = slideDistance;
    }

    public int getSlideDistance() {
        return slideDistance;
    }

    /** While a drag is on (true), a running settle animation is dropped and none is started. */
    public void setStopSettling(boolean stopSettling) {
        this.stopSettling = stopSettling;
        if (stopSettling && !scroller.isFinished()) {
            scroller.abortAnimation();
        }
    }

    /** Moves the indicator under tab in duration ms. */
    public void slideToTab(int tab, int duration) {
        settleTo(-tab * slideDistance, duration);
    }

    /** Settles under the right tab of two. */
    public void flingToRight(int duration) {
        settleTo(-slideDistance, duration);
    }

    /** Settles under the left tab of two. */
    public void flingToLeft(int duration) {
        settleTo(0, duration);
    }

    /** Follows a drag from the left tab: offset is the part of one tab already passed. */
    public void slideToRight(float offset) {
        scrollTo(-(int) (offset * slideDistance), 0);
    }

    /** Follows a drag from the right tab: offset is the part of one tab already passed. */
    public void slideToLeft(float offset) {
        scrollTo(-(int) (slideDistance - offset * slideDistance), 0);
    }

    private void settleTo(int x, int duration) {
        if (stopSettling) {
            return;
        }
        scroller.abortAnimation();
        scroller.startScroll(getScrollX(), 0, x - getScrollX(), 0, Math.max(duration, 0));
        invalidate();
    }

    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            scrollTo(scroller.getCurrX(), 0);
            postInvalidate();
        }
    }
}
