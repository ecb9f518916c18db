/*
 * Polls a RecyclerView's scroll state inside a TaskManager task and reports the result on the main
 * thread through StateCallback. The callback receives STATE_IDLE once the list is idle, or
 * STATE_ERROR if an exception is thrown. If the timeout passes without the list becoming idle, no
 * callback is made at all.
 */
package com.quavolix.utils;

import android.os.Handler;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;

import com.oblatia.sdk.common.task.TaskManager;
import com.oblatia.sdk.core.LogUtils;

public class IDLEListenerUtil {
    private static final String TAG = "IDLEListenerUtil";

    private static Handler mainHandler = new Handler(Looper.getMainLooper());

    public static final int STATE_IDLE = 1;
    public static final int STATE_ERROR = 2;

    public static final int DEFAULT_DELAY = 500;

    public interface StateCallback<T>{
        void onResult(T t);
    }


    /**
     * Because this method is synchronized and static, concurrent listeners run one after another.
     * The sleep grows with the counter: with timeout 500 it sleeps 50, 100, … 550 ms, eleven
     * checks and about 3.3 s in the worst case.
     */
    private static synchronized void waitForIdle(String taskLog,long timeout, final RecyclerView rv,final StateCallback<Integer> callback){
        long myTimeout =0;
        while (myTimeout<= timeout){
            try {
                LogUtils.i(TAG,"checking...taskLog=%1$s",taskLog);
                myTimeout +=50;
                Thread.sleep(myTimeout);
                int state = rv.getScrollState();
                if(state == RecyclerView.SCROLL_STATE_IDLE){
                    // The result is posted so that the callback always runs on the main thread.
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onResult(STATE_IDLE);
                        }
                    });
                    break;
                }
            }catch (Exception e){
                e.printStackTrace();
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onResult(STATE_ERROR);
                    }
                });
                break;
            }
        }
    }

    public static void listenIdle(long timeout,RecyclerView rv,StateCallback<Integer> callback){
        listenIdleTask("IDLEListener",timeout,rv,callback);
    }


    public static void listenIdleDefault(RecyclerView rv,StateCallback<Integer> callback){
        // Passes a literal timeout of 500.
        listenIdle(500,rv,callback);
    }

    public static void listenIdleTask(final String taskLog,final long timeout,
                                      final RecyclerView rv,final StateCallback<Integer> callback){

        // The wait loop runs inside a TaskManager task named "check", not in the caller's call
        // stack.
        TaskManager.getInstance().submitLocal("check", new Runnable() {
            @Override
            public void run() {
                waitForIdle(taskLog,timeout,rv,callback);
            }
        });
    }


}
