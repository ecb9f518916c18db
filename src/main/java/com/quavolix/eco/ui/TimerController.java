/*
 * Delivers a once-per-second callback on the thread that first called getInstance. That thread
 * must have a Looper, such as the main thread, or the Handler created with the instance throws.
 * start schedules a java.util.Timer task that runs at once and then every 1000 ms; the task only
 * posts an empty message. The Handler then calls the listener's onCallBack(0) with that message.
 * stop cancels the timer and clears the listener, so setListener must be called again after a
 * later start.
 */
package com.quavolix.eco.ui;

import android.os.Handler;
import android.os.Message;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.oblatia.framework.ui.listener.OnCallBackListener;

import java.util.Timer;
import java.util.TimerTask;

public class TimerController {
    public static ChangeQuickRedirect changeQuickRedirect;
    private static TimerController instance;
    private OnCallBackListener listener;
    private Timer timer = new Timer();
    /**
     * Routing through the Handler moves the callback off the Timer's background thread. After stop
     * clears the listener, any message still queued does nothing.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            if (listener != null) {
                listener.onCallBack(0);
            }
        }

        ;

    };
    private boolean running;

    public static class MyTime {

    }

    public void setListener(OnCallBackListener listener) {
        this.listener = listener;
    }

    public static TimerController getInstance() {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[0], null, changeQuickRedirect, true, 2831)) {
            return (TimerController) PatchProxy.accessDispatch(new Object[0], null, changeQuickRedirect, true, 2831);
        }
        if (instance == null) {
            instance = new TimerController();
        }
        return instance;
    }

    public void start() {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 2832)) {
            PatchProxy.accessDispatchVoid(new Object[0], this, changeQuickRedirect, false, 2832);
            return;
        }
        // stop sets timer to null because a cancelled Timer cannot schedule new tasks, so creating
        // a new one here lets start work again after stop.
        if (timer == null) {
            timer = new Timer();
        }
        running = true;
        timer.schedule(new TimerTask() {

            @Override
            public void run() {
                handler.sendEmptyMessage(0);
            }

        }, 0, 1000);

    }

    public void stop() {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 2833)) {
            PatchProxy.accessDispatchVoid(new Object[0], this, changeQuickRedirect, false, 2833);
            return;
        }
        if (timer != null) {
            running = false;
            timer.cancel();
            timer = null;
            listener = null;
        }

    }

    public boolean isRunning() {
        return running;
    }
}
