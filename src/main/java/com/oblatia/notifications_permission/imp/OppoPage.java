/*
 * Opens a notification detail activity in a fixed notification-manager package, passing this app's
 * package name and the caller's display name as extras. It returns false when the launch throws,
 * for example because that activity is not installed.
 */
package com.oblatia.notifications_permission.imp;

import android.content.Context;
import android.content.Intent;

public class OppoPage extends DefaultPage {
    private static final String oppoPackageName = "com.coloros.notificationmanager";
    private static final String appDetailActivityName = "com.coloros.notificationmanager.AppDetailPreferenceActivity";

    @Override
    public boolean openNotificationSettings(Context context, String customerName) {
        try {
            // createIntent comes from DefaultPage; only the component and the extras are set here.
            Intent intent = this.createIntent();
            intent.setClassName(oppoPackageName, appDetailActivityName);
            intent.putExtra("pkg_name", context.getPackageName());
            intent.putExtra("app_name", customerName);
            context.startActivity(intent);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }
}
