/*
 * Stores the user's clipboard consent and a shown-once flag in a dedicated preferences store
 * behind a lazily created singleton, and offers a consent dialog on the current top activity.
 * showPermissionDialog shows the dialog at most once across runs, and its button callbacks persist
 * the choice. On dismiss the stored value is read back and handed to the caller's listener.
 * Logging goes through logAt, which emits only when the build is not product or the config reports
 * enabled.
 */
package com.oblatia.utils;

import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;

import com.oblatia.dialog.CommonStyleDialog;
import com.oblatia.framework.config.ConfigManager;
import com.oblatia.framework.entry.QuavolixFramework;
import com.oblatia.framework.io.SharedPreferencesUtilEx;
import com.oblatia.framework.meetyouwatcher.QuavolixWatcher;
import com.oblatia.framework.ui.widgets.dialog.XiuAlertDialog;
import com.oblatia.period.base.R;
import com.oblatia.sdk.core.LogUtils;

/**
 * 剪切板权限申请工具类
 */

public class ClipboardPermissionHelper {

    public static final String TAG = "CLIPBOARD_MANAGER";

    private static final String KEY_PERMISSION_GRANTED = "KEY_CLIPBOARD_PERMISSION_GRANTED";
    private static final String KEY_DIALOG_HAS_SHOWN = "KEY_CLIPBOARD_PERMISSION_DIALOG_HAS_SHOWN";

    /**
     * Reads the application at the moment the singleton is first created, since the holder builds
     * the instance during class initialization.
     */
    private final SharedPreferencesUtilEx prefs = new SharedPreferencesUtilEx(QuavolixFramework.getApplication(), PREFS_NAME);

    private static final String PREFS_NAME = "CLIPBOARD_PERMISSION_MANAGER_SP";

    private ClipboardPermissionHelper() {
    }

    /**
     * Holder idiom: FieldHolder is initialized on the first getInstance call and class
     * initialization runs once, so all callers share one instance.
     */
    private static class FieldHolder {
        private static final ClipboardPermissionHelper INSTANCE = new ClipboardPermissionHelper();
    }

    public static ClipboardPermissionHelper getInstance() {
        return FieldHolder.INSTANCE;
    }

    private boolean isDialogShown() {
        return prefs.getBoolean(KEY_DIALOG_HAS_SHOWN, false);
    }

    private void markDialogShown() {
        prefs.putBoolean(KEY_DIALOG_HAS_SHOWN, true);
    }

    public boolean isPermissionGranted() {
        // Defaults to true, so until a choice is stored, consent counts as granted.
        return prefs.getBoolean(KEY_PERMISSION_GRANTED, true);
    }

    public void setPermissionGranted(boolean granted) {
        prefs.putBoolean(KEY_PERMISSION_GRANTED, granted);
    }

    public static void logInfo(String info) {
        logAt(info, false);
    }


    public static void logAt(String info, boolean isError) {
        Application app = QuavolixFramework.getApplication();
        if (app == null) {
            return;
        }
        // With no application nothing is logged; otherwise a non-product build always logs, and a
        // product build logs only when the config is enabled.
        boolean isProduct = ConfigManager.getInstance(app).isProduct();
        if (!isProduct || ConfigManager.getInstance(app).isEnabled()) {
            if (isError) {
                LogUtils.d(TAG, info);
            } else {
                LogUtils.i(TAG, info);
            }
        }
    }


    /**
     * 判断是否需要展示权限申请弹窗
     */
    public boolean showPermissionDialog(OnPermissionGrantedListener permissionGrantedListener) {
        // The flag lives in preferences, so it survives restarts and this method keeps returning
        // false after the first showing unless the key is cleared.
        if (isDialogShown()) {
            // 已经展示则不再重复展示
            return false;
        }

        Activity activity = QuavolixWatcher.getInstance().getActivityWatcher().getTopActivity();
        // Nothing is marked shown on this path, so a later call can try again once a usable
        // activity is on top.
        if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
            logAt("Can not show permission grant dialog for activity is invalid. "
                    + (activity == null ? "null" : activity.getClass().getSimpleName()), true);
            return false;
        }
        String title = activity.getString(R.string.period_clipboard_permission_prompt_dialog_title);
        String content = activity.getString(R.string.period_clipboard_permission_prompt_dialog_content);
        String cancel = activity.getString(R.string.period_clipboard_permission_prompt_dialog_no);
        String ok = activity.getString(R.string.period_clipboard_permission_prompt_dialog_yes);
        CommonStyleDialog dialog = new CommonStyleDialog(activity, title, content);
        dialog.setCancelText(cancel);
        dialog.setOkText(ok);
        dialog.setDialogClickListener(new XiuAlertDialog.onDialogClickListener() {
            @Override
            public void onCancle() {
                logInfo("Clipboard permission is not granted.");
                setPermissionGranted(false);
            }

            @Override
            public void onOk() {
                logInfo("Clipboard permission is granted.");
                setPermissionGranted(true);
            }
        });
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (permissionGrantedListener != null) {
                    // The value is read at dismiss time; if neither button callback stored a
                    // choice first, the earlier stored value is reported, which is true by
                    // default.
                    boolean granted = isPermissionGranted();
                    permissionGrantedListener.onPermissionResult(granted);
                    logInfo("Clipboard permission grant dialog is dismissed. Grant result: " + granted);
                }
            }
        });
        logInfo("Show clipboard permission dialog success.");
        // The flag is set before show(), so it is recorded even if showing fails.
        markDialogShown();
        dialog.show();
        // true tells the caller the result will arrive later through the listener, not now.
        return true;
    }

    public interface OnPermissionGrantedListener {
        void onPermissionResult(boolean granted);
    }
}
