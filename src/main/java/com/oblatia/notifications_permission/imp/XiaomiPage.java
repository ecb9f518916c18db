/*
 * Opens the permission editor of the MIUI security center for this app. The activity is named
 * explicitly, and this app's package name is passed under extra_pkgname.
 */
package com.oblatia.notifications_permission.imp;

import android.content.Context;
import android.content.Intent;

/** MIUI's permission editor of the app. */
public class XiaomiPage extends DefaultPage {
    private static final String ACTION = "miui.intent.action.APP_PERM_EDITOR";
    private static final String PACKAGE = "com.miui.securitycenter";
    private static final String ACTIVITY = "com.miui.permcenter.permissions.PermissionsEditorActivity";

    @Override
    public boolean openNotificationSettings(Context context, String customerName) {
        try {
            Intent intent = createIntent();
            intent.setAction(ACTION);
            // Because the component is named explicitly, the intent resolves only on devices where
            // that package and activity exist. Anywhere else startActivity throws, and the method
            // returns false.
            intent.setClassName(PACKAGE, ACTIVITY);
            intent.putExtra("extra_pkgname", context.getPackageName());
            context.startActivity(intent);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }
}
