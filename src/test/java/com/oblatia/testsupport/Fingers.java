package com.oblatia.testsupport;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import org.robolectric.shadows.ShadowChoreographer;

import java.time.Duration;

/** A finger on the screen: touches handed from the window's root down its views, as the device hands them on. */
public final class Fingers {
    private Fingers() {
    }

    /** A tap on the middle of the shown view: whichever view takes the touch there acts. */
    public static void tap(View shown) {
        touch(shown, shown.getWidth() / 2, shown.getHeight() / 2, 50);
    }

    /** A tap at x, y inside the shown view. */
    public static void tapAt(View shown, int x, int y) {
        touch(shown, x, y, 50);
    }

    /** A long press on the middle of the shown view. */
    public static void longPress(View shown) {
        touch(shown, shown.getWidth() / 2, shown.getHeight() / 2, ViewConfiguration.getLongPressTimeout() + 300);
    }

    /**
     * A tap on a dialog's close button that plays its closing view animation on the animated view till the dialog
     * is gone. A device's window sets the animation up on the first frame, then hands its end on through the
     * window's handler; Robolectric runs view animations without drawing or that handler, so here the frames wait
     * while the finger taps, and the handler is given after the first frame.
     */
    public static void tapClose(Dialog dialog, View close, View animated) {
        ShadowChoreographer.setPaused(true);
        try {
            tap(close);
            shadowOf(Looper.getMainLooper()).idleFor(ShadowChoreographer.getFrameDelay());
            shadowOf(animated).getAnimations().get(0).setListenerHandler(new Handler(Looper.getMainLooper()));
            for (int frame = 0; frame < 100 && dialog.isShowing(); frame++) {
                shadowOf(Looper.getMainLooper()).idleFor(ShadowChoreographer.getFrameDelay());
            }
        } finally {
            ShadowChoreographer.setPaused(false);
        }
    }

    private static void touch(View shown, int x, int y, long holdMillis) {
        View root = shown.getRootView();
        int[] at = new int[2];
        shown.getLocationInWindow(at);
        float wx = at[0] + x;
        float wy = at[1] + y;
        long down = SystemClock.uptimeMillis();
        MotionEvent press = MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, wx, wy, 0);
        root.dispatchTouchEvent(press);
        press.recycle();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(holdMillis));
        MotionEvent lift = MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, wx, wy, 0);
        root.dispatchTouchEvent(lift);
        lift.recycle();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
