/*
 * Provides one shared repeating timer that calls a listener about once a second. A java.util.Timer
 * thread posts an empty message every 1000 ms, and the Handler turns each message into
 * listener.onCallBack(0) on the thread its looper belongs to. stop cancels the timer, drops it and
 * clears the listener. A later start therefore makes a new Timer, and setListener must be called
 * again to receive ticks.
 */
package com.quavolix.ecoucoin.ui;

import android.os.Handler;
import android.os.Message;

import com.oblatia.framework.ui.listener.OnCallBackListener;

import java.util.Timer;
import java.util.TimerTask;

public class TimerController {
    private Timer timer = new Timer();

    private static TimerController instance;

    public static TimerController getInstance() {
        if (instance == null) {
            instance = new TimerController();
        }
        return instance;
    }

    private OnCallBackListener listener;

    public void setListener(OnCallBackListener listener) {
        this.listener = listener;
    }

    public static class MyTime {
    }

    /**
     * Built with the no-argument constructor, so it delivers on the looper of the thread that
     * first created the controller.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (listener != null) {
                listener.onCallBack(0);
            }
        }
    };

    /**
     * 每秒在主线程回调一次 listener
     */
    public void start() {
        if (timer == null) {
            timer = new Timer();
        }
        running = true;
        // The first tick fires at once (delay 0), then one follows every 1000 ms.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                handler.sendEmptyMessage(0);
            }
        }, 0, 1000);
    }

    public void stop() {
        if (timer != null) {
            running = false;
            // A cancelled Timer cannot be scheduled again, which is why it is set to null here and
            // rebuilt by start.
            timer.cancel();
            timer = null;
            listener = null;
        }
    }

    private boolean running;

    public boolean isRunning() {
        return running;
    }
}
