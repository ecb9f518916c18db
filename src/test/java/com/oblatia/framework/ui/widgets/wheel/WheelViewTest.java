/*
 * Tests WheelView through real touch input. wheel() builds a laid-out four-item wheel inside a
 * Robolectric activity, and drag() replays a vertical finger gesture through dispatchTouchEvent.
 * Each test then reads getCurrentItem, and the first also records the order in which the scroll
 * and change listeners fire.
 */
package com.oblatia.framework.ui.widgets.wheel;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** The picker wheel of the date, height and one/two/three-column dialogs. */
@RunWith(RobolectricTestRunner.class)
public class WheelViewTest {

    /**
     * The wheel gets an exact width of 400 and an unspecified height, so the height it measures
     * for itself sets the row size that rows() works from. Layout must follow measure so that
     * getHeight is non-zero when drag() picks its starting point.
     */
    private WheelView wheel(boolean cyclic) {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        WheelView wheel = new WheelView(activity);
        wheel.setAdapter(new String[]{"a", "b", "c", "d"});
        wheel.setCyclic(cyclic);
        activity.setContentView(wheel);
        wheel.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        wheel.layout(0, 0, 400, wheel.getMeasuredHeight());
        return wheel;
    }

    /**
     * One row is taken as a fifth of the measured height; a measured height of 250 gives a row of
     * 50 pixels.
     */
    private static int rows(WheelView wheel) {
        return wheel.getMeasuredHeight() / 5;
    }

    /**
     * The finger goes down at the vertical middle, moves in ten equal steps and lifts at y + dy.
     * With dy = -100 each step moves 10 pixels up; event times advance 1 ms per move and reach 20
     * ms at the lift.
     */
    private static void drag(WheelView wheel, float dy) {
        long t = SystemClock.uptimeMillis();
        float y = wheel.getHeight() / 2f;
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 200, y, 0));
        for (int i = 1; i <= 10; i++) {
            wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + i, MotionEvent.ACTION_MOVE, 200, y + dy * i / 10f, 0));
        }
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 200, y + dy, 0));
    }

    @Test
    public void draggingUpTurnsToTheNextItemsAndTellsTheListeners() {
        WheelView wheel = wheel(false);
        final List<String> heard = new ArrayList<>();
        wheel.addChangingListener((w, oldValue, newValue) -> heard.add(oldValue + ">" + newValue));
        wheel.setOnScrollListener(new WheelView.OnWheelScrollListener() {
            @Override
            public void onScrollingStarted(WheelView w) {
                heard.add("start");
            }

            @Override
            public void onScrollingFinished(WheelView w) {
                heard.add("end");
            }
        });

        // Two rows upward from item 0 must land on item 2, with each passed item reported as its
        // own change between start and end.
        drag(wheel, -2 * rows(wheel));

        assertEquals(2, wheel.getCurrentItem());
        assertEquals("[start, 0>1, 1>2, end]", heard.toString());
    }

    @Test
    public void theEndsStopAPlainWheelAndACyclicWheelGoesRound() {
        WheelView plain = wheel(false);
        // Three rows downward from item 0 would go before the first item, so the plain wheel stays
        // at 0. One row downward on the cyclic wheel wraps to the last of the four items, index 3.
        drag(plain, 3 * rows(plain));
        assertEquals(0, plain.getCurrentItem());

        WheelView cyclic = wheel(true);
        drag(cyclic, 1 * rows(cyclic));
        assertEquals(3, cyclic.getCurrentItem());
    }
}
