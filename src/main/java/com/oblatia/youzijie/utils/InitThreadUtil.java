/*
 * Queues start-up Runnables in three lists and later posts a chosen list to one of three loopers:
 * the background "applicationDelayThread", the background "delayThread", or the main thread.
 * Callers add tasks first and then call runTasks. runTasks creates the handlers on first use,
 * posts every queued task of the chosen list in order and empties that list. Tasks added
 * afterwards wait for the next runTasks on the same list. One lazily created instance holds all
 * lists and threads.
 */
package com.oblatia.youzijie.utils;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class InitThreadUtil {

    private final static String TAG = "InitThreadUtil";

    private static InitThreadUtil instance;

    private Handler applicationHandler;
    private Handler delayHandler;
    private Handler mainHandler;

    private HandlerThread applicationThread;
    private HandlerThread delayThread;

    /**
     * Wrapped as synchronized lists, so adds from any thread are serialised with the drain in
     * postTasks.
     */
    private List<Runnable> applicationTasks = Collections.synchronizedList(new ArrayList<Runnable>());
    private List<Runnable> delayTasks = Collections.synchronizedList(new ArrayList<Runnable>());
    private List<Runnable> mainTasks = Collections.synchronizedList(new ArrayList<Runnable>());

    private InitThreadUtil(){}

    /**
     * The method lock stops two drains from overlapping. The lock on the list is needed because
     * the synchronizedList wrapper does not guard iteration, and holding it until clear means a
     * task added mid-drain is never cleared without being posted.
     */
    private synchronized void postTasks(List<Runnable> tasks , Handler handler){
        if (tasks != null && tasks.size() >0){
            synchronized (tasks){
            for (Runnable task : tasks){
                try {
                    handler.post(task);
                }catch (Exception e){
                    e.printStackTrace();
                }

            }
            tasks.clear();
            }
        }
    }

    public static synchronized InitThreadUtil getInstance(){
        if (instance == null){
            instance = new InitThreadUtil();
        }
        return instance;
    }


    /**
     * Each piece is created only while null, so later runTasks calls reuse the same threads and
     * handlers. Each HandlerThread is started before getLooper is asked for its looper.
     */
    private void initThreads(){
        if (mainHandler == null)
            mainHandler = new Handler(Looper.getMainLooper());

        if (applicationThread ==null){
            applicationThread = new HandlerThread("applicationDelayThread");
            applicationThread.start();
            applicationHandler = new Handler(applicationThread.getLooper());
        }
        if (delayThread ==null){
            delayThread = new HandlerThread("delayThread");
            delayThread.start();
            delayHandler = new Handler(delayThread.getLooper());
        }

    }


    public void addDelayTask(Runnable task){
        // Null tasks are ignored rather than queued.
        if (delayTasks != null && task != null){
            delayTasks.add(task);
        }
    }

    public void addApplicationTask(Runnable task){
        if (applicationTasks != null && task != null){
            applicationTasks.add(task);
        }
    }
    public void addMainTask(Runnable task){
        if (mainTasks != null && task != null){
            mainTasks.add(task);
        }
    }

    /**
     * Drops queued tasks without running them; tasks already posted to a handler are untouched.
     */
    public void clearTasks(){
        if (applicationTasks != null){
            applicationTasks.clear();
        }
        if (delayTasks != null){
            delayTasks.clear();
        }
        if (mainTasks != null){
            mainTasks.clear();
        }
    }

    /**
     * 延迟 开始执行任务，这样可以更多的时间去初始化任务
     * @param isApplicationTask true 则开始执行启动的后台任务
     * @param delayTask  true 则开始执行延迟的后台任务，false 则在主线程执行任务
     */
    public void runTasks(boolean isApplicationTask , boolean delayTask){
        initThreads();
        // delayTask false posts the main list whatever isApplicationTask says. delayTask true
        // picks the application list when isApplicationTask is true and the delay list otherwise,
        // so one call drains exactly one list.
        if (delayTask){
            if (isApplicationTask){
                postTasks(applicationTasks , applicationHandler);
            }else {
                postTasks(delayTasks ,delayHandler);
            }
        }else {
            postTasks(mainTasks , mainHandler);
        }
    }




}
