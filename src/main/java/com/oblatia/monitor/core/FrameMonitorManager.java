package com.oblatia.monitor.core;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.view.Choreographer;

import com.oblatia.framemonitor.FrameMonitorContext;

/**
 * Watches the main thread's frames through Choreographer: when the gap between two frames holds
 * at least the context's drop standard of missed frames, the drop is reported with the screen
 * (resumed activity) it happened on.
 */
public class FrameMonitorManager implements Choreographer.FrameCallback {
    private static final long FRAME_NANOS = 16_666_667L;
    private static final FrameMonitorManager INSTANCE = new FrameMonitorManager();

    private FrameMonitorContext monitorContext;
    private long lastFrameNanos;
    private int dropCount;
    private String currentState = "";
    private boolean running;
    private boolean registered;

    public static FrameMonitorManager getInstance() {
        return INSTANCE;
    }

    /** Takes the context and follows the screen in front; {@link #start} starts watching. */
    public FrameMonitorManager init(Application application, FrameMonitorContext context) {
        monitorContext = context;
        if (application == null || registered) {
            return this;
        }
        registered = true;
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
                currentState = activity.getClass().getName();
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
        return this;
    }

    /** Starts watching, on the main thread, unless the context disables it. */
    public void start() {
        if (monitorContext == null || monitorContext.isFrameMonitorDisabled() || running) {
            return;
        }
        running = true;
        Choreographer.getInstance().postFrameCallback(this);
    }

    @Override
    public void doFrame(long frameTimeNanos) {
        if (lastFrameNanos != 0) {
            onFrameGap(frameTimeNanos - lastFrameNanos);
        }
        lastFrameNanos = frameTimeNanos;
        if (running) {
            Choreographer.getInstance().postFrameCallback(this);
        }
    }

    /** Reports the gap when it missed at least the drop standard of frames. */
    void onFrameGap(long gapNanos) {
        FrameMonitorContext context = monitorContext;
        if (context == null) {
            return;
        }
        long dropped = gapNanos / FRAME_NANOS - 1;
        if (dropped <= 0 || dropped < Math.max(1, context.getDropStandard())) {
            return;
        }
        if (!context.isFrameDropIgnored()) {
            dropCount++;
        }
        context.reportFrameDrop(currentState, "dropped " + dropped + " frames in "
                + gapNanos / 1_000_000L + " ms on " + currentState + ", drops so far " + dropCount);
    }
}
