/*
 * Collects startup tasks into lists and runs each list at most once, either on the calling thread
 * or on one of two lazily started handler threads. enqueue picks the destination from its flags. A
 * true isSync puts the task on an io or other list, chosen by isMain, in either the deferred or
 * the initial set. A false isSync puts the task on the deferred sync list or, when it is not
 * deferred, straight into the idle controller. flushAll runs the deferred lists, then the initial
 * lists, then starts the idle controller, and each phase is guarded by its own started flag. An
 * exception from one task is printed and does not stop the tasks after it.
 */
package com.oblatia.framework.ui;

import android.os.Handler;
import android.os.HandlerThread;

import com.oblatia.sdk.core.LogUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 收集启动任务并只执行一次：同步任务直接执行，其余任务投递到 io 或 other 后台线程，
 * 非延迟的同步任务交给空闲队列执行。
 */
public class RunnableController {
    private static final String TAG = "RunnableController";
    public static RunnableController instance= null;
    public static synchronized RunnableController getInstance(){
        if(instance == null){
            instance = new RunnableController();
        }
        return instance;
    }



    /**
     * Wrapped by Collections.synchronizedList, so single add and clear calls can come from any
     * thread.
     */
    private List<Runnable> syncInitTasks= Collections.synchronizedList(new ArrayList<Runnable>());
    private List<Runnable> otherTasks=Collections.synchronizedList(new ArrayList<Runnable>());
    private List<Runnable> ioTasks=Collections.synchronizedList(new ArrayList<Runnable>());
    // 延迟任务
    private List<Runnable> deferredSyncTasks=Collections.synchronizedList(new ArrayList<Runnable>());
    private List<Runnable> deferredOtherTasks=Collections.synchronizedList(new ArrayList<Runnable>());
    private List<Runnable> deferredIoTasks=Collections.synchronizedList(new ArrayList<Runnable>());

    private Handler ioHandler;
    private HandlerThread ioThread;
    private Handler otherHandler;
    private HandlerThread otherThread;

    private RunnableIdleController idleController;
    {
        // Each controller owns one idle controller, which receives the non-deferred tasks that
        // enqueue gets with isSync false.
        idleController = new RunnableIdleController();
    }

    private boolean initStarted;
    private boolean deferredStarted;

    /**
     * Always passes isMain false, so its sync tasks land on the other lists and never on the io
     * lists.
     */
    public void postTask(boolean isDeferred, boolean isSync, Runnable task){
        enqueue(isDeferred, false, isSync, task);
    }

    /**
     * For example, enqueue(true, true, true, r) adds r to deferredIoTasks, while enqueue(false,
     * false, false, r) hands r to the idle controller at once, which runs it only after start.
     */
    public void enqueue(boolean isDeferred,
                        boolean isMain,
                        boolean isSync,
                        Runnable task){
        try {
            if(isSync){
                if(isDeferred){
                    if(isMain){
                        deferredIoTasks.add(task);
                    }else{
                        deferredOtherTasks.add(task);
                    }
                }else{
                    if(isMain){
                        ioTasks.add(task);
                    }else{
                        otherTasks.add(task);
                    }
                }

            }else{
                if(isDeferred){
                    deferredSyncTasks.add(task);
                }else {
                    // Goes into the idle controller's own queue, so clearAll does not remove it.
                    idleController.addTask(task);
                }

            }
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }

    /**
     * Resets neither the started flags nor the idle controller's queue.
     */
    public void clearAll() {
        syncInitTasks.clear();
        otherTasks.clear();
        ioTasks.clear();
        deferredSyncTasks.clear();
        deferredOtherTasks.clear();
        deferredIoTasks.clear();
    }

    /**
     * Each thread is created once and then reused; getLooper waits until the started thread has
     * its looper, so each Handler is bound to a live queue.
     */
    private void ensureThreads(){
        try{
            if(ioThread==null){
                ioThread=new HandlerThread("runnable-io");
                ioThread.start();
                ioHandler=new Handler(ioThread.getLooper());
            }

            if(otherThread==null){
                otherThread=new HandlerThread("runnable-other");
                otherThread.start();
                otherHandler=new Handler(otherThread.getLooper());
            }
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }

    /**
     * initStarted is set before dispatching, so a task that calls back in does nothing; sync init
     * tasks run inline first, then the io and other tasks are posted.
     */
    private void flushInitial(){
        try{
            if(!initStarted){
                initStarted=true;
                dispatch(false,true,syncInitTasks);
                dispatch(true,true,ioTasks);
                dispatch(true,false,otherTasks);
            }
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }

    /**
     * With isAsync false, every task runs inline in list order and isIo is ignored; with it true,
     * each task is posted to the io or other thread, which runs them one at a time in post order.
     * The threads start only when the list is non-empty.
     */
    private void dispatch(boolean isAsync, boolean isIo, List<Runnable> list) {
        if (list == null) return;
        try {
            if(list.size()>0){
                ensureThreads();
                if(isAsync){

                    if(isIo){
                        for (final Runnable r:
                                list) {
                            try {
                                ioHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        try {
                                            r.run();
                                            // Logged only after the task returns without throwing.
                                            LogUtils.trace(TAG, "mHandleIo execute thread runnable:" + r.toString());

                                        }catch (Exception ex){
                                            ex.printStackTrace();
                                        }
                                    }
                                });

                            }catch (Exception ex){
                                ex.printStackTrace();
                            }
                        }
                    }else{
                        for (final Runnable r:
                                list) {
                            try {
                                otherHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        try {
                                            r.run();
                                            LogUtils.trace(TAG, "mHandleOther execute thread runnable:" + r.toString());

                                        }catch (Exception ex){
                                            ex.printStackTrace();
                                        }
                                    }
                                });

                            }catch (Exception ex){
                                ex.printStackTrace();
                            }
                        }
                    }
                }else{
                    for (Runnable r:
                            list) {
                        try {
                            LogUtils.trace(TAG, "execute runnable:" + r.toString());
                            r.run();
                        }catch (Exception ex){
                            ex.printStackTrace();
                        }
                    }
                }
            }
        }catch (Exception ex){
            ex.printStackTrace();
        }

    }

    public boolean isBusy(){
        return false;
    }

    /**
     * Runs at most once, in the same order as flushInitial: deferred sync tasks inline, then the
     * deferred io and other posts.
     */
    public void flushDeferred() {
        if (!deferredStarted) {
            deferredStarted = true;
            dispatch(false, true, deferredSyncTasks);
            dispatch(true, true, deferredIoTasks);
            dispatch(true, false, deferredOtherTasks);
        }
    }

    /**
     * The deferred lists are dispatched before the initial ones, so deferred sync tasks run inline
     * ahead of syncInitTasks; the idle controller starts last, after both phases have been queued.
     */
    public void flushAll(){
        flushDeferred();
        flushInitial();
        idleController.start();
    }
}
