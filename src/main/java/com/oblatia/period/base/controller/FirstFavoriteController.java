/*
 * Shows a one-time hint dialog telling the user where to find their favorites. It uses a
 * SharedPreferences boolean that starts true and is set to false once the hint is shown. The show
 * methods mark the flag before posting the dialog to the UI thread, so they may be called from any
 * thread, and they return true only on the call that schedules the hint.
 */
package com.oblatia.period.base.controller;

import android.app.Activity;
import android.content.Context;

import com.oblatia.framework.io.SharedPreferencesUtil;
import com.oblatia.framework.ui.widgets.dialog.XiuAlertDialog;

public class FirstFavoriteController {
    private static FirstFavoriteController instance;
    /**
     * Read with a default of true; markShown writes false, so a missing value means the hint has
     * not been shown yet.
     */
    private static final String spKey = "first_favorite_sp_key";

    public static FirstFavoriteController getInstance() {
        if (instance == null) {
            synchronized (FirstFavoriteController.class) {
                if (instance == null) {
                    instance = new FirstFavoriteController();
                }
            }
        }
        return instance;
    }

    /**
     * 弹出对话框提示如何查看我的收藏
     *
     * @return 是否弹出了提示
     */
    public boolean showTip(final Activity activity) {
        if (isFirstFavorite(activity)) {
            // Marking before the dialog appears means a later call returns false even if the
            // activity closes before the dialog is shown.
            markShown(activity);
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    XiuAlertDialog dialog = new XiuAlertDialog(activity, "如何查看收藏", "在 “我” - “收藏” 中\n你可以查看收藏的内容");
                    dialog.setOkText("知道了");
                    dialog.showSingleButton();
                }
            });
            return true;
        }
        return false;
    }

    /**
     * 弹出对话框提示如何查看我的收藏
     *
     * @return 是否弹出了提示
     */
    public boolean showTipWithListener(final Activity activity, final XiuAlertDialog.onDialogClickListener listener) {
        if (isFirstFavorite(activity)) {
            markShown(activity);
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    XiuAlertDialog dialog = new XiuAlertDialog(activity, "如何查看收藏", "在 “我” - “收藏” 中\n你可以查看收藏的内容");
                    dialog.setOkText("知道了");
                    dialog.showSingleButton();
                    // The listener is attached after showSingleButton, so it applies to the dialog
                    // that is already showing.
                    dialog.setDialogClickListener(listener);
                }
            });
            return true;
        }
        return false;
    }

    /**
     * 标记已显示过提示
     */
    public void markShown(Context context) {
        SharedPreferencesUtil.saveBoolean(context, spKey, false);
    }

    /**
     * 是否第一次收藏
     */
    public boolean isFirstFavorite(Context context) {
        return SharedPreferencesUtil.getBoolean(context, spKey, true);
    }
}
