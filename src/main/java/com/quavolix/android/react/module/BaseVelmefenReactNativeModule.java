/*
 * Base for React modules that are not bound to one view: each lookup takes a uniqueKey that
 * ReactLoader maps to a ReactView. The activity is found from that view's context, so
 * getVelmefenActivity depends on getReactView. uiThread goes through React Native's UiThreadUtil
 * and so runs whether or not an activity exists. The task helpers forward to the shared
 * TaskManager singleton under this instance's uniqueId, as in BaseVelmefenReactModule.
 */
package com.quavolix.android.react.module;

import android.app.Activity;
import android.content.Context;
import android.widget.RelativeLayout;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.UiThreadUtil;
import com.quavolix.android.react.ReactLoader;
import com.quavolix.android.react.ui.VelmefenReactActivity;
import com.quavolix.android.react.view.ReactView;
import com.oblatia.sdk.common.task.TaskManager;
import com.oblatia.sdk.common.task.task.CmpTask;
import com.oblatia.sdk.common.task.task.NetworkTask;
import com.oblatia.sdk.common.task.task.TaskBuilder;
import com.oblatia.sdk.wrapper.task.HttpRunnable;

/**
 * rn 组件基类
 */

public abstract class BaseVelmefenReactNativeModule extends AMYReactBaseJavaDataModule {

    /**
     * Unlike BaseVelmefenReactModule, this class keeps no hash code. Each lookup takes a uniqueKey
     * and resolves the ReactView through ReactLoader.
     */
    public BaseVelmefenReactNativeModule(ReactApplicationContext paramReactApplicationContext) {
        super(paramReactApplicationContext);
    }

    protected TaskManager taskManager = TaskManager.getInstance();
    /**
     * The random suffix keeps instances of the same class apart in TaskManager, giving the class
     * name followed by something like "0.81...".
     */
    protected final String uniqueId = getClass().getSimpleName() + Math.random();

    /**
     * 当前module绑定的reactView
     */
    protected ReactView getReactView(String uniqueKey) {
        // Any exception from ReactLoader is printed and turned into a null return.
        try {
            ReactView reactView = ReactLoader.getInstance().getReactView(uniqueKey);
            return reactView;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 提交到主线程
     */
    protected final void uiThread(Runnable runnable) {
        // Unlike the hash-code base, this posts even when no activity is current.
        UiThreadUtil.runOnUiThread(runnable);
    }

    protected final Context getContext() {
        return ReactLoader.getInstance().getContext();
    }

    /**
     * 当前module所绑定的 VelmefenReactActivity
     */
    protected final VelmefenReactActivity getVelmefenActivity(String uniqueKey) {
        // Assigning a ReactView to a RelativeLayout relies on ReactView being a RelativeLayout
        // subclass. Only its context is used here.
        RelativeLayout view = getReactView(uniqueKey);
        if (view == null) {
            return null;
        }
        Context activity = view.getContext();
        // A context that is not an Activity yields null. An Activity of another type passes this
        // check and then throws ClassCastException on the cast below.
        if (!(activity instanceof Activity)) {
            return null;
        }
        return (VelmefenReactActivity) activity;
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
        // Same call and arguments as submitLocalTask(String, Runnable), so the two behave the
        // same.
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
        NetworkTask task = new TaskBuilder(uniqueId, taskPattern, runnable).setSerial(true).build();
        taskManager.enqueue(task);
    }

    /**
     * 提交异线程
     */
    public void submitNetworkTask(String taskPattern, boolean isSubmitRequest, HttpRunnable runnable) {
        // isSubmitRequest goes to TaskManager unchanged, whereas the plain overload above leaves
        // it out.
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
