/*
 * Tests the pull-to-refresh frame. frameWithHeader builds a 480x800 frame holding a content view
 * whose ability to scroll up is fixed by contentAtTop, plus a 100 px header. Its handler counts
 * refreshes, and a UI handler records each lifecycle step in events. pull sends a down, ten moves
 * and an up, then idles 500 ms so the release animation finishes. The tests check the pull
 * threshold, the order of callbacks and how the touch is handed back to the content.
 */
package com.quavolix.pullrefresh.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.quavolix.pullrefresh.lib.indicator.PtrIndicator;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PtrFrameLayoutTest {
    private final List<String> events = new ArrayList<>();
    /**
     * Counts calls to onRefreshBegin across one test.
     */
    private int refreshes;

    private PtrClassicFrameLayout frameWithHeader(boolean contentAtTop) {
        PtrClassicFrameLayout frame = new PtrClassicFrameLayout(RuntimeEnvironment.getApplication());
        // A negative direction means up. The content claims it can scroll up only when it is not
        // at the top, so a scrolled list keeps the gesture for itself.
        View content = new View(frame.getContext()) {
            @Override
            public boolean canScrollVertically(int direction) {
                return direction < 0 && !contentAtTop;
            }
        };
        frame.addView(content);
        View header = new View(frame.getContext());
        // The header's height of 100 px is the offset the frame holds while refreshing and the
        // distance a pull must exceed to start one.
        header.setLayoutParams(new android.view.ViewGroup.MarginLayoutParams(480, 100));
        frame.setHeaderView(header);
        frame.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout f) {
                refreshes++;
            }
        });
        frame.addPtrUIHandler(new PtrUIHandler() {
            public void onUIReset(PtrFrameLayout f) { events.add("reset"); }
            public void onUIRefreshPrepare(PtrFrameLayout f) { events.add("prepare"); }
            public void onUIRefreshBegin(PtrFrameLayout f) { events.add("begin"); }
            public void onUIRefreshComplete(PtrFrameLayout f) { events.add("complete"); }
            public void onUIPositionChange(PtrFrameLayout f, boolean touch, byte status, PtrIndicator i) { }
        });
        // The frame is never attached to a window, so it is measured and laid out by hand;
        // otherwise the header and content would have no size.
        frame.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        frame.layout(0, 0, 480, 800);
        return frame;
    }

    private static void pull(PtrFrameLayout frame, float distance) {
        long t = SystemClock.uptimeMillis();
        // The finger goes down at y 10 and moves distance/10 per step; a pull of 400 passes y 50,
        // 90 and so on up to 410.
        frame.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
        for (int step = 1; step <= 10; step++) {
            frame.dispatchTouchEvent(MotionEvent.obtain(t, t + step, MotionEvent.ACTION_MOVE, 100, 10 + distance * step / 10, 0));
        }
        frame.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 100, 10 + distance, 0));
        // 500 ms lets the frame settle after release, either held at the header or back at 0.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    @Test
    public void pullPastTheHeaderRefreshesUntilComplete() {
        PtrClassicFrameLayout frame = frameWithHeader(true);
        pull(frame, 400);
        // A pull of 400 is far past the header, so exactly one refresh begins.
        assertEquals(1, refreshes);
        assertTrue(frame.isRefreshing());
        assertEquals(100, frame.getPtrIndicator().getCurrentPosY()); // header kept in view

        frame.refreshComplete();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        // A full refresh runs through prepare, begin, complete and reset, in that order.
        assertEquals(List.of("prepare", "begin", "complete", "reset"), events);
        assertEquals(0, frame.getPtrIndicator().getCurrentPosY());
        assertTrue(frame.getLastUpdateTime() == 0); // no screen tied
    }

    @Test
    public void shortPullOrScrolledContentDoesNotRefresh() {
        PtrClassicFrameLayout frame = frameWithHeader(true);
        pull(frame, 60); // 60 / resistance stays under the header's 100
        assertEquals(0, refreshes);
        assertFalse(frame.isRefreshing());
        // A short pull still prepares, but it resets without ever beginning a refresh.
        assertEquals(List.of("prepare", "reset"), events);

        events.clear();
        // This content can scroll up, so the same 400 px pull never moves the frame and no UI
        // events fire.
        PtrClassicFrameLayout scrolled = frameWithHeader(false);
        pull(scrolled, 400);
        assertEquals(0, refreshes);
        assertTrue(events.isEmpty());
    }

    @Test
    public void pullingBackUpPastTheStartHandsTheTouchBackToTheList() {
        PtrClassicFrameLayout frame = frameWithHeader(true);
        List<Integer> seen = new ArrayList<>();
        // The listener returns true from add, so it consumes and records every action the content
        // receives.
        frame.getContentView().setOnTouchListener((v, e) -> seen.add(e.getActionMasked()));
        long t = SystemClock.uptimeMillis();
        frame.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
        // The finger goes down to 120, then back up past its start to -50, so the pull offset must
        // come back to 0.
        float[] path = {30, 60, 90, 120, 80, 40, 10, -20, -50};
        for (int step = 0; step < path.length; step++) {
            frame.dispatchTouchEvent(MotionEvent.obtain(t, t + step + 1, MotionEvent.ACTION_MOVE, 100, path[step], 0));
        }
        assertEquals(0, frame.getPtrIndicator().getCurrentPosY());
        assertTrue(seen.toString(), seen.contains(MotionEvent.ACTION_CANCEL)); // the row's press ends with the pull
        assertEquals(seen.toString(), MotionEvent.ACTION_MOVE, (int) seen.get(seen.size() - 1)); // the list scrolls again
    }
}
