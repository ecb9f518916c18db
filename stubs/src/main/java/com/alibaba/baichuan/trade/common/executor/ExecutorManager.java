package com.alibaba.baichuan.trade.common.executor;

import java.util.EnumMap;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/** Stand-in for the Alibaba Baichuan trade SDK (AlibcTrade 3.x/4.x): pages open in the app's own WebView; no Taobao login happens. */
public class ExecutorManager {
    private static final Map<ExecutorType, Executor> EXECUTORS = new EnumMap<>(ExecutorType.class);

    public static synchronized Executor getTaskExecutor(ExecutorType type) {
        Executor executor = EXECUTORS.get(type);
        if (executor == null) {
            executor = Executors.newCachedThreadPool();
            EXECUTORS.put(type, executor);
        }
        return executor;
    }
}
