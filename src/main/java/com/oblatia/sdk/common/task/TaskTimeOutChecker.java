/*
 * Watches a group map shared with a task server and force-finishes serial tasks that have run too
 * long. start() schedules checkLoop on a single-thread scheduler; the loop runs checkTimeouts,
 * then parks on a condition until a later start() signals it. checkTimeouts clears the running
 * flag when no group has tasks. Each expired serial task gets a status update, then a
 * TaskServer.MSG_FINISH with arg1 0 on the supplied handler, so finish handling can remove it and
 * schedule the next.
 */
package com.oblatia.sdk.common.task;

import android.os.Handler;

import com.oblatia.sdk.common.task.priority.GroupHolder;
import com.oblatia.sdk.common.task.priority.TaskHolder;
import com.oblatia.sdk.common.task.task.CmpTask;
import com.oblatia.sdk.core.LogUtils;

import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.ReentrantLock;

public class TaskTimeOutChecker {

    /**
     * 5 * 60 * 1000 = 300000 ms, measured against the task's start time.
     */
    public static final long TIMEOUT_MILLIS = 5 * 60 * 1000;

    private static final long CHECK_INTERVAL_SECONDS = 4;

    private static final String TAG = "TaskTimeOutChecker";
    private ConcurrentHashMap<String, GroupHolder> groupMap;
    private ReentrantLock lock;
    private Condition condition;
    /**
     * Static, so every checker in the process shares one flag; writes go through a class-level
     * lock.
     */
    private static volatile boolean running = false;
    private Handler handler;
    private ScheduledExecutorService scheduler;

    public TaskTimeOutChecker(ConcurrentHashMap<String, GroupHolder> groupMap, Handler handler) {
        this.groupMap = groupMap;
        this.handler = handler;
        this.lock = new ReentrantLock();
        this.condition = lock.newCondition();
        scheduler = Executors.newSingleThreadScheduledExecutor();
    }

    private void setRunning(boolean run) {
        synchronized (TaskTimeOutChecker.class) {
            running = run;
        }
    }

    private Runnable checkLoop = new Runnable() {
        @Override
        public void run() {
            // Each pass checks once and then waits for a signal from start(); an interrupt is
            // logged and the loop carries on while running stays true.
            while (running) {
                LogUtils.i(TAG, "TaskTimeOutChecker working-----");
                try {
                    checkTimeouts();
                    lock.lock();
                    try {
                        condition.await();
                    } finally {
                        lock.unlock();
                    }
                } catch (InterruptedException e) {
                    LogUtils.e(TAG, e.getMessage());
                }
            }
        }
    };

    private boolean isTimedOut(CmpTask task) {
        return CmpTask.getCurrentTime() - task.getStartTime() > TIMEOUT_MILLIS;
    }

    public void checkTimeouts() {
        // No groups means nothing to watch, so the flag is cleared.
        if (groupMap == null || groupMap.size() == 0) {
            setRunning(false);
            return;
        }
        boolean isEmpty = true;
        for (String key : groupMap.keySet()) {
            GroupHolder groupHolder = groupMap.get(key);
            List<TaskHolder> taskList = groupHolder.taskList;
            if (taskList == null || taskList.size() <= 0) {
                continue;
            }
            isEmpty = false;
            for (TaskHolder holder : taskList) {
                // 检查超过一定时间的任务
                if (holder.task.isSerial() && isTimedOut(holder.task)) {
                    // A serial task past the limit whose future has completed is marked finished
                    // (4); one still pending is marked cancelled (5).
                    if (holder.future.isDone()) {
                        holder.task.setStatus(4);
                        LogUtils.e(TAG, "Task has Finished!!!!BUT status is ERROR!!!!!!!");
                    } else {
                        holder.task.setStatus(5);
                    }
                    LogUtils.e(TAG, holder.task.getGroupKey() + "::" + holder.task.getTaskId() + ":::task running timeout!!!!!");
                    handler.sendMessage(handler.obtainMessage(TaskServer.MSG_FINISH, 0, 0, holder.task));
                }
            }
        }

        if (isEmpty) {
            setRunning(false);
        }
    }

    public void stop() {
        setRunning(false);
    }

    public void start() {
        if (!running) {
            setRunning(true);
            // The first start schedules the loop every 4 seconds; a fixed-rate task never overlaps
            // itself, so repeats wait while the loop is parked.
            scheduler.scheduleAtFixedRate(checkLoop, 0, CHECK_INTERVAL_SECONDS, TimeUnit.SECONDS);
        } else {
            // Already running: wake the waiting loop so it checks again now.
            lock.lock();
            try {
                condition.signal();
            } finally {
                lock.unlock();
            }
            LogUtils.i(TAG, "TaskTimeOutChecker is already working~");
        }
    }
}
