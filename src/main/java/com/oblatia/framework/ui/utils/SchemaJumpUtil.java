/*
 * Starts an activity for a deep-link intent, then decides whether the jump left the app and
 * reports true or false to a CommomCallBack. Shared static state ties the calls together.
 * isWaiting marks an attempt in flight, pendingCallback holds its callback, and one main-thread
 * Handler carries the delayed checks. After startSchemeActivity, the first of three events settles
 * the attempt: onAppBackground (success), onActivityResumed (failure), or a 30-second check.
 * notifySuccess and notifyFailure act only while isWaiting is true and clear it, so a settled
 * attempt ignores later signals.
 */
package com.oblatia.framework.ui.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.danikula.videocache.LogUtils;
import com.oblatia.app.common.callback.CommomCallBack;
import com.oblatia.framework.config.ConfigManager;
import com.oblatia.framework.entry.QuavolixFramework;
import com.oblatia.framework.meetyouwatcher.QuavolixWatcher;

import java.util.List;

public class SchemaJumpUtil {

    public static String SCHEME = "tbopen";
    private static final String TAG = "SchemaJumpUtil";

    /**
     * Package-private entry to notifySuccess, used by the delayed check.
     */
    static void onJumpSuccess(CommomCallBack callback) {
        notifySuccess(callback);
    }

    public static void addSchemeFlags(String uri, Intent intent) {
        if (TextUtils.isEmpty(uri) || intent == null) {
            return;
        }
        // Only URIs starting with SCHEME are changed. setFlags replaces any flags already on the
        // intent with new task, single top and clear task, and in the test environment a toast is
        // shown first.
        if (uri.startsWith(SchemaJumpUtil.SCHEME)) {
            if (ConfigManager.getInstance(QuavolixFramework.getContext()).isTestEnv()) {
                ToastUtils.showToastOnUiThread(QuavolixFramework.getContext(), "测试环境提醒：识别到是tbopen dp，添加flag");
            }
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        }
    }

    private static Handler getHandler() {
        // Created on first use with the main looper, so every delayed runnable here runs on the UI
        // thread.
        if (handler == null) {
            handler = new Handler(Looper.getMainLooper());
        }
        return handler;
    }

    /**
     * 跳转
     */
    public static void jump(final Context context, Intent intent, final CommomCallBack callBack) {
        // Bad arguments are reported straight to the caller's callback, whether or not a jump is
        // in flight.
        if (context == null || intent == null) {
            if (callBack != null) {
                callBack.onResult(false);
            }
        } else {
            waitBeforeJump(context, intent, callBack);
        }
    }

    /**
     * 跳转
     */
    public static void jumpWithUri(final Context context, String uri, final CommomCallBack callBack) {
        try {
            if (context == null || TextUtils.isEmpty(uri)) {
                if (callBack != null) {
                    callBack.onResult(false);
                }
                return;
            }
            Uri parsedUri = Uri.parse(uri);
            Intent intent = new Intent(Intent.ACTION_VIEW, parsedUri);
            waitBeforeJump(context, intent, callBack);
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.b(TAG, "出现异常，认为跳转失败");
            // notifyFailure reports only while isWaiting is true. An exception here therefore
            // reaches callBack only when some attempt is still waiting.
            notifyFailure(callBack);
        }
    }

    /**
     * 若应用在后台，延迟500ms再确认，仍在后台则直接返回失败，否则执行跳转
     */
    private static void waitBeforeJump(final Context context, final Intent intent, final CommomCallBack callBack) {
        try {
            // If the app is in the background, the start is deferred 500 ms and abandoned if the
            // app is still in the background then. Exceptions here are only logged, with no
            // callback.
            boolean isar = QuavolixWatcher.getInstance().getAppFrontBackWatcher().isBackground();
            if (isar) {
                LogUtils.b(TAG, "后台调用，延迟500ms调用，确认postDelay是否可以执行");
                getHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        boolean isar = QuavolixWatcher.getInstance().getAppFrontBackWatcher().isBackground();
                        if (isar) {
                            LogUtils.b(TAG, "说明还在后台，超大概率无法跳转，返回失败");
                            // Set just before notifyFailure, because it reports only while
                            // isWaiting is true. Without this line the callback would not hear the
                            // failure.
                            isWaiting = true;
                            notifyFailure(callBack);
                            return;
                        }
                        startSchemeActivity(context, intent, callBack);
                    }
                }, 500l);
            } else {
                startSchemeActivity(context, intent, callBack);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static boolean isWaiting;//已经调用跳转，等待结果
    private static Handler handler;
    private static CommomCallBack pendingCallback;//待处理的回调

    private static void startSchemeActivity(final Context context, final Intent intent, final CommomCallBack callBack) {
        try {
            LogUtils.c(TAG, " ==>handleSchemaUriLogicImp");
            // Both are set before startActivity, so an onAppBackground that fires as soon as the
            // other app opens finds the attempt waiting and its callback.
            pendingCallback = callBack;
            isWaiting = true;
            // addFlags keeps any flags from addSchemeFlags, and NEW_TASK lets a non-Activity
            // context start the intent.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);

            // Clears every queued runnable, including an older attempt's 30-second check or 500 ms
            // retry, so only this attempt's check stays queued.
            getHandler().removeCallbacksAndMessages(null);
            getHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        // 先判断是否已经在后台了，在后台说明跳转成功
                        boolean isar = QuavolixWatcher.getInstance().getAppFrontBackWatcher().isBackground();
                        // In the background while waiting means the jump took effect. If the
                        // attempt is no longer waiting, it was already settled and nothing is
                        // reported.
                        if (isar) {
                            if (isWaiting) {
                                LogUtils.b(TAG, "已经在后台，说明已经跳转成功");
                                onJumpSuccess(callBack);
                            } else {
                                LogUtils.c(TAG, "已经在后台，但未处于等待状态，不处理");
                            }
                            return;
                        }
                        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
                        if (manager != null) {
                            // Only the top task is requested. A null or empty list is counted as
                            // success.
                            List<ActivityManager.RunningTaskInfo> runningTaskInfos = manager.getRunningTasks(1);
                            if (runningTaskInfos == null || runningTaskInfos.isEmpty()) {
                                LogUtils.b(TAG, "无法获取栈顶信息，直接认为跳转成功 isWaiting:" + isWaiting);
                                onJumpSuccess(callBack);
                            } else {
                                final String topPackageName = runningTaskInfos.get(0).topActivity.getPackageName();
                                String topActivityName = runningTaskInfos.get(0).topActivity.getClassName();
                                String myPackageName = context.getPackageName();
                                LogUtils.b(TAG, "栈顶包名：" + topPackageName + " 我的包名：" + myPackageName + " activity：" + topActivityName + " isWaiting:" + isWaiting);
                                // Our own package still on top while waiting means nothing opened,
                                // so the attempt fails.
                                if (myPackageName.equals(topPackageName)) {
                                    if (isWaiting) {
                                        LogUtils.b(TAG, "栈顶依然是自身app，没有跳转成功");
                                        notifyFailure(callBack);
                                    } else {
                                        LogUtils.c(TAG, "栈顶依然是自身app,但未处于等待状态，不处理");
                                    }
                                } else {
                                    LogUtils.b(TAG, "栈顶是其他app，可能跳转成功了,也可能是系统弹窗");
                                    // 继续确认是否是系统弹窗
                                    if (topActivityName != null && topActivityName.equals("com.miui.wakepath.ui.ConfirmStartActivity")) {
                                        LogUtils.b(TAG, "说明命中了小米的跳转弹窗,进行等待选择，如果用户选择拒绝后，会出onResume");
                                    } else {
                                        LogUtils.b(TAG, "说明可能已经跳转到目标页了，如果是真的，那一定会触发后台事件，此时继续等");
                                    }
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        LogUtils.b(TAG, "出现异常，可能是api不允许获取了，认为跳转成功");
                        // Any exception in the check, such as the task query being refused, counts
                        // as success.
                        onJumpSuccess(callBack);
                    }
                }
            }, 30 * 1000l);
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.b(TAG, "出现异常，认为跳转失败");
            notifyFailure(callBack);
        }
    }

    /**
     * app进入后台时，若处于等待状态，说明跳转成功
     */
    public static void onAppBackground() {
        LogUtils.b(TAG, "==>onAppBg");
        if (isWaiting) {
            LogUtils.b(TAG, "==>onAppBg,说明跳转成功");
            // Reports to the callback stored by the latest start, then drops it. If nothing is
            // waiting, no result is reported.
            notifySuccess(pendingCallback);
            pendingCallback = null;
        }
    }


    private static void notifyFailure(final CommomCallBack callback) {
        if (isWaiting) {
            isWaiting = false;
            LogUtils.b(TAG, "==>onFail,说明跳转失败");
            if (callback != null) {
                callback.onResult(false);
            }
            // Also cancels the queued 30-second check, so it cannot report the same attempt again.
            getHandler().removeCallbacksAndMessages(null);
        }
    }

    /**
     * Activity在onResume时，若仍处于等待状态，说明跳转失败
     */
    public static void onActivityResumed(Activity activity) {
        LogUtils.b(TAG, "==>onResume isWaiting:" + isWaiting + " " + (activity != null ? activity.getClass().getSimpleName() : ""));
        if (isWaiting) {
            LogUtils.b(TAG, "==>onResume,说明跳转失败");
            // Returning to one of our activities while waiting means the target did not open.
            notifyFailure(pendingCallback);
            pendingCallback = null;
        }
    }

    private static void notifySuccess(final CommomCallBack callback) {
        if (isWaiting) {
            isWaiting = false;
            if (callback != null) {
                callback.onResult(true);
            }
            getHandler().removeCallbacksAndMessages(null);
        }
    }

}
