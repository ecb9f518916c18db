/*
 * Buffers stack-info records while AspectjController.INSTANCE.isTest() is true and sends them in
 * batches to AspectjController.INSTANCE.sendToMonitor. addStackInfo checks test mode, starts the
 * sync chain once, then posts the record onto a dedicated HandlerThread. The chain is a delayed
 * Runnable that reposts itself every 10 s; each run drains listData into a JSONArray and clears
 * it. When test mode is off at the next tick, loop stops reposting and resets isStartSynced, so a
 * later addStackInfo restarts the chain on the same thread.
 */
package com.oblatia.app.aspectj;

import android.os.Handler;
import android.os.HandlerThread;

import com.alibaba.fastjson.JSONArray;
import com.oblatia.framework.meetyouwatcher.QuavolixWatcher;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AspectjSyncController {
    private static final String TAG = "AspectjSyncController";
    public static AspectjSyncController manager;
    /**
     * Both adding and draining lock this list explicitly, because iterating a synchronizedList
     * still needs the caller to hold its lock.
     */
    private List<AspectjSyncData> listData = Collections.synchronizedList(new ArrayList<AspectjSyncData>());
    private Handler handler;
    private HandlerThread handlerThread;
    /**
     * Guarded by the instance monitor, since initStartSync and loop are both synchronized; true
     * while a delayed flush is pending.
     */
    private boolean isStartSynced = false;

    private void addStackInfoImp(int type, String stack_info) {
        try {
            synchronized (listData) {
                AspectjSyncData aspectjSyncData = new AspectjSyncData();
                aspectjSyncData.setType(type);
                aspectjSyncData.setStack_info(stack_info);
                aspectjSyncData.setCreate_time(System.currentTimeMillis());
                // The background flag is set only when getActivityWatcher() is non-null; otherwise
                // the record keeps isAppAtBg false. The create time is taken when this runs on the
                // handler thread, not when addStackInfo was called.
                if (QuavolixWatcher.getInstance().getActivityWatcher() != null) {
                    aspectjSyncData.setAppAtBg(QuavolixWatcher.getInstance().getAppFrontBackWatcher().isAppInBackground());
                }
                listData.add(aspectjSyncData);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Lazily created singleton, locked on the class so two threads cannot create two controllers.
     */
    public static synchronized AspectjSyncController getInstance() {
        if (manager == null) {
            manager = new AspectjSyncController();
        }
        return manager;
    }

    /**
     * Copy and clear happen under the same lock, so no record can slip in between and be lost; an
     * empty buffer yields an empty JSONArray, which is still sent.
     */
    private synchronized JSONArray getStackInfoAndClear() {
        synchronized (listData) {
            JSONArray array = new JSONArray();
            for (AspectjSyncData aspectjMonitorData : listData) {
                array.add(aspectjMonitorData.getJSONObject());
            }
            listData.clear();
            return array;
        }
    }

    /**
     * Starts the flush chain only when none is running, so there is only one handler thread and one
     * flush chain.
     */
    private synchronized void initStartSync() {
        if (isStartSynced) {
            return;
        }
        isStartSynced = true;
        // initThread must run before loop, because loop posts to handler, which is null until the
        // thread exists.
        initThread();
        loop();
    }

    private void initThread() {
        // The thread is created only once and is reused when the chain restarts later.
        if (handlerThread == null) {
            handlerThread = new HandlerThread("aspectj-batch-thread");
            handlerThread.start();
            handler = new Handler(handlerThread.getLooper());
        }
    }

    /**
     * The flush reposts itself every 10 000 ms. Once isTest() turns false the chain stops and
     * clears isStartSynced, so the next record in test mode starts it again.
     */
    private synchronized void loop() {
        // The check runs only after a flush, so if test mode ends 3 s into a period, the pending
        // run still sends the buffer at 10 s and only then stops the chain.
        if (!AspectjController.INSTANCE.isTest()){
            isStartSynced = false;
            return;
        }
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                AspectjController.INSTANCE.sendToMonitor(getStackInfoAndClear());
                loop();
            }
        }, 10 * 1000);

    }

    /**
     * May be called from any thread; building the record on the handler thread serializes it with
     * the flushes.
     */
    public void addStackInfo(final int type, final String stack_info) {
        if (!AspectjController.INSTANCE.isTest()){
            return;
        }
        // Must precede handler.post, since handler stays null until the first start.
        initStartSync();
        handler.post(new Runnable() {
            @Override
            public void run() {
                addStackInfoImp(type, stack_info);
            }
        });
    }
}
