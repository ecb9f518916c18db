package com.oblatia.framework.biz.tinker;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.SystemClock;

import com.tencent.tinker.entry.ApplicationLike;
import com.tencent.tinker.lib.tinker.TinkerApplicationHelper;
import com.tencent.tinker.lib.util.TinkerLog;

/**
 * The process's crash handler while Tinker runs: a crash soon after the start of a patched app is
 * counted, and after {@link #MAX_QUICK_CRASHES} such crashes in a row the patch is cleaned, so the
 * next start runs the installed apk. Every crash is then handed to the handler that was the
 * default before.
 */
public class SampleUncaughtExceptionHandler implements Thread.UncaughtExceptionHandler {
    private static final String TAG = "Tinker.SampleUncaughtExceptionHandler";
    static final long QUICK_CRASH_ELAPSE = 10 * 1000;
    static final int MAX_QUICK_CRASHES = 3;
    private static final String PREFERENCES = "tinker_quick_crash";

    private final Thread.UncaughtExceptionHandler previous;

    public SampleUncaughtExceptionHandler() {
        previous = Thread.getDefaultUncaughtExceptionHandler();
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        TinkerLog.e(TAG, "uncaughtException: %s", ex.getMessage());
        checkQuickCrash();
        if (previous != null) {
            previous.uncaughtException(thread, ex);
        }
    }

    private void checkQuickCrash() {
        ApplicationLike like = TinkerManager.getApplicationLike();
        if (like == null || like.getApplication() == null
                || !TinkerApplicationHelper.isTinkerLoadSuccess(like)) {
            return;
        }
        String version = TinkerApplicationHelper.getCurrentVersion(like);
        if (version == null) {
            return;
        }
        SharedPreferences sp = like.getApplication()
                .getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
        if (SystemClock.elapsedRealtime() - like.getApplicationStartElapsedTime() >= QUICK_CRASH_ELAPSE) {
            sp.edit().remove(version).commit();
            return;
        }
        int crashes = sp.getInt(version, 0) + 1;
        if (crashes >= MAX_QUICK_CRASHES) {
            TinkerLog.e(TAG, "patch %s crashed %d times right after start, clean it", version, crashes);
            sp.edit().remove(version).commit();
            TinkerApplicationHelper.cleanPatch(like);
        } else {
            sp.edit().putInt(version, crashes).commit();
        }
    }
}
