/*
 * Keeps door entries in the preference file "pref_door" through two handles. A DoorPref singleton
 * is what DoorHelper uses to put, remove and clear entries. A lazily created shared PrefBase sits
 * behind the static getString and saveString. The static methods reset the file name before each
 * use, and on the main thread in debug builds they log the current page name and the key.
 */
package com.oblatia.app.common.door;

import android.content.Context;
import android.os.Looper;
import android.support.annotation.NonNull;

import com.oblatia.framework.config.ConfigManager;
import com.oblatia.framework.entry.QuavolixFramework;
import com.oblatia.framework.io.PrefBase;
import com.oblatia.framework.meetyouwatcher.QuavolixWatcher;
import com.oblatia.sdk.core.LogUtils;

public class DoorPref extends PrefBase {
    private static final String PREF_NAME = "pref_door";
    private static final String TAG = "DoorPref";
    private static DoorPref instance;

    private DoorPref(@NonNull Context context) {
        super(context);
        this.setPrefName("pref_door");
    }

    public static DoorPref getInstance(Context context) {
        // The application context is kept so the singleton holds no Activity; the first call fixes
        // the instance, and later contexts are unused.
        context = context.getApplicationContext();
        if (instance == null) {
            instance = new DoorPref(context);
        }
        return instance;
    }

    private static PrefBase prefBase;

    private static PrefBase getPrefBase(Context context) {
        synchronized (DoorPref.class) {

            // Created once with the first caller's context; every later call reuses it, whatever
            // context is passed.
            if (prefBase == null) {
                synchronized (DoorPref.class) {
                    if (prefBase == null) {
                        prefBase = new PrefBase(context);
                    }
                }
            }
            return prefBase;
        }
    }

    /**
     * 线程内部获取string
     */
    public static String getString(String key, Context context) {
        if(context == null){
            // A null context, a missing key or any exception all give "".
            return "";
        }

        if (Looper.getMainLooper().getThread() == Thread.currentThread()) {
            boolean isDebug = ConfigManager.getInstance(QuavolixFramework.getContext()).isDebug();
            if (isDebug) {
                LogUtils.i(TAG, "getString方法: 界面: " + QuavolixWatcher.getInstance().getActivityWatcher().getCurrentPageName() + "  使用的key: " + key);
            }
        }

        String value = "";
        try {
            PrefBase prefBase = getPrefBase(context);
            // Set on each use so the read goes to the same file that the singleton writes.
            prefBase.setPrefName(PREF_NAME);
            value = prefBase.getString(key, "");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return value;
    }

    /**
     * 线程内部保存string
     */
    public static void saveString(String key, String value, Context context) {
        try {
            if (Looper.getMainLooper().getThread() == Thread.currentThread()) {
                boolean isDebug = ConfigManager.getInstance(QuavolixFramework.getContext()).isDebug();
                if (isDebug) {
                    LogUtils.i(TAG, "saveString方法: 界面: " + QuavolixWatcher.getInstance().getActivityWatcher().getCurrentPageName() + "  使用的key: " + key);
                }
            }

            PrefBase prefBase = getPrefBase(context);
            prefBase.setPrefName(PREF_NAME);
            // Failures here are only printed; the caller gets no sign that the write was skipped.
            prefBase.putString(key, value);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
