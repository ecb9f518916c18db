/*
 * Drives PTRRecyclerView with raw touch events and a fake Header implementing IRefreshView, which
 * stores the pull distance and a refresh flag instead of drawing. With the header set, a long
 * enough pull must call the refresh listener once on release, and a short pull must only reset the
 * header. Without a header, a downward drag at the top must not refresh.
 */
package com.oblatia.framework.ui.widgets.refreshview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PTRRecyclerViewTest {

    /** A header that counts the pull: far enough once the finger moved 100 px. */
    static class Header implements IRefreshView {
        /**
         * Last pull distance in pixels reported through onPull; animateToInitialState puts it back
         * to 0.
         */
        float pulled;
        boolean refreshing;

        public void setHeightCallback(RefreshViewHeightCallback callback) { }
        public void setRefreshing() { refreshing = true; }
        public boolean isRefreshing() { return refreshing; }
        /**
         * Release refreshes only at 100 px or more, e.g. 120 qualifies and 40 does not.
         */
        public boolean isCanReleaseToRefresh() { return pulled >= 100; }
        public boolean isEyeVisible() { return pulled > 0; }
        public void onPull(float diffY) { pulled = diffY; }
        /**
         * The pull distance is the current y minus the y where the finger went down.
         */
        public void onPull(float nowY, float startY) { pulled = nowY - startY; }
        public void animateToInitialState() { pulled = 0; }
        public void refreshCompleteOnly() { refreshing = false; }
        public void setRefreshComplete(String text) { refreshing = false; }
        public void setRefreshComplete(String text, AnimationCallBack callBack) { refreshing = false; }
        public void stopAllAnimation() { }
    }

    /**
     * Events use time 0 and x=10; each is recycled after dispatch because MotionEvent.obtain takes
     * from a pool.
     */
    private static void touch(PTRRecyclerView view, int action, float y) {
        MotionEvent event = MotionEvent.obtain(0, 0, action, 10, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    @Test
    public void pullingDownAtTheTopRefreshesOnRelease() {
        PTRRecyclerView list = new PTRRecyclerView(RuntimeEnvironment.getApplication());
        Header header = new Header();
        list.setRefreshView(header);
        final int[] refreshes = {0};
        list.setOnRefreshListener(() -> refreshes[0]++);

        // Down at 10, then moves to 60 and 130: 120 px from the start, past the header's 100 px
        // threshold.
        touch(list, MotionEvent.ACTION_DOWN, 10);
        touch(list, MotionEvent.ACTION_MOVE, 60);
        touch(list, MotionEvent.ACTION_MOVE, 130);
        touch(list, MotionEvent.ACTION_UP, 130);

        assertEquals(1, refreshes[0]);
        assertTrue(list.isRefreshing());
        // setRefreshComplete ends the refresh, so isRefreshing must turn false.
        list.setRefreshComplete("done");
        assertEquals(false, list.isRefreshing());
    }

    @Test
    public void aShortPullOnlyResets() {
        PTRRecyclerView list = new PTRRecyclerView(RuntimeEnvironment.getApplication());
        Header header = new Header();
        list.setRefreshView(header);
        final int[] refreshes = {0};
        list.setOnRefreshListener(() -> refreshes[0]++);

        // A 40 px pull, under the 100 px threshold.
        touch(list, MotionEvent.ACTION_DOWN, 10);
        touch(list, MotionEvent.ACTION_MOVE, 50);
        touch(list, MotionEvent.ACTION_UP, 50);

        assertEquals(0, refreshes[0]);
        // The header's pull distance must be back at 0 after the release.
        assertEquals(0f, header.pulled, 0f);
    }

    @Test
    public void aListWithoutARefreshViewTakesADownwardDragAtTheTop() {
        // No setRefreshView call here, so the list has no header to report a pull to.
        PTRRecyclerView list = new PTRRecyclerView(RuntimeEnvironment.getApplication());
        final int[] refreshes = {0};
        list.setOnRefreshListener(() -> refreshes[0]++);

        touch(list, MotionEvent.ACTION_DOWN, 10);
        touch(list, MotionEvent.ACTION_MOVE, 60);
        touch(list, MotionEvent.ACTION_MOVE, 130);
        touch(list, MotionEvent.ACTION_UP, 130);

        // The listener must not be called, and the list must not be left refreshing.
        assertEquals(0, refreshes[0]);
        assertEquals(false, list.isRefreshing());
    }
}
