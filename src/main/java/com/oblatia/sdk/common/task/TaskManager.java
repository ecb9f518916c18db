/*
 * Process-wide entry point that wraps submitted runnables as network or local tasks and sends each
 * to a TaskServer. Non-serial tasks share a growable list of thread-pool servers, picked by load
 * in selectServer. Serial tasks get one SerialTaskServer per group, kept in a separate map.
 * Submission, replacement and cancellation go through selectServer or through loops over the
 * pooled list, all under the instance lock. The submit methods return the task id, which callers
 * can later pass to removeTask.
 */
package com.oblatia.sdk.common.task;

import android.util.Log;

import com.oblatia.sdk.common.task.priority.TaskHolder;
import com.oblatia.sdk.common.task.task.AbstractHttpRunnable;
import com.oblatia.sdk.common.task.task.CmpTask;
import com.oblatia.sdk.common.task.task.LocalTask;
import com.oblatia.sdk.common.task.task.NetworkTask;
import com.oblatia.sdk.core.LogUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class TaskManager {

    private boolean legacyMode = false;

    private static final String TAG = "TaskManagerNew";
    private boolean stackTraceEnabled = false;

    /**
     * Limit on pooled servers before selectServer stops adding new ones; with 4 CPUs it starts at
     * 9, and setMaxServerCount can change it.
     */
    private int maxServerCount = TaskManager.CPU_COUNT * 2 + 1;

    //单例对象
    private static TaskManager instance = null;
    private static final int CPU_COUNT = Runtime.getRuntime().availableProcessors();
    // Sets the amount of time an idle thread waits before terminating
    private static final int KEEP_ALIVE_SECONDS = 30;
    // Sets the core threadpool size to the number of CPUs
    private static final int CORE_POOL_SIZE = CPU_COUNT;
    // Sets the maximum threadpool size to twice the core size plus one
    private static final int MAX_POOL_SIZE = CORE_POOL_SIZE * 2 + 1;
    // Capacity of each pool's queue of Runnables
    private static final int QUEUE_CAPACITY = 256;


    //线程池
    private List<TaskServer> servers;

    /**
     * One serial server per task group; these are not in servers, so cancelByTag, replaceTask and
     * removeTask never visit them.
     */
    private ConcurrentHashMap<String, TaskServer> serialServers = new ConcurrentHashMap<String, TaskServer>();

    /**
     * Sum of active threads across pooled servers, recomputed on every selectServer call and read
     * by getActiveCount2; it stays 0 until the first call.
     */
    private volatile static int activeThreadCount = 0;

    private TaskManager() {
        servers = new ArrayList<TaskServer>();
    }

    /**
     * Cancels each task registered under tag in this server; a null list means the server holds
     * nothing for that tag.
     */
    private void cancelTasks(TaskServer server, String tag) {
        List<TaskHolder> list = server.getGroupTasks(tag);
        if (list != null) {
            for (TaskHolder holder : list)
                server.cancelTask(holder.task.getTaskId(), tag);
        }
    }

    /**
     * Builds a pooled server with CPU_COUNT core threads and up to twice that plus one, over a
     * 256-slot queue. A ThreadPoolExecutor only adds threads past the core size once the queue is
     * full. Beyond that, the AbortPolicy handler refuses the task by throwing
     * RejectedExecutionException.
     */
    private TaskServer createServer(CmpTask task) {
        ArrayBlockingQueue<Runnable> queue = new ArrayBlockingQueue<Runnable>(QUEUE_CAPACITY);

        ThreadPoolExecutor.AbortPolicy handler = new ThreadPoolExecutor.AbortPolicy() {
            @Override
            public void rejectedExecution(Runnable r, ThreadPoolExecutor e) {
                super.rejectedExecution(r, e);
                if (r != null) {
                    LogUtils.warn(TAG, "111此Runnable排队太长，线程池拒绝了此任务:" + r.toString());
                }
            }
        };
        // Threads are named after the group of the task that caused this server to be created,
        // though later tasks of other groups may run on them.
        TaskServer server = new TaskServer(CORE_POOL_SIZE, MAX_POOL_SIZE,
                KEEP_ALIVE_SECONDS, TimeUnit.SECONDS, queue,
                new TaskFactory(task.getGroup()), handler);

        // 设置空闲等待
        server.getExecutor().allowCoreThreadTimeOut(true);

        return server;
    }

    //获取线程Key
    public static String getThreadKey(String group) {
        return TaskServer.generateTaskId(group);
    }

    private TaskServer createSerialServer(TaskFactory factory) {
        return new SerialTaskServer(factory);
    }


    /**
     * Creates the single instance lazily while holding the class lock, so concurrent first calls
     * all get the same object.
     */
    public static TaskManager getInstance() {

        synchronized (TaskManager.class) {
            if (instance == null) {
                synchronized (TaskManager.class) {
                    if (instance == null)
                        instance = new TaskManager();
                }
            }
        }


        return instance;
    }

    public static int getActiveCount2() {
        return activeThreadCount;
    }


    private synchronized TaskServer selectServer(CmpTask task) {

        try {

            try {
                // Reset before summing so the total is this call's snapshot only; an exception
                // here is printed and selection still goes on.
                activeThreadCount = 0;
                for (int i = 0; i < servers.size(); i++) {
                    int activeCount = servers.get(i).getExecutor().getActiveCount();
                    activeThreadCount += activeCount;
                }
                LogUtils.debug(TAG, "当前线程池个数：" + servers.size() + " actviveCount:" + activeThreadCount);
                if (stackTraceEnabled)
                    LogUtils.debug(TAG, "New当前线程调用堆栈：" + Log.getStackTraceString(new Throwable()));
            } catch (Exception e) {
                e.printStackTrace();
            }


            // 串行任务
            if (task.isSerial()) {
                TaskServer server;
                // putIfAbsent keeps exactly one server per group; if another entry is already
                // stored, that one is used and the newly built server is dropped.
                server = serialServers.get(task.getGroup());
                if (server == null) {
                    // Every serial server's threads share the pool name serialTask, whatever the
                    // group.
                    server = createSerialServer(new TaskFactory("serialTask"));
                    TaskServer insertServer = serialServers.putIfAbsent(task.getGroup(), server);
                    if (insertServer != null) {
                        server = insertServer;
                    }
                }
                return server;
            }


            if (servers.size() == 0) {
                //没有任何服务
                TaskServer s = createServer(task);
                servers.add(s);
                return s;
            }

            int count = servers.size();
            int counts[] = new int[count];

            // Stays true only when every server has exactly CORE_POOL_SIZE active threads; any
            // other count on any server clears it.
            boolean isFull = true;

            for (int i = 0; i < servers.size(); i++) {
                counts[i] = servers.get(i).getExecutor().getActiveCount();
                if (counts[i] != CORE_POOL_SIZE)
                    isFull = false;
            }

            // With maxServerCount 9 and 9 full servers, no server is added and the task queues on
            // server 0; with 8 full servers, a ninth is created.
            if (isFull) {
                //判断当前线程池个数是否超过限定缓存的Max
                if (servers.size() < maxServerCount) {
                    LogUtils.debug(TAG, "当前线程池满了，当前线程池个数为：" + servers.size() + "==>未超过Max:" + maxServerCount + "==>创建新的线程池");
                    TaskServer s = createServer(task);
                    servers.add(s);
                    return s;
                } else {
                    LogUtils.debug(TAG, "线程池全满，当前线程池个数为：" + servers.size() + "==>已超过Max:" + maxServerCount + "==>等待第0个线程池释放");
                    return servers.get(0);
                }
            } else { // 空闲的线程遍历
                // Picks the first server with the fewest active threads. With counts [4, 2, 2],
                // index 1 wins, because ties keep the earlier index.
                int targetIndex = 0;
                for (int i = 1; i < count; i++) {
                    if (counts[i] < counts[targetIndex])
                        targetIndex = i;
                }

                LogUtils.debug(TAG, "线程池未满，最小线程池索引为：" + targetIndex + "==》线程池大小为：" + servers.size());
                return servers.get(targetIndex);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


        // on failure fall back to a newly created server
        TaskServer s = createServer(task);
        servers.add(s);
        return s;
    }


    public void cancelByTag(String tag) {
        try {
            synchronized (this) {
                for (TaskServer server : servers) {
                    cancelTasks(server, tag);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Cancels any pooled task with the same group and id, then enqueues the new one. selectServer
     * takes the instance lock again on its own.
     */
    public void replaceTask(CmpTask task) {
        synchronized (this) {
            for (TaskServer server : servers) {
                if (server.containsTask(task.getGroup(), task.getTaskId()))
                    server.cancelTask(task.getTaskId(), task.getGroup());
            }
        }

        TaskServer s = selectServer(task);
        s.enqueue(task);
    }

    /**
     * Returns the cancel result from the first pooled server holding the id, or false if none
     * holds it.
     */
    public boolean removeTask(String taskId, String group) {
        synchronized (this) {
            for (TaskServer server : servers) {
                if (server.containsTask(group, taskId))
                    return server.cancelTask(taskId, group);
            }
        }
        return false;
    }

    private boolean isRejected(Runnable task) {
        return false;
    }

    @Deprecated
    public boolean getLegacyMode() {
        return legacyMode;
    }

    @Deprecated
    public void setLegacyMode(boolean bool) {
        legacyMode = bool;
    }

    /**
     * Zero or negative values are ignored and the previous limit stays.
     */
    public void setMaxServerCount(int maxServer) {
        if (maxServer > 0)
            maxServerCount = maxServer;
    }

    /**
     * When enabled, every selectServer call also logs its caller's stack at debug level.
     */
    public void setStackTraceEnabled(boolean enabled) {
        stackTraceEnabled = enabled;
    }

    @Deprecated
    public void legacyHook(int type, String flag) {
    }

    /** Request work goes to the network queue, anything else to the local one. */
    public String submit(String group, Runnable r) {
        return submit(TaskManager.getThreadKey(null), group, r);
    }

    /**
     * Returns the caller's id whichever path the runnable takes.
     */
    public String submit(String taskId, String group, Runnable r) {
        if (r instanceof AbstractHttpRunnable) {
            return submitNetwork(taskId, group, (AbstractHttpRunnable) r);
        }
        return submitLocalNamed(taskId, group, r);
    }

    public void cancel(String tag) {
        cancelByTag(tag);
    }

    public String submitHttp(String group, AbstractHttpRunnable r) {
        // Each of these convenience methods creates a new id with getThreadKey(null) before
        // handing off to the named variant.
        String taskId = TaskManager.getThreadKey(null);
        return submitNetwork(taskId, group, r);
    }

    public String submitLocal(String group, Runnable r) {
        String taskId = TaskManager.getThreadKey(null);
        return submitLocalNamed(taskId, group, r);
    }

    public String submitDelayed(String group, Runnable r, long delay) {
        String taskId = TaskManager.getThreadKey(null);
        // The delay goes unchanged to the chosen server's enqueueDelayed, which decides its unit.
        return submitLocalDelayed(taskId, group, r, delay);
    }

    public String submitNetwork(String taskId, String group, AbstractHttpRunnable r) {
        if (isRejected(r))
            return taskId;

        NetworkTask task = new NetworkTask(taskId, group, r);
        enqueue(task);
        return taskId;
    }

    public String submitNetworkWithFlag(String taskId, String group, AbstractHttpRunnable r, boolean flag) {
        if (isRejected(r))
            return taskId;

        // Same as submitNetwork except that flag is passed on to the NetworkTask constructor.
        NetworkTask task = new NetworkTask(taskId, group, r, flag);
        enqueue(task);
        return taskId;
    }

    public String submitLocalNamed(String taskId, String group, Runnable r) {
        if (isRejected(r))
            return taskId;

        LocalTask task = new LocalTask(taskId, group, r);
        enqueue(task);
        return taskId;
    }

    public String submitLocalDelayed(String taskId, String group, Runnable r, long delay) {
        if (isRejected(r))
            return taskId;

        LocalTask task = new LocalTask(taskId, group, r);
        enqueueDelayed(task, delay);
        return taskId;
    }

    public String submitLocalWithFlag(String taskId, String group, Runnable r, boolean flag) {
        if (isRejected(r))
            return taskId;

        LocalTask task = new LocalTask(taskId, group, r, flag);
        enqueue(task);
        return taskId;
    }

    /**
     * The server is chosen on every call, so back-to-back non-serial tasks of one group may land
     * on different servers.
     */
    public void enqueue(CmpTask task) {
        TaskServer s = selectServer(task);
        s.enqueue(task);
    }

    public void enqueueDelayed(CmpTask task, long delay) {
        TaskServer s = selectServer(task);
        s.enqueueDelayed(task, delay);
    }

    /**
     * Names threads TAG-pool-n, with n counting from 1 per factory, e.g.
     * TaskManagerNew-serialTask-1; each serial server gets its own factory, so each restarts at 1.
     */
    private static class TaskFactory implements ThreadFactory {
        private final AtomicInteger threadCounter = new AtomicInteger(1);

        private String poolName;

        public TaskFactory(String name) {
            poolName = name;
        }

        @Override
        public Thread newThread(Runnable r) {
            return new Thread(r, TAG + "-" + poolName + "-" + threadCounter.getAndIncrement());
        }
    }

}
