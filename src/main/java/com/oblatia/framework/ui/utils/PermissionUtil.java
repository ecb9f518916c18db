/*
 * Answers permission and location questions for the app through the framework's global context,
 * and opens the app's page in system settings. Runtime permissions are checked with this process's
 * pid and uid. The location app-op is read through AppOpsManager for the coarse-location op, and
 * the location switches come from LocationManager providers. No state is kept, so the methods can
 * be called in any order.
 */
package com.oblatia.framework.ui.utils;

import android.Manifest;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Process;
import android.provider.Settings;

import com.oblatia.framework.entry.QuavolixFramework;

/**
 * What the web pages ask about permissions: location (held, allowed by the system, switched on),
 * calendar, any permission by name; and the way to the app's settings.
 */
public class PermissionUtil {

    public static boolean hasPermission(String permission) {
        Context context = QuavolixFramework.getContext();
        // The check uses this process's own pid and uid, so the answer is about the app itself.
        return context.checkPermission(permission, Process.myPid(), Process.myUid()) == PackageManager.PERMISSION_GRANTED;
    }

    public static boolean hasLocationPermission() {
        // Either precision is enough here, while hasCalendarPermission needs both read and write.
        return hasPermission(Manifest.permission.ACCESS_FINE_LOCATION) || hasPermission(Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    public static boolean hasCalendarPermission() {
        return hasPermission(Manifest.permission.READ_CALENDAR) && hasPermission(Manifest.permission.WRITE_CALENDAR);
    }

    /** The system lets the app read the location (its app-op is allowed). */
    public static boolean isLocationAllowed() {
        return locationOpMode() == AppOpsManager.MODE_ALLOWED;
    }

    /** The user has not turned the app's location off (its app-op is not refused). */
    public static boolean isNotDenied() {
        // Only MODE_IGNORED counts as denied, so a mode such as MODE_DEFAULT or MODE_ERRORED is
        // "not allowed" for isLocationAllowed and still "not denied" here.
        return locationOpMode() != AppOpsManager.MODE_IGNORED;
    }

    private static int locationOpMode() {
        Context context = QuavolixFramework.getContext();
        AppOpsManager appOps = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
        if (appOps == null) {
            // Without the service the mode is MODE_DEFAULT: not allowed, yet not denied.
            return AppOpsManager.MODE_DEFAULT;
        }
        // The NoThrow check returns an error mode instead of throwing a SecurityException.
        return appOps.unsafeCheckOpNoThrow(AppOpsManager.OPSTR_COARSE_LOCATION, Process.myUid(), context.getPackageName());
    }

    public static boolean isGpsEnabled(Context context) {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        return manager != null && manager.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    public static boolean isLocationServiceEnabled(Context context) {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // Either the GPS or the network provider being on is enough here, while isGpsEnabled needs
        // GPS itself.
        return manager != null && (manager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                || manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER));
    }

    public static void openAppSettings(Context context) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", context.getPackageName(), null));
        // NEW_TASK lets a non-activity context, such as the application context, start the
        // settings screen.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
