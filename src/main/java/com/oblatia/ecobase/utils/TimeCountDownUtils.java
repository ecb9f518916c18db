/*
 * Runs a callback a set number of times at a fixed interval on a WeakHandler. Callers set the
 * count, optionally the interval and callback, then start. Each run decrements the count, reports
 * what remains and reposts itself until the count reaches zero or stopCountDown removes the
 * pending task.
 */
package com.oblatia.ecobase.utils;

import com.oblatia.framework.util.WeakHandler;
import com.oblatia.sdk.core.LogUtils;

public class TimeCountDownUtils {

    private static final String TAG = "TimeCountDownUtils";//日志标签

    private WeakHandler handler;
    private HandlerCallBack callBack;
    private String from;

    /**
     * Holds the remaining runs; count 3 yields callbacks with 2, 1 and 0, the first one interval
     * after start.
     */
    private int count = 0;//当前循环过程所剩余次数
    private int intervalMs = DEFAULT_INTERVAL_MS;//间隔循环处理时间，默认为2秒;（毫秒）
    /**
     * Created once and reused, so stopCountDown removes the same Runnable that was posted.
     */
    private Runnable task;

    private static final int DEFAULT_INTERVAL_MS = 2 * 1000;//单位毫秒

    public TimeCountDownUtils() {
        handler = new WeakHandler();
    }

    /**
     * 循环执行的内容
     */
    private void runCountDown() {
        if (count <= 0) {
            return;
        }
        count--;
        LogUtils.i(TAG, "startCountDownTask-" + from + ",执行次数count：" + count);

        // The final run still reports 0 but posts nothing further.
        if (count == 0) {
            if (callBack != null) {
                callBack.countDownDoAction(count);
            }
            return;
        }

        if (callBack != null) {
            callBack.countDownDoAction(count);
        }
        handler.postDelayed(task, intervalMs);
    }

    public void stopCountDown() {
        if (handler != null) {
            handler.removeCallbacks(task);
            handler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * 设置循环次数
     */
    public void setCount(int count) {
        this.count = count;
    }

    /**
     * 设置间隔时间 （单位 s）
     */
    public void setIntervalSeconds(int intervalSeconds) {
        // Turns seconds into milliseconds; the new interval applies from the next post.
        this.intervalMs = intervalSeconds * 1000;
    }


    public void setCallBack(HandlerCallBack callBack) {
        this.callBack = callBack;
    }


    public void startCountDown() {
        startCountDownFrom("");
    }

    /**
     * 开始从来源处进行计时
     */
    public void startCountDownFrom(String from) {
        this.from = from;
        LogUtils.logDebug(TAG, "startCountDownTask: " + "---from = " + from);

        // Without a positive count nothing is posted, so setCount must be called first.
        if (count <= 0) {
            LogUtils.logError(TAG, "count值必须大于0，至少要有一次循环的过程");
            return;
        }
        if (task == null) {
            task = () -> runCountDown();
        }
        handler.postDelayed(task, intervalMs);
    }

    public interface HandlerCallBack {
        void countDownDoAction(int rest);
    }
}
