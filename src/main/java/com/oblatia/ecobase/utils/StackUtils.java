/*
 * Finishes every activity on the watcher's activity stack that a caller-supplied predicate
 * accepts. Matches are first copied into a separate list and finished in a second pass, and any
 * exception is logged and swallowed.
 */
package com.oblatia.ecobase.utils;

import android.app.Activity;

import com.oblatia.framework.meetyouwatcher.QuavolixWatcher;
import com.oblatia.sdk.core.LogUtils;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.List;

public class StackUtils {

    /**
     * The predicate is called once for each live activity on the stack; returning true marks that
     * activity to be finished.
     */
    public interface sameCompare {
        boolean matches(Activity entity);
    }

    /**
     * 关闭回退栈中所有与条件匹配且未在结束中的Activity
     */
    public static void finishMatchingActivities(sameCompare comp) {
        // A null predicate finishes nothing.
        if (comp == null) return;
        try {
            List<SoftReference<Activity>> activities = QuavolixWatcher.getInstance().getActivityWatcher().getActivityStack();
            List<SoftReference<Activity>> targetList = new ArrayList<>();

            // 先将需要关闭的放入缓存
            for (int i = 0; i < activities.size(); i++) {
                SoftReference<Activity> softReference = activities.get(i);
                // Entries that are null, or whose activity has been collected, are skipped without
                // calling the predicate.
                if (softReference != null && softReference.get() != null && comp.matches(softReference.get())) {
                    targetList.add(new SoftReference<>(softReference.get()));
                }
            }

            // 匹配到的Activity进行关闭
            if (targetList.size() > 0) {
                for (int i = 0; i < targetList.size(); i++) {
                    SoftReference<Activity> softReference = targetList.get(i);
                    // Skips activities that are already finishing, including one finished earlier
                    // in this loop.
                    if (softReference != null && softReference.get() != null && !softReference.get().isFinishing()) {
                        softReference.get().finish();
                    }
                }
                targetList.clear();
            }
        } catch (Exception e) {
            LogUtils.printException("Exception", e);
        }
    }
}
