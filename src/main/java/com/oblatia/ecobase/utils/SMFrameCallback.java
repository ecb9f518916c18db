package com.oblatia.ecobase.utils;

import android.view.Choreographer;

import com.oblatia.sdk.core.LogUtils;

/**
 * The frame-rate monitor of the debug dialog: while started (start) it counts the frames the
 * Choreographer draws and logs the frames of each second; stop stops it.
 */
public class SMFrameCallback implements Choreographer.FrameCallback {
    private static final String TAG = "SMFrameCallback";
    private static final long ONE_SECOND_NANOS = 1000000000L;
    private static final SMFrameCallback INSTANCE = new SMFrameCallback();

    private boolean running;
    private long windowStartNanos;
    private int frames;

    public static SMFrameCallback getInstance() {
        return INSTANCE;
    }

    /** Starts counting frames (on the main thread). */
    public void start() {
        if (running) {
            return;
        }
        running = true;
        windowStartNanos = 0;
        frames = 0;
        Choreographer.getInstance().postFrameCallback(this);
    }

    /** Stops counting. */
    public void stop() {
        running = false;
        Choreographer.getInstance().removeFrameCallback(this);
    }

    @Override
    public void doFrame(long frameTimeNanos) {
        if (!running) {
            return;
        }
        if (windowStartNanos == 0) {
            windowStartNanos = frameTimeNanos;
        }
        frames++;
        if (frameTimeNanos - windowStartNanos >= ONE_SECOND_NANOS) {
            LogUtils.debug(TAG, "fps = " + frames);
            frames = 0;
            windowStartNanos = frameTimeNanos;
        }
        Choreographer.getInstance().postFrameCallback(this);
    }
}
