/*
 * Checks whether the app's own package holds one permission or a set of permissions, using
 * PackageManager. A null context or a missing package manager gives false instead of an exception.
 */
package com.qiyukf.unicorn.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;

//检查权限工具

public class PermissionUtil {

    public static boolean checkPermission(Context context, String permission) {
        boolean result = false;
        // Gives false for a null context, a null or empty permission, or a null package manager.
        // Otherwise it gives true only when the permission is granted to the package named in the
        // application info.
        if (context != null && !TextUtils.isEmpty(permission)) {
            PackageManager localPackageManager = context.getPackageManager();
            if (localPackageManager != null) {
                result = (PackageManager.PERMISSION_GRANTED == localPackageManager
                        .checkPermission(permission, context
                                .getApplicationInfo().packageName));
            }
        }

        return result;
    }


    public static boolean checkPermission(Context context, String[] permissions) {
        // Every permission must be granted, and the first one that is not returns false at once.
        // An empty array returns true because the loop never runs. Unlike the single-permission
        // check, empty strings are not filtered out.
        if (context == null || permissions == null) {
            return false;
        }

        PackageManager localPackageManager = context.getPackageManager();
        if (localPackageManager == null) {
            return false;
        }

        String applicationInfo = context.getApplicationInfo().packageName;
        for (String permission : permissions) {
            if (PackageManager.PERMISSION_GRANTED != localPackageManager
                    .checkPermission(permission, applicationInfo))
                return false;
        }

        return true;
    }
}
