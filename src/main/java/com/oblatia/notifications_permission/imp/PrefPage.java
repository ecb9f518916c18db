/*
 * Launches a settings activity whose package, class and extra key names were stored earlier
 * through PermissionPref, so the target is set at run time. It returns false without trying when
 * no class name is stored, and when startActivity throws.
 */
package com.oblatia.notifications_permission.imp;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.oblatia.notifications_permission.PermissionPref;

public class PrefPage extends DefaultPage {
    @Override
    public boolean openNotificationSettings(Context context, String customerName) {
        if (TextUtils.isEmpty(PermissionPref.getClassName(context))) {
            return false;
        } else {
            try {
                Intent intent = this.createIntent();
                intent.setClassName(PermissionPref.getPackageName(context), PermissionPref.getClassName(context));
                // Unset extra keys come back as "", so both extras would share that key and the
                // app name would replace the package name.
                intent.putExtra(PermissionPref.getPkgName(context), context.getPackageName());
                intent.putExtra(PermissionPref.getAppName(context), customerName);
                context.startActivity(intent);
                return true;
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        }
    }
}
