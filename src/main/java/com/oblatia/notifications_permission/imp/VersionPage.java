/*
 * Opens the system's notification settings screen for this app. The extras it passes depend on the
 * SDK level of the device.
 */
package com.oblatia.notifications_permission.imp;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.provider.Settings;

/** The system's own notification page of the app, in the form the Android version expects. */
public class VersionPage extends DefaultPage {

    @Override
    public boolean openNotificationSettings(Context context, String customerName) {
        try {
            Intent intent = createIntent();
            intent.setAction(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
            // From Android O, the screen reads the package from Settings.EXTRA_APP_PACKAGE.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                intent.putExtra(Settings.EXTRA_APP_PACKAGE, context.getPackageName());
            } else {
                // Below O, the package name and uid go under the plain keys "app_package" and
                // "app_uid".
                intent.putExtra("app_package", context.getPackageName());
                intent.putExtra("app_uid", context.getApplicationInfo().uid);
            }
            context.startActivity(intent);
            return true;
        } catch (Exception e) {
            // If the screen cannot be started, the exception is caught and false is returned.
            e.printStackTrace();
            return false;
        }
    }
}
