package com.oblatia.framework.ui.utils;

import android.app.Activity;

import com.oblatia.framework.permission.PermissionsManager;
import com.oblatia.framework.permission.PermissionsResultAction;
import com.oblatia.framework.ui.widgets.dialog.XiuAlertDialog;

import java.util.List;

/**
 * Dialogs that explain why the app wants a permission before it asks (or, once refused for good,
 * lead the user to the app's settings).
 */
public class PermissionsDialogUtil {

    /**
     * Explains the request (title, content); on OK asks for the permissions and reports through
     * action, on cancel reports onDenied. The dialog listener hears both buttons too.
     */
    public static void showRequestPermissionDialog(final Activity activity, String title, String content, final String[] permissions,
                         final boolean option, final PermissionsResultAction action,
                         final XiuAlertDialog.onDialogClickListener listener) {
        XiuAlertDialog dialog = new XiuAlertDialog(activity, title, content);
        dialog.setButtonOkText("允许").setButtonCancleText("拒绝");
        dialog.setOnClickListener(new XiuAlertDialog.onDialogClickListener() {
            @Override
            public void onOk() {
                PermissionsManager.getInstance().requestPermissionsWithOption(activity, permissions, option, action);
                if (listener != null) {
                    listener.onOk();
                }
            }

            @Override
            public void onCancle() {
                if (action != null) {
                    action.onDenied(permissions.length > 0 ? permissions[0] : null);
                }
                if (listener != null) {
                    listener.onCancle();
                }
            }
        });
        dialog.show();
    }

    /**
     * The permissions were refused for good: explains why they are needed and offers the app's
     * settings page, where the user can allow them.
     */
    public static void showPermissionDialog(final Activity activity, String title, String content, List<String> permissions) {
        XiuAlertDialog dialog = new XiuAlertDialog(activity, title, content);
        dialog.setButtonOkText("去设置").setButtonCancleText("取消");
        dialog.setOnClickListener(new XiuAlertDialog.onDialogClickListener() {
            @Override
            public void onOk() {
                PermissionUtil.openAppSettings(activity);
            }

            @Override
            public void onCancle() {
            }
        });
        dialog.show();
    }
}
