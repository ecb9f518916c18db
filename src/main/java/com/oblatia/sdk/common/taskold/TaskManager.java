/*
 * Spreads asynchronous tasks over a growing list of thread pools held by one lazily created
 * instance. Each execute call goes through the synchronized selectServer, which sums active
 * threads across pools into the static activeCount. It then picks the pool with the fewest active
 * threads, adds a pool when every pool's active count equals the core size, or falls back to the
 * first pool once the pool limit is reached. Every pool is built by createServer and shares one
 * bounded work queue and one rejection handler.
 */
package com.oblatia.sdk.common.taskold;

import android.util.Log;

import com.oblatia.sdk.core.LogUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 管理多个线程池，任务提交时选择活动线程最少的线程池，全部满负荷时再新建线程池
 */
public class TaskManager {
    private final static String TAG = "TaskManagerOld";


    //最近一次统计的所有线程池活动线程总数
    public static int getActiveCount3() {
        return activeCount;
    }

    private static final int CPU_COUNT = Runtime.getRuntime().availableProcessors();

    /**
     * Core threads per pool equal the processor count; selectServer treats a pool as full when its
     * active count equals this value.
     */
    private static final int CORE_POOL_SIZE = CPU_COUNT;
    //线程池个数上限
    private int maxPoolSize = CPU_COUNT * 2 + 1;

    //主动回收空闲线程池时间30s
    private static final int KEEP_ALIVE_SECONDS = 30;

    //最近一次统计的活动线程总数
    private static volatile int activeCount = 0;

    /**
     * Per-pool thread ceiling passed to each executor, unlike maxPoolSize, which caps how many
     * pools exist; both start at 2*CPU+1, e.g. 9 on a 4-core device.
     */
    private static final int MAX_POOL_SIZE = CORE_POOL_SIZE * 2 + 1;

    //是否启用原始方式逻辑，默认不启用
    @Deprecated
    private boolean legacyEnabled = false;
    //是否开启系统调用堆栈查看
    private boolean debugStack = false;

    private static TaskManager instance;

    //所有线程池共用的等待队列
    private final BlockingQueue<Runnable> workQueue = new LinkedBlockingQueue<Runnable>(256);

    //队列满时丢弃最旧的任务并记录日志
    private final RejectedExecutionHandler rejectHandler = new ThreadPoolExecutor.DiscardOldestPolicy() {
        @Override
        public void rejectedExecution(Runnable r, ThreadPoolExecutor e) {
            // The parent policy drops the oldest entry of the shared queue and retries r; the
            // warning is logged afterwards.
            super.rejectedExecution(r, e);
            if (r != null) {
                LogUtils.w(TAG, "此Runnable排队太长，线程池拒绝了此任务" + r.toString());
            }

        }
    };

    /**
     * Pools in creation order; only selectServer appends, under the instance lock, and index 0 is
     * the fallback once the limit is hit.
     */
    private List<TaskServer> servers;

    private ConcurrentHashMap<String, TaskServer> serverMap;

    private TaskServer createServer(String taskName) {

        TaskServer taskServer = new TaskServer(CORE_POOL_SIZE, MAX_POOL_SIZE, KEEP_ALIVE_SECONDS, TimeUnit.SECONDS,
                workQueue, new TaskFactory(taskName), rejectHandler);
        // Core threads also exit after 30 idle seconds, so a quiet pool keeps no threads while
        // staying in servers.
        taskServer.getExecutor().allowCoreThreadTimeOut(true);
        return taskServer;
    }

    /**
     * 线程工厂类定义
     * 使用线程工厂的形式,用来给创建的线程起个名字
     */
    private static class TaskFactory implements ThreadFactory {

        /**
         * Counting starts at 1 per factory and each pool has its own factory, so a pool created
         * for task name "img" names its threads ...#img#1, ...#img#2.
         */
        private final AtomicInteger threadCounter = new AtomicInteger(1);
        private String poolName;

        public TaskFactory(String poolName) {
            this.poolName = poolName;
        }

        @Override
        public Thread newThread(Runnable r) {
            return new Thread(r, "TaskManagerOld(ThreadUtil) #" + poolName + "#" + threadCounter.getAndIncrement());
        }
    }

    private TaskManager() {
        servers = new ArrayList<TaskServer>();
        serverMap = new ConcurrentHashMap<String, TaskServer>();
    }

    public static TaskManager getInstance() {
        synchronized (TaskManager.class) {
            if (instance == null) {
                synchronized (TaskManager.class) {
                    if (instance == null) {
                        instance = new TaskManager();
                    }
                }
            }
            return instance;
        }
    }

    /**
     * Example with 4 cores (core size 4, limit 9): active counts [4,2,3] pick index 1, [4,4]
     * append a third pool, and nine pools all at 4 return pool 0.
     */
    private synchronized TaskServer selectServer(SeeyouAsyncTask task) {
        try {
            activeCount = 0;
            for (int i = 0; i < servers.size(); i++) {
                int count = servers.get(i).getExecutor().getActiveCount();
                activeCount += count;
            }
            LogUtils.d(TAG, "当前线程池个数：" + servers.size() + " actviveCount:" + activeCount);
            if (debugStack) {
                LogUtils.d(TAG, "Old当前线程调用堆栈：" + Log.getStackTraceString(new Throwable()));
            }
        } catch (Exception e) {
            try {
                e.printStackTrace();
            } catch (Exception e1) {
                e1.printStackTrace();
                TaskServer taskServer = createServer(task.getTaskName());
                servers.add(taskServer);
                return taskServer;
            }
        }

        try {
            int count = servers.size();
            if (count == 0) {
                TaskServer taskServer = createServer(task.getTaskName());
                servers.add(taskServer);
                return taskServer;
            }
            // Counts are read again, so they can differ from the values summed above.
            int[] actviveCountList = new int[count];
            boolean isFull = true;
            for (int i = 0; i < servers.size(); i++) {
                int count2 = servers.get(i).getExecutor().getActiveCount();
                actviveCountList[i] = count2;
                // A pool above or below the core size clears isFull; only an exact match on every
                // pool counts as full.
                if (count2 != CORE_POOL_SIZE) {
                    isFull = false;
                }
            }
            if (isFull) {
                if (servers.size() < maxPoolSize) {
                    LogUtils.d(TAG, "当前线程池满了，当前线程池个数为：" + servers.size() + "==>未超过Max:" + maxPoolSize + "==>创建新的线程池");
                    TaskServer taskServer = createServer(task.getTaskName());
                    servers.add(taskServer);
                    return taskServer;
                } else {
                    LogUtils.d(TAG, "线程池全满，当前线程池个数为：" + servers.size() + "==>已超过Max:" + maxPoolSize + "==>等待第0个线程池释放");
                    return servers.get(0);
                }
            } else {
                // Ties keep the earliest index because only a strictly smaller count moves min.
                int min = 0;
                for (int i = 1; i < count; i++) {
                    if (actviveCountList[i] < actviveCountList[min]) {
                        min = i;
                    }
                }
                LogUtils.d(TAG, "线程池未满，最小线程池索引为：" + min + "==》线程池大小为：" + servers.size());
                return servers.get(min);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached only when selection threw; a fresh pool is appended so the task still gets a
        // server.
        TaskServer taskServer = createServer(task.getTaskName());
        servers.add(taskServer);
        return taskServer;
    }

    /**
     * 是否启用原始方式
     *
     * @return
     */
    @Deprecated
    public boolean getLegacyEnabled() {
        return legacyEnabled;
    }

    /**
     * 启用原始方式
     *
     * @param legacy
     */
    @Deprecated
    public void setLegacyEnabled(boolean legacy) {
        legacyEnabled = legacy;
    }

    /**
     * Limits the number of pools, not threads; zero or negative sizes leave the old limit.
     */
    public void setMaxPoolSize(int size){
        if(size>0) {
            maxPoolSize = size;
        }

    }

    public void setDebugStack(boolean stack){
        debugStack = stack;

    }


    /**
     * The chosen pool's name is overwritten on every submit, so it holds the latest task routed
     * there.
     */
    public void execute(SeeyouAsyncTask task) {

        TaskServer server = selectServer(task);
        server.setTaskName(task.getTaskName());
        server.submit(task.getFutureTask());

    }
}
