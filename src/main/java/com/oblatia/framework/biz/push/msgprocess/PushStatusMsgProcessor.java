/*
 * Turns a pushed status into timed polling: process starts a timer when the status value is 3 or 4
 * and stops it for any other value. While it runs, the timer calls the subclass's onTick at most
 * ten times, then stops itself. startPolling, stopPolling and each tick synchronize on this
 * processor, so the tick counter and the timer field change under one lock.
 */
package com.oblatia.framework.biz.push.msgprocess;

import com.oblatia.pushsdk.model.StatusModel;
import com.oblatia.sdk.core.LogUtils;

import java.util.Timer;
import java.util.TimerTask;

public abstract class PushStatusMsgProcessor implements MsgProcessor {
    private int tickCount;
    private StatusModel status;
    public PushStatusMsgProcessor(StatusModel status){
        this.status = status;
    }
    private Timer timer;
    @Override
    public void process() {
        LogUtils.log(" 接收器handleStatusModel ：");
        try {
            if (status.status == 4 || status.status == 3) {
                this.startPolling();
            } else {
                this.stopPolling();
            }
        }catch (Exception e){
           LogUtils.logError(e.getLocalizedMessage());
        }
    }
    private synchronized void startPolling() {
        try{
            // Only one poll runs at a time; a repeated status 3 or 4 leaves the running one as it is.
            if (timer != null){
                return;
            }
            timer = new Timer();
            // 1秒后开始，每10秒执行一次，最多10次
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    synchronized (PushStatusMsgProcessor.this) {
                    tickCount++;
                    // Ticks come 1 s after start and every 10 s after that: ticks 1 to 10 call
                    // onTick at about 1 s, 11 s, and so on up to 91 s, and the eleventh, at about
                    // 101 s, cancels the timer and resets the count.
                    if (tickCount <= 10){
                        onTick();
                    } else {
                        stopPolling();
                    }
                    }
                }
            }, 1000, 10000);
        }catch(Exception e){
             LogUtils.logError(e.getLocalizedMessage());
        }
    }

    private synchronized void stopPolling() {
        try{
            // Resetting the count here gives a later startPolling a full ten ticks again.
            tickCount = 0;
            if (timer != null) {
                // The cancelled Timer is dropped so a later startPolling creates a new one.
                timer.cancel();
                timer = null;
            }
        }catch(Exception e){
             LogUtils.logError(e.getLocalizedMessage());
        }
    }



    protected abstract void onTick();

}
