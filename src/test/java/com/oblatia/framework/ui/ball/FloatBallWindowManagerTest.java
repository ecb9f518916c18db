/*
 * Puts a StackImageView into the float-ball window manager at the right edge of the display and
 * sends it synthetic touches. The ball also acts as the manager's float listener, so each callback
 * is recorded in a shared list in call order. A tap should produce one click report carrying the
 * side code and the ball's x. A drag to x = 100, followed by release, should move the ball to x =
 * 0 and fire no click. At the end the ball is removed and checked to be detached.
 */
package com.oblatia.framework.ui.ball;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.oblatia.sdk.core.DeviceUtils;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The float ball: it shows in its own window over the activity at the right edge; a tap reports
 * the side it sits on and where, and a drag to the left half snaps it to the left edge.
 */
@RunWith(RobolectricTestRunner.class)
public class FloatBallWindowManagerTest {
    /**
     * Collects the listener callbacks in the order the manager calls them, across both gestures.
     */
    private final List<String> events = new ArrayList<>();

    /**
     * The ball is its own OnFloatListener, and each callback appends a name to events.
     */
    private class Ball extends StackImageView implements FloatBallWindowManager.OnFloatListener {
        Ball(Activity activity) {
            super(activity);
        }

        @Override
        public void onActionRight() {
            events.add("right");
        }

        @Override
        public void onActionLeft() {
            events.add("left");
        }

        @Override
        public void onActionMove() {
            events.add("move");
        }
    }

    /** A touch at screen point (rawX, rawY) that falls 10 px inside the ball. */
    private static void touch(View ball, int action, float rawX, float rawY) {
        // Both event times are now, so the event counts as fresh. The event is recycled once
        // dispatched.
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, rawX, rawY, 0);
        event.setLocation(10, 10);
        ball.dispatchTouchEvent(event);
        event.recycle();
    }

    @Test
    public void theBallShowsOverTheActivityTapsReportItsSideAndADragSnapsItLeft() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FloatBallWindowManager manager = new FloatBallWindowManager(activity);
        Ball ball = new Ball(activity);
        ball.setTag("ball");
        int size = 48;
        // With the 48 px ball at the right edge, its left x is the display width minus 48.
        int rightBound = DeviceUtils.getDisplayWidth(activity) - size;
        final List<String> clicks = new ArrayList<>();
        manager.addFloatView(ball, 0, size, size, 0, 0, new FloatBallWindowManager.OnClickListener() {
            @Override
            public void onBallClick(int direct, int x, int y) {
                clicks.add(direct + "@" + x);
            }
        });
        // Runs the posted work that attaches the ball to its window before any assertions.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(manager.isViewAdded(ball));
        assertTrue(ball.isAttachedToWindow());
        // Index 1 of the stored position is the ball's y, and 10 px lower is inside the ball.
        float y = manager.getPositionByTag("ball")[1] + 10;

        touch(ball, MotionEvent.ACTION_DOWN, rightBound + 10, y);
        touch(ball, MotionEvent.ACTION_UP, rightBound + 10, y);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        // A single tap gives exactly one report, joining the side code and the ball's x.
        assertEquals("[5@" + rightBound + "]", clicks.toString());

        touch(ball, MotionEvent.ACTION_DOWN, rightBound + 10, y);
        // The move ends at x = 100, in the left half of the display, so on release the ball
        // belongs to the left edge.
        touch(ball, MotionEvent.ACTION_MOVE, 100, y);
        touch(ball, MotionEvent.ACTION_UP, 100, y);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        // After the 400 ms snap, the ball's stored x is 0.
        assertEquals(0f, manager.getPositionByTag("ball")[0], 0f);
        assertEquals("[right, right, move, left]", events.toString());
        // The drag adds no click, so the only report is still the earlier tap's.
        assertEquals(1, clicks.size());

        manager.removeFloatView(ball);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(ball.isAttachedToWindow());
    }
}
