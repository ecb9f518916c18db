/*
 * Base for React modules bound to one ReactView by the hash code given at construction. The
 * current activity is cast to VelmefenReactActivity, and getReactView scans that activity's
 * ReactViews for the one whose hashCode equals mHashCode. uiThread posts work through that same
 * activity. Every task helper forwards to the shared TaskManager singleton and tags its tasks with
 * this instance's uniqueId.
 */
package com.quavolix.android.react.module;

import android.content.Context;

import com.facebook.react.bridge.ReactApplicationContext;
import com.quavolix.android.react.ReactLoader;
import com.quavolix.android.react.ui.VelmefenReactActivity;
import com.quavolix.android.react.view.ReactView;
import com.oblatia.sdk.common.task.TaskManager;
import com.oblatia.sdk.common.task.task.CmpTask;
import com.oblatia.sdk.common.task.task.NetworkTask;
import com.oblatia.sdk.common.task.task.TaskBuilder;
import com.oblatia.sdk.wrapper.task.HttpRunnable;

/**
 * cmp 组件  基类
 */

public abstract class BaseVelmefenReactModule extends AMYReactBaseJavaDataModule {

    protected TaskManager taskManager = TaskManager.getInstance();
    /**
     * Built from the simple class name plus a random double, for example
     * "AMYURIParserModule0.37...", so each module instance tags its tasks apart from other
     * instances of the same class.
     */
    protected final String uniqueId = getClass().getSimpleName() + Math.random();


    /**
     * Compared against ReactView.hashCode() in getReactView. It is set once, in the constructor.
     */
    protected int mHashCode;

    public BaseVelmefenReactModule(int hashCode, ReactApplicationContext reactContext) {
        super(reactContext);
        mHashCode = hashCode;
    }

    /**
     * 当前module绑定的reactView
     */
    protected ReactView getReactView() {
        // Returns null when there is no activity, when no view matches, or when reading the views
        // throws. In the last case the exception is only printed.
        if (getVelmefenActivity() != null) {
            try {
                for (ReactView reactView : getVelmefenActivity().getReactViews()) {
                    if (reactView != null && reactView.hashCode() == mHashCode) {
                        return reactView;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }


    /**
     * 发送到js
     */
    protected final void sendEvent(String eventName, Object params) {
        ReactLoader.getInstance().sendEvent(getReactApplicationContext(), eventName, params);
    }

    /**
     * 提交到主线程
     */
    protected final void uiThread(Runnable runnable) {
        // With no current activity, the runnable is dropped without running and no error is
        // reported.
        if (getVelmefenActivity() != null) {
            getVelmefenActivity().runOnUiThread(runnable);
        }
    }

    protected final Context getContext() {
        return ReactLoader.getInstance().getContext();
    }

    /**
     * 当前module所绑定的 VelmefenReactActivity
     */
    protected final VelmefenReactActivity getVelmefenActivity() {
        // The cast assumes the current activity is a VelmefenReactActivity; any other activity type
        // throws ClassCastException.
        if (getCurrentActivity() == null) {
            return null;
        }
        return (VelmefenReactActivity) this.getCurrentActivity();
    }

    /**
     * 提交异线程
     */
    public void submitNetworkTask(String taskPattern, HttpRunnable runnable) {
        taskManager.submitNetwork(taskPattern, uniqueId, runnable);
    }

    /**
     * 提交本地的任务(异线程)  例如创建一个文件夹,不去要网络
     */
    public void submitLocalTask(String taskPattern, Runnable runnable) {
        taskManager.submitLocalNamed(taskPattern, uniqueId, runnable);
    }

    public void submitRequesterTask(String taskPattern, Runnable runnable) {
        // Behaves exactly like submitLocalTask(String, Runnable), since both call submitLocalNamed
        // with the same arguments.
        taskManager.submitLocalNamed(taskPattern, uniqueId, runnable);
    }


    public void submitLocalTask(Runnable runnable) {
        taskManager.submitLocal(uniqueId, runnable);
    }

    public void submitTask(CmpTask task) {
        taskManager.enqueue(task);
    }

    /**
     * 提交异线程(串行的)
     */
    public void submitSerialNetworkTask(String taskPattern, HttpRunnable runnable) {
        // Goes through TaskBuilder so the serial flag can be set, whereas the plain network helper
        // calls submitNetwork directly.
        NetworkTask task = new TaskBuilder(uniqueId, taskPattern, runnable).setSerial(true).build();
        taskManager.enqueue(task);
    }

    /**
     * 提交异线程
     */
    public void submitNetworkTask(String taskPattern, boolean isSubmitRequest, HttpRunnable runnable) {
        // isSubmitRequest is passed to TaskManager unchanged, and what it changes is decided
        // there.
        taskManager.submitNetworkWithFlag(taskPattern, uniqueId, runnable, isSubmitRequest);
    }

    /**
     * 提交本地的任务(异线程)  例如创建一个文件夹,不去要网络
     */
    public void submitLocalTask(String taskPattern, boolean isSubmitRequest, Runnable runnable) {
        taskManager.submitLocalWithFlag(taskPattern, uniqueId, runnable, isSubmitRequest);
    }

    public void submitRequesterTask(String taskPattern, boolean isSubmitRequest, Runnable runnable) {
        taskManager.submitLocalWithFlag(taskPattern, uniqueId, runnable, isSubmitRequest);
    }
}
