/*
 * Delivers a once-per-second tick to one listener: start schedules a repeating Timer task that
 * posts to a Handler, which calls onCallBack(0).
 */
package com.oblatia.ecomain.controller;

import android.os.Handler;
import android.os.Message;

import com.oblatia.framework.ui.listener.OnCallBackListener;

import java.util.Timer;
import java.util.TimerTask;

public class TimerController {
    private Timer timer;
    private boolean running;
    private OnCallBackListener listener;
    private static TimerController instance;

    public TimerController(){
        timer = new Timer();
    }

    public static TimerController getInstance(){
        if(instance == null){
            instance = new TimerController();
        }
        return instance;
    }

    public boolean isRunning() {
        return running;
    }

    public void setListener(OnCallBackListener listener) {
        this.listener = listener;
    }

    /**
     * The no-argument Handler binds to the constructing thread's Looper, so callbacks run there,
     * not on the timer thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(final Message msg) {
            if(listener != null){
                listener.onCallBack(0);
            }
        }
    };

    public static class MyTime{

    }

    public void start(){
        if(timer==null){
            timer = new Timer();
        }
        running = true;
        // First tick is immediate, then every 1000 ms; each start call adds another task.
        timer.schedule(new TimerTask() {
            public void run() {
                handler.sendEmptyMessage(0);
            }
        }, 0, 1000);
    }

    public void stop(){
        if(timer!=null){
            running = false;
            timer.cancel();
            // A cancelled Timer cannot schedule again, so start makes a new one; the listener is
            // also cleared and must be set again.
            timer = null;
            listener = null;
        }
    }
}
