/*
 * Opens the system's app-details settings screen for this app's package. Subclasses reuse
 * createIntent and override openNotificationSettings to target other screens.
 */
package com.oblatia.notifications_permission.imp;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

/** The app's details page in the system settings, which every device has. */
public class DefaultPage implements Page {

    protected Intent createIntent() {
        Intent intent = new Intent();
        // NEW_TASK lets startActivity succeed when the context is not an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    @Override
    public boolean openNotificationSettings(Context context, String customerName) {
        try {
            Intent intent = createIntent();
            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            intent.setData(Uri.fromParts("package", context.getPackageName(), null));
            context.startActivity(intent);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }
}
