/*
 * Opens the system location settings and, once the user comes back, tells a CommomCallBack whether
 * location (GPS) is on, then closes. enterActivity parks the callback in a static field, and
 * onCreate moves it into the new instance and clears the field, so only the first instance created
 * after a call receives it. deliver clears it again, so each callback fires at most once.
 */
package com.oblatia.framework.ui.permission;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;

import com.oblatia.app.common.callback.CommomCallBack;
import com.oblatia.framework.ui.utils.PermissionUtil;

/**
 * Sends the user to the system's location settings and, back from there, tells the callback
 * whether the location (GPS) is now on.
 */
public class GpsPermissionActivity extends Activity {
    private static final int REQUEST_LOCATION_SETTINGS = 1;
    /**
     * An Intent cannot carry the callback object, so it waits here between enterActivity and
     * onCreate.
     */
    private static CommomCallBack pendingCallback;
    private CommomCallBack callback;

    public static void enterActivity(Context context, CommomCallBack callback) {
        pendingCallback = callback;
        Intent intent = new Intent(context, GpsPermissionActivity.class);
        // Callers may pass a non-Activity context, and starting an activity from one needs a new
        // task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        callback = pendingCallback;
        pendingCallback = null;
        // Only on first creation; after a recreation the earlier settings request is still
        // pending, and its result comes back through onActivityResult.
        if (savedInstanceState == null) {
            try {
                startActivityForResult(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS), REQUEST_LOCATION_SETTINGS);
            } catch (Exception e) {
                // No screen could take the settings intent, so the current state is reported at
                // once.
                deliver();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_LOCATION_SETTINGS) {
            deliver();
        }
    }

    private void deliver() {
        // Cleared before the call, so a second deliver cannot report again.
        CommomCallBack c = callback;
        callback = null;
        if (c != null) {
            c.onResult(PermissionUtil.isGpsEnabled(this));
        }
        finish();
    }
}
