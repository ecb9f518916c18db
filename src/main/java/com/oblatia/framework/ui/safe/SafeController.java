/*
 * Checks the running app's signing certificate against an expected value and shuts the app down
 * when they differ. The check runs as a ThreadUtil background task. The teardown is posted to the
 * main looper, where it finishes every activity the watcher still holds and then kills the
 * process. A debug build also shows a toast first.
 */
package com.oblatia.framework.ui.safe;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Process;

import com.oblatia.framework.config.ConfigManager;
import com.oblatia.framework.entry.QuavolixFramework;
import com.oblatia.framework.meetyouwatcher.QuavolixWatcher;
import com.oblatia.framework.ui.utils.ToastUtils;
import com.oblatia.sdk.common.taskold.ThreadUtil;
import com.oblatia.sdk.core.LogUtils;

import java.lang.ref.SoftReference;
import java.util.Iterator;
import java.util.List;

public class SafeController {
    private static final String TAG = "SafeController";
    private static SafeController instance;

    public static SafeController getInstance() {
        if (instance == null) {
            instance = new SafeController();
        }
        return instance;
    }

    /**
     * The check always uses the framework context. The passed context only schedules the task, and
     * a matching signature does nothing.
     */
    public void checkAppSignature(Context context, final String appSign) {
        LogUtils.info(TAG, "==>handleCheckAppSign appSign:" + appSign);
        ThreadUtil.addTask(context, new ThreadUtil.ITasker() {
            @Override
            public void onFinish(Object result) {
            }

            @Override
            public Object onExcute() {
                if (!SignatureUtil.isSignatureMatch(QuavolixFramework.getContext(), appSign)) {
                    if (ConfigManager.getInstance(QuavolixFramework.getContext()).isDebug()) {
                        ToastUtils.showToastDefault(QuavolixFramework.getContext(), "App签名证书异常，即将关闭");
                    }
                    // finish every live activity, then kill the process
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                // Activities are held by soft references. Entries that were
                                // cleared or are already finishing are skipped, and the rest are
                                // finished before the process is killed.
                                List<SoftReference<Activity>> activities = QuavolixWatcher.getInstance().getActivityWatcher().getActivityList();
                                if (!(activities == null || activities.size() <= 0)) {
                                    Iterator<SoftReference<Activity>> it = activities.iterator();
                                    while (it.hasNext()) {
                                        SoftReference<Activity> next = it.next();
                                        if (!(next == null || next.get() == null || next.get().isFinishing())) {
                                            next.get().finish();
                                        }
                                    }
                                }
                                // killProcess normally ends the process here. System.exit(0) runs
                                // only if it returns.
                                Process.killProcess(Process.myPid());
                                System.exit(0);
                            } catch (Exception e) {
                                // Any exception during teardown is only printed, so the posted
                                // task ends quietly.
                                e.printStackTrace();
                            }
                        }
                    });
                }
                // The result is unused because onFinish does nothing.
                return null;
            }
        });
    }
}
