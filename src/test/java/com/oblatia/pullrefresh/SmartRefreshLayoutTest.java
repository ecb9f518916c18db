/*
 * Checks the pull-to-refresh layout with a 100 px test header that records each state change in
 * states. A pull shorter than the header returns to None, a long pull refreshes once and holds the
 * header open until finishRefresh, and a disabled layout ignores pulls. A second test checks that
 * the row under the finger lets go once a pull starts. Both tests drive the layout through real
 * touch dispatch and then idle the main looper so animations can finish.
 */
package com.oblatia.pullrefresh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.oblatia.pullrefresh.api.RefreshHeader;
import com.oblatia.pullrefresh.api.RefreshKernel;
import com.oblatia.pullrefresh.api.RefreshLayout;
import com.oblatia.pullrefresh.constant.RefreshState;
import com.oblatia.pullrefresh.constant.SpinnerStyle;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SmartRefreshLayoutTest {
    /**
     * Written by Header and read by the first test; it starts empty for each test because JUnit
     * creates a new instance per test method.
     */
    private final List<RefreshState> states = new ArrayList<>();
    /**
     * Counts calls to the refresh listener.
     */
    private int refreshes;

    /**
     * Inner rather than static, so that onStateChanged can append to the enclosing test's states;
     * its view is 100 px tall, which sets the refresh threshold the tests rely on.
     */
    private class Header implements RefreshHeader {
        final View view = new View(RuntimeEnvironment.getApplication());

        Header() {
            view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 100));
        }

        public View getView() { return view; }
        public SpinnerStyle getSpinnerStyle() { return SpinnerStyle.Translate; }
        public void setPrimaryColors(int... colors) { }
        public void onInitialized(RefreshKernel kernel, int height, int extendHeight) { }
        public void onMoving(boolean isDragging, float percent, int offset, int height, int maxDragHeight) { }
        public void onReleased(RefreshLayout layout, int height, int extendHeight) { }
        public void onStartAnimator(RefreshLayout layout, int height, int extendHeight) { }
        public int onFinish(RefreshLayout layout, boolean success) { return 100; }
        public boolean isSupportHorizontalDrag() { return false; }
        public void onHorizontalDrag(float percentX, int offsetX, int offsetMax) { }
        public void onStateChanged(RefreshLayout layout, RefreshState oldState, RefreshState newState) {
            states.add(newState);
        }
    }

    /**
     * Sends a down at y = 10, ten moves of distance/10 each, and an up at 10 + distance, then
     * idles 500 ms; for example, a distance of 400 gives moves at 50, 90, and so on up to 410.
     */
    private static void pull(SmartRefreshLayout layout, float distance) {
        long t = SystemClock.uptimeMillis();
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 10, 0));
        for (int step = 1; step <= 10; step++) {
            layout.dispatchTouchEvent(MotionEvent.obtain(t, t + step, MotionEvent.ACTION_MOVE, 50, 10 + distance * step / 10, 0));
        }
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 50, 10 + distance, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    @Test
    public void pullRefreshesUntilFinishedAndShortPullsOrDisabledDoNot() {
        SmartRefreshLayout layout = new SmartRefreshLayout(RuntimeEnvironment.getApplication());
        layout.addView(new View(layout.getContext()));
        layout.setRefreshHeader(new Header());
        layout.setOnRefreshListener(refreshLayout -> refreshes++);
        // An exact 480 by 800 measure and layout gives the header its 100 px, so the pull
        // distances in the assertions are measured against a known size.
        layout.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        layout.layout(0, 0, 480, 800);

        pull(layout, 100); // half of the move: 50 of the header's 100
        assertEquals(0, refreshes);
        // Below the threshold, the header returns to None once released and idled.
        assertEquals(RefreshState.None, layout.getState());

        pull(layout, 400);
        assertEquals(1, refreshes);
        assertEquals(RefreshState.Refreshing, layout.getState());
        // While refreshing, the offset stays at the header's full 100 px.
        assertEquals(100, layout.getOffset());

        layout.finishRefresh();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertEquals(RefreshState.None, layout.getState());
        assertEquals(0, layout.getOffset());
        // The first pull gives PullDownToRefresh then None; the second goes through
        // PullDownToRefresh, ReleaseToRefresh and Refreshing; finishRefresh adds RefreshFinish and
        // then None.
        assertEquals(List.of(RefreshState.PullDownToRefresh, RefreshState.None, RefreshState.PullDownToRefresh,
                RefreshState.ReleaseToRefresh, RefreshState.Refreshing, RefreshState.RefreshFinish,
                RefreshState.None), states);

        // With refresh disabled, a pull of the same length must leave the count at 1.
        layout.setEnableRefresh(false);
        pull(layout, 400);
        assertEquals(1, refreshes);
    }

    /** The row the finger went down on lets go once the pull starts: it is not left pressed and its long press doesn't fire. */
    @Test
    public void theTouchedRowLetsGoWhenThePullStarts() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SmartRefreshLayout layout = new SmartRefreshLayout(activity);
        View row = new View(activity);
        List<View> longPressed = new ArrayList<>();
        // Setting a click listener makes the row clickable, so it takes the down and could show a
        // pressed state.
        row.setOnClickListener(v -> { });
        row.setOnLongClickListener(v -> longPressed.add(v));
        layout.addView(row);
        layout.setRefreshHeader(new Header());
        // Attaching the layout to a window and idling lets the row be laid out under the touch
        // point.
        activity.setContentView(layout);
        shadowOf(Looper.getMainLooper()).idle();

        long t = SystemClock.uptimeMillis();
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 10, 0));
        for (int step = 1; step <= 10; step++) {
            // The finger moves down 40 px per step, from y = 50 to y = 410, which is far past the
            // 100 px header.
            layout.dispatchTouchEvent(MotionEvent.obtain(t, t + step, MotionEvent.ACTION_MOVE, 50, 10 + 40 * step, 0));
        }
        // the finger rests at the bottom of the pull for a second before letting go
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(row.isPressed());
        assertEquals(0, longPressed.size());
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_UP, 50, 410, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        // The release must not fire the long press either.
        assertEquals(0, longPressed.size());
    }
}
