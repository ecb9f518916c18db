/*
 * Runtime-permission helpers for activities. They check whether permissions are held, request only
 * the missing ones and ask whether a rationale should be shown. Two non-cancellable single-button
 * dialogs either re-request one permission or open the app's system settings page. requestIfNeeded
 * runs filterDeniedPermissions, which checks each permission alone through hasAllPermissions and
 * checkPermissions, then passes the denied ones to requestPermissions. Several methods cast the
 * Context to Activity, so they need an Activity.
 */
package com.oblatia.youzijie.utils;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.AppOpsManagerCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;

import com.oblatia.framework.ui.widgets.dialog.XiuAlertDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class PermissionUtils {
    /**
     * Passed to startActivityForResult by showSettingsDialog, while REQUEST_CODE is the code for
     * showPermissionDialog's permission request.
     */
    public static final int REQUEST_CODE_SETTINGS = 4096;
    private static final String TAG = "PermissionUtils";
    public static final int REQUEST_CODE = 16;

    /**
     * 判断并申请运行时权限
     *
     * @param permissions 需要判断的权限数组
     * @param requestCode 请求码
     * @return true:已经获取所有权限
     * false:没权限，申请权限
     */
    public static boolean requestIfNeeded(Context context, final String[] permissions,
                                          int requestCode) {
        // 过滤漏掉的权限
        String[] deniedPermissions = filterDeniedPermissions(context, permissions);
        // 如果有权限被拒绝，申请权限
        if (deniedPermissions.length > 0) {
            // Example: with CAMERA granted and RECORD_AUDIO missing, only RECORD_AUDIO is
            // requested and false is returned; the user's answer arrives later in the activity's
            // callback with requestCode.
            requestPermissions(context, deniedPermissions, requestCode);
            return false;
        }

        return true;
    }

    private static String[] filterDeniedPermissions(Context context, String[] permissions) {
        // 过滤漏掉的权限
        ArrayList<String> deniedPermissions = new ArrayList<String>();

        // Each permission is checked on its own so that only the missing ones are collected; an
        // empty input gives an empty array.
        for (String permission : permissions) {
            if (!hasAllPermissions(context, permission)) {
                deniedPermissions.add(permission);
            }
        }

        return deniedPermissions.toArray(new String[deniedPermissions.size()]);
    }

    private static void openAppSettings(Activity activity, int requestCode) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // The "package:" URI points the details-settings screen at this app; the activity gets
        // requestCode back in onActivityResult when the user returns.
        Uri uri = Uri.parse("package:" + activity.getPackageName());
        intent.setData(uri);
        activity.startActivityForResult(intent, requestCode);
    }

    /*
     * OR的关系，任意一个需要提示即可
     * true：不需要提示
     * false：至少一个提示
     */
    public static boolean shouldNotShowRationale(@NonNull Context context, @NonNull String... permissions) {
        // Below API M, and for an empty list, anyShouldShowRationale gives false, so this returns
        // true.
        return !anyShouldShowRationale(context, Arrays.asList(permissions));
    }

    /*
     * 判断所有permission，只有全部授予才返回 true
     * true：所有权限都有
     * false：至少一个权限没有
     */
    public static boolean checkPermissions(@NonNull Context context, @NonNull List<String> permissions) {

        // Before API M, permissions are granted at install, so every permission counts as held; an
        // empty list also returns true.
        if (android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            // Android M 之前的先默认 true
            return true;
        }

        for (String permission : permissions) {
            // Permissions with no app-op mapping are judged by checkSelfPermission alone.
            String op = AppOpsManagerCompat.permissionToOp(permission);
            if (TextUtils.isEmpty(op)) {
                if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
                continue;
            }
            // A permission with an app op must pass both the op check and checkSelfPermission.
            // Either failing returns false at once and skips the rest of the list.
            int result = AppOpsManagerCompat.noteProxyOp(context, op, context.getPackageName());
            if (result == AppOpsManagerCompat.MODE_IGNORED) {
                // noteProxyOp()的注释如下：
                //  {@link AppOpsManagerCompat#MODE_ALLOWED} if this operation
                //         is allowed, {@link AppOpsManagerCompat#MODE_IGNORED} if it is
                //         not allowed and should be silently ignored (without causing the
                //         app to crash).
                return false;
            }
            // 兼容两种判断
            int result2 = ContextCompat.checkSelfPermission(context, permission);
            if (result2 != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /*
     * 判断所有的权限是否都有
     * true：所有权限都有
     * false：至少一个权限没有
     */
    public static boolean hasAllPermissions(@NonNull Context context, @NonNull String... permissions) {
        return checkPermissions(context, Arrays.asList(permissions));
    }

    public static void requestPermissions(Context context, String[] permissions, int request_code) {
        // The cast requires an Activity; results come back to that activity's
        // onRequestPermissionsResult.
        ActivityCompat.requestPermissions((Activity) context,permissions, request_code);
    }

    /*
     * 任意一个权限需要提示即可
     * false: 不需要提示
     * true: 至少一个提示
     */
    @TargetApi(Build.VERSION_CODES.M)
    private static boolean anyShouldShowRationale(Context context, List<String> permissions){

        // The cast runs before the version check, so a non-Activity context throws here even below
        // API M.
        final Activity activity = (Activity) context;

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return false;
        }

        for (String perm : permissions) {
            // Returns at the first permission that needs a rationale.
            if (activity.shouldShowRequestPermissionRationale(perm)) {
                return true;
            }
        }
        return false;
    }

    /*
     * 是否需要显示 请求调用权限说明的对话框
     * 如果当前应用之前曾请求过此权限但用户拒绝了此请求，则此方法将返回 true。
     * 如果用户在过去拒绝了该权限请求，并在权限请求系统对话框中选择了 ***不再询问*** 复选框，
     * 那么此方法将返回 false。如果设备规范禁止应用具有该权限，此方法也会返回 false。
     * @param context
     * @param permission
     * @return false :
     * 1. 第一次申请权限
     * 2. 不再询问
     * true：取消授权
     */
    public static boolean shouldShowRationale(Context context, String permission) {
        // The cast requires an Activity context.
        return ActivityCompat.shouldShowRequestPermissionRationale((Activity) context, permission);
    }


    /**
     * 应用内提示权限
     */
    public static void showPermissionDialog(final Activity activity, String content, String okText, final String permission) {
        // The title is empty, and setCancelable(false) below means the back key cannot close the
        // dialog, so the OK button is the way out.
        final XiuAlertDialog dialog = new XiuAlertDialog(activity, "", content);
        dialog.setOkText(okText)
                .showSingleButton()
                .setDialogClickListener(new XiuAlertDialog.onDialogClickListener() {

                    @Override
                    public void onOk() {
                        // The request uses REQUEST_CODE, so the activity's
                        // onRequestPermissionsResult has to handle 16 for this flow.
                        requestPermissions(activity, new String[]{permission}, REQUEST_CODE);
                        dialog.dismissSafely();
                    }

                    @Override
                    public void onCancle() {
                    }
                });

        dialog.setCancelable(false);
        dialog.show();
    }

    /**
     * 应用内提示开启系统权限
     */
    public static void showSettingsDialog(final Activity activity, String content, String okText) {
        final XiuAlertDialog dialog = new XiuAlertDialog(activity, "", content);
        dialog.setOkText(okText)
                .showSingleButton()
                .setDialogClickListener(new XiuAlertDialog.onDialogClickListener() {
                    @Override
                    public void onOk() {
                        // Nothing here re-checks the permission afterwards; that falls to the
                        // activity's onActivityResult for REQUEST_CODE_SETTINGS.
                        openAppSettings(activity, REQUEST_CODE_SETTINGS);
                        dialog.dismissSafely();
                    }

                    @Override
                    public void onCancle() {

                    }
                });
        dialog.setCancelable(false);
        dialog.show();
    }

}
