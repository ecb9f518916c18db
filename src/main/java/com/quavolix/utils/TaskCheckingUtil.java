/*
 * Polls inside a TaskManager task: it sleeps a fixed interval, then asks a predicate whether to
 * keep going, and posts the outcome to the main thread. RESULT_CANCELLED means the predicate
 * returned false. RESULT_SUCCESS means the elapsed count passed the timeout. RESULT_ERROR means an
 * exception was thrown. One variant takes a CheckingCallback that combines predicate and result;
 * the other takes a separate TaskCheckOperate and TaskCheckCallback. Neither runner is
 * synchronized.
 */
package com.quavolix.utils;

import android.os.Handler;
import android.os.Looper;

import com.oblatia.sdk.common.task.TaskManager;
import com.oblatia.sdk.core.LogUtils;

public class TaskCheckingUtil {

    private static final String TAG = "TaskCheckingUtil";

    public static final int RESULT_SUCCESS = 0;
    public static final int RESULT_CANCELLED = 1;
    public static final int RESULT_ERROR = -1;

    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * shouldContinue is called on the polling task, and onResult on the main thread.
     */
    public interface CheckingCallback<T> {
        boolean shouldContinue();
        void onResult(int result);
    }

    @FunctionalInterface
    public interface TaskCheckOperate {
        boolean check();
    }

    @FunctionalInterface
    public interface TaskCheckCallback {
        void onResult(int result);
    }

    /**
     * The counter grows by interval before each sleep. With timeout 1000 and interval 300, checks
     * happen at about 300, 600, 900 and 1200 ms. A negative timeout skips the loop and posts
     * success at once. An interval of 0 never advances the counter, so the loop ends only when
     * shouldContinue returns false.
     */
    private static <T> void runChecking(String taskLog, long timeout, long interval, CheckingCallback<T> callback) {
        long espendTime = 0;
        try {
            while (espendTime <= timeout) {
                LogUtils.i(TAG, "checkDoing...taskLog=%1$s", taskLog);
                espendTime += interval;
                // An interrupted sleep, or an exception thrown by shouldContinue, leads to
                // RESULT_ERROR.
                Thread.sleep(interval);
                boolean shouldFinish = !callback.shouldContinue();

                if (shouldFinish) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onResult(RESULT_CANCELLED);
                        }
                    });
                    break;
                }
            }
            // Success depends only on the elapsed count passing the timeout. With timeout 1000 and
            // interval 300, success is posted after about 1.2 s of shouldContinue returning true.
            if (espendTime > timeout) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onResult(RESULT_SUCCESS);
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    callback.onResult(RESULT_ERROR);
                }
            });
        }
    }

    public static <T> void startChecking(String taskLog, long timeout, long checkingInterval ,CheckingCallback<T> callback){
        // The loop runs in a TaskManager task named "checkDoing". The parameters are captured as
        // effectively final values.
        TaskManager.getInstance().submitLocal("checkDoing", new Runnable() {
            @Override
            public void run() {
                runChecking(taskLog, timeout, checkingInterval, callback);
            }
        });
    }

    /**
     * Runs the same timing loop as runChecking, but the predicate and the result callback are
     * separate objects.
     */
    private static void runTaskCheck(String taskLog, long timeout, long interval, TaskCheckOperate taskCheckOperate, TaskCheckCallback callback) {
        long espendTime = 0;
        try {
            while (espendTime <= timeout) {
                LogUtils.i(TAG, "checkTask...taskLog=%1$s", taskLog);
                espendTime += interval;
                Thread.sleep(interval);
                // check returning false stops polling with RESULT_CANCELLED.
                boolean shouldFinish = !taskCheckOperate.check();

                if (shouldFinish) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onResult(RESULT_CANCELLED);
                        }
                    });
                    break;
                }
            }
            if (espendTime > timeout) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onResult(RESULT_SUCCESS);
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    callback.onResult(RESULT_ERROR);
                }
            });
        }
    }

    public static <T> void startTaskCheck(String taskLog, long timeout, long checkingInterval ,TaskCheckOperate taskCheckOperate, TaskCheckCallback callback) {
        // Submitted as a TaskManager task named "checkTask".
        TaskManager.getInstance().submitLocal("checkTask", new Runnable() {
            @Override
            public void run() {
                runTaskCheck(taskLog, timeout, checkingInterval, taskCheckOperate, callback);
            }
        });
    }


}
