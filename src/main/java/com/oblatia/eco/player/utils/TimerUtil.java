/*
 * Keeps one process-wide java.util.Timer that repeatedly runs a single Runnable on the timer's
 * background thread. schedule starts it once and ignores further calls until cancelTimer stops it
 * and drops both Timer and task.
 */
package com.oblatia.eco.player.utils;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Description 定时器工具类
 */
public class TimerUtil {
    private static Timer timer;
    private static TimerTask timerTask;
    private static boolean running;//定时器是否开启

    /**
     * 关闭定时器
     */
    public static void cancelTimer() {
        if (timer != null) {
            timer.cancel();
            // A cancelled Timer or TimerTask cannot be scheduled again, so both are nulled for
            // schedule to build new ones.
            timer = null;
        }
        if (timerTask != null) {
            timerTask.cancel();
            timerTask = null;
        }
        running = false;
    }

    public static boolean isRunning() {
        return running;
    }

    /**
     * 开启定时器
     *
     * @param task  Runnable对象
     * @param delay 延迟多少毫秒开始执行
     * @param time  间隔时间：每隔多少毫秒执行一次run方法
     */
    public static void schedule(final Runnable task, final long delay, final long time) {
        if (task == null || time == 0) {
            return;
        }
        if (timer == null) {
            timer = new Timer();
        }
        if (timerTask == null) {
            timerTask = new TimerTask() {
                @Override
                public void run() {
                    task.run();
                }
            };
        }
        // While running, the call does nothing, and the Runnable passed in is not used because
        // timerTask already exists.
        if (!running) {
            running = true;
            timer.schedule(timerTask, delay, time);
        }
    }
}
