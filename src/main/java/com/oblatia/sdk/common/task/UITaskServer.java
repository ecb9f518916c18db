/*
 * Extends the task server with a PriorityManager that shares the queue given to the executor, the
 * group map and the work handler. Its handler thread handles submit and finish messages exactly as
 * the base class does, then also accepts MSG_UI_CHANGE. For that message, the event and the
 * manager's queue go to the current priority strategy.
 */
package com.oblatia.sdk.common.task;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.oblatia.sdk.common.task.priority.DefaultPriorityStrategy;
import com.oblatia.sdk.common.task.priority.PriorityManager;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

/**
 * ui task server
 * 
 *
 */
public class UITaskServer extends TaskServer {

    PriorityManager priorityManager;

    public UITaskServer(int corePoolSize, int maxPoolSize, long keepAliveTime, TimeUnit timeUnit,
                        BlockingQueue<Runnable> blockingQueue, ThreadFactory factory, RejectedExecutionHandler handler)
    {
        super(corePoolSize, maxPoolSize, keepAliveTime, timeUnit, blockingQueue, factory, handler);
        // Built after super() returns, so workHandler and groupMap already exist.
        priorityManager = new PriorityManager(blockingQueue, groupMap, workHandler);
        //允许动态替换优先级策略
        priorityManager.setPriorityStrategy(new DefaultPriorityStrategy());
    }


    /**
     * Runs inside the superclass constructor, before priorityManager is assigned, so it must not
     * use it.
     */
    @Override
    protected void initHandlers() {
        UITaskHandlerThread ht = new UITaskHandlerThread("uiTask-handler-thread");
        ht.start();
        workHandler = new Handler(ht.getLooper(), ht);
        mainHandler = new Handler(Looper.getMainLooper());
    }

    public class UITaskHandlerThread extends TaskHandlerThread {

        public UITaskHandlerThread(String name) {
            super(name);
        }

        @Override
        public boolean handleMessage(Message msg) {
            // Base handling runs first for MSG_SUBMIT and MSG_FINISH; MSG_UI_CHANGE matches no
            // case there and is handled below.
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_UI_CHANGE:
                    // 接收ui变更的数据
                    UIChangeEvent event = (UIChangeEvent) msg.obj;
                    priorityManager.getPriorityStrategy().onUIChange(event, priorityManager.getQueue());
                    break;
            }
            return false;
        }
    }




}
