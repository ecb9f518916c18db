/*
 * ThreadPoolExecutor that runs CmpTask objects as their own futures and reports their life cycle
 * to a TaskServer.ExecuteCallback: onStart before each run, then onSuccess or onFailed afterwards.
 * Both newTaskFor overrides cast what they are given to CmpTask, so only CmpTask instances may be
 * submitted; anything else fails with ClassCastException.
 */
package com.oblatia.sdk.common.task;

import android.os.Build;

import com.oblatia.sdk.common.task.task.CmpTask;
import com.oblatia.sdk.core.LogUtils;

import java.util.Objects;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Callable;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.RunnableFuture;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class TaskPoolExecutor extends ThreadPoolExecutor {
    private static final String TAG = "TaskPoolExecutor";
    private TaskServer.ExecuteCallback callback;

    public TaskPoolExecutor(int corePoolSize, int maximumPoolSize, long keepAliveTime, TimeUnit unit, BlockingQueue<Runnable> workQueue, ThreadFactory threadFactory, RejectedExecutionHandler handler, TaskServer.ExecuteCallback callback) {
        super(corePoolSize, maximumPoolSize, keepAliveTime, unit, workQueue, threadFactory, handler);
        this.callback = callback;
    }


    /**
     * Acts only when the worker threw nothing and r is a CmpTask. Because r has already finished,
     * get() returns at once and gives success, a cancellation (logged, no callback) or an
     * ExecutionException whose cause goes to onFailed.
     */
    private void reportFailure(Runnable r, Throwable t) {
        if (t == null && r instanceof CmpTask) {
            CmpTask task = (CmpTask) r;
            LogUtils.i(TAG, task.toString());
            try {
                task.get();
                callback.onSuccess(task);
            } catch (CancellationException e2) {
                LogUtils.i(TAG, e2.getMessage());
                return;
            } catch (ExecutionException e) {
                t = e.getCause();
            } catch (InterruptedException e) {
                // Restores the interrupt flag; t stays null, so no callback fires.
                Thread.currentThread().interrupt(); // ignore/reset
            } catch (Throwable e){
                // Any other throwable, including one from onSuccess, is only logged and leaves t
                // null, so onFailed is not called.
                LogUtils.i(TAG, e.getMessage());

            }

            if (t != null){
                callback.onFailed(task);
                LogUtils.error(TAG, "task " + task.getGroup() +"  "+ task.getTaskId()+ " afterExecute  ex: ", t);
            }
        }
    }


    @Override
    protected void afterExecute(Runnable r, Throwable t) {
        super.afterExecute(r, t);

        reportFailure(r, t);
    }

    /**
     * Both branches return the task itself as the Future: super.submit calls newTaskFor(task,
     * null), and the manual path below repeats those steps.
     */
    public Future<?> submitTask(CmpTask task) {
        if (Build.VERSION.SDK_INT >= 9)
            return super.submit(task);

        Objects.requireNonNull(task);
        RunnableFuture<Void> ftask = newTaskFor(task, null);
        execute(ftask);
        return ftask;
    }

    @Override
    protected void beforeExecute(Thread t, Runnable r) {
        super.beforeExecute(t, r);

        CmpTask task = (CmpTask) r;
        if (task == null) {
            LogUtils.i(TAG, "beforeExecute  task is null");
            return;
        }

        callback.onStart(task);
    }

    @Override
    public void execute(Runnable command) {
        super.execute(command);

        CmpTask task = (CmpTask) command;

    }

    @Override
    protected <T> RunnableFuture<T> newTaskFor(Callable<T> callable) {
        return (CmpTask) callable;
    }

    @Override
    protected <T> RunnableFuture<T> newTaskFor(Runnable runnable, T value) {
        return (CmpTask) runnable;
    }
}
